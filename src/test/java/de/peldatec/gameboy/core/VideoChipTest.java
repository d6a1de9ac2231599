/*
 * Runs a VideoChip in 4-dot steps on a Gameboy whose requestInterrupt only records bits (0
 * V-blank, 1 STAT). It checks line timing, interrupts, frame counts, DMG sprite order and line
 * limit, palettes and frame skip. Pixels are read after a full frame of 70224 dots, which is 154
 * lines of 456.
 */
package de.peldatec.gameboy.core;

import static org.junit.Assert.assertEquals;

import de.peldatec.common.util.Observer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VideoChipTest {

    private static final int WHITE = 0xFFFFFFFF, LIGHT = 0xFFAAAAAA, DARK = 0xFF555555, BLACK = 0xFF000000;

    private final List<Integer> interrupts = new ArrayList<Integer>();

    /** a 32 KB ROM-only image with a valid header checksum, for DMG or CGB */
    static byte[] rom(final boolean color) {
        final byte[] rom = new byte[0x8000];

        rom[0x143] = (byte) (color ? 0x80 : 0);
        rom[0x14D] = (byte) (color ? 0x67 : 0xE7);
        return rom;
    }

    private VideoChip chip(final boolean color) {
        // The chip is a separate VideoChip on this machine. The list is cleared afterwards so that
        // counts start with the chip.
        final Gameboy gameboy = new Gameboy(rom(color)) {
            @Override
            public void requestInterrupt(final int bit) {
                interrupts.add(bit);
            }
        };
        final VideoChip chip = new VideoChip(gameboy);

        this.interrupts.clear();
        return chip;
    }

    private int count(final int bit) {
        int n = 0;

        for (int i : this.interrupts) {
            n += i == bit ? 1 : 0;
        }
        return n;
    }

    private static void run(final VideoChip chip, final int dots) {
        // Dots run in chunks of 4, so other counts round up and 0 runs nothing.
        for (int i = 0; i < dots; i += 4) {
            chip.step(4);
        }
    }

    @Test
    public void modesAndInterruptsFollowTheLineTiming() {
        final VideoChip chip = chip(false);

        // STAT bit 3 enables the H-blank interrupt. A line spends 80 dots in mode 2, 172 in mode 3
        // and 204 in mode 0; after all 456, LY is 1 and one STAT interrupt has been raised.
        chip.write(0xFF41, 0x08);
        final int[] modes = new int[4];
        for (int i = 0; i < 4; ++i) {
            modes[i] = chip.read(0xFF41) & 3;
            run(chip, new int[] { 80, 172, 204, 0 }[i]);
        }
        assertEquals("[2, 3, 0, 2]", java.util.Arrays.toString(modes));
        assertEquals(1, chip.read(0xFF44));
        assertEquals(1, count(1));
        run(chip, 143 * 456);
        assertEquals(144, chip.read(0xFF44));
        assertEquals(1, chip.read(0xFF41) & 3);
        assertEquals(1, count(0));
        assertEquals(144, count(1));
        assertEquals(1, chip.getFrameCount());
        run(chip, 10 * 456);
        assertEquals(0, chip.read(0xFF44));

        // LYC: one STAT interrupt per frame, coincidence flag while LY == LYC
        chip.write(0xFF41, 0x40);
        chip.write(0xFF45, 100);
        this.interrupts.clear();
        // 100 lines reach LY 100 and set the coincidence flag. 154 more lines pass it once again,
        // giving two STAT interrupts and one V-blank.
        run(chip, 100 * 456);
        assertEquals(4, chip.read(0xFF41) & 4);
        run(chip, 154 * 456);
        assertEquals(2, count(1));
        assertEquals(1, count(0));

        // LCD off: LY 0, mode 0, no interrupts, frames still counted
        chip.write(0xFF40, 0x00);
        this.interrupts.clear();
        run(chip, 70224);
        assertEquals(0, chip.read(0xFF44));
        assertEquals(0, chip.read(0xFF41) & 3);
        assertEquals(0, this.interrupts.size());
        assertEquals(3, chip.getFrameCount());
    }

    @Test
    public void spritesFollowPriorityAndTheLineLimit() {
        final VideoChip chip = chip(false);

        chip.write(0xFF40, 0x93);
        chip.write(0xFF47, 0xE4);
        chip.write(0xFF48, 0xE4);
        chip.write(0xFF49, 0x90);
        for (int i = 0; i < 16; ++i) {
            chip.write(0x8010 + i, 0xFF);
            chip.write(0x8020 + i, i % 2 == 0 ? 0xFF : 0);
        }
        chip.write(0x9800 + 2 * 32 + 10, 2);
        // line 0: eleven sprites side by side, the last one is dropped
        for (int i = 0; i < 11; ++i) {
            sprite(chip, i, 16, 8 + 12 * i, 0);
        }
        // line 8: the sprite with the smaller X wins on DMG, whatever its OAM index
        sprite(chip, 11, 24, 8 + 50, 0x10);
        sprite(chip, 12, 24, 8 + 46, 0);
        // line 16: a sprite behind the background still hides a sprite of lower priority
        sprite(chip, 13, 32, 8 + 76, 0x80);
        sprite(chip, 14, 32, 8 + 82, 0);
        run(chip, 70224);

        final int[] rgb = chip.getRGBData();
        // Sprite i sits at x 12 * i, so 108 is the tenth sprite and 120 the dropped eleventh.
        assertEquals(BLACK, rgb[108]);
        assertEquals(WHITE, rgb[120]);
        assertEquals(BLACK, rgb[8 * VideoChip.WIDTH + 50]);
        // At 50 to 53, the smaller X (black through OBP0) wins. At 55, only sprite 11 shows, dark
        // through OBP1.
        assertEquals(DARK, rgb[8 * VideoChip.WIDTH + 55]);
        assertEquals(BLACK, rgb[16 * VideoChip.WIDTH + 76]);
        // Sprite 13 wins 76 to 83 by its smaller X but yields to the nonzero background at 80 and
        // 82, hiding sprite 14 there too.
        assertEquals(LIGHT, rgb[16 * VideoChip.WIDTH + 80]);
        assertEquals(LIGHT, rgb[16 * VideoChip.WIDTH + 82]);
        assertEquals(BLACK, rgb[16 * VideoChip.WIDTH + 86]);
    }

    private static void sprite(final VideoChip chip, final int index, final int y, final int x, final int attr) {
        chip.write(0xFE00 + index * 4, y);
        chip.write(0xFE01 + index * 4, x);
        chip.write(0xFE02 + index * 4, 1);
        chip.write(0xFE03 + index * 4, attr);
    }

    @Test
    public void backgroundTilesUseThePalettes() {
        // DMG: tile 0xFF in the signed tile area, scrolled to column 0, through a reversed BGP
        VideoChip chip = chip(false);

        chip.write(0xFF40, 0x81);
        // With LCDC bit 4 clear, tile 0xFF is -1 at 0x8FF0, and SCX 8 brings map column 1 to x 0.
        // Bytes 0x55 and 0x33 give colors 0 to 3, which BGP 0x1B reverses.
        chip.write(0xFF43, 8);
        chip.write(0xFF47, 0x1B);
        chip.write(0x9801, 0xFF);
        chip.write(0x8FF0, 0x55);
        chip.write(0x8FF1, 0x33);
        run(chip, 70224);
        int[] rgb = chip.getRGBData();
        assertEquals(BLACK, rgb[0]);
        assertEquals(DARK, rgb[1]);
        assertEquals(LIGHT, rgb[2]);
        assertEquals(WHITE, rgb[3]);

        // CGB: tile from VRAM bank 1, palette 1 written with auto-increment, flipped horizontally
        chip = chip(true);
        chip.write(0xFF40, 0x91);
        chip.write(0xFF4F, 1);
        // With VBK 1, attribute 0x29 selects palette 1, bank-1 tile data and X flip, so the
        // color-1 pixel at 0x8000's left edge lands at x 7.
        chip.write(0x9800, 0x29);
        chip.write(0x8000, 0x80);
        chip.write(0xFF4F, 0);
        // Index 8 is palette 1, color 0. Auto-increment stores white 0x7FFF, then red 0x001F as
        // color 1, leaving index 12.
        chip.write(0xFF68, 0x80 | 8);
        for (int value : new int[] { 0xFF, 0x7F, 0x1F, 0x00 }) {
            chip.write(0xFF69, value);
        }
        assertEquals(0xC0 | 12, chip.read(0xFF68));
        run(chip, 70224);
        rgb = chip.getRGBData();
        assertEquals(0xFFFF0000, rgb[7]);
        assertEquals(0xFFFFFFFF, rgb[0]);
    }

    @Test
    public void frameSkipDrawsEveryNthFrameButCountsAll() {
        final VideoChip chip = chip(false);
        final int[] signals = new int[1];

        chip.addObserver(new Observer() {
            @Override
            public void onNotify(final Object sender, final Object arg) {
                signals[0] += arg == VideoChip.SIGNAL_NEW_FRAME ? 1 : 0;
            }
        });
        chip.setFrameSkip(2);
        run(chip, 6 * 70224);
        assertEquals(6, chip.getFrameCount());
        assertEquals(6, count(0));
        // Skip 2 draws one frame in three: six frames are counted with six V-blank interrupts, but
        // there are only two new-frame signals.
        assertEquals(2, signals[0]);
    }
}
