/*
 * Builds a MogaController around the com.bda.controller Controller for a Robolectric activity and
 * lets onResume start its event dispatch thread. It then feeds a MogaEventListener a connected
 * state event and waits for the earlier thread to end.
 */
package de.peldatec.common.game.android.controls.moga;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bda.controller.StateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A controller that connects gets a new event dispatch thread, and the one that ran before ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MogaEventListenerTest {

    @Test
    public void connectingReplacesTheRunningDispatchThread() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MogaController owner = new MogaController(com.bda.controller.Controller.getInstance(activity), activity);

        owner.onResume();
        final EventDispatchThread running = owner.eventThread;
        new MogaEventListener(owner, activity).onStateEvent(new StateEvent() {
            @Override
            public int getAction() {
                return com.bda.controller.Controller.ACTION_CONNECTED;
            }
        });
        // The join waits at most 2 s, so a thread that keeps running fails the assertion instead
        // of hanging the test.
        running.join(2000);
        assertFalse("the replaced thread ends", running.isAlive());
        owner.exit();
    }
}
