package de.peldatec.gameboy.core;

import de.peldatec.common.io.DataStreams;
import de.peldatec.common.io.Persistable;
import de.peldatec.common.util.Observable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Game Boy's buttons and direction pad, seen by the program through the P1 register (0xFF00):
 * bit 5 low selects the buttons, bit 4 low the directions, and a pressed key reads as a low bit.
 * A key pressed in a selected group requests the joypad interrupt.
 */
public class Joypad extends Observable implements Persistable {

    /**
     * Game Boy to send the joypad interrupt to
     */
    private final Gameboy gameboy;
    /**
     * pressed buttons (A=1, B=2, Select=4, Start=8) and directions (Right=1, Left=2, Up=4, Down=8)
     */
    private volatile int buttons = 0, directions = 0;
    /**
     * the select lines written to P1 (bits 4 and 5)
     */
    private int select = 0x30;

    /**
     * Create a new joypad
     *
     * @param   gameboy Game Boy to send the joypad interrupt to
     */
    Joypad(final Gameboy gameboy) {
        this.gameboy = gameboy;
    }

    /**
     * Get the pressed buttons
     *
     * @return  bit mask of the pressed buttons: A=1, B=2, Select=4, Start=8
     */
    public int getButtons() {
        return this.buttons;
    }

    /**
     * Set the pressed buttons
     *
     * @param   buttons bit mask of the pressed buttons: A=1, B=2, Select=4, Start=8
     */
    public void setButtons(final int buttons) {
        final int old = this.buttons;

        this.buttons = buttons;
        changed(old, buttons, 0x20);
    }

    /**
     * Get the pressed directions
     *
     * @return  bit mask of the pressed directions: Right=1, Left=2, Up=4, Down=8
     */
    public int getDirections() {
        return this.directions;
    }

    /**
     * Set the pressed directions
     *
     * @param   directions  bit mask of the pressed directions: Right=1, Left=2, Up=4, Down=8
     */
    public void setDirections(final int directions) {
        final int old = this.directions;

        this.directions = directions;
        changed(old, directions, 0x10);
    }

    /**
     * Request the joypad interrupt for newly pressed keys of a selected group and notify observers of a change
     *
     * @param   old     keys of the group pressed before
     * @param   now     keys of the group pressed now
     * @param   line    select line of the group
     */
    private void changed(final int old, final int now, final int line) {
        if ((now & ~old) != 0 && (this.select & line) == 0) {
            this.gameboy.requestInterrupt(4);
        }
        if (now != old) {
            setChanged(true);
            notifyObservers(this);
        }
    }

    /**
     * Read the P1 register
     *
     * @return  register value, pressed keys of the selected groups as low bits
     */
    int read() {
        final int keys = ((this.select & 0x20) == 0 ? this.buttons : 0) | ((this.select & 0x10) == 0 ? this.directions : 0);

        return 0xC0 | this.select | (~keys & 0x0F);
    }

    /**
     * Write the P1 register
     *
     * @param   value   new value, only the select lines (bits 4 and 5) are taken
     */
    void write(final int value) {
        this.select = value & 0x30;
    }

    @Override
    public void writeTo(final DataOutputStream out) throws IOException {
        DataStreams.writeVersion(out, 1);
        out.writeInt(this.select);
    }

    @Override
    public void readFrom(final DataInputStream in) throws IOException {
        DataStreams.readVersion(in);
        this.select = in.readInt();
    }
}
