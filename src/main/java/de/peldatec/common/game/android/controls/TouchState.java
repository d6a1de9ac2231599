package de.peldatec.common.game.android.controls;

/**
 * Maintains the last touch state and the last control touched for a certain pointer
 *
 */
public class TouchState {

    /**
     * Creates a new instance of TouchState
     * 
     * @param x x coordinate of the touch event
     * @param y y coordinate of the touch event
     * @param control the last handled control for that event
     */
    public TouchState(int x, int y, Control control) {
        this.x = x;
        this.y = y;
        this.control = control;
    }
    /**
     * Set on down and on a slide to another button, so up events can reuse the pressed position.
     */
    public int x, y;	    // last x and y position
    /**
     * null means the pointer currently presses no control.
     */
    public Control control;// the last control pressed
}
