package de.peldatec.common.game.android.controls;

/**
 * Defines the essential methods for a game control
 */
public interface Control {

    /**
     * Handle a motion event.
     *
     * @param action the current event's action, the value is one of the constants defined in MotionEvent
     * @param x x coordinate on playing surface where the event occurred
     * @param y y coordinate on playing surface where the event occurred
     * @param touchState some additional state information, depending on the event this can be used to store the state of a control
     * @return true if the event was handled
     * @see android.view.MotionEvent
     */
    public boolean handleEvent(int action, int x, int y, TouchState touchState);

    /**
     * Reset control to its initial state
     */
    public void reset();

    /**
     * Checks if the given point is located within the control
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return  true if the control covers the given point, else false
     */
    public boolean hitTest(int x, int y);

    /**
     * Get the current control's value
     * 
     * @return  the control's value, used as relative vertical offset when drawing the control
     */
    public float getValue();
}
