/*
 * Drives an EmulationThread subclass with no added members through run, pause, resume and stop on
 * the test's own thread. An observer records each state argument and checks that the sender is the
 * emulation itself.
 */
package de.peldatec.common.emulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.peldatec.common.util.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EmulationThreadTest {

    @Test
    public void eachStateChangeIsSignalledToObservers() {
        final EmulationThread emulation = new EmulationThread() {
        };
        final List<Object> signals = new ArrayList<Object>();

        emulation.addObserver(new Observer() {
            @Override
            public void onNotify(final Object sender, final Object arg) {
                assertSame(emulation, sender);
                signals.add(arg);
            }
        });

        // Called directly rather than through a Thread, run must return after signalling
        // STATE_RUNNING, with isRunning true.
        emulation.run();
        assertTrue(emulation.isRunning());
        emulation.pause();
        assertTrue(emulation.isPaused());
        emulation.resume();
        assertFalse(emulation.isPaused());
        emulation.stop();

        // a stop pauses first, so observers hear STATE_PAUSED before STATE_STOPPED
        assertEquals(Arrays.asList(EmulationThread.STATE_RUNNING, EmulationThread.STATE_PAUSED, EmulationThread.STATE_RESUMED,
                EmulationThread.STATE_PAUSED, EmulationThread.STATE_STOPPED), signals);
        // After stop the emulation is no longer running but stays paused.
        assertFalse(emulation.isRunning());
        assertTrue(emulation.isPaused());
    }
}
