// Stand-in for the MOGA controller SDK's ControllerListener (com.bda.controller, obfuscated name i).
package com.bda.controller;

/**
 * Listener for the events of a MOGA controller
 */
public interface i {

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
