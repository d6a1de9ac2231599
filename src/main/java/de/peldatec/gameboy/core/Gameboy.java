package de.peldatec.gameboy.core;

import de.peldatec.common.emulation.Clock;
import de.peldatec.common.emulation.EmulationThread;
import de.peldatec.common.emulation.SpeedStats;
import de.peldatec.common.emulation.SpeedThrottle;
import de.peldatec.common.io.DataStreams;
import de.peldatec.common.io.Persistable;
import de.peldatec.common.util.Observer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Game Boy (and Game Boy Color, for cartridges that ask for it): CPU, memory map, timer,
 * serial port, joypad, video and sound chip, run frame by frame at the original speed.
 */
public class Gameboy extends EmulationThread implements Clock, SpeedStats, Persistable {

    /**
     * Signal sent to the observers when the emulation was paused
     */
    public static final Object SIGNAL_PAUSED = STATE_PAUSED;
    /**
     * Signal sent to the observers when the emulation was stopped
     */
    public static final Object SIGNAL_STOPPED = STATE_STOPPED;
    /**
     * clock cycles per second at normal speed
     */
    private static final int CLOCK_SPEED = 4194304;
    /**
     * the cartridge
     */
    private final Cartridge cartridge;
    /**
     * Game Boy Color mode?
     */
    private final boolean color;
    /**
     * the CPU
     */
    final Cpu cpu;
    /**
     * the timer
     */
    private final Timer timer;
    /**
     * the joypad
     */
    private final Joypad joypad;
    /**
     * the video chip
     */
    private final VideoChip video;
    /**
     * the sound chip
     */
    private final SoundChip sound;
    /**
     * keeps the emulation at the original speed
     */
    private final SpeedThrottle throttle;
    /**
     * work RAM, eight banks of 4 KB (banks 2-7 only in colour mode)
     */
    private final byte[] wram = new byte[0x8000];
    /**
     * high RAM at 0xFF80-0xFFFE
     */
    private final byte[] hram = new byte[0x7F];
    /**
     * the interrupt registers IE (0xFFFF) and IF (0xFF0F), used by the CPU
     */
    int interruptEnable = 0, interruptFlags = 0x01;
    /**
     * work RAM bank at 0xD000 (SVBK)
     */
    private int wramBank = 1;
    /**
     * serial data (SB) and control (SC), clocks until the running transfer ends
     */
    private int serialData = 0, serialControl = 0, serialClocks = 0;
    /**
     * double speed mode, speed switch requested through KEY1
     */
    private boolean doubleSpeed = false, speedSwitchArmed = false;
    /**
     * HDMA source and VRAM destination, 16-byte blocks left
     */
    private int hdmaSource = 0, hdmaDestination = 0, hdmaBlocks = 0;
    /**
     * is an H-blank DMA running?
     */
    private boolean hdmaActive = false;
    /**
     * clock cycles at normal speed run so far
     */
    private long clocks = 0;
    /**
     * milliseconds slept since the throttle's last report
     */
    private long sleepTime = 0;

    /**
     * Create a Game Boy for a cartridge image
     *
     * @param   rom cartridge image
     * @throws  IllegalArgumentException if the image is not a supported cartridge
     */
    public Gameboy(final byte[] rom) {
        this.cartridge = new Cartridge(rom);
        this.color = this.cartridge.isColor();
        this.cpu = new Cpu(this, this.color);
        this.timer = new Timer(this, this.color ? 0 : 0xABCC);
        this.joypad = new Joypad(this);
        this.video = new VideoChip(this);
        this.sound = new SoundChip();
        this.throttle = new SpeedThrottle(this, CLOCK_SPEED);
        this.throttle.addObserver(new Observer() {

            @Override
            public void onNotify(final Object sender, final Object arg) {
                setChanged(true);
                notifyObservers(arg);
            }
        });
        // sound registers as the boot ROM leaves them
        write(0xFF26, 0x80);
        write(0xFF24, 0x77);
        write(0xFF25, 0xF3);
    }

    /**
     * Run the emulation until stop is called, frame by frame at the throttle's speed, idling while paused.
     * Each frame runs holding this object's lock, so once pause() has returned no frame is under way.
     */
    @Override
    public void run() {
        super.run();

        boolean wasPaused = false;

        while (this.running) {
            synchronized (this) {
                if (this.paused) {
                    wasPaused = true;
                    try {
                        this.wait(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                if (wasPaused) {
                    // the time spent paused must not be caught up
                    this.throttle.resetReportTiming(this.clocks);
                    wasPaused = false;
                }
                runFrame();
            }
            // a call sleeps at most 30 ms, less than a frame takes at the lowest speeds
            for (int i = 0; i < 4; ++i) {
                this.throttle.throttle(this.clocks);
            }
        }
    }

    @Override
    public synchronized void pause() {
        super.pause();
    }

    @Override
    public synchronized void resume() {
        super.resume();
        this.notifyAll();
    }

    @Override
    public synchronized void stop() {
        super.stop();
        this.notifyAll();
    }

    /**
     * Execute one instruction (or wait one machine cycle while halted), with interrupts, timer, video, sound and DMA
     *
     * @return  clock cycles used, at normal speed (4 per machine cycle, 2 in double speed)
     */
    int step() {
        final long start = this.clocks;

        this.cpu.step();
        return (int) (this.clocks - start);
    }

    /**
     * Run until the next V-blank starts
     */
    void runFrame() {
        final int frame = this.video.getFrameCount();

        while (this.video.getFrameCount() == frame) {
            this.cpu.step();
        }
    }

    /**
     * Advance timer, serial port, video and sound chip
     *
     * @param   cycles  CPU clock cycles
     */
    void tick(final int cycles) {
        this.timer.tick(cycles);
        if (this.serialClocks > 0 && (this.serialClocks -= cycles) <= 0) {
            // nobody is connected, so the byte received has all bits set
            this.serialClocks = 0;
            this.serialData = 0xFF;
            this.serialControl &= 0x7F;
            requestInterrupt(3);
        }

        final int dots = this.doubleSpeed ? cycles >> 1 : cycles;

        this.video.step(dots);
        this.sound.step(dots);
        this.clocks += dots;
    }

    /**
     * Request an interrupt
     *
     * @param   bit 0 V-blank, 1 LCD STAT, 2 timer, 3 serial, 4 joypad
     */
    void requestInterrupt(final int bit) {
        this.interruptFlags |= 1 << bit;
    }

    /**
     * Called by the video chip when an H-blank starts: run a block of a running H-blank DMA
     */
    void onHBlank() {
        if (this.hdmaActive) {
            hdmaBlock();
        }
    }

    /**
     * Copy a 16-byte block of the HDMA/GDMA transfer to VRAM
     */
    private void hdmaBlock() {
        for (int i = 0; i < 16; ++i) {
            this.video.write(0x8000 | ((this.hdmaDestination + i) & 0x1FFF), read((this.hdmaSource + i) & 0xFFFF));
        }
        this.hdmaSource += 16;
        this.hdmaDestination += 16;
        if (--this.hdmaBlocks == 0) {
            this.hdmaActive = false;
        }
    }

    /**
     * Switch between normal and double speed if KEY1 asked for it (on STOP)
     *
     * @return  true if the speed was switched
     */
    boolean switchSpeed() {
        if (!this.speedSwitchArmed) {
            return false;
        }
        this.doubleSpeed = !this.doubleSpeed;
        this.speedSwitchArmed = false;
        return true;
    }

    /**
     * Read a byte from memory, without timing
     *
     * @param   address 16-bit address
     * @return  byte value
     */
    int read(final int address) {
        switch (address >> 12) {
            case 0x8: case 0x9:
                return this.video.read(address);
            case 0xC: case 0xE:
                return this.wram[address & 0x0FFF] & 0xFF;
            case 0xD:
                return this.wram[this.wramBank << 12 | (address & 0x0FFF)] & 0xFF;
            case 0xF:
                break;
            default:
                return this.cartridge.read(address);
        }
        if (address < 0xFE00) {
            return this.wram[this.wramBank << 12 | (address & 0x0FFF)] & 0xFF;
        } else if (address < 0xFEA0) {
            return this.video.read(address);
        } else if (address >= 0xFF80 && address < 0xFFFF) {
            return this.hram[address - 0xFF80] & 0xFF;
        }
        switch (address) {
            case 0xFF00:
                return this.joypad.read();
            case 0xFF01:
                return this.serialData;
            case 0xFF02:
                return this.serialControl | (this.color ? 0x7C : 0x7E);
            case 0xFF04: case 0xFF05: case 0xFF06: case 0xFF07:
                return this.timer.read(address);
            case 0xFF0F:
                return 0xE0 | this.interruptFlags;
            case 0xFF4D:
                return this.color ? 0x7E | (this.doubleSpeed ? 0x80 : 0) | (this.speedSwitchArmed ? 1 : 0) : 0xFF;
            case 0xFF55:
                return this.color ? (this.hdmaActive ? 0 : 0x80) | ((this.hdmaBlocks - 1) & 0x7F) : 0xFF;
            case 0xFF70:
                return this.color ? 0xF8 | this.wramBank : 0xFF;
            case 0xFFFF:
                return this.interruptEnable;
            default:
                if (address >= 0xFF10 && address < 0xFF40) {
                    return this.sound.read(address);
                } else if (address >= 0xFF40 && address < 0xFF4C || address == 0xFF4F || address >= 0xFF68 && address < 0xFF6C) {
                    return this.video.read(address);
                }
                return 0xFF;
        }
    }

    /**
     * Write a byte to memory, without timing
     *
     * @param   address 16-bit address
     * @param   value   byte value
     */
    void write(final int address, final int value) {
        switch (address >> 12) {
            case 0x8: case 0x9:
                this.video.write(address, value);
                return;
            case 0xC: case 0xE:
                this.wram[address & 0x0FFF] = (byte) value;
                return;
            case 0xD:
                this.wram[this.wramBank << 12 | (address & 0x0FFF)] = (byte) value;
                return;
            case 0xF:
                break;
            default:
                this.cartridge.write(address, value);
                return;
        }
        if (address < 0xFE00) {
            this.wram[this.wramBank << 12 | (address & 0x0FFF)] = (byte) value;
            return;
        } else if (address < 0xFEA0) {
            this.video.write(address, value);
            return;
        } else if (address >= 0xFF80 && address < 0xFFFF) {
            this.hram[address - 0xFF80] = (byte) value;
            return;
        }
        switch (address) {
            case 0xFF00:
                this.joypad.write(value);
                break;
            case 0xFF01:
                this.serialData = value;
                break;
            case 0xFF02:
                this.serialControl = value & (this.color ? 0x83 : 0x81);
                if ((value & 0x81) == 0x81) {
                    this.serialClocks = this.color && (value & 2) != 0 ? 128 : 4096;
                }
                break;
            case 0xFF04: case 0xFF05: case 0xFF06: case 0xFF07:
                this.timer.write(address, value);
                break;
            case 0xFF0F:
                this.interruptFlags = value & 0x1F;
                break;
            case 0xFF46:
                // OAM DMA, done at once
                this.video.write(address, value);
                for (int i = 0; i < 0xA0; ++i) {
                    this.video.write(0xFE00 + i, read(((value << 8) + i) & (value >= 0xE0 ? 0xDFFF : 0xFFFF)));
                }
                break;
            case 0xFFFF:
                this.interruptEnable = value;
                break;
            default:
                if (address >= 0xFF10 && address < 0xFF40) {
                    this.sound.write(address, value);
                } else if (address >= 0xFF40 && address < 0xFF4C || address == 0xFF4F || address >= 0xFF68 && address < 0xFF6C) {
                    this.video.write(address, value);
                } else if (this.color) {
                    writeColorRegister(address, value);
                }
        }
    }

    /**
     * Write a Game Boy Color register: KEY1, HDMA1-5, SVBK
     *
     * @param   address register address
     * @param   value   byte value
     */
    private void writeColorRegister(final int address, final int value) {
        switch (address) {
            case 0xFF4D:
                this.speedSwitchArmed = (value & 1) != 0;
                break;
            case 0xFF51:
                this.hdmaSource = value << 8 | (this.hdmaSource & 0xF0);
                break;
            case 0xFF52:
                this.hdmaSource = (this.hdmaSource & 0xFF00) | (value & 0xF0);
                break;
            case 0xFF53:
                this.hdmaDestination = (value & 0x1F) << 8 | (this.hdmaDestination & 0xF0);
                break;
            case 0xFF54:
                this.hdmaDestination = (this.hdmaDestination & 0x1F00) | (value & 0xF0);
                break;
            case 0xFF55:
                if (this.hdmaActive && (value & 0x80) == 0) {
                    this.hdmaActive = false;
                } else {
                    this.hdmaBlocks = (value & 0x7F) + 1;
                    this.hdmaActive = (value & 0x80) != 0;
                    // a general purpose DMA copies everything at once, the CPU waiting 8 microseconds per block
                    while (!this.hdmaActive && this.hdmaBlocks > 0) {
                        hdmaBlock();
                        tick(this.doubleSpeed ? 64 : 32);
                    }
                }
                break;
            case 0xFF70:
                this.wramBank = Math.max(1, value & 7);
                break;
            default:
        }
    }

    /**
     * Get the video chip
     *
     * @return  video chip
     */
    public VideoChip getVideoChip() {
        return this.video;
    }

    /**
     * Get the sound chip
     *
     * @return  sound chip
     */
    public SoundChip getSoundChip() {
        return this.sound;
    }

    /**
     * Get the joypad
     *
     * @return  joypad
     */
    public Joypad getJoypad() {
        return this.joypad;
    }

    /**
     * Get the speed throttle
     *
     * @return  throttle that paces the emulation
     */
    public SpeedThrottle getThrottle() {
        return this.throttle;
    }

    /**
     * Get the speed figures
     *
     * @return  this, giving the throttle's measured figures
     */
    public SpeedStats getPerformanceMeter() {
        return this;
    }

    /**
     * Is this a Game Boy Color?
     *
     * @return  true if the cartridge asked for Game Boy Color mode
     */
    boolean isColorMode() {
        return this.color;
    }

    /**
     * Does the cartridge keep its RAM with a battery?
     *
     * @return  true for battery-backed cartridges
     */
    public boolean hasBattery() {
        return this.cartridge.hasBattery();
    }

    /**
     * Get the cartridge's save data
     *
     * @return  cartridge RAM, followed by the clock state for cartridges with a clock
     */
    public byte[] getCartridgeRAM() {
        return this.cartridge.getSaveData();
    }

    /**
     * Set the cartridge's save data
     *
     * @param   data    save data as getCartridgeRAM returned it
     */
    public void setCartridgeRAM(final byte[] data) {
        this.cartridge.setSaveData(data);
    }

    @Override
    public int getSpeed() {
        return this.throttle.getSpeed();
    }

    @Override
    public int getPerformance() {
        return this.throttle.getPerformance();
    }

    @Override
    public int getIdlePercent() {
        return this.throttle.getIdlePercent();
    }

    @Override
    public long now() {
        return this.sleepTime;
    }

    @Override
    public void sleep(final long millis) {
        final long start = System.currentTimeMillis();

        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.sleepTime += System.currentTimeMillis() - start;
    }

    @Override
    public void frameDone() {
        this.sleepTime = 0;
    }

    /**
     * Write the whole machine state. Call only while paused or not running.
     *
     * @param   out stream to write to
     * @throws  IOException if writing fails
     */
    @Override
    public void writeTo(final DataOutputStream out) throws IOException {
        DataStreams.writeVersion(out, 1);
        DataStreams.writeBytes(out, this.wram);
        DataStreams.writeBytes(out, this.hram);
        DataStreams.writeInts(out, new int[] { this.interruptEnable, this.interruptFlags, this.wramBank, this.serialData,
                this.serialControl, this.serialClocks, this.hdmaSource, this.hdmaDestination, this.hdmaBlocks });
        DataStreams.writeBooleans(out, new boolean[] { this.doubleSpeed, this.speedSwitchArmed, this.hdmaActive });
        out.writeLong(this.clocks);
        DataStreams.writePersistables(out, new Persistable[] { this.cpu, this.timer, this.cartridge, this.joypad, this.video, this.sound });
    }

    /**
     * Read the whole machine state as writeTo wrote it. Call only while paused or not running.
     * The stream must support mark/reset (wrap a BufferedInputStream), as DataStreams.readVersion needs it.
     *
     * @param   in  stream to read from
     * @throws  IOException if reading fails
     */
    @Override
    public void readFrom(final DataInputStream in) throws IOException {
        final int[] values = new int[9];
        final boolean[] flags = new boolean[3];

        DataStreams.readVersion(in);
        DataStreams.readBytes(in, this.wram);
        DataStreams.readBytes(in, this.hram);
        DataStreams.readInts(in, values);
        DataStreams.readBooleans(in, flags);
        this.interruptEnable = values[0];
        this.interruptFlags = values[1];
        this.wramBank = values[2];
        this.serialData = values[3];
        this.serialControl = values[4];
        this.serialClocks = values[5];
        this.hdmaSource = values[6];
        this.hdmaDestination = values[7];
        this.hdmaBlocks = values[8];
        this.doubleSpeed = flags[0];
        this.speedSwitchArmed = flags[1];
        this.hdmaActive = flags[2];
        this.clocks = in.readLong();
        DataStreams.readPersistables(in, new Persistable[] { this.cpu, this.timer, this.cartridge, this.joypad, this.video, this.sound });
    }
}
