package de.peldatec.common.game.android.canvas;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

/**
 * Executes the repeated render tasks in an own Thread
 */
@SuppressLint("WrongCall")
class RenderThread extends Thread {

    /**
     * Creates a new instance of RenderThread
     * 
     * @param   surfaceView SurfaceView this thread is used for
     */
    RenderThread(final SurfaceViewExt surfaceView) {
        super();

        this.surfaceView = surfaceView;
    }


    public void setRunning(boolean state) {
        this.running = state;
    }


    @Override
    public void run() {
        Canvas canvas;

        this.running = true;
        while (this.running) {
            canvas = null;
            try {
                // lockCanvas can return null when the surface is not ready; the exception that
                // follows is swallowed and the loop simply waits for the next request.
                canvas = this.surfaceView.holder.lockCanvas();
                assert canvas != null;
                // Holding the buffer lock here keeps draw from running at the same time as
                // swapBuffers.
                synchronized (this.surfaceView.buffer) {
                    this.surfaceView.onDraw(canvas);
                }
            } catch (Exception e) {
            } finally {
                if (canvas != null) {
                    try {
                        // do this in a finally so that if an exception is thrown
                        // during the above, we don't leave the Surface in an
                        // inconsistent state.
                        this.surfaceView.holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                    }
                }
            } // wait until the next frame is requested
            synchronized (this.surfaceView.buffer) {
                try {
                    // Each wake-up draws exactly one frame; a notify that arrives while a frame is
                    // being drawn, rather than while waiting, is lost. Once halted the thread does
                    // not wait, since the notify of surfaceDestroyed may already have passed.
                    if (this.running) {
                        this.surfaceView.buffer.wait();
                    }
                } catch (InterruptedException e) {
                    // May happen if the thread is interrupted
                }
            }
        } //end while
    }

    /**
     * Not volatile, but reads in the loop follow a synchronized block, which makes the update
     * visible after the notify in surfaceDestroyed.
     */
    private boolean running = false;
    final SurfaceViewExt surfaceView;
}
