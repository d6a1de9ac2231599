package de.peldatec.common.game.android.canvas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.peldatec.common.game.android.DrawingSurface;
import de.peldatec.common.game.android.FpsCounter;
import de.peldatec.common.game.android.RenderContext;
import de.peldatec.common.game.android.controls.ControlsContainer;

import java.lang.reflect.Method;

/**
 * SurfaceView that records the drawing operations of a frame and replays them on a separate rendering thread.
 */
public abstract class SurfaceViewExt extends SurfaceView implements SurfaceHolder.Callback, RenderContext {

    /**
     * Creates a new instance of SurfaceViewExt
     */
    public SurfaceViewExt(final Context context) {
        // The context is cast to Activity below, so this view can only be created with an Activity
        // context.
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        this.requestFocus();
        assert getContext() != null;
        (( Activity ) getContext()).getWindow().setFormat(PixelFormat.TRANSPARENT);
        this.holder = getHolder();
        assert this.holder != null;
        this.holder.addCallback(this);

        this.backgroundPaint.setStyle(Style.FILL);
        this.backgroundPaint.setColor(Color.BLACK);
        this.foregroundPaint.setColor(Color.WHITE);
    }


    /**
     * Returns the paint object used for the background
     *
     * @return  Paint object for the background
     */
    @Override
    public Paint getBackPaint() {
        return this.backgroundPaint;
    }


    /**
     * Returns the paint object used for text
     *
     * @return  Paint object for text
     */
    @Override
    public Paint getTextPaint() {
        return this.foregroundPaint;
    }


    /**
     * Called when a MotionEvent was dispatched to this view.
     * As we cannot handle control actions ourselves, this is passed another interface handler
     *
     * @param event MotionEvent
     * @param renderContext	Current render context
     * @return	<code>true</code> if the event was handled, <code>false</code> otherwise
     */
    public boolean dispatchTouch(final MotionEvent event, final RenderContext renderContext) {
        return false;
    }


    /**
     * Called when the screen was touched at a certain point
     *
     * @param x X coordinate
     * @param y	Y coordinate
     * @return	<code>true</code> if the touch was handled, <code>false</code> otherwise
     */
    protected boolean touchAt(final float x, final float y) {
        return false;
    }


    /**
     * Requests rendering of the current state.
     * Rendering is done asynchronously after this method returns.
     */
    public void requestRender() {
        // Frames are recorded only while the surface exists; before surfaceCreated or after
        // surfaceDestroyed the request is ignored.
        if (this.running) {
            render(this.buffer);
            // The swap must follow render, so the rendering thread only ever sees a complete frame
            // and never a half-recorded one.
            this.buffer.swapBuffers(); // hand the recorded operations over to the rendering thread

            // Wake up rendering thread if it's waiting
            synchronized (this.buffer) {
                this.buffer.notify();
            }
        }
    }


    /**
     * Replays the buffered drawing operations on the given canvas
     *
     * @param canvas	canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The running check keeps replay from touching the buffer after the surface has been
        // destroyed.
        if (this.running) {
            this.buffer.draw(canvas);

            // count frames passed
            this.frameClock.recordFrame();
        }
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // render new content
        requestRender();
    }


    /**
     * Forwards touch events to the controls on this view
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = dispatchTouch(event, this) || getControls().handleTouch(event, this);

        // if the user moves the pointer, we should slow us down a bit...
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            try {
                Thread.sleep(16);
            } catch (Exception e) {
            }
        }

        return handled || super.onTouchEvent(event);
    }


    /**
     * Called when a generic motion event was fired on this view.
     * Joystick movements are passed to touchAt as position relative to the axis range.
     *
     * @param	event	event which was fired
     * @return flag indicating if the event was handled
     */
    @TargetApi( Build.VERSION_CODES.HONEYCOMB_MR1 )
    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        boolean ret;

        // Reflection keeps this class loadable on platform levels that lack these MotionEvent and
        // InputDevice methods; any failure counts as an unhandled event.
        try {
            // get the methods we need
            final Method getSource = event.getClass().getMethod("getSource");
            final Method getDevice = event.getClass().getMethod("getDevice");
            final Method getMotionRange = getDevice.getReturnType().getMethod("getMotionRange", int.class);
            final Method getMax = getMotionRange.getReturnType().getMethod("getMax");
            final Method getAxisValue = event.getClass().getMethod("getAxisValue", int.class);

            // try to get and interpret the MotionEvent
            ret = (( int ) getSource.invoke(event) & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 && event.getAction() == MotionEvent.ACTION_MOVE;

            if (ret) {
                final Object device = getDevice.invoke(event);
                final Object xMotionRange = getMotionRange.invoke(device, MotionEvent.AXIS_X);
                final Object yMotionRange = getMotionRange.invoke(device, MotionEvent.AXIS_Y);

                // Axis values are divided by the range maximum; for example 0.5 on an axis with
                // maximum 1.0 gives 0.5, so touchAt receives values of roughly -1 to 1.
                ret = touchAt(( Float ) getAxisValue.invoke(event, MotionEvent.AXIS_X) / ( Float ) getMax.invoke(xMotionRange), ( Float ) getAxisValue.invoke(event, MotionEvent.AXIS_Y) / ( Float ) getMax.invoke(yMotionRange));
            }
        } catch (Exception e) {
            // if we fail, we didn't receive a usable event
            ret = false;
        }

        return ret;
    }


    /**
     * Is called if the size of the drawing surface changes
     *
     * @param holder    surface holder
     * @param format    format of the drawing surface
     * @param width	new width of the drawing surface
     * @param height    new height of the drawing surface
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }


    /**
     * create the thread that will be used to render frames
     *
     * @param holder    surface holder
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // running is set before the thread starts so that requestRender can record frames as soon
        // as the surface exists.
        this.running = true;
        (this.renderThread = new RenderThread(this)).start();
    }


    /**
     * Called before we are shutdown.
     * Shuts down the running rendering loop.
     *
     * @param holder    surface holder
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        this.running = false;
        // Clearing the flag alone does not end the loop, because the thread may be blocked in
        // wait; the notify below wakes it so it can see the flag and exit.
        this.renderThread.setRunning(false);

        // Wake up rendering thread if it's waiting
        synchronized (this.buffer) {
            this.buffer.notify();
        }
    }


    /**
     * Stop recording and drawing frames, e.g. while the activity is paused
     */
    @Override
    public void pauseDrawing() {
        this.running = false;
    }


    /**
     * Record and draw frames again after pauseDrawing, if the drawing surface exists
     */
    @Override
    public void resumeDrawing() {
        this.running = this.holder.getSurface().isValid();
        requestRender();
    }


    /**
     * Returns a left-to-right scale factor
     *
     * @return  scale factor
     */
    @Override
    public float getScaleX() {
        return this.scaleX;
    }


    /**
     * Returns a top-to-bottom scale factor
     *
     * @return  scale factor
     */
    @Override
    public float getScaleY() {
        return this.scaleY;
    }


    /**
     * Render a single frame to the drawing surface
     *
     * @param drawingSurface	surface used for rendering
     */
    public abstract void render(final DrawingSurface drawingSurface);


    /**
     * Get access to the drawable controls of this view
     * @return   Generic game controls container
     */
    @Override
    public abstract ControlsContainer getControls();
    protected boolean running = false;
    protected final CanvasOpBuffer buffer = new CanvasOpBuffer();
    private Paint overlayPaint = null;
    private final Paint backgroundPaint = new Paint(), foregroundPaint = new Paint();
    final SurfaceHolder holder;

    /**
     * scale factors of the drawing surface
     */
    protected float scaleX = 1, scaleY = 1;
    private FpsCounter frameClock = new FpsCounter();
    private RenderThread renderThread = null;
}
