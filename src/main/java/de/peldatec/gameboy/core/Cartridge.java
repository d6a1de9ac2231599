package de.peldatec.gameboy.core;

import de.peldatec.common.io.DataStreams;
import de.peldatec.common.io.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A cartridge: its ROM, its external RAM and the memory bank controller (none, MBC1, MBC2, MBC3
 * with real-time clock, MBC5) that the header at 0x147 names.
 */
class Cartridge implements Persistable {

    /**
     * size of the real-time clock data appended to the save data of MBC3 cartridges with a clock
     * (five live and five latched registers as 32-bit values, then a 64-bit time stamp in seconds)
     */
    private static final int RTC_SAVE_SIZE = 48;
    /**
     * the cartridge ROM
     */
    private final byte[] rom;
    /**
     * the external RAM (MBC2: 512 half-bytes)
     */
    private final byte[] ram;
    /**
     * bank controller: 0 (none), 1, 2, 3 or 5
     */
    private final int mbc;
    /**
     * does the cartridge keep its RAM (and clock) with a battery?
     */
    private final boolean battery;
    /**
     * does the cartridge have an MBC3 real-time clock?
     */
    private final boolean hasClock;
    /**
     * bank registers: ROM bank, RAM bank (MBC1: upper bits; MBC3: 8-0x0C selects a clock register), MBC1 banking mode
     */
    private int romBank = 1, ramBank = 0, mode = 0;
    /**
     * is the external RAM enabled?
     */
    private boolean ramEnabled = false;
    /**
     * MBC3 clock: time in seconds at which the counter was zero, counter value while halted
     */
    private long clockBase = System.currentTimeMillis() / 1000, clockHalted = -1;
    /**
     * MBC3 clock: has the day counter overflowed?
     */
    private boolean dayCarry = false;
    /**
     * MBC3 clock: latched registers (seconds, minutes, hours, days low, days high)
     */
    private final int[] latched = new int[5];
    /**
     * last value written to the MBC3 latch register
     */
    private int latch = 0xFF;

    /**
     * Create a cartridge from its ROM image
     *
     * @param   rom cartridge image
     * @throws  IllegalArgumentException if the image is too small or of an unsupported type
     */
    Cartridge(final byte[] rom) {
        if (rom == null || rom.length < 0x150) {
            throw new IllegalArgumentException("Not a Game Boy cartridge image");
        }
        this.rom = rom;

        final int type = rom[0x147] & 0xFF;
        final int[] ramSizes = { 0, 0x800, 0x2000, 0x8000, 0x20000, 0x10000 };
        final int ramCode = rom[0x149] & 0xFF;
        int ramSize = ramCode < ramSizes.length ? ramSizes[ramCode] : 0;

        switch (type) {
            case 0x00: case 0x08: case 0x09:
                this.mbc = 0;
                break;
            case 0x01: case 0x02: case 0x03:
                this.mbc = 1;
                break;
            case 0x05: case 0x06:
                this.mbc = 2;
                ramSize = 0x200;
                break;
            case 0x0F: case 0x10: case 0x11: case 0x12: case 0x13:
                this.mbc = 3;
                break;
            case 0x19: case 0x1A: case 0x1B: case 0x1C: case 0x1D: case 0x1E:
                this.mbc = 5;
                break;
            default:
                throw new IllegalArgumentException("Unsupported cartridge type 0x" + Integer.toHexString(type));
        }
        this.battery = type == 0x03 || type == 0x06 || type == 0x09 || type == 0x0F || type == 0x10 || type == 0x13
                || type == 0x1B || type == 0x1E;
        this.hasClock = type == 0x0F || type == 0x10;
        this.ram = new byte[ramSize];
        this.ramEnabled = this.mbc == 0;
    }

    /**
     * Does the cartridge ask for Game Boy Color mode?
     *
     * @return  true if header byte 0x143 has bit 7 set
     */
    boolean isColor() {
        return (this.rom[0x143] & 0x80) != 0;
    }

    /**
     * Does the cartridge keep its RAM with a battery?
     *
     * @return  true for battery-backed cartridges
     */
    boolean hasBattery() {
        return this.battery;
    }

    /**
     * Read a ROM byte of a bank
     *
     * @param   bank    bank number
     * @param   offset  offset inside the 16 KB bank
     * @return  byte value
     */
    private int readRom(final int bank, final int offset) {
        final int banks = Math.max(1, this.rom.length / 0x4000);
        final int address = (bank % banks) * 0x4000 + offset;

        return address < this.rom.length ? this.rom[address] & 0xFF : 0xFF;
    }

    /**
     * Read from the ROM area (0x0000-0x7FFF) or the external RAM area (0xA000-0xBFFF)
     *
     * @param   address address to read
     * @return  byte value
     */
    int read(final int address) {
        if (address < 0x4000) {
            return readRom(this.mbc == 1 && this.mode == 1 ? this.ramBank << 5 : 0, address);
        } else if (address < 0x8000) {
            return readRom(this.mbc == 1 ? this.ramBank << 5 | this.romBank : this.romBank, address - 0x4000);
        } else if (!this.ramEnabled) {
            return 0xFF;
        } else if (this.mbc == 2) {
            return 0xF0 | this.ram[address & 0x1FF];
        } else if (this.mbc == 3 && this.ramBank >= 8) {
            return this.ramBank <= 0x0C ? this.latched[this.ramBank - 8] : 0xFF;
        }

        final int offset = ramOffset(address);

        return offset < this.ram.length ? this.ram[offset] & 0xFF : 0xFF;
    }

    /**
     * Get the offset inside the RAM array of an address in the external RAM area
     *
     * @param   address address in 0xA000-0xBFFF
     * @return  offset in the RAM array
     */
    private int ramOffset(final int address) {
        final int bank = this.mbc == 1 && this.mode == 0 ? 0 : this.ramBank;

        return this.ram.length == 0 ? 0 : (bank * 0x2000 + address - 0xA000) % this.ram.length;
    }

    /**
     * Write to the bank controller (0x0000-0x7FFF) or the external RAM (0xA000-0xBFFF)
     *
     * @param   address address to write to
     * @param   value   byte value
     */
    void write(final int address, final int value) {
        if (address >= 0xA000) {
            if (!this.ramEnabled) {
                return;
            } else if (this.mbc == 2) {
                this.ram[address & 0x1FF] = (byte) (value & 0x0F);
            } else if (this.mbc == 3 && this.ramBank >= 8) {
                writeClock(this.ramBank - 8, value);
            } else if (this.ram.length > 0) {
                this.ram[ramOffset(address)] = (byte) value;
            }
            return;
        }
        switch (this.mbc) {
            case 1:
                if (address < 0x2000) {
                    this.ramEnabled = (value & 0x0F) == 0x0A;
                } else if (address < 0x4000) {
                    this.romBank = Math.max(1, value & 0x1F);
                } else if (address < 0x6000) {
                    this.ramBank = value & 3;
                } else {
                    this.mode = value & 1;
                }
                break;
            case 2:
                if (address < 0x4000 && (address & 0x100) == 0) {
                    this.ramEnabled = (value & 0x0F) == 0x0A;
                } else if (address < 0x4000) {
                    this.romBank = Math.max(1, value & 0x0F);
                }
                break;
            case 3:
                if (address < 0x2000) {
                    this.ramEnabled = (value & 0x0F) == 0x0A;
                } else if (address < 0x4000) {
                    this.romBank = Math.max(1, value & 0x7F);
                } else if (address < 0x6000) {
                    this.ramBank = value & 0x0F;
                } else {
                    if (this.latch == 0 && value == 1) {
                        System.arraycopy(clockRegisters(), 0, this.latched, 0, this.latched.length);
                    }
                    this.latch = value;
                }
                break;
            case 5:
                if (address < 0x2000) {
                    this.ramEnabled = (value & 0x0F) == 0x0A;
                } else if (address < 0x3000) {
                    this.romBank = (this.romBank & 0x100) | value;
                } else if (address < 0x4000) {
                    this.romBank = (this.romBank & 0xFF) | (value & 1) << 8;
                } else if (address < 0x6000) {
                    this.ramBank = value & 0x0F;
                }
                break;
            default:
        }
    }

    /**
     * Get the MBC3 clock's counter, handling the day counter's overflow
     *
     * @return  seconds counted
     */
    private long clockSeconds() {
        if (this.clockHalted >= 0) {
            return this.clockHalted;
        }
        while (System.currentTimeMillis() / 1000 - this.clockBase >= 512 * 86400L) {
            this.clockBase += 512 * 86400L;
            this.dayCarry = true;
        }
        return System.currentTimeMillis() / 1000 - this.clockBase;
    }

    /**
     * Get the MBC3 clock's registers as they count now
     *
     * @return  seconds, minutes, hours, days low, days high (bit 0 day bit 8, bit 6 halt, bit 7 carry)
     */
    private int[] clockRegisters() {
        final long time = clockSeconds();

        return new int[] { (int) (time % 60), (int) (time / 60 % 60), (int) (time / 3600 % 24), (int) (time / 86400 & 0xFF),
                (int) (time / 86400 >> 8 & 1) | (this.clockHalted >= 0 ? 0x40 : 0) | (this.dayCarry ? 0x80 : 0) };
    }

    /**
     * Set the MBC3 clock's counter
     *
     * @param   seconds seconds counted
     * @param   halted  is the clock halted?
     */
    private void setClock(final long seconds, final boolean halted) {
        this.clockBase = System.currentTimeMillis() / 1000 - seconds;
        this.clockHalted = halted ? seconds : -1;
    }

    /**
     * Write an MBC3 clock register
     *
     * @param   register    0 seconds, 1 minutes, 2 hours, 3 days low, 4 days high (bit 0 day bit 8, bit 6 halt, bit 7 carry)
     * @param   value       new value
     */
    private void writeClock(final int register, final int value) {
        final long time = clockSeconds();
        final long[] fields = { time % 60, time / 60 % 60, time / 3600 % 24, time / 86400 };
        boolean halted = this.clockHalted >= 0;

        switch (register) {
            case 0: case 1: case 2:
                fields[register] = value & (register == 2 ? 0x1F : 0x3F);
                break;
            case 3:
                fields[3] = (fields[3] & 0x100) | value;
                break;
            default:
                fields[3] = (fields[3] & 0xFF) | (value & 1) << 8;
                halted = (value & 0x40) != 0;
                this.dayCarry = (value & 0x80) != 0;
        }
        setClock(fields[0] + fields[1] * 60 + fields[2] * 3600 + fields[3] * 86400, halted);
    }

    /**
     * Get the battery-backed save data: the RAM, for a cartridge with clock followed by the clock state
     *
     * @return  save data
     */
    byte[] getSaveData() {
        if (!this.hasClock) {
            return this.ram.clone();
        }

        final byte[] data = new byte[this.ram.length + RTC_SAVE_SIZE];
        final int[] live = clockRegisters();
        final long now = System.currentTimeMillis() / 1000;

        System.arraycopy(this.ram, 0, data, 0, this.ram.length);
        for (int i = 0; i < 10; ++i) {
            data[this.ram.length + i * 4] = (byte) (i < 5 ? live[i] : this.latched[i - 5]);
        }
        for (int i = 0; i < 8; ++i) {
            data[this.ram.length + 40 + i] = (byte) (now >> (i * 8));
        }
        return data;
    }

    /**
     * Set the battery-backed save data as getSaveData returned it
     *
     * @param   data    save data
     */
    void setSaveData(final byte[] data) {
        System.arraycopy(data, 0, this.ram, 0, Math.min(data.length, this.ram.length));
        if (this.hasClock && data.length >= this.ram.length + RTC_SAVE_SIZE) {
            final int clockOffset = this.ram.length;
            long saved = 0;

            for (int i = 0; i < 8; ++i) {
                saved |= (data[clockOffset + 40 + i] & 0xFFL) << (i * 8);
            }
            for (int i = 0; i < 5; ++i) {
                this.latched[i] = data[clockOffset + 20 + i * 4] & 0xFF;
            }

            final int high = data[clockOffset + 16] & 0xFF;
            final long time = (data[clockOffset] & 0xFF) + (data[clockOffset + 4] & 0xFF) * 60L + (data[clockOffset + 8] & 0xFF) * 3600L
                    + ((data[clockOffset + 12] & 0xFF) | (high & 1) << 8) * 86400L;

            this.dayCarry = (high & 0x80) != 0;
            setClock((high & 0x40) != 0 ? time : time + Math.max(0, System.currentTimeMillis() / 1000 - saved), (high & 0x40) != 0);
        }
    }

    @Override
    public void writeTo(final DataOutputStream out) throws IOException {
        DataStreams.writeVersion(out, 1);
        out.writeInt(this.romBank);
        out.writeInt(this.ramBank);
        out.writeInt(this.mode);
        out.writeBoolean(this.ramEnabled);
        out.writeInt(this.latch);
        DataStreams.writeBytes(out, getSaveData());
    }

    @Override
    public void readFrom(final DataInputStream in) throws IOException {
        DataStreams.readVersion(in);
        this.romBank = in.readInt();
        this.ramBank = in.readInt();
        this.mode = in.readInt();
        this.ramEnabled = in.readBoolean();
        this.latch = in.readInt();

        final byte[] data = new byte[this.ram.length + (this.hasClock ? RTC_SAVE_SIZE : 0)];

        DataStreams.readBytes(in, data);
        setSaveData(data);
    }
}
