package de.peldatec.common.game.android.controls.moga;

import android.content.Context;
import android.os.Handler;

/**
 * A MOGA controller
 */
public class MogaController {

    /**
     * thread to dispatch events read from the Moga controller to the currently displayed view
     */
    EventDispatchThread eventThread;
    /**
     * initialize the button states to "false"
     */
    boolean upPressed = false, downPressed = false, leftPressed = false, rightPressed = false;
    /**
     * the wrapped controller
     */
    private final com.bda.controller.Controller controller;

    /**
     * Create a Moga controller
     *
     * @param controller  the new controller instance
     * @param context     the initializing context
     */
    public MogaController(final com.bda.controller.Controller controller, final Context context) {
        this.controller = controller;
        // The listener reaches back into this object for the event thread and the direction
        // states, so they stay package-visible.
        controller.setListener(new MogaEventListener(this, context), new Handler());
    }

    /**
     * Get button state
     *
     * @param button button ID
     * @return button state
     */
    public int getState(final int button) {
        return controller.getState(button);
    }

    /**
     * Initialize the controller
     */
    public void init() {
        // prepare event dispatch thread
        eventThread = new EventDispatchThread();

        // initialize controller
        controller.init();
    }

    /**
     * When the app is paused, we need to stop the event dispatch thread
     */
    public void onPause() {
        // stop the event dispatch thread

        eventThread.halt();

        // this disconnects the controller
        controller.onPause();
    }

    /**
     * When the app is resumed, we need to create a new event dispatch thread since we can't restart a thread
     */
    public void onResume() {
        // create a new event dispatch thread and start it

        eventThread = new EventDispatchThread();
        // A halted Thread cannot be started again, so each resume needs a new instance.
        eventThread.start();

        // this reconnects the controller
        controller.onResume();
    }

    /**
     * Exit the controller
     */
    public void exit() {
        // stop the event dispatch thread
        eventThread.halt();
        // shutdown the controller
        controller.exit();
    }
}
