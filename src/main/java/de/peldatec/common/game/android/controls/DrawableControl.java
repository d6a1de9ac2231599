package de.peldatec.common.game.android.controls;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Defines the interface for a control that can be drawn by a game.
 */
public interface DrawableControl extends Control {

    /**
     * Gets the drawable for the control
     * 
     * @return  drawable object that is drawn
     */
    public Drawable getDrawable();

    /**
     * Get the drawable objects that belong to the complete control
     * 
     * @return  drawables, the array should contain at least one component
     */
    public BitmapDrawable[] getDrawables();

    /**
     * Retrieves the offsets of the drawable parts.
     * During drawing, the coordinates of a drawable are corrected by the offsets for its part.
     * 
     * @return  x / y offsets of all drawable parts
     */
    public Point[] getPoints();
}
