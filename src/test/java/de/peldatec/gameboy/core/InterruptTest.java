/*
 * Tests interrupt dispatch, HALT, the timer and the serial port through register writes on a
 * machine from CpuTest.machine, whose given opcodes run from 0x100. Each step returns the clocks
 * it took.
 */
package de.peldatec.gameboy.core;

import static de.peldatec.gameboy.core.CpuTest.machine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptTest {

    @Test
    public void interruptIsTakenOneInstructionAfterEi() {
        final Gameboy gb = machine(0xFB, 0x00, 0x00);

        // IE enables V-blank and timer, but IF requests only the timer, so dispatch goes to 0x50.
        gb.write(0xFFFF, 0x05);
        gb.write(0xFF0F, 0x04);
        gb.step();
        assertEquals(0x101, gb.cpu.pc);
        gb.step();
        assertEquals("the instruction after EI runs first", 0x102, gb.cpu.pc);
        assertEquals("dispatch takes 20 clocks", 20, gb.step());
        assertEquals("timer vector", 0x50, gb.cpu.pc);
        // Dispatch clears the timer bit, and the three top bits read as 1.
        assertEquals(0xE0, gb.read(0xFF0F));
        assertFalse(gb.cpu.ime);
        // The return address 0x102 is pushed low byte first below a stack pointer of 0xFFFE.
        assertEquals(0x02, gb.read(0xFFFC));
        assertEquals(0x01, gb.read(0xFFFD));
    }

    @Test
    public void haltWaitsForAnInterrupt() {
        final Gameboy gb = machine(0xFB, 0x76, 0x3C);

        gb.write(0xFFFF, 0x01);
        gb.write(0xFF0F, 0x00);
        gb.step();
        gb.step();
        // While halted, each step idles 4 clocks and pc stays just after HALT.
        for (int i = 0; i < 10; ++i) {
            assertEquals(4, gb.step());
        }
        assertEquals(0x102, gb.cpu.pc);
        gb.requestInterrupt(0);
        gb.step();
        assertEquals("V-blank vector", 0x40, gb.cpu.pc);

        // without IME, HALT ends on the request and execution goes on after it
        final Gameboy withoutIme = machine(0x76, 0x3C);

        withoutIme.write(0xFFFF, 0x01);
        withoutIme.write(0xFF0F, 0x00);
        withoutIme.step();
        withoutIme.step();
        withoutIme.requestInterrupt(0);
        withoutIme.step();
        assertEquals(0x102, withoutIme.cpu.pc);
        // A starts at 1, so 2 shows that INC A ran once after waking and no vector was taken.
        assertEquals(0x02, withoutIme.cpu.a);
    }

    @Test
    public void haltWithPendingInterruptAndNoImeRepeatsTheNextByte() {
        final Gameboy gb = machine(0x76, 0x3C, 0x00);

        gb.write(0xFFFF, 0x01);
        // With an interrupt already pending and IME off, HALT does not stop and the next byte is
        // read twice. INC A runs twice, taking A from 1 to 3, yet pc only reaches 0x102.
        gb.write(0xFF0F, 0x01);
        gb.step();
        gb.step();
        gb.step();
        assertEquals("INC A ran twice", 0x03, gb.cpu.a);
        assertEquals(0x102, gb.cpu.pc);
    }

    @Test
    public void timerOverflowReloadsAndRequestsItsInterrupt() {
        final Gameboy gb = machine();

        gb.write(0xFF0F, 0x00);
        gb.write(0xFF04, 0x00);
        // TAC 0x05 counts every 16 clocks from the DIV reset. Seven NOP steps of 4 clocks (28)
        // give one count, reaching 0xFF. The eighth step (32 clocks) overflows TIMA, which reloads
        // from TMA.
        gb.write(0xFF05, 0xFE);
        gb.write(0xFF06, 0x10);
        gb.write(0xFF07, 0x05);
        for (int i = 0; i < 7; ++i) {
            gb.step();
        }
        assertEquals("16 clocks per count at 262144 Hz", 0xFF, gb.read(0xFF05));
        assertEquals(0, gb.read(0xFF0F) & 0x04);
        gb.step();
        assertEquals("reloaded from TMA", 0x10, gb.read(0xFF05));
        assertEquals(0x04, gb.read(0xFF0F) & 0x04);

        // DIV counts at 16384 Hz and resets on write
        gb.write(0xFF07, 0x00);
        // With the timer stopped, TIMA stays 0x10. 64 steps of 4 clocks make 256 clocks, which is
        // one DIV count.
        gb.write(0xFF04, 0x12);
        for (int i = 0; i < 64; ++i) {
            gb.step();
        }
        assertEquals(1, gb.read(0xFF04));
        assertEquals(0x10, gb.read(0xFF05));
    }

    @Test
    public void serialTransferCompletesWithItsInterrupt() {
        final Gameboy gb = machine();

        gb.write(0xFF0F, 0x00);
        gb.write(0xFF01, 'P');
        // 0x81 starts an internally clocked transfer: 8 bits at 8192 Hz take 4096 clocks, or 1024
        // steps. Ones shift in, so SB ends at 0xFF.
        gb.write(0xFF02, 0x81);
        for (int i = 0; i < 1023; ++i) {
            gb.step();
        }
        assertTrue(gb.read(0xFF02) >= 0x80);
        gb.step();
        assertEquals("transfer done after 8 bits at 8192 Hz", 0x7F, gb.read(0xFF02));
        assertEquals(0x08, gb.read(0xFF0F) & 0x08);
        assertEquals(0xFF, gb.read(0xFF01));
    }
}
