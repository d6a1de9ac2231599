package de.peldatec.common.game.android.controls;

import android.widget.ImageView;

/**
 * A control that can handle Android events.
 */
public interface ImageViewControl extends Control {
    
    /**
     * All image views that are contained within the control
     * 
     * @return  list of image views with bounds set, containing 0..n items
     */
    public ImageView[] getImageViews();
    
    /**
     * Called after this control is changed to reset the content of the image views to the new drawables.
     */
    public void refresh();
  
}
