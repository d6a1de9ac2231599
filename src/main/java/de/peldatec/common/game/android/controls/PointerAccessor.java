package de.peldatec.common.game.android.controls;

import android.view.MotionEvent;

/**
 * Interface to get the data of a SDK independent MotionEvent pointer
 *
 */
public interface PointerAccessor {

    /**
     * Get ID of the specified pointer
     *
     * @param event MotionEvent
     * @param index index of the pointer for which to return the ID
     * @return  ID of the pointer
     */
    public int getPointerId(MotionEvent event, int index);


    /**
     * Get x pointer of the specified pointer
     *
     * @param event MotionEvent
     * @param index index of the pointer for which to return the x coordinate
     * @return  x coordinate of the pointer
     */
    public float getX(MotionEvent event, int index);


    /**
     * Get y pointer of the specified pointer
     *
     * @param event MotionEvent
     * @param index index of the pointer for which to return the y coordinate
     * @return y coordinate of the pointer
     */
    public float getY(MotionEvent event, int index);
}
