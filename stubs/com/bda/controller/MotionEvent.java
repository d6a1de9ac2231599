// Stand-in for the MOGA controller SDK's MotionEvent (com.bda.controller).
package com.bda.controller;

/**
 * A motion event of a MOGA controller's sticks
 */
public class MotionEvent {

    /**
     * axis values by axis id (as android.view.MotionEvent's AXIS_* constants)
     */
    private float[] axes;

    /**
     * Get the value of an axis
     *
     * @param   axis    axis id
     * @return  the axis value, from -1 to 1, 0 for an axis not given
     */
    public float getAxisValue(final int axis) {
        return axis >= 0 && axis < this.axes.length ? this.axes[axis] : 0f;
    }
}
