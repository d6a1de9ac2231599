/*
 * Checks 0xFF00: a low select bit (4 directions, 5 buttons) shows that group's pressed keys as low
 * bits, a press in the selected group requests interrupt bit 4, and observers hear of each change.
 */
package de.peldatec.gameboy.core;

import static de.peldatec.gameboy.core.CpuTest.machine;
import static org.junit.Assert.assertEquals;

import de.peldatec.common.util.Observer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JoypadTest {

    @Test
    public void selectLinesShowTheirGroupAndAPressRequestsTheInterrupt() {
        final Gameboy gb = machine();
        final Joypad joypad = gb.getJoypad();
        final List<Object> notified = new ArrayList<Object>();

        joypad.addObserver(new Observer() {
            @Override
            public void onNotify(final Object sender, final Object arg) {
                notified.add(sender);
            }
        });
        gb.write(0xFF0F, 0);
        // 0x20 leaves only bit 4 low, selecting directions, so the button press shows nothing and
        // requests nothing.
        gb.write(0xFF00, 0x20);
        joypad.setButtons(2);
        assertEquals("buttons not selected", 0xEF, gb.read(0xFF00));
        assertEquals("no interrupt for an unselected group", 0, gb.read(0xFF0F) & 0x10);
        joypad.setDirections(2 | 8);
        assertEquals("Left and Down read low", 0xE5, gb.read(0xFF00));
        assertEquals(0x10, gb.read(0xFF0F) & 0x10);

        gb.write(0xFF00, 0x10);
        assertEquals("B reads low", 0xDD, gb.read(0xFF00));
        gb.write(0xFF0F, 0);
        joypad.setButtons(2);
        joypad.setDirections(8);
        assertEquals("a release requests nothing", 0, gb.read(0xFF0F) & 0x10);
        // Four set calls give three notifications because repeating setButtons(2) changes nothing.
        assertEquals(3, notified.size());
        gb.write(0xFF00, 0x30);
        assertEquals(0xFF, gb.read(0xFF00));
    }
}
