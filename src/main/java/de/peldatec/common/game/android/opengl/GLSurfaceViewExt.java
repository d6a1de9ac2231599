package de.peldatec.common.game.android.opengl;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import de.peldatec.common.game.android.RenderContext;

/**
 * Defines an extended GL surface view that is used to render a surface onto which the game's
 * drawing operations are performed.
 * Derived classes can handle user input from touch screen events.
 */
public abstract class GLSurfaceViewExt extends GLSurfaceView implements GLSurfaceView.Renderer, RenderContext {

    /**
     * tag used for logging
     */
    private final static String TAG = GLSurfaceViewExt.class.getSimpleName();
    /**
     * field for the paused state
     */
    private boolean paused;
    /**
     * stores the current scale factor for the x axis between game and surface
     */
    protected float scaleX;
    /**
     * stores the current scale factor for the y axis between game and surface
     */
    protected float scaleY;
    /**
     * this canvas is used to render the game
     */
    protected GLCanvas canvas;

    /**
     * Initialize this instance
     */
    protected GLSurfaceViewExt(final Context context) {
        super(context);
        this.canvas = new GLCanvas(this);
    }

    /**
     * Only sets the flag and never calls super.onPause(), so the GL thread is not paused by this
     * method.
     */
    @Override
    public void onPause() {

        // remember that we are paused
        this.paused = true;
    }

    @Override
    public void onResume() {
        // super.onResume() runs first so the platform view resumes before the cached textures are
        // dropped.
        super.onResume();

        invalidate();
        // Cached textures are dropped because their handles cannot be reused once rendering
        // resumes.
        canvas.clearCache();

        // remember that we are no longer paused
        this.paused = false;
    }

    /**
     * Stop rendering, e.g. while the activity is paused
     */
    @Override
    public void pauseDrawing() {
        onPause();
    }

    /**
     * Render again after pauseDrawing
     */
    @Override
    public void resumeDrawing() {
        onResume();
    }

    /**
     * Redraw the view when its visibility changes
     * 
     * @param visibility visibility state
     */
    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);

        invalidate();
        Log.d(TAG, "Visibility changed");
    }

    /**
     * We have been attached to the window - resume rendering
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Any exception from resuming is logged and swallowed, e.g. when no renderer is set yet at
        // attach time.
        try {
            onResume();
        } catch (Exception ex) {
            Log.d(TAG, "onAttachedToWindow: Exception occurred!", ex);
        }
    }

    /**
     * We have been detached from the window by Android - pause the game
     */
    @Override
    protected void onDetachedFromWindow() {

        // Detaching pauses, and the superclass ends the rendering thread of the view.
        onPause();
        super.onDetachedFromWindow();
    }

    /**
     * Handle touch events using {@link #handleTouch(MotionEvent, RenderContext)} and the controls
     *
     * @param event touch event to handle
     *
     * @return  did we handle the event?
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Masking strips the pointer index bits so multi-touch actions compare equal to the plain
        // action constants.
        final int eventType = event.getAction() & MotionEvent.ACTION_MASK;
        boolean handled = handleTouch(event, this);

        if (!handled) {

            // The controls see the event only if the subclass hook did not consume it.
            handled |= getControls().handleTouch(event, this);
        }

        if (eventType == MotionEvent.ACTION_MOVE) {

            // pause briefly on move events
            try {
                // Sleeping about 16 ms, roughly one frame at 60 fps, throttles the flood of move
                // events on the UI thread; interruption is ignored.
                Thread.sleep(16);
            } catch (Exception e) {
            }
        }

        // Falls back to the platform handling only when neither handler consumed the event.
        return handled || super.onTouchEvent(event);
    }

    /**
     * Handle touch events. This default implementation does nothing
     *
     * @param event touch event to handle
     * @param renderContext render context in which the event was created
     *
     * @return true if we handled the event, false otherwise
     */
    public boolean handleTouch(final MotionEvent event, final RenderContext renderContext) {
        // Subclasses override this to consume touches before the controls see them.
        return false;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }
}
