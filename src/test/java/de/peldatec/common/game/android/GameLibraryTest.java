/*
 * Builds the library's views on one Robolectric activity with a shared GameRenderer that reports
 * key handling on and records every key code in keys. Separate tests check four things.
 * Game2DSurfaceView and GameGLSurfaceView pass key-downs to that renderer, and the GL view's
 * canvas accepts drawing calls. GameControlsView adds a part's image as a child and routes a touch
 * to the part. FpsCounter gives a bounded positive estimate. CollisionMaskBuilder returns row
 * masks with high bits set for opaque pixels.
 */
package de.peldatec.common.game.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import de.peldatec.common.game.android.canvas.Game2DSurfaceView;
import de.peldatec.common.game.android.controls.ControlsContainer;
import de.peldatec.common.game.android.controls.GameControlsView;
import de.peldatec.common.game.android.controls.ImageViewControl;
import de.peldatec.common.game.android.controls.TouchState;
import de.peldatec.common.game.android.opengl.GLCanvas;
import de.peldatec.common.game.android.opengl.GameGLSurfaceView;
import de.peldatec.common.util.Cache;
import de.peldatec.common.util.EventQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library's game views, controls view, GL canvas, frame counter and collision masks work as
 * a game builds them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLibraryTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * keys list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> keys = new ArrayList<>();
    /** A game that takes every key while its key handling is on */
    private final GameRenderer game = new GameRenderer() {
        @Override
        public boolean isKeyHandlingEnabled() {
            return true;
        }

        // Records each code and answers true; the views' onKeyDown results below are asserted
        // true.
        @Override
        public boolean dispatchKeyDown(final int keyCode, final KeyEvent event) {
            keys.add(keyCode);
            return true;
        }

        @Override
        public BitmapCache getBitmapCache() {
            return null;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public FrameLoop getFrameLoop() {
            return null;
        }

        @Override
        public EventQueue getQueue() {
            return null;
        }

        @Override
        protected RenderContext createGraphics(final Context context) {
            return null;
        }
    };

    @Test
    public void viewsAreBuiltOnTheirActivityAndHandKeysToTheGame() {
        // Empty rendering and lifecycle bodies leave only construction and key handling to be
        // exercised.
        final Game2DSurfaceView view2d = new Game2DSurfaceView(this.activity, this.game) {
            @Override
            public void render(final DrawingSurface drawingSurface) {
            }

            @Override
            public ControlsContainer getControls() {
                return null;
            }

            @Override
            public void start() {
            }

            @Override
            public void stop() {
            }
        };
        // var keeps the anonymous type, so its extra canvas() method, which returns the inherited
        // canvas field, can be called below.
        final var viewGL = new GameGLSurfaceView(this.activity, this.game) {
            GLCanvas canvas() {
                return this.canvas;
            }

            @Override
            public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
            }

            @Override
            public void onDrawFrame(final GL10 gl) {
            }

            @Override
            public Paint getBackPaint() {
                return null;
            }

            @Override
            public Paint getTextPaint() {
                return null;
            }

            @Override
            public ControlsContainer getControls() {
                return null;
            }

            @Override
            public void start() {
            }

            @Override
            public void stop() {
            }
        };

        // Each view receives one key, and the shared game hears A then B in that order.
        assertTrue(view2d.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(viewGL.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B)));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B), this.keys);
        // the GL view's canvas records drawing operations
        viewGL.canvas().drawBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0, 0, null);
        // A text draw is accepted alongside the bitmap draw above.
        viewGL.canvas().drawText("8", 0, 0, new Paint());

        // a part added to the controls view shows its image and gets the touches on it
        final ImageView image = new ImageView(this.activity);
        final List<Integer> touches = new ArrayList<>();
        final GameControlsView controls = new GameControlsView(this.activity) {
        };
        // The part claims every point through hitTest and records each action passed to
        // handleEvent.
        controls.addPart(new ImageViewControl() {
            @Override
            public ImageView[] getImageViews() {
                return new ImageView[]{image};
            }

            @Override
            public void refresh() {
            }

            @Override
            public boolean handleEvent(final int action, final int x, final int y, final TouchState touchState) {
                // Adding to an ArrayList returns true, so every handled event reports true.
                return touches.add(action);
            }

            @Override
            public void reset() {
            }

            @Override
            public boolean hitTest(final int x, final int y) {
                return true;
            }

            @Override
            public float getValue() {
                return 0;
            }
        }, 1f);
        // The part's single ImageView becomes the controls view's first child.
        assertEquals(image, controls.getChildAt(0));
        // A down event at (5, 5) is routed to the part, and handleTouch reports it handled.
        assertTrue(controls.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0), null));
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN), touches);
    }

    @Test
    public void frameCounterEstimatesFramesPerSecondAlsoWithinOneMillisecond() throws Exception {
        final FpsCounter counter = new FpsCounter();

        // a hundred rounds of ten frames at once: some of them fall within one millisecond
        for (int i = 0; i < 1001; ++i) {
            // 1001 calls back to back put many frames within the same millisecond, yet getFps must
            // still come out positive.
            counter.recordFrame();
        }
        assertTrue(counter.getFps() > 0);
        // ten frames at least 20 ms apart: at most 50 frames per second
        for (int i = 0; i < 10; ++i) {
            // Each sleep puts consecutive frames at least 20 ms apart, and 1000 / 20 = 50 caps the
            // estimate.
            Thread.sleep(20);
            counter.recordFrame();
        }
        assertTrue(counter.getFps() > 0 && counter.getFps() <= 50);
    }

    @Test
    public void collisionMasksAreCachedPerSizeAndGranularity() {
        // One Cache serves all three calls, so the mask cached for wide at granularity 0 must not
        // be returned for granularity 1 or for tall.
        final Cache cache = new Cache();
        final Bitmap wide = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        final Bitmap tall = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);

        // Both bitmaps are filled with opaque black, so every pixel is solid.
        wide.eraseColor(0xff000000);
        tall.eraseColor(0xff000000);
        // At granularity 0 the single row of two pixels sets bits 63 and 62, which gives 3L << 62.
        assertArrayEquals(new long[]{3L << 62}, CollisionMaskBuilder.getCachedRowMasks(wide, 0, cache));
        // At granularity 1 the same two-pixel row yields only bit 63.
        assertArrayEquals(new long[]{1L << 63}, CollisionMaskBuilder.getCachedRowMasks(wide, 1, cache));
        // tall gives one mask per row, each with its single pixel in bit 63.
        assertArrayEquals(new long[]{1L << 63, 1L << 63}, CollisionMaskBuilder.getCachedRowMasks(tall, 0, cache));
    }
}
