/*
 * Checks two pieces of the controls package: TimedControl counting down a hold and expiring it,
 * and DirectionalListener turning a stick position into presses and releases of four controls.
 * CountingControl keeps the base behaviour of press and expire and adds counters, so each test can
 * read how often either happened.
 */
package de.peldatec.common.game.android.controls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimedControlTest {

    /**
     * A control that counts its presses and expiries
     */
    static class CountingControl extends TimedControl {
        int presses = 0, expiries = 0;

        CountingControl(final String name) {
            super(name);
        }

        @Override
        public synchronized void press() {
            super.press();
            ++this.presses;
        }

        @Override
        public synchronized void expire() {
            super.expire();
            ++this.expiries;
        }
    }

    @Test
    public void heldControlExpiresOnceItsTimeHasPassed() {
        final CountingControl control = new CountingControl("A");

        control.hold(100);
        // After hold(100), a tick of 60 leaves the control held; the next tick of 50 brings the
        // total to 110, which passes the 100 and expires it.
        control.tick(60);
        assertEquals(0, control.expiries);
        control.tick(50);
        assertEquals(1, control.expiries);
        // released, further frames do not expire it again
        control.tick(200);
        assertEquals(1, control.expiries);

        // a longer hold wins over a shorter one given while held
        control.hold(100);
        // The hold of 30 does not shorten the hold of 100: after a tick of 90 nothing has expired,
        // and only the tick of 10 that reaches 100 expires it.
        control.hold(30);
        control.tick(90);
        assertEquals(1, control.expiries);
        control.tick(10);
        assertEquals(2, control.expiries);
    }

    @Test
    public void directionalListenerPressesAndReleasesAtItsThresholds() {
        final CountingControl up = new CountingControl("Up"), down = new CountingControl("Down"),
                left = new CountingControl("Left"), right = new CountingControl("Right");
        final DirectionalListener listener = new DirectionalListener(up, down, left, right);

        listener.onPositionChanged(0.49f, -0.49f);
        assertEquals(0, up.presses + down.presses + left.presses + right.presses);

        // a diagonal presses two directions
        listener.onPositionChanged(0.5f, -0.5f);
        // A y of -0.5 presses Up and an x of 0.5 presses Right, so negative y means up.
        assertEquals(1, up.presses);
        assertEquals(1, right.presses);

        // leaving a threshold releases only that direction
        listener.onPositionChanged(0.6f, 0f);
        assertEquals(1, up.expiries);
        // Right is still past its threshold and is pressed a second time with no expiry in
        // between, so each update presses a direction that is still past it.
        assertEquals(2, right.presses);
        assertEquals(0, right.expiries);

        listener.onPositionChanged(-0.5f, 0.5f);
        assertEquals(1, right.expiries);
        assertEquals(1, left.presses);
        assertEquals(1, down.presses);
        assertEquals(0, down.expiries + left.expiries);
    }
}
