package de.peldatec.common.game.android.controls.moga;

import android.content.Context;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

import de.peldatec.common.android.MenuHost;
import de.peldatec.common.game.android.GameActivity;

/**
 * A controller listener.
 * It translates many events to key events that are compatible with a standard Android phone keyboard.
 */
class MogaEventListener implements ControllerListener {

    final MogaController owner;
    final Context context;

    MogaEventListener(final MogaController owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onKeyEvent(final KeyEvent event) {
        // first dispatch the event without translation
        owner.eventThread.queue(new android.view.KeyEvent(event.getAction(), event.getKeyCode()));

        // on a press of the start button, toggle the menu
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BUTTON_START && event.getAction() == android.view.KeyEvent.ACTION_DOWN && context instanceof MenuHost) {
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
        Integer translatedKeyCode;

        switch (event.getKeyCode()) {
            case android.view.KeyEvent.KEYCODE_BUTTON_SELECT: {
                translatedKeyCode = Integer.valueOf(android.view.KeyEvent.KEYCODE_ENTER);
                break;
            }
            default: {
                translatedKeyCode = null;
                break;
            }
        }

        if (translatedKeyCode != null) {
            owner.eventThread.queue(new android.view.KeyEvent(event.getAction(), translatedKeyCode.intValue()));
        }
    }

    @Override
    public void onMotionEvent(final MotionEvent event) {
        // get the axis readings (axes Z and RZ)
        final float x = event.getAxisValue(android.view.MotionEvent.AXIS_Z);
        final float y = event.getAxisValue(android.view.MotionEvent.AXIS_RZ);

        // determine the current pressed keys
        final boolean leftPressed = x < -0.5f;
        final boolean rightPressed = x > 0.5f;
        final boolean upPressed = y < -0.5f;
        final boolean downPressed = y > 0.5f;

        // dispatch virtual key events if the key state has changed
        if (leftPressed != owner.leftPressed) {
            owner.eventThread.queue(new android.view.KeyEvent(leftPressed ? android.view.KeyEvent.ACTION_DOWN : android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
            owner.leftPressed = leftPressed;
        }
        if (rightPressed != owner.rightPressed) {
            owner.eventThread.queue(new android.view.KeyEvent(rightPressed ? android.view.KeyEvent.ACTION_DOWN : android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
            owner.rightPressed = rightPressed;
        }
        if (upPressed != owner.upPressed) {
            owner.eventThread.queue(new android.view.KeyEvent(upPressed ? android.view.KeyEvent.ACTION_DOWN : android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_UP));
            owner.upPressed = upPressed;
        }
        if (downPressed != owner.downPressed) {
            owner.eventThread.queue(new android.view.KeyEvent(downPressed ? android.view.KeyEvent.ACTION_DOWN : android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
            owner.downPressed = downPressed;
        }
    }

    @Override
    public void onStateEvent(final StateEvent event) {
        // handle connection and disconnection
        switch (event.getAction()) {
            case Controller.ACTION_CONNECTED: {
                // restart event dispatch thread, halting the one that runs
                owner.eventThread.halt();
                owner.eventThread = new EventDispatchThread();
                owner.eventThread.start();
                break;
            }
            case Controller.ACTION_DISCONNECTED: {
                // terminate EventDispatchThread when disconnected
                owner.eventThread.halt();
                break;
            }
        }
    }
}
