package de.peldatec.common.game.android.controls;

import android.view.MotionEvent;

import de.peldatec.common.game.android.RenderContext;

/**
 * Common interface for controls that can contain a set of other controls
 *
 */
public interface ControlsContainer {

    /**
     * Removes all parts from the controls
     */
    public void clearParts();


    /**
     * Add a new part to the game controls
     * 
     * @param part	    control part
     * @param weight	standard weight of the part in the layout container, the greater the more horizontal space it gets
     */
    public void addPart(Control part, float weight);


    /**
     * Called when a MotionEvent was dispatched to this view
     * @param event the MotionEvent
     * @param rc    current render context
     * @return <code>true</code> if the event was handled, <code>false</code> otherwise
     */
    public boolean handleTouch(final MotionEvent event, final RenderContext rc);
}
