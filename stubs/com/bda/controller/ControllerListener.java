// Stand-in for the MOGA controller SDK's ControllerListener (com.bda.controller).
package com.bda.controller;

/**
 * Listener for the events of a MOGA controller
 */
public interface ControllerListener {

    /**
     * Called on a key event of the controller
     *
     * @param   event   the event
     */
    void onKeyEvent(KeyEvent event);

    /**
     * Called on a motion event of the controller's sticks
     *
     * @param   event   the event
     */
    void onMotionEvent(MotionEvent event);

    /**
     * Called on a state change of the controller
     *
     * @param   event   the event
     */
    void onStateEvent(StateEvent event);
}
