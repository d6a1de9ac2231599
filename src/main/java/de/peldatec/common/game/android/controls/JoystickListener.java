package de.peldatec.common.game.android.controls;

/**
 * Interface for a listener that registers for position changes of a joystick control.
 */
public interface JoystickListener {

    /**
     * Called when a joystick's position values have changed.
     * The relative coordinates go from -1.0 (top/left) to 1.0 (bottom/right).
     * 
     * @param x x coordinate of the joystick position
     * @param y y coordinate of the joystick position
     */
    public void onPositionChanged(float x, float y);
}
