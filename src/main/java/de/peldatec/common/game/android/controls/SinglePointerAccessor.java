package de.peldatec.common.game.android.controls;

import android.view.MotionEvent;

/**
 * Accesses data of a single pointer, i.e. no multi-touch is supported
 *
 */
public class SinglePointerAccessor implements PointerAccessor {

    /**
     * There is only one pointer, so its ID is always 0
     */
    @Override
    public int getPointerId(final MotionEvent event, final int index) {
        // Ignores index and always reports pointer 0, so all touches share one TouchState.
        return 0;
    }


    @Override
    public float getX(final MotionEvent event, final int index) {
        // Reads the primary pointer, whatever index is asked for.
        return event.getX();
    }


    @Override
    public float getY(final MotionEvent event, final int index) {
        return event.getY();
    }
}
