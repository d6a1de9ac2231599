package de.peldatec.common.game.android;

import android.graphics.Paint;

import de.peldatec.common.game.android.controls.ControlsContainer;

/**
 * Paints and lifecycle for the drawing done by a renderer.
 */
public interface RenderContext {
    Paint getBackPaint();

    Paint getTextPaint();

    ControlsContainer getControls();

    void start();

    void stop();

    /**
     * Stop drawing frames, e.g. while the activity is paused
     */
    void pauseDrawing();

    /**
     * Draw frames again after pauseDrawing
     */
    void resumeDrawing();

    float getScaleX();

    float getScaleY();
}
