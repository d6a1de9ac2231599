package de.peldatec.gameboy.core;

import de.peldatec.common.io.DataStreams;
import de.peldatec.common.io.Persistable;
import de.peldatec.common.util.Observable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The Game Boy's LCD controller: VRAM, OAM, the LCD registers and the line by line rendering
 * of background, window and sprites into an ARGB buffer. Observers get SIGNAL_NEW_FRAME for each
 * frame that was drawn.
 */
public class VideoChip extends Observable implements Persistable {

    /**
     * Signal sent to the observers when a new frame was drawn
     */
    public static final Object SIGNAL_NEW_FRAME = "NewFrame";
    /**
     * screen width in pixels
     */
    public static final int WIDTH = 160;
    /**
     * screen height in pixels
     */
    public static final int HEIGHT = 144;
    /**
     * dots per line
     */
    private static final int LINE_DOTS = 456;
    /**
     * end of mode 2 (OAM scan) within a line
     */
    private static final int MODE2_END = 80;
    /**
     * end of mode 3 (drawing) within a line
     */
    private static final int MODE3_END = MODE2_END + 172;
    /**
     * the four grey shades of the original Game Boy, from white to black
     */
    private static final int[] SHADES = { 0xFFFFFFFF, 0xFFAAAAAA, 0xFF555555, 0xFF000000 };
    /**
     * the Game Boy we belong to
     */
    private final Gameboy gameboy;
    /**
     * video RAM, two banks of 8 KB (the second only in colour mode)
     */
    private final byte[] vram = new byte[0x4000];
    /**
     * object attribute memory, 40 sprites of 4 bytes
     */
    private final byte[] oam = new byte[0xA0];
    /**
     * colour palette memory for background (64 bytes) and sprites (64 bytes)
     */
    private final byte[] palettes = new byte[0x80];
    /**
     * the rendered screen, ARGB, row-major
     */
    private final int[] rgb = new int[WIDTH * HEIGHT];
    /**
     * registers 0xFF40-0xFF4B (LCDC, STAT, SCY, SCX, LY, LYC, DMA, BGP, OBP0, OBP1, WY, WX)
     */
    private final int[] regs = new int[12];
    /**
     * colour numbers (0-3) of the background/window pixels of the current line, bit 2 set for CGB BG priority, bit 3 once a sprite took the pixel
     */
    private final int[] lineBg = new int[WIDTH];
    /**
     * OAM indices of the sprites on the current line, in priority order
     */
    private final int[] lineSprites = new int[10];
    /**
     * selected VRAM bank (VBK)
     */
    private int vramBank = 0;
    /**
     * background and object palette index registers (BCPS, OCPS)
     */
    private int bcps = 0, ocps = 0;
    /**
     * current LCD mode (0-3)
     */
    private int mode = 0;
    /**
     * dots elapsed in the current line, or in the current frame while the LCD is off
     */
    private int dots = 0;
    /**
     * internal line counter of the window
     */
    private int windowLine = 0;
    /**
     * has LY matched WY in this frame?
     */
    private boolean windowReached = false;
    /**
     * state of the STAT interrupt line, an interrupt is requested on its rising edge
     */
    private boolean statLine = false;
    /**
     * number of frames to skip after each drawn frame
     */
    private int frameSkip = 0;
    /**
     * frames skipped since the last drawn frame
     */
    private int skipped = 0;
    /**
     * number of V-blank starts so far
     */
    private int frameCount = 0;

    /**
     * Create a new video chip
     *
     * @param   gameboy Game Boy to send interrupts to
     */
    VideoChip(final Gameboy gameboy) {
        this.gameboy = gameboy;
        this.regs[0] = 0x91;
        this.regs[7] = 0xFC;
        Arrays.fill(this.palettes, (byte) 0xFF);
        Arrays.fill(this.rgb, SHADES[0]);
        this.setMode(2);
    }

    /**
     * Get the screen width
     *
     * @return  160
     */
    public int getWidth() {
        return WIDTH;
    }

    /**
     * Get the screen height
     *
     * @return  144
     */
    public int getHeight() {
        return HEIGHT;
    }

    /**
     * Get the screen content
     *
     * @return  ARGB pixels, row-major
     */
    public int[] getRGBData() {
        return this.rgb;
    }

    /**
     * Get the number of frames skipped after each drawn frame
     *
     * @return  frame skip
     */
    public int getFrameSkip() {
        return this.frameSkip;
    }

    /**
     * Set the number of frames to skip after each drawn frame
     *
     * @param   frameSkip   0 to draw every frame
     */
    public void setFrameSkip(final int frameSkip) {
        this.frameSkip = Math.max(0, frameSkip);
    }

    /**
     * Get the number of frames begun so far
     *
     * @return  number of V-blank starts, drawn or skipped frames
     */
    public int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Is the LCD switched on?
     *
     * @return  true if LCDC bit 7 is set
     */
    private boolean isLcdOn() {
        return (this.regs[0] & 0x80) != 0;
    }

    /**
     * Read from VRAM, OAM or a video register
     *
     * @param   address address to read
     * @return  byte value
     */
    int read(final int address) {
        if (address >= 0x8000 && address < 0xA000) {
            return this.vram[this.vramBank * 0x2000 + address - 0x8000] & 0xFF;
        } else if (address >= 0xFE00 && address < 0xFEA0) {
            return this.oam[address - 0xFE00] & 0xFF;
        } else if (address == 0xFF41) {
            return 0x80 | (this.regs[1] & 0x78) | (this.regs[4] == this.regs[5] ? 4 : 0) | this.mode;
        } else if (address >= 0xFF40 && address <= 0xFF4B) {
            return this.regs[address - 0xFF40];
        }
        if (this.gameboy.isColorMode()) {
            switch (address) {
                case 0xFF4F:
                    return 0xFE | this.vramBank;
                case 0xFF68:
                    return 0x40 | this.bcps;
                case 0xFF69:
                    return this.palettes[this.bcps & 0x3F] & 0xFF;
                case 0xFF6A:
                    return 0x40 | this.ocps;
                case 0xFF6B:
                    return this.palettes[0x40 + (this.ocps & 0x3F)] & 0xFF;
            }
        }
        return 0xFF;
    }

    /**
     * Write to VRAM, OAM or a video register
     *
     * @param   address address to write to
     * @param   value   byte value
     */
    void write(final int address, final int value) {
        if (address >= 0x8000 && address < 0xA000) {
            this.vram[this.vramBank * 0x2000 + address - 0x8000] = (byte) value;
        } else if (address >= 0xFE00 && address < 0xFEA0) {
            this.oam[address - 0xFE00] = (byte) value;
        } else if (address == 0xFF40) {
            final boolean wasOn = isLcdOn();

            this.regs[0] = value & 0xFF;
            if (wasOn && !isLcdOn()) {
                this.regs[4] = 0;
                this.dots = 0;
                this.mode = 0;
                Arrays.fill(this.rgb, SHADES[0]);
            } else if (!wasOn && isLcdOn()) {
                this.dots = 0;
                this.windowLine = 0;
                this.windowReached = false;
                this.setMode(2);
            }
        } else if (address == 0xFF41) {
            this.regs[1] = value & 0x78;
            this.updateStatLine();
        } else if (address == 0xFF45) {
            this.regs[5] = value & 0xFF;
            this.updateStatLine();
        } else if (address >= 0xFF42 && address <= 0xFF4B && address != 0xFF44) {
            this.regs[address - 0xFF40] = value & 0xFF;
        } else if (this.gameboy.isColorMode()) {
            switch (address) {
                case 0xFF4F:
                    this.vramBank = value & 1;
                    break;
                case 0xFF68:
                    this.bcps = value & 0xBF;
                    break;
                case 0xFF69:
                    this.bcps = writePalette(this.bcps, 0, value);
                    break;
                case 0xFF6A:
                    this.ocps = value & 0xBF;
                    break;
                case 0xFF6B:
                    this.ocps = writePalette(this.ocps, 0x40, value);
                    break;
            }
        }
    }

    /**
     * Write a byte of colour palette memory
     *
     * @param   index   palette index register, bit 7 for auto-increment
     * @param   offset  0 for background, 0x40 for sprite palettes
     * @param   value   byte to write
     * @return  new value of the index register
     */
    private int writePalette(final int index, final int offset, final int value) {
        this.palettes[offset + (index & 0x3F)] = (byte) value;
        return (index & 0x80) != 0 ? 0x80 | ((index + 1) & 0x3F) : index;
    }

    /**
     * Advance the LCD timing
     *
     * @param   cycles  number of dots (normal-speed clock cycles)
     */
    void step(final int cycles) {
        this.dots += cycles;
        if (!isLcdOn()) {
            if (this.dots >= LINE_DOTS * 154) {
                this.dots -= LINE_DOTS * 154;
                this.frameDone();
            }
            return;
        }
        while (true) {
            if (this.mode == 2 && this.dots >= MODE2_END) {
                this.setMode(3);
            } else if (this.mode == 3 && this.dots >= MODE3_END) {
                if (this.skipped == 0) {
                    this.renderLine();
                }
                this.setMode(0);
                this.gameboy.onHBlank();
            } else if (this.mode < 2 && this.dots >= LINE_DOTS) {
                this.dots -= LINE_DOTS;
                this.nextLine();
            } else {
                return;
            }
        }
    }

    /**
     * Move on to the next line, entering or leaving V-blank
     */
    private void nextLine() {
        final int ly = (this.regs[4] + 1) % 154;

        this.regs[4] = ly;
        if (ly == HEIGHT) {
            this.setMode(1);
            this.gameboy.requestInterrupt(0);
            this.frameDone();
        } else if (ly == 0) {
            this.windowLine = 0;
            this.windowReached = false;
            this.setMode(2);
        } else if (ly < HEIGHT) {
            this.setMode(2);
        } else {
            this.updateStatLine();
        }
    }

    /**
     * Count a finished frame, signal it if it was drawn and decide whether the next one is drawn
     */
    private void frameDone() {
        ++this.frameCount;
        if (this.skipped == 0) {
            setChanged(true);
            notifyObservers(SIGNAL_NEW_FRAME);
        }
        this.skipped = this.skipped >= this.frameSkip ? 0 : this.skipped + 1;
    }

    /**
     * Enter an LCD mode
     *
     * @param   mode    new mode
     */
    private void setMode(final int mode) {
        this.mode = mode;
        if (mode == 2 && this.regs[4] == this.regs[10]) {
            this.windowReached = true;
        }
        this.updateStatLine();
    }

    /**
     * Compute the STAT interrupt line from its sources and request the interrupt on a rising edge
     */
    private void updateStatLine() {
        final int stat = this.regs[1];
        final boolean line = isLcdOn() && ((this.regs[4] == this.regs[5] && (stat & 0x40) != 0)
                || (this.mode == 0 && (stat & 0x08) != 0)
                || (this.mode == 1 && (stat & 0x10) != 0)
                || (this.mode == 2 && (stat & 0x20) != 0));

        if (line && !this.statLine) {
            this.gameboy.requestInterrupt(1);
        }
        this.statLine = line;
    }

    /**
     * Draw the current line into the RGB buffer
     */
    private void renderLine() {
        final int ly = this.regs[4], lcdc = this.regs[0], wx = this.regs[11] - 7;
        final boolean color = this.gameboy.isColorMode();
        final int offset = ly * WIDTH;

        if (color || (lcdc & 0x01) != 0) {
            this.renderTiles(offset, 0, (lcdc & 0x08) != 0 ? 0x1C00 : 0x1800, this.regs[3], (ly + this.regs[2]) & 0xFF);
            if ((lcdc & 0x20) != 0 && this.windowReached && wx < WIDTH) {
                this.renderTiles(offset, Math.max(0, wx), (lcdc & 0x40) != 0 ? 0x1C00 : 0x1800, -wx, this.windowLine++);
            }
        } else {
            Arrays.fill(this.lineBg, 0);
            Arrays.fill(this.rgb, offset, offset + WIDTH, SHADES[0]);
        }
        if ((lcdc & 0x02) != 0) {
            this.renderSprites(offset, ly, color);
        }
    }

    /**
     * Draw background or window tiles from a start column to the end of the line
     *
     * @param   offset  index of the line's first pixel in the RGB buffer
     * @param   start   first screen column to draw
     * @param   map     tile map offset in VRAM
     * @param   scrollX map column at screen column 0
     * @param   y       map line to draw
     */
    private void renderTiles(final int offset, final int start, final int map, final int scrollX, final int y) {
        final boolean color = this.gameboy.isColorMode(), unsigned = (this.regs[0] & 0x10) != 0;

        for (int x = start; x < WIDTH; ++x) {
            final int mx = (x + scrollX) & 0xFF, mapIndex = map + (y >> 3) * 32 + (mx >> 3);
            final int tile = this.vram[mapIndex] & 0xFF, attr = color ? this.vram[0x2000 + mapIndex] & 0xFF : 0;
            final int row = (attr & 0x40) != 0 ? 7 - (y & 7) : y & 7, bit = (attr & 0x20) != 0 ? mx & 7 : 7 - (mx & 7);
            final int address = (attr & 0x08) * 0x400 + (unsigned ? tile * 16 : 0x1000 + (byte) tile * 16) + row * 2;
            final int c = ((this.vram[address] >> bit) & 1) | (((this.vram[address + 1] >> bit) & 1) << 1);

            this.lineBg[x] = c | ((attr & 0x80) >> 5);
            this.rgb[offset + x] = color ? colorOf(attr & 7, c) : SHADES[(this.regs[7] >> (c * 2)) & 3];
        }
    }

    /**
     * Draw the sprites of the current line over the background
     *
     * @param   offset  index of the line's first pixel in the RGB buffer
     * @param   ly      current line
     * @param   color   are we in colour mode?
     */
    private void renderSprites(final int offset, final int ly, final boolean color) {
        final int height = (this.regs[0] & 0x04) != 0 ? 16 : 8;
        int count = 0;

        // select the first ten sprites on this line, sorted by priority
        for (int i = 0; i < 40 && count < 10; ++i) {
            final int y = (this.oam[i * 4] & 0xFF) - 16;

            if (ly >= y && ly < y + height) {
                int pos = count++;

                while (!color && pos > 0 && (this.oam[this.lineSprites[pos - 1] * 4 + 1] & 0xFF) > (this.oam[i * 4 + 1] & 0xFF)) {
                    this.lineSprites[pos] = this.lineSprites[pos - 1];
                    --pos;
                }
                this.lineSprites[pos] = i;
            }
        }
        // draw them from the highest priority on, each pixel goes to the first sprite that is not transparent there
        final boolean bgMaster = !color || (this.regs[0] & 0x01) != 0;

        for (int n = 0; n < count; ++n) {
            final int o = this.lineSprites[n] * 4, x0 = (this.oam[o + 1] & 0xFF) - 8, attr = this.oam[o + 3] & 0xFF;
            final int line = (attr & 0x40) != 0 ? height - 1 - (ly - (this.oam[o] & 0xFF) + 16) : ly - (this.oam[o] & 0xFF) + 16;
            final int tile = height == 16 ? this.oam[o + 2] & 0xFE : this.oam[o + 2] & 0xFF;
            final int address = (color ? (attr & 0x08) * 0x400 : 0) + tile * 16 + line * 2;

            for (int px = 0; px < 8; ++px) {
                final int x = x0 + px, bit = (attr & 0x20) != 0 ? px : 7 - px;

                if (x < 0 || x >= WIDTH) {
                    continue;
                }
                final int c = ((this.vram[address] >> bit) & 1) | (((this.vram[address + 1] >> bit) & 1) << 1);
                if (c == 0 || (this.lineBg[x] & 8) != 0) {
                    continue;
                }
                this.lineBg[x] |= 8;
                if (!bgMaster || (this.lineBg[x] & 3) == 0 || ((attr & 0x80) == 0 && (this.lineBg[x] & 4) == 0)) {
                    this.rgb[offset + x] = color ? colorOf(8 + (attr & 7), c)
                            : SHADES[(this.regs[(attr & 0x10) != 0 ? 9 : 8] >> (c * 2)) & 3];
                }
            }
        }
    }

    /**
     * Convert a colour palette entry from RGB555 to ARGB
     *
     * @param   palette palette number, 0-7 background, 8-15 sprites
     * @param   c       colour number in the palette
     * @return  ARGB colour
     */
    private int colorOf(final int palette, final int c) {
        final int index = palette * 8 + c * 2, rgb555 = (this.palettes[index] & 0xFF) | ((this.palettes[index + 1] & 0x7F) << 8);
        final int r = rgb555 & 0x1F, g = (rgb555 >> 5) & 0x1F, b = (rgb555 >> 10) & 0x1F;

        return 0xFF000000 | ((r << 3 | r >> 2) << 16) | ((g << 3 | g >> 2) << 8) | (b << 3 | b >> 2);
    }

    @Override
    public void writeTo(final DataOutputStream out) throws IOException {
        DataStreams.writeVersion(out, 1);
        DataStreams.writeBytes(out, this.vram);
        DataStreams.writeBytes(out, this.oam);
        DataStreams.writeBytes(out, this.palettes);
        DataStreams.writeInts(out, this.regs);
        DataStreams.writeInts(out, new int[] { this.vramBank, this.bcps, this.ocps, this.mode, this.dots, this.windowLine,
                this.windowReached ? 1 : 0, this.statLine ? 1 : 0, this.skipped, this.frameCount });
    }

    @Override
    public void readFrom(final DataInputStream in) throws IOException {
        final int[] state = new int[10];

        DataStreams.readVersion(in);
        DataStreams.readBytes(in, this.vram);
        DataStreams.readBytes(in, this.oam);
        DataStreams.readBytes(in, this.palettes);
        DataStreams.readInts(in, this.regs);
        DataStreams.readInts(in, state);
        this.vramBank = state[0];
        this.bcps = state[1];
        this.ocps = state[2];
        this.mode = state[3];
        this.dots = state[4];
        this.windowLine = state[5];
        this.windowReached = state[6] != 0;
        this.statLine = state[7] != 0;
        this.skipped = state[8];
        this.frameCount = state[9];
    }
}
