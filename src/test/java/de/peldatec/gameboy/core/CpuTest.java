/*
 * Checks the Gameboy CPU one instruction at a time. machine places a program at 0x100 of a 32 KB
 * ROM-only image, where execution starts, and tests set registers on gb.cpu, call step, which
 * returns the clocks taken, then check registers, memory and flags. run packs A and F into A << 8
 * | F so one compare covers the result and all flags, where F bits 0x80, 0x40, 0x20 and 0x10 are
 * Z, N, H and C.
 */
package de.peldatec.gameboy.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CpuTest {

    /** a machine whose ROM holds the program at 0x100 (ROM only, header checksum not needed by the core) */
    static Gameboy machine(final int... program) {
        // The type byte at 0x147 stays 0, a plain ROM without a controller, and 32 KB covers both
        // fixed banks.
        final byte[] rom = new byte[0x8000];

        for (int i = 0; i < program.length; ++i) {
            rom[0x100 + i] = (byte) program[i];
        }
        return new Gameboy(rom);
    }

    /** runs one instruction with A and F set, returns A << 8 | F */
    private static int run(final int a, final int f, final int... program) {
        // For example, A 0x3A plus 0xC6 gives 0x100: A becomes 0x00 and F 0xB0 (Z, H, C), returned
        // as 0x00B0.
        final Gameboy gb = machine(program);

        gb.cpu.a = a;
        gb.cpu.f = f;
        gb.step();
        return gb.cpu.a << 8 | gb.cpu.f;
    }

    @Test
    public void aluOperationsSetTheFlags() {
        assertEquals("ADD", 0x00B0, run(0x3A, 0, 0xC6, 0xC6));
        // ADC: 0xE1 + 0x0F + carry = 0xF1; the low nibbles give 1 + F + 1 = 0x11, so only H is set
        // and F is 0x20. SBC borrow: 0x3B - 0x4F - 1 wraps to 0xEB with N, H and C, giving 0x70.
        assertEquals("ADC", 0xF120, run(0xE1, 0x10, 0xCE, 0x0F));
        assertEquals("SUB", 0x00C0, run(0x3E, 0, 0xD6, 0x3E));
        assertEquals("SUB half borrow", 0x2F60, run(0x3E, 0, 0xD6, 0x0F));
        assertEquals("SBC", 0x1040, run(0x3B, 0x10, 0xDE, 0x2A));
        assertEquals("SBC borrow", 0xEB70, run(0x3B, 0x10, 0xDE, 0x4F));
        assertEquals("AND", 0x1A20, run(0x5A, 0x10, 0xE6, 0x3F));
        assertEquals("XOR", 0x0080, run(0xFF, 0x10, 0xEE, 0xFF));
        assertEquals("OR", 0x5A00, run(0x50, 0xF0, 0xF6, 0x0A));
        assertEquals("CP keeps A", 0x3C50, run(0x3C, 0, 0xFE, 0x40));
        // Opcode 0x87 adds A to itself: 0x81 doubled is 0x102, so A is 0x02 with only C set.
        assertEquals("ADD A,A", 0x0210, run(0x81, 0, 0x87));
    }

    @Test
    public void incAndDecKeepTheCarry() {
        // INC and DEC leave C as given: 0xFF + 1 gives Z and H while keeping C, giving 0xB0, and
        // 0x10 - 1 borrows from bit 4, giving N, H and C, or 0x70.
        assertEquals("INC A", 0x00B0, run(0xFF, 0x10, 0x3C));
        assertEquals("DEC A", 0x0F70, run(0x10, 0x10, 0x3D));
        assertEquals("DEC to zero", 0x00C0, run(0x01, 0x00, 0x3D));

        final Gameboy gb = machine(0x34, 0x03);

        // HL points at 0xC000 in work RAM. The flag check masks with 0xE0 because INC keeps C from
        // whatever F held before.
        gb.cpu.h = 0xC0;
        gb.cpu.l = 0x00;
        gb.write(0xC000, 0x0F);
        assertEquals("INC (HL) takes 12 clocks", 12, gb.step());
        assertEquals(0x10, gb.read(0xC000));
        assertEquals(0x20, gb.cpu.f & 0xE0);
        // 0x00FF + 1 becomes 0x0100; 16-bit INC changes no flag, which is why F is cleared first.
        gb.cpu.b = 0x00;
        gb.cpu.c = 0xFF;
        gb.cpu.f = 0;
        gb.step();
        assertEquals("INC BC carries into B, flags untouched", 0x0100, gb.cpu.b << 8 | gb.cpu.c);
        assertEquals(0, gb.cpu.f);
    }

    @Test
    public void daaCorrectsAfterAdditionAndSubtraction() {
        final Gameboy gb = machine(0xC6, 0x38, 0x27, 0xD6, 0x38, 0x27, 0xC6, 0x01, 0x27);

        // DAA fixes binary sums to decimal: 0x45 + 0x38 = 0x7D becomes 0x83, then 0x83 - 0x38 =
        // 0x4B becomes 0x45 with N kept, and 0x99 + 1 = 0x9A becomes 0x00 with Z and C.
        gb.cpu.a = 0x45;
        gb.step();
        gb.step();
        assertEquals(0x83, gb.cpu.a);
        assertEquals(0x00, gb.cpu.f);
        gb.step();
        gb.step();
        assertEquals(0x45, gb.cpu.a);
        assertEquals(0x40, gb.cpu.f);
        gb.cpu.a = 0x99;
        gb.step();
        gb.step();
        assertEquals("99 + 1 = 00 carry", 0x00, gb.cpu.a);
        assertEquals(0x90, gb.cpu.f);
    }

    @Test
    public void rotatesAndShifts() {
        // The A-only rotates always clear Z, so 0x85 rotated gives 0x0B with C even though Z was
        // set before, while the CB rotates set Z on a zero result: RL 0x80 gives 0x00 with Z and
        // C.
        assertEquals("RLCA clears Z", 0x0B10, run(0x85, 0x80, 0x07));
        assertEquals("RLA", 0x2B10, run(0x95, 0x10, 0x17));
        assertEquals("RRA", 0x0010, run(0x01, 0x00, 0x1F));
        assertEquals("RRCA", 0x8010, run(0x01, 0x00, 0x0F));
        assertEquals("SRA keeps bit 7", 0xC500, run(0x8A, 0x00, 0xCB, 0x2F));
        assertEquals("SRL", 0x0090, run(0x01, 0x00, 0xCB, 0x3F));
        assertEquals("SLA", 0x0090, run(0x80, 0x00, 0xCB, 0x27));
        assertEquals("SWAP", 0x0F00, run(0xF0, 0x10, 0xCB, 0x37));
        assertEquals("RL A sets Z", 0x0090, run(0x80, 0x00, 0xCB, 0x17));
        assertEquals("RR A shifts the carry in", 0x8000, run(0x00, 0x10, 0xCB, 0x1F));
        // BIT sets Z when the bit is clear and always sets H, keeping C: bit 7 of 0x7F is clear,
        // so F becomes 0x80 | 0x20 | 0x10.
        assertEquals("BIT 7,A", 0x7FB0, run(0x7F, 0x10, 0xCB, 0x7F));
        assertEquals("RES 0,A", 0x7E00, run(0x7F, 0x00, 0xCB, 0x87));
        assertEquals("SET 7,A", 0xFF00, run(0x7F, 0x00, 0xCB, 0xFF));

        final Gameboy gb = machine(0xCB, 0x06, 0xCB, 0x46);

        // RLC (HL) turns 0x80 into 0x01 and sets C from the old bit 7; BIT 0,(HL) then finds the
        // bit set, so F is H plus that C, 0x30.
        gb.cpu.h = 0xC0;
        gb.cpu.l = 0x10;
        gb.write(0xC010, 0x80);
        assertEquals("RLC (HL) takes 16 clocks", 16, gb.step());
        assertEquals(0x01, gb.read(0xC010));
        assertEquals("BIT 0,(HL) takes 12 clocks", 12, gb.step());
        assertEquals(0x30, gb.cpu.f);
    }

    @Test
    public void sixteenBitAddsAndStackPointerOffsets() {
        Gameboy gb = machine(0x09, 0x29);

        // 0x8A23 + 0x0605 = 0x9028 carries out of bit 11 (0xA23 + 0x605 = 0x1028), setting H and
        // keeping Z. 0x9028 doubled is 0x12050, so HL becomes 0x2050 with C.
        gb.cpu.h = 0x8A;
        gb.cpu.l = 0x23;
        gb.cpu.b = 0x06;
        gb.cpu.c = 0x05;
        gb.cpu.f = 0x80;
        assertEquals(8, gb.step());
        assertEquals(0x9028, gb.cpu.h << 8 | gb.cpu.l);
        assertEquals("ADD HL,BC keeps Z, sets H", 0xA0, gb.cpu.f);
        gb.step();
        assertEquals(0x2050, gb.cpu.h << 8 | gb.cpu.l);
        assertEquals("ADD HL,HL sets C", 0x90, gb.cpu.f);

        gb = machine(0xF8, 0x02, 0xE8, 0xFF, 0xE8, 0x01);
        // LD HL,SP+2 gives 0xFFFA and clears all flags, since 0xF8 + 0x02 carries out of neither
        // nibble nor byte.
        gb.cpu.sp = 0xFFF8;
        assertEquals(12, gb.step());
        assertEquals(0xFFFA, gb.cpu.h << 8 | gb.cpu.l);
        assertEquals(0x00, gb.cpu.f);
        // The offset is signed: 0xFF adds -1, giving 0x0000, yet Z stays clear; H and C come from
        // the low byte, 0x01 + 0xFF = 0x100, not from the 16-bit sum.
        gb.cpu.sp = 0x0001;
        assertEquals(16, gb.step());
        assertEquals("ADD SP,-1", 0x0000, gb.cpu.sp);
        assertEquals("carries from the low byte", 0x30, gb.cpu.f);
        gb.cpu.sp = 0x00FF;
        gb.step();
        assertEquals(0x0100, gb.cpu.sp);
        assertEquals(0x30, gb.cpu.f);
    }

    @Test
    public void pushAndPopAfClearTheLowFlagBits() {
        final Gameboy gb = machine(0xC5, 0xF1, 0xF5, 0xD1);

        gb.cpu.b = 0x12;
        gb.cpu.c = 0xFF;
        // POP AF keeps only the upper four bits of the popped F, so C 0xFF comes back as 0xF0, and
        // PUSH AF with POP DE shows that value. Two pushes and two pops leave SP at 0xFFFE.
        assertEquals(16, gb.step());
        assertEquals(12, gb.step());
        assertEquals(0x12F0, gb.cpu.a << 8 | gb.cpu.f);
        gb.step();
        gb.step();
        assertEquals(0x12F0, gb.cpu.d << 8 | gb.cpu.e);
        assertEquals(0xFFFE, gb.cpu.sp);
    }

    @Test
    public void branchesTakeTheirCycles() {
        // At 0x100 JR NZ,+2 is taken since Z is clear and lands at 0x102 + 2 = 0x104. There JR Z
        // and CALL Z are not taken, and CALL 0x0120 at 0x109 pushes the return address 0x010C, low
        // byte at 0xFFFC and high byte at 0xFFFD.
        final Gameboy gb = machine(0x20, 0x02, 0x00, 0x00, 0x28, 0x10, 0xCC, 0, 0, 0xCD, 0x20, 0x01);

        gb.cpu.f = 0;
        assertEquals("JR NZ taken", 12, gb.step());
        assertEquals(0x104, gb.cpu.pc);
        assertEquals("JR Z not taken", 8, gb.step());
        assertEquals("CALL Z not taken", 12, gb.step());
        assertEquals("CALL", 24, gb.step());
        assertEquals(0x120, gb.cpu.pc);
        assertEquals(0x0C, gb.read(0xFFFC));
        assertEquals(0x01, gb.read(0xFFFD));
    }
}
