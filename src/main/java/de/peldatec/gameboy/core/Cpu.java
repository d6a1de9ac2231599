package de.peldatec.gameboy.core;

import de.peldatec.common.io.DataStreams;
import de.peldatec.common.io.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Game Boy's LR35902 CPU. Each memory access and internal delay advances the machine by one
 * machine cycle (4 clocks) through Gameboy.tick, so instructions take their real time.
 */
class Cpu implements Persistable {

    /**
     * flag bits of register F: zero, subtract, half carry, carry
     */
    private static final int Z = 0x80, N = 0x40, H = 0x20, C = 0x10;
    /**
     * the machine whose memory and clock we use
     */
    private final Gameboy gameboy;
    /**
     * the registers
     */
    int a, f, b, c, d, e, h, l, sp, pc;
    /**
     * interrupt master enable, EI executed (enables after the next instruction)
     */
    boolean ime = false, eiPending = false;
    /**
     * halted until an interrupt, stopped until a joypad press, next opcode byte read twice (halt bug)
     */
    boolean halted = false, stopped = false, haltBug = false;

    /**
     * Create the CPU with the register values that the boot ROM leaves
     *
     * @param   gameboy machine whose memory and clock we use
     * @param   color   Game Boy Color mode?
     */
    Cpu(final Gameboy gameboy, final boolean color) {
        this.gameboy = gameboy;
        if (color) {
            setAF(0x1180);
            setBC(0x0000);
            setDE(0xFF56);
            setHL(0x000D);
        } else {
            setAF(0x01B0);
            setBC(0x0013);
            setDE(0x00D8);
            setHL(0x014D);
        }
        this.sp = 0xFFFE;
        this.pc = 0x0100;
    }

    /**
     * Get BC
     */
    private int bc() {
        return this.b << 8 | this.c;
    }

    /**
     * Get DE
     */
    private int de() {
        return this.d << 8 | this.e;
    }

    /**
     * Get HL
     */
    private int hl() {
        return this.h << 8 | this.l;
    }

    /**
     * Set AF, the low four flag bits stay zero
     */
    private void setAF(final int v) {
        this.a = v >> 8 & 0xFF;
        this.f = v & 0xF0;
    }

    /**
     * Set BC
     */
    private void setBC(final int v) {
        this.b = v >> 8 & 0xFF;
        this.c = v & 0xFF;
    }

    /**
     * Set DE
     */
    private void setDE(final int v) {
        this.d = v >> 8 & 0xFF;
        this.e = v & 0xFF;
    }

    /**
     * Set HL
     */
    private void setHL(final int v) {
        this.h = v >> 8 & 0xFF;
        this.l = v & 0xFF;
    }

    /**
     * Get a register pair by its opcode index
     *
     * @param   p   0 BC, 1 DE, 2 HL, 3 SP
     * @return  16-bit value
     */
    private int pair(final int p) {
        return p == 0 ? bc() : p == 1 ? de() : p == 2 ? hl() : this.sp;
    }

    /**
     * Set a register pair by its opcode index
     *
     * @param   p   0 BC, 1 DE, 2 HL, 3 SP
     * @param   v   16-bit value
     */
    private void setPair(final int p, final int v) {
        switch (p) {
            case 0: setBC(v); break;
            case 1: setDE(v); break;
            case 2: setHL(v); break;
            default: this.sp = v & 0xFFFF;
        }
    }

    /**
     * Get an 8-bit operand by its opcode index
     *
     * @param   r   0 B, 1 C, 2 D, 3 E, 4 H, 5 L, 6 (HL), 7 A
     * @return  value
     */
    private int reg(final int r) {
        switch (r) {
            case 0: return this.b;
            case 1: return this.c;
            case 2: return this.d;
            case 3: return this.e;
            case 4: return this.h;
            case 5: return this.l;
            case 6: return read(hl());
            default: return this.a;
        }
    }

    /**
     * Set an 8-bit operand by its opcode index
     *
     * @param   r   0 B, 1 C, 2 D, 3 E, 4 H, 5 L, 6 (HL), 7 A
     * @param   v   value
     */
    private void setReg(final int r, final int v) {
        switch (r) {
            case 0: this.b = v & 0xFF; break;
            case 1: this.c = v & 0xFF; break;
            case 2: this.d = v & 0xFF; break;
            case 3: this.e = v & 0xFF; break;
            case 4: this.h = v & 0xFF; break;
            case 5: this.l = v & 0xFF; break;
            case 6: write(hl(), v); break;
            default: this.a = v & 0xFF;
        }
    }

    /**
     * Read a byte after one machine cycle
     */
    private int read(final int address) {
        this.gameboy.tick(4);
        return this.gameboy.read(address & 0xFFFF);
    }

    /**
     * Write a byte after one machine cycle
     */
    private void write(final int address, final int value) {
        this.gameboy.tick(4);
        this.gameboy.write(address & 0xFFFF, value & 0xFF);
    }

    /**
     * Read the byte at PC and advance PC
     */
    private int fetch() {
        final int v = read(this.pc);

        this.pc = (this.pc + 1) & 0xFFFF;
        return v;
    }

    /**
     * Read the little-endian word at PC and advance PC
     */
    private int fetch16() {
        final int lo = fetch();

        return fetch() << 8 | lo;
    }

    /**
     * Push a word onto the stack
     */
    private void push(final int v) {
        this.sp = (this.sp - 1) & 0xFFFF;
        write(this.sp, v >> 8);
        this.sp = (this.sp - 1) & 0xFFFF;
        write(this.sp, v);
    }

    /**
     * Pop a word from the stack
     */
    private int pop() {
        final int lo = read(this.sp);

        this.sp = (this.sp + 1) & 0xFFFF;

        final int hi = read(this.sp);

        this.sp = (this.sp + 1) & 0xFFFF;
        return hi << 8 | lo;
    }

    /**
     * Execute one instruction, or dispatch an interrupt, or wait one machine cycle while halted or stopped
     */
    void step() {
        final int pending = this.gameboy.interruptEnable & this.gameboy.interruptFlags & 0x1F;

        if (this.stopped) {
            if ((this.gameboy.interruptFlags & 0x10) == 0) {
                this.gameboy.tick(4);
                return;
            }
            this.stopped = false;
        }
        if (this.halted) {
            if (pending == 0) {
                this.gameboy.tick(4);
                return;
            }
            this.halted = false;
        }
        if (this.ime && pending != 0) {
            final int bit = Integer.numberOfTrailingZeros(pending);

            this.ime = false;
            this.gameboy.tick(8);
            push(this.pc);
            this.gameboy.interruptFlags &= ~(1 << bit);
            this.pc = 0x40 + bit * 8;
            this.gameboy.tick(4);
            return;
        }

        final boolean enable = this.eiPending;
        final int op = read(this.pc);

        if (this.haltBug) {
            this.haltBug = false;
        } else {
            this.pc = (this.pc + 1) & 0xFFFF;
        }
        execute(op);
        if (enable && this.eiPending) {
            this.ime = true;
            this.eiPending = false;
        }
    }

    /**
     * Is a branch condition met?
     *
     * @param   cc  0 NZ, 1 Z, 2 NC, 3 C
     * @return  true if met
     */
    private boolean condition(final int cc) {
        final int flag = (cc & 2) == 0 ? this.f & Z : this.f & C;

        return (cc & 1) == 0 ? flag == 0 : flag != 0;
    }

    /**
     * Execute an instruction
     *
     * @param   op  opcode
     */
    private void execute(final int op) {
        if (op >= 0x40 && op < 0x80 && op != 0x76) {
            setReg(op >> 3 & 7, reg(op & 7));
            return;
        } else if (op >= 0x80 && op < 0xC0) {
            alu(op >> 3 & 7, reg(op & 7));
            return;
        }

        final int r = op >> 3 & 7, p = op >> 4 & 3;

        switch (op) {
            case 0x00:
                break;
            case 0x10:
                fetch();
                if (!this.gameboy.switchSpeed()) {
                    this.stopped = true;
                }
                break;
            case 0x08: {
                final int address = fetch16();

                write(address, this.sp);
                write(address + 1, this.sp >> 8);
                break;
            }
            case 0x18: case 0x20: case 0x28: case 0x30: case 0x38: {
                final int offset = (byte) fetch();

                if (op == 0x18 || condition(r & 3)) {
                    this.gameboy.tick(4);
                    this.pc = (this.pc + offset) & 0xFFFF;
                }
                break;
            }
            case 0x01: case 0x11: case 0x21: case 0x31:
                setPair(p, fetch16());
                break;
            case 0x09: case 0x19: case 0x29: case 0x39: {
                final int hl = hl(), v = pair(p);

                this.f = (this.f & Z) | (((hl & 0xFFF) + (v & 0xFFF)) > 0xFFF ? H : 0) | (hl + v > 0xFFFF ? C : 0);
                setHL((hl + v) & 0xFFFF);
                this.gameboy.tick(4);
                break;
            }
            case 0x02: case 0x12:
                write(p == 0 ? bc() : de(), this.a);
                break;
            case 0x0A: case 0x1A:
                this.a = read(p == 0 ? bc() : de());
                break;
            case 0x22: case 0x32:
                write(hl(), this.a);
                setHL((hl() + (op == 0x22 ? 1 : -1)) & 0xFFFF);
                break;
            case 0x2A: case 0x3A:
                this.a = read(hl());
                setHL((hl() + (op == 0x2A ? 1 : -1)) & 0xFFFF);
                break;
            case 0x03: case 0x13: case 0x23: case 0x33:
                setPair(p, (pair(p) + 1) & 0xFFFF);
                this.gameboy.tick(4);
                break;
            case 0x0B: case 0x1B: case 0x2B: case 0x3B:
                setPair(p, (pair(p) - 1) & 0xFFFF);
                this.gameboy.tick(4);
                break;
            case 0x04: case 0x0C: case 0x14: case 0x1C: case 0x24: case 0x2C: case 0x34: case 0x3C: {
                final int v = (reg(r) + 1) & 0xFF;

                this.f = (this.f & C) | (v == 0 ? Z : 0) | ((v & 0x0F) == 0 ? H : 0);
                setReg(r, v);
                break;
            }
            case 0x05: case 0x0D: case 0x15: case 0x1D: case 0x25: case 0x2D: case 0x35: case 0x3D: {
                final int v = (reg(r) - 1) & 0xFF;

                this.f = (this.f & C) | (v == 0 ? Z : 0) | N | ((v & 0x0F) == 0x0F ? H : 0);
                setReg(r, v);
                break;
            }
            case 0x06: case 0x0E: case 0x16: case 0x1E: case 0x26: case 0x2E: case 0x36: case 0x3E:
                setReg(r, fetch());
                break;
            case 0x07: case 0x0F: case 0x17: case 0x1F:
                this.a = shift(r, this.a);
                this.f &= C;
                break;
            case 0x27: {
                int correction = 0;
                boolean carry = (this.f & C) != 0;

                if ((this.f & H) != 0 || ((this.f & N) == 0 && (this.a & 0x0F) > 9)) {
                    correction = 0x06;
                }
                if (carry || ((this.f & N) == 0 && this.a > 0x99)) {
                    correction |= 0x60;
                    carry = true;
                }
                this.a = ((this.f & N) != 0 ? this.a - correction : this.a + correction) & 0xFF;
                this.f = (this.a == 0 ? Z : 0) | (this.f & N) | (carry ? C : 0);
                break;
            }
            case 0x2F:
                this.a ^= 0xFF;
                this.f |= N | H;
                break;
            case 0x37:
                this.f = (this.f & Z) | C;
                break;
            case 0x3F:
                this.f = (this.f & (Z | C)) ^ C;
                break;
            case 0x76:
                if (!this.ime && (this.gameboy.interruptEnable & this.gameboy.interruptFlags & 0x1F) != 0) {
                    this.haltBug = true;
                } else {
                    this.halted = true;
                }
                break;
            case 0xC0: case 0xC8: case 0xD0: case 0xD8:
                this.gameboy.tick(4);
                if (condition(r & 3)) {
                    this.pc = pop();
                    this.gameboy.tick(4);
                }
                break;
            case 0xC9: case 0xD9:
                this.pc = pop();
                this.gameboy.tick(4);
                if (op == 0xD9) {
                    this.ime = true;
                }
                break;
            case 0xC1: case 0xD1: case 0xE1:
                setPair(p, pop());
                break;
            case 0xF1:
                setAF(pop());
                break;
            case 0xC5: case 0xD5: case 0xE5: case 0xF5:
                this.gameboy.tick(4);
                push(p == 3 ? this.a << 8 | this.f : pair(p));
                break;
            case 0xC2: case 0xC3: case 0xCA: case 0xD2: case 0xDA: {
                final int address = fetch16();

                if (op == 0xC3 || condition(r & 3)) {
                    this.gameboy.tick(4);
                    this.pc = address;
                }
                break;
            }
            case 0xC4: case 0xCC: case 0xCD: case 0xD4: case 0xDC: {
                final int address = fetch16();

                if (op == 0xCD || condition(r & 3)) {
                    this.gameboy.tick(4);
                    push(this.pc);
                    this.pc = address;
                }
                break;
            }
            case 0xC6: case 0xCE: case 0xD6: case 0xDE: case 0xE6: case 0xEE: case 0xF6: case 0xFE:
                alu(r, fetch());
                break;
            case 0xC7: case 0xCF: case 0xD7: case 0xDF: case 0xE7: case 0xEF: case 0xF7: case 0xFF:
                this.gameboy.tick(4);
                push(this.pc);
                this.pc = op & 0x38;
                break;
            case 0xCB:
                executeCB(fetch());
                break;
            case 0xE0:
                write(0xFF00 | fetch(), this.a);
                break;
            case 0xF0:
                this.a = read(0xFF00 | fetch());
                break;
            case 0xE2:
                write(0xFF00 | this.c, this.a);
                break;
            case 0xF2:
                this.a = read(0xFF00 | this.c);
                break;
            case 0xEA:
                write(fetch16(), this.a);
                break;
            case 0xFA:
                this.a = read(fetch16());
                break;
            case 0xE8:
                this.sp = addSP((byte) fetch());
                this.gameboy.tick(8);
                break;
            case 0xF8:
                setHL(addSP((byte) fetch()));
                this.gameboy.tick(4);
                break;
            case 0xE9:
                this.pc = hl();
                break;
            case 0xF9:
                this.sp = hl();
                this.gameboy.tick(4);
                break;
            case 0xF3:
                this.ime = false;
                this.eiPending = false;
                break;
            case 0xFB:
                this.eiPending = true;
                break;
            default:
                // the unused opcodes lock the CPU up
                this.pc = (this.pc - 1) & 0xFFFF;
        }
    }

    /**
     * Execute a CB-prefixed instruction: rotate/shift, BIT, RES, SET
     *
     * @param   op  opcode after the prefix
     */
    private void executeCB(final int op) {
        final int r = op & 7, bit = op >> 3 & 7, v = reg(r);

        switch (op >> 6) {
            case 0:
                setReg(r, shift(bit, v));
                break;
            case 1:
                this.f = (this.f & C) | H | ((v >> bit & 1) == 0 ? Z : 0);
                break;
            case 2:
                setReg(r, v & ~(1 << bit));
                break;
            default:
                setReg(r, v | 1 << bit);
        }
    }

    /**
     * Rotate or shift a value and set the flags
     *
     * @param   op  0 RLC, 1 RRC, 2 RL, 3 RR, 4 SLA, 5 SRA, 6 SWAP, 7 SRL
     * @param   v   value
     * @return  result
     */
    private int shift(final int op, final int v) {
        final int carryIn = this.f >> 4 & 1;
        final int out = op == 6 ? 0 : (op & 1) == 0 ? v >> 7 : v & 1;
        final int result;

        switch (op) {
            case 0: result = v << 1 | out; break;
            case 1: result = v >> 1 | out << 7; break;
            case 2: result = v << 1 | carryIn; break;
            case 3: result = v >> 1 | carryIn << 7; break;
            case 4: result = v << 1; break;
            case 5: result = v >> 1 | v & 0x80; break;
            case 6: result = v << 4 | v >> 4; break;
            default: result = v >> 1;
        }
        this.f = ((result & 0xFF) == 0 ? Z : 0) | (out != 0 ? C : 0);
        return result & 0xFF;
    }

    /**
     * Perform an 8-bit arithmetic or logic operation on A
     *
     * @param   op  0 ADD, 1 ADC, 2 SUB, 3 SBC, 4 AND, 5 XOR, 6 OR, 7 CP
     * @param   v   operand
     */
    private void alu(final int op, final int v) {
        final int carry = (op == 1 || op == 3) ? this.f >> 4 & 1 : 0;
        final int result;

        switch (op) {
            case 0: case 1:
                result = this.a + v + carry;
                this.f = (((this.a & 0x0F) + (v & 0x0F) + carry) > 0x0F ? H : 0) | (result > 0xFF ? C : 0);
                break;
            case 2: case 3: case 7:
                result = this.a - v - carry;
                this.f = N | (((this.a & 0x0F) - (v & 0x0F) - carry) < 0 ? H : 0) | (result < 0 ? C : 0);
                break;
            case 4:
                result = this.a & v;
                this.f = H;
                break;
            case 5:
                result = this.a ^ v;
                this.f = 0;
                break;
            default:
                result = this.a | v;
                this.f = 0;
        }
        this.f |= (result & 0xFF) == 0 ? Z : 0;
        if (op != 7) {
            this.a = result & 0xFF;
        }
    }

    /**
     * Add a signed offset to SP, flags from the unsigned low byte addition
     *
     * @param   offset  signed offset
     * @return  SP plus offset
     */
    private int addSP(final int offset) {
        this.f = (((this.sp & 0x0F) + (offset & 0x0F)) > 0x0F ? H : 0) | (((this.sp & 0xFF) + (offset & 0xFF)) > 0xFF ? C : 0);
        return (this.sp + offset) & 0xFFFF;
    }

    @Override
    public void writeTo(final DataOutputStream out) throws IOException {
        DataStreams.writeVersion(out, 1);
        DataStreams.writeInts(out, new int[] { this.a, this.f, this.b, this.c, this.d, this.e, this.h, this.l, this.sp, this.pc });
        DataStreams.writeBooleans(out, new boolean[] { this.ime, this.eiPending, this.halted, this.stopped, this.haltBug });
    }

    @Override
    public void readFrom(final DataInputStream in) throws IOException {
        final int[] registers = new int[10];
        final boolean[] flags = new boolean[5];

        DataStreams.readVersion(in);
        DataStreams.readInts(in, registers);
        DataStreams.readBooleans(in, flags);
        this.a = registers[0];
        this.f = registers[1];
        this.b = registers[2];
        this.c = registers[3];
        this.d = registers[4];
        this.e = registers[5];
        this.h = registers[6];
        this.l = registers[7];
        this.sp = registers[8];
        this.pc = registers[9];
        this.ime = flags[0];
        this.eiPending = flags[1];
        this.halted = flags[2];
        this.stopped = flags[3];
        this.haltBug = flags[4];
    }
}
