/*
 * Reads pointer IDs and coordinates for a pointer index through MotionEvent's indexed getters.
 */
package de.peldatec.common.game.android.controls;

import android.view.MotionEvent;

/**
 * Accesses data of the pointers of a multi-touch MotionEvent
 *
 */
public class MultiPointerAccessor implements PointerAccessor {

    @Override
    public int getPointerId(final MotionEvent event, final int index) {
        // The ID stays fixed for a pointer while its index may change between events.
        return event.getPointerId(index);
    }


    @Override
    public float getX( final MotionEvent event, final int index ) {
        return event.getX(index);
    }


    @Override
    public float getY( final MotionEvent event, final int index ) {
        return event.getY(index);
    }
}
