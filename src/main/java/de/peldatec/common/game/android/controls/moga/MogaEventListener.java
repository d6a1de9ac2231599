package de.peldatec.common.game.android.controls.moga;

import android.content.Context;

import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;
import com.bda.controller.i;

import de.peldatec.common.android.MenuHost;
import de.peldatec.common.game.android.GameActivity;

/**
 * A controller listener.
 * It translates many events to key events that are compatible with a standard Android phone keyboard.
 */
class MogaEventListener implements i {

    final MogaController owner;
    final Context context;

    MogaEventListener(final MogaController owner, final Context c) {
        this.owner = owner;
        this.context = c;
    }

    @Override
    public void onKeyEvent(final KeyEvent event) {
        // first dispatch the event without translation
        owner.eventThread.queue(new android.view.KeyEvent(event.b(), event.c()));

        // on a press of the start button, toggle the menu
        if (event.c() == android.view.KeyEvent.KEYCODE_BUTTON_START && event.b() == 0 && context instanceof MenuHost) {
            final MenuHost activity = (MenuHost) context;

            if (activity.hasMenu()) {
                if (activity.isMenuShowing()) {
                    activity.hideMenu();
                } else {
                    activity.showMenu();
                }
            } else if (activity instanceof GameActivity) {
                // this should open the menu
                ((GameActivity) activity).showMenu();
            }
        }

        // also translate the new keys to a standard Android keyboard key
        // right now we only map the select button to Enter and leave all else as is
        Integer l;

        switch (event.c()) {
            case android.view.KeyEvent.KEYCODE_BUTTON_SELECT: {
                l = Integer.valueOf(android.view.KeyEvent.KEYCODE_ENTER);
                break;
            }
            default: {
                l = null;
                break;
            }
        }

        if (l != null) {
            owner.eventThread.queue(new android.view.KeyEvent(event.b(), l.intValue()));
        }
    }

    @Override
    public void onMotionEvent(final MotionEvent event) {
        // get the axis readings (axes 11 and 14)
        final float x = event.a(11);
        final float y = event.a(14);

        // determine the current pressed keys
        final boolean leftPressed = x < -0.5f;
        final boolean rightPressed = x > 0.5f;
        final boolean upPressed = y < -0.5f;
        final boolean downPressed = y > 0.5f;

        // dispatch virtual key events if the key state has changed
        if (leftPressed != owner.leftPressed) {
            // Action 0 queues a key down when the direction becomes pressed, and 1 queues a key up
            // when it is released.
            owner.eventThread.queue(new android.view.KeyEvent(leftPressed ? 0 : 1, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
            owner.leftPressed = leftPressed;
        }
        if (rightPressed != owner.rightPressed) {
            owner.eventThread.queue(new android.view.KeyEvent(rightPressed ? 0 : 1, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
            owner.rightPressed = rightPressed;
        }
        if (upPressed != owner.upPressed) {
            owner.eventThread.queue(new android.view.KeyEvent(upPressed ? 0 : 1, android.view.KeyEvent.KEYCODE_DPAD_UP));
            owner.upPressed = upPressed;
        }
        if (downPressed != owner.downPressed) {
            owner.eventThread.queue(new android.view.KeyEvent(downPressed ? 0 : 1, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
            owner.downPressed = downPressed;
        }
    }

    @Override
    public void onStateEvent(final StateEvent event) {
        // handle connection (1) and disconnection (0)
        switch (event.b()) {
            case 1: {
                // restart event dispatch thread, halting the one that runs
                owner.eventThread.halt();
                owner.eventThread = new EventDispatchThread();
                owner.eventThread.start();
                break;
            }
            case 0: {
                // terminate EventDispatchThread when disconnected
                owner.eventThread.halt();
                break;
            }
        }
    }
}
