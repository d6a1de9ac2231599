package de.peldatec.gameboy.core;

import de.peldatec.common.io.DataStreams;
import de.peldatec.common.io.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The timer: DIV is the upper byte of a 16-bit counter running at the CPU clock; TIMA counts the
 * falling edges of the counter bit that TAC selects, is reloaded from TMA on overflow and then
 * requests the timer interrupt.
 */
class Timer implements Persistable {

    /**
     * counter bit whose falling edge increments TIMA, per TAC's clock select (4096, 262144, 65536, 16384 Hz)
     */
    private static final int[] BITS = { 9, 3, 5, 7 };
    /**
     * Game Boy to send the timer interrupt to
     */
    private final Gameboy gameboy;
    /**
     * the internal counter, DIV is its upper byte
     */
    private int counter;
    /**
     * the registers TIMA, TMA and TAC
     */
    private int tima = 0, tma = 0, tac = 0;

    /**
     * Create a new timer
     *
     * @param   gameboy Game Boy to send the timer interrupt to
     * @param   counter initial counter value
     */
    Timer(final Gameboy gameboy, final int counter) {
        this.gameboy = gameboy;
        this.counter = counter;
    }

    /**
     * Advance the counter
     *
     * @param   cycles  CPU clock cycles
     */
    void tick(final int cycles) {
        final int old = this.counter, now = old + cycles;

        this.counter = now & 0xFFFF;
        if ((this.tac & 4) != 0) {
            final int shift = BITS[this.tac & 3] + 1;

            for (int edges = (now >> shift) - (old >> shift); edges > 0; --edges) {
                increment();
            }
        }
    }

    /**
     * Increment TIMA, reloading it and requesting the timer interrupt on overflow
     */
    private void increment() {
        if (++this.tima > 0xFF) {
            this.tima = this.tma;
            this.gameboy.requestInterrupt(2);
        }
    }

    /**
     * Is the counter bit that feeds TIMA high?
     *
     * @return  true if TIMA is enabled and the selected counter bit is set
     */
    private boolean input() {
        return (this.tac & 4) != 0 && (this.counter >> BITS[this.tac & 3] & 1) != 0;
    }

    /**
     * Read a timer register
     *
     * @param   address 0xFF04-0xFF07
     * @return  register value
     */
    int read(final int address) {
        switch (address) {
            case 0xFF04:
                return this.counter >> 8;
            case 0xFF05:
                return this.tima;
            case 0xFF06:
                return this.tma;
            default:
                return 0xF8 | this.tac;
        }
    }

    /**
     * Write a timer register; resetting DIV or changing TAC can make the selected bit fall and increment TIMA
     *
     * @param   address 0xFF04-0xFF07
     * @param   value   byte value
     */
    void write(final int address, final int value) {
        final boolean before = input();

        switch (address) {
            case 0xFF04:
                this.counter = 0;
                break;
            case 0xFF05:
                this.tima = value;
                break;
            case 0xFF06:
                this.tma = value;
                break;
            default:
                this.tac = value & 7;
        }
        if (before && !input()) {
            increment();
        }
    }

    @Override
    public void writeTo(final DataOutputStream out) throws IOException {
        DataStreams.writeVersion(out, 1);
        DataStreams.writeInts(out, new int[] { this.counter, this.tima, this.tma, this.tac });
    }

    @Override
    public void readFrom(final DataInputStream in) throws IOException {
        final int[] values = new int[4];

        DataStreams.readVersion(in);
        DataStreams.readInts(in, values);
        this.counter = values[0];
        this.tima = values[1];
        this.tma = values[2];
        this.tac = values[3];
    }
}
