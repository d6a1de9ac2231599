package de.peldatec.gameboy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.peldatec.common.util.Observer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SoundChipTest {

    private final List<byte[]> chunks = new ArrayList<byte[]>();

    /** run the chip until n more chunks arrived and give the peak sample of the last one */
    private int peak(final SoundChip chip, final int n) {
        final int wanted = this.chunks.size() + n;

        while (this.chunks.size() < wanted) {
            chip.step(4);
        }
        final byte[] chunk = this.chunks.get(wanted - 1);
        int peak = 0;

        assertEquals(367 * 4, chunk.length);
        for (int i = 0; i < chunk.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((chunk[i] & 0xFF) | (chunk[i + 1] << 8))));
        }
        return peak;
    }

    @Test
    public void aToneGivesPcmAndPowerOffSilence() {
        final SoundChip chip = new SoundChip();

        chip.addObserver(new Observer() {
            @Override
            public void onNotify(final Object sender, final Object arg) {
                chunks.add((byte[]) arg);
            }
        });
        assertEquals(0, peak(chip, 1));

        // 440 Hz on square channel 2 at full volume, both sides
        chip.write(0xFF26, 0x80);
        chip.write(0xFF24, 0x77);
        chip.write(0xFF25, 0xFF);
        chip.write(0xFF16, 0x80);
        chip.write(0xFF17, 0xF0);
        chip.write(0xFF18, 1750 & 0xFF);
        chip.write(0xFF19, 0x80 | (1750 >> 8));
        assertEquals(0xF2, chip.read(0xFF26));
        assertEquals(0xBF, chip.read(0xFF19));
        assertTrue(peak(chip, 2) > 3000);

        // a length of one step ends the tone within 1/256 s
        chip.write(0xFF16, 0x80 | 63);
        chip.write(0xFF19, 0xC0 | (1750 >> 8));
        for (int i = 0; i < 4194304 / 256; i += 4) {
            chip.step(4);
        }
        assertEquals(0xF0, chip.read(0xFF26));

        // power off: registers cleared and read-only, the output settles to silence
        chip.write(0xFF19, 0x80 | (1750 >> 8));
        chip.write(0xFF26, 0x00);
        assertEquals(0x70, chip.read(0xFF26));
        chip.write(0xFF24, 0x77);
        assertEquals(0, chip.read(0xFF17) | chip.read(0xFF24));
        assertEquals(0, peak(chip, 6));
    }
}
