/*
 * Runs the whole machine in three ways: the built-in demo ROM drawing its four shades and sounding
 * while A is held, a snapshot loaded into a second machine that then runs in lockstep with the
 * first, and a blank color-mode ROM for banked work RAM, general-purpose VRAM DMA and the speed
 * switch.
 */
package de.peldatec.gameboy.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GameboyTest {

    private static final int WHITE = 0xFFFFFFFF, LIGHT = 0xFFAAAAAA, DARK = 0xFF555555, BLACK = 0xFF000000;

    /**
     * The ROM path is resolved against the basedir system property, or the working directory when
     * it is unset.
     */
    private static Gameboy demo() throws IOException {
        return new Gameboy(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "src/main/assets/builtin/demo.gb")));
    }

    /**
     * Two machines count as equal here when these serialized bytes match.
     */
    private static byte[] state(final Gameboy gb) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        gb.writeTo(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void builtinRomShowsTheFourShadesAndSoundsWhileAIsHeld() throws IOException {
        final Gameboy gb = demo();
        final Set<Integer> shades = new HashSet<Integer>();

        for (int i = 0; i < 5; ++i) {
            gb.runFrame();
        }
        for (final int rgb : gb.getVideoChip().getRGBData()) {
            shades.add(rgb);
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(WHITE, LIGHT, DARK, BLACK)), shades);

        gb.getJoypad().setButtons(1);
        for (int i = 0; i < 6; ++i) {
            gb.runFrame();
        }
        assertEquals("channel 2 sounds", 0x02, gb.read(0xFF26) & 0x02);
    }

    @Test
    public void snapshotRestoresTheSameMachine() throws IOException {
        final Gameboy gb = demo();

        gb.getJoypad().setDirections(4 | 2);
        for (int i = 0; i < 7; ++i) {
            gb.runFrame();
        }
        // The single steps mean the snapshot is not taken just as runFrame returns.
        for (int i = 0; i < 100; ++i) {
            gb.step();
        }

        final byte[] saved = state(gb);
        final Gameboy copy = demo();

        copy.readFrom(new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(saved))));
        assertArrayEquals(saved, state(copy));
        // The copy gets the same held directions, so both machines see identical input for the
        // next three frames.
        copy.getJoypad().setDirections(4 | 2);
        for (int i = 0; i < 3; ++i) {
            gb.runFrame();
            copy.runFrame();
        }
        assertArrayEquals(gb.getVideoChip().getRGBData(), copy.getVideoChip().getRGBData());
        assertArrayEquals(state(gb), state(copy));
    }

    @Test
    public void colorModeBanksWorkRamCopiesByDmaAndDoublesSpeed() {
        final byte[] rom = new byte[0x8000];

        // 0xC0 at 0x143 selects color mode, and 0x10 at the entry point 0x100 is STOP, which
        // performs the speed switch armed below.
        rom[0x143] = (byte) 0xC0;
        rom[0x100] = 0x10;
        final Gameboy gb = new Gameboy(rom);

        assertTrue(gb.isColorMode());
        gb.write(0xFF70, 2);
        gb.write(0xD000, 0x22);
        gb.write(0xFF70, 3);
        gb.write(0xD000, 0x33);
        gb.write(0xFF70, 2);
        assertEquals(0x22, gb.read(0xD000));
        assertEquals("echo of bank 2", 0x22, gb.read(0xF000));

        for (int i = 0; i < 32; ++i) {
            gb.write(0xC100 + i, i + 1);
        }
        // The source is 0xC100 and the destination is 0x0100 into VRAM, which is 0x8100. Writing
        // 0x01 with bit 7 clear starts a general-purpose copy of (1 + 1) * 16 = 32 bytes, so
        // 0x8100 to 0x811F receive 1 to 32.
        gb.write(0xFF51, 0xC1);
        gb.write(0xFF52, 0x00);
        gb.write(0xFF53, 0x01);
        gb.write(0xFF54, 0x00);
        gb.write(0xFF55, 0x01);
        assertEquals("GDMA done", 0xFF, gb.read(0xFF55));
        assertEquals(1, gb.read(0x8100));
        assertEquals(32, gb.read(0x811F));

        // Arming the switch and then stepping over STOP enters double speed. In the read, bit 7
        // shows double speed and bit 0 is cleared because the request was consumed.
        gb.write(0xFF4D, 1);
        gb.step();
        assertEquals("double speed after STOP", 0xFE, gb.read(0xFF4D));
        assertEquals("a NOP takes 2 normal-speed clocks", 2, gb.step());
    }
}
