package de.peldatec.common.game.android.controls;

/**
 * A directional event listener.
 * It calls four timed controls for up, down, left and right.
 */
public class DirectionalListener implements JoystickListener {

    /**
     * the previously set position values
     */
    private float previousX = 0, previousY = 0;
    /**
     * Timed controls that are triggered when the user moves a graphical joystick in a direction 
     * larger than a certain threshold.
     */
    private final TimedControl upControl, downControl, leftControl, rightControl;

    /**
     * Create a directional listener.
     * Expire notifications are sent to all these controls only if the directional
     * movement is actually caused by this listener.
     * This makes it possible to use switches in other listeners as well and still
     * not confuse this listener.
     * 
     * @param up control to trigger for upward movement
     * @param down control to trigger for downward movement
     * @param left control to trigger for leftward movement
     * @param right control to trigger for rightward movement
     */
    public DirectionalListener(final TimedControl up, final TimedControl down, final TimedControl left, final TimedControl right) {
        this.upControl = up;
        this.downControl = down;
        this.leftControl = left;
        this.rightControl = right;
    }

    /**
     * Retrieve the threshold for upward input.
     * 
     * @return  the threshold for position change up to which the up event should occur
     */
    public float getUpThreshold() {
        // Screen y grows downward, so up is a negative threshold.
        return -0.5f;
    }

    /**
     * Retrieve the threshold for downward input.
     * 
     * @return  the threshold for position change down to which the down event should occur
     */
    public float getDownThreshold() {
        return 0.5f;
    }

    /**
     * Retrieve the threshold for leftward input.
     * 
     * @return  the threshold for position change left to which the left event should occur
     */
    public float getLeftThreshold() {
        return -0.5f;
    }

    /**
     * Retrieve the threshold for rightward input.
     * 
     * @return  the threshold for position change right to which the right event should occur
     */
    public float getRightThreshold() {
        return 0.5f;
    }

    @Override
    public void onPositionChanged(final float x, final float y) {

        // triggger events as the user moved the joystick up, down, left or right
        if (y <= getUpThreshold()) {
            upControl.press();
        } else if (previousY <= getUpThreshold()) {
            upControl.expire();
        }
        // Up and down are checked separately from left and right, so a diagonal can press two
        // controls at once.
        if (y >= getDownThreshold()) {
            downControl.press();
        } else if (previousY >= getDownThreshold()) {
            downControl.expire();
        }

        if (x <= getLeftThreshold()) {
            leftControl.press();
        } else if (previousX <= getLeftThreshold()) {
            leftControl.expire();
        }
        if (x >= getRightThreshold()) {
            rightControl.press();
        } else if (previousX >= getRightThreshold()) {
            rightControl.expire();
        }

        // store the current position for the next event round
        previousX = x;
        previousY = y;
    }
}
