/*
 * Abstract base for a game's rendering side. It keeps running and paused flags and tells each
 * registered GameStateListener when the game stops, pauses or resumes. It maps key codes to
 * TimedControls so key events press and expire them. It also loads asset bitmaps through a
 * per-renderer cache. Subclasses supply the RenderContext through createGraphics, and initGraphics
 * must run before startGame or getGraphics are used. The static loader shares its decoder state
 * between calls, so it is synchronized.
 */
package de.peldatec.common.game.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;

import de.peldatec.common.game.android.controls.ControlsContainer;
import de.peldatec.common.game.android.controls.TimedControl;
import de.peldatec.common.game.listener.GameStateListener;
import de.peldatec.common.util.Cache;
import de.peldatec.common.util.Pausable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GameRenderer implements Pausable, GameHost {

    private static final Matrix scratchMatrix = new Matrix();
    /**
     * Shared by every loadBitmap call, whose options, value array and matrix are overwritten on
     * each call; names ending in ".jpg" use the RGB_565 decoder.
     */
    private static final BitmapDecodeConfig defaultDecoder = new BitmapDecodeConfig();
    private static final BitmapDecodeConfig rgbDecoder = new BitmapDecodeConfig(Bitmap.Config.RGB_565);
    protected GameActivity activity;
    protected ControlsContainer controls;
    protected Object tag;
    /**
     * paused is only set while running; stopGame clears both flags.
     */
    private boolean running;
    private boolean paused;
    private List listeners = new ArrayList();
    private ReleasableRegistry resourceRegistry = new ReleasableRegistry();
    /**
     * Null until initGraphics has run.
     */
    private RenderContext graphics;
    /**
     * Key code to TimedControl; a code with no binding yields null.
     */
    private SparseArray keyBindings = new SparseArray();
    private Map properties = new HashMap();
    private Cache bitmapCache = new Cache();

    public final RenderContext getGraphics() {
        return this.graphics;
    }

    /**
     * Builds the render context with the activity as its Context and sets the defaults: black
     * background, and white 24-pixel text in the "Dialog" typeface.
     */
    public void initGraphics() {
        this.graphics = this.createGraphics(this.activity);
        this.graphics.getBackPaint().setColor(Color.BLACK);
        this.graphics.getTextPaint().setColor(Color.WHITE);       
        this.graphics.getTextPaint().setTypeface(Typeface.create("Dialog", Typeface.NORMAL));
        this.graphics.getTextPaint().setTextSize(24);       
    }

    public final ReleasableRegistry getResourceRegistry() {
        return this.resourceRegistry;
    }

    @Override
    public final boolean isGameRunning() {
        return this.running;
    }

    public Map getProperties() {
        return this.properties;
    }

    /**
     * Returns null when no control is bound to the key code.
     */
    public TimedControl getControl(int keyCode) {
        return (TimedControl) this.keyBindings.get(keyCode);
    }

    /**
     * Returns true only when a bound control was pressed, so unbound keys are left to other
     * handlers.
     */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        TimedControl control = this.getControl(keyCode);
        boolean result;

        if (control != null) {
            control.press();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Expires the bound control on key release; returns false for unbound keys, as in
     * dispatchKeyDown.
     */
    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        TimedControl control = this.getControl(keyCode);
        boolean result;

        if (control != null) {
            control.expire();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * controls is dereferenced without a check, so it must be set before release is called.
     */
    public void release() {
        if (this.bitmapCache != null) {
            this.bitmapCache.clear();
        }

        this.controls.clearParts();
    }

    public Object getTag() {
        return this.tag;
    }

    public static Bitmap loadBitmap(GameHost gameHost,
            String resourceName,
            Matrix transformation) throws IOException {
        // Passes a null config, so the decoder's preferred format is kept.
        return loadBitmap(gameHost, resourceName, transformation, null);
    }

    /**
     * Load a bitmap.
     *
     * @param gameHost          host providing the context and the bitmap cache
     * @param resourceName      Name of bitmap resource in assets
     * @param transformation    matrix to apply on bitmap
     * @param config            bitmap format, or null to use the default for the file type
     * @return the bitmap, possibly taken from the cache
     * @throws IOException if the specified image could not be loaded
     */
    public static synchronized Bitmap loadBitmap(
            GameHost gameHost,
            String resourceName,
            Matrix transformation,
            Bitmap.Config config) throws IOException {
        // The suffix test is case-sensitive: "a.JPG" uses the default decoder.
        final BitmapDecodeConfig decodeConfig =
                resourceName.endsWith(".jpg") ? rgbDecoder : defaultDecoder;
        final Matrix decodeTransformation = decodeConfig.matrix;
        final BitmapFactory.Options decodeConfigOptions = decodeConfig.options;
        final float[] transformationValues = decodeConfig.values;

        // The values serve both the cache key and the later rescaling; the same asset with a
        // different matrix gets its own cache entry.
        transformation.getValues(transformationValues);
        final Integer cacheKey =
                resourceName.hashCode() ^ Arrays.hashCode(transformationValues);
        final Cache bitmapCache = gameHost.getCache();
        // Without a cache every call decodes the asset again.
        Bitmap result =
                bitmapCache != null
                ? (Bitmap)bitmapCache.get(cacheKey)
                : null;

        // A cached bitmap that was recycled is decoded again; cached records that case.
        if (result == null || result.isRecycled()) {
            final boolean cached = result != null;
            final String assetPath = "drawable/" + resourceName;
            final Context context = gameHost.getContext();
            AssetManager assets = context.getAssets();
            InputStream inputStream = assets.open(assetPath);

            // With an identity matrix the asset is decoded with platform defaults, config is
            // ignored, and the result is not put in the cache.
            if (transformation.isIdentity()) {
                result = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } else {
                // How far the matrix shrinks the image, taking the axis that shrinks least. With
                // scales 0.3 and 0.6 this is min(3.33, 1.67) = 1.67, which gives sample size 1.
                final float scaleFactor =
                        Math.min(
                                1 / transformationValues[Matrix.MSCALE_X],
                                1 / transformationValues[Matrix.MSCALE_Y]);
                final Bitmap.Config oldPrefConfig =
                        decodeConfigOptions.inPreferredConfig;

                // For example, a scale of 0.25 gives 4, and 0.4 gives 2.5, which gives 2.
                decodeConfigOptions.inSampleSize =
                        scaleFactor >= 4
                        ? 4
                        : scaleFactor >= 2
                          ? 2
                          : 1;
                // Turns off density scaling, so only inSampleSize shrinks the decode.
                decodeConfigOptions.inScaled = false;
                // The preferred format is overridden only for this decode and restored right
                // after, because the options object is shared.
                decodeConfigOptions.inPreferredConfig =
                        null != config
                        ? config
                        : oldPrefConfig;
                Bitmap bitmap = BitmapFactory.decodeStream(
                        inputStream,
                        null,
                        decodeConfigOptions);
                inputStream.close();
                decodeConfigOptions.inPreferredConfig = oldPrefConfig;
                // Multiplies the scales by the sample size so that the matrix applies only what
                // subsampling left. Scale 0.4 with sample 2 becomes 0.8, and 0.25 with sample 4
                // becomes 1.
                transformationValues[Matrix.MSCALE_X] *=
                        decodeConfigOptions.inSampleSize;
                transformationValues[Matrix.MSCALE_Y] *=
                        decodeConfigOptions.inSampleSize;
                decodeTransformation.setValues(transformationValues);
                // Transforms the whole decoded image with the adjusted matrix.
                result = CollisionMaskBuilder.createBitmapRegion(bitmap,
                        0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        decodeTransformation,
                        true);
                // On pre-Honeycomb devices the intermediate decode is recycled when the transform
                // returned a new bitmap and no recycled entry existed for this key.
                if (result != bitmap &&
                        !cached &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    bitmap.recycle();
                }
                if (bitmapCache != null) {
                    bitmapCache.put(cacheKey, result);
                }
            }
        }

        return result;
    }

    /**
     * The filter flag turns bitmap filtering on or off for when the drawable is drawn scaled.
     */
    public static BitmapDrawable loadDrawable(
            GameHost gameHost,
            String assetPath,
            Matrix transformation,
            boolean filter) throws IOException {
        Bitmap bitmap = loadBitmap(gameHost, assetPath, transformation);
        final Context context = gameHost.getContext();
        BitmapDrawable result = new BitmapDrawable(context.getResources(),
                bitmap);

        result.setFilterBitmap(filter);

        return result;
    }

    /**
     * @return The control container for this renderer
     */
    public ControlsContainer getControls() {
        return this.controls;
    }

    /**
     * Stop the renderer
     */
    @Override
    public void stopGame() {
        // Clearing both flags makes isKeyHandlingEnabled false; listeners are notified even if the
        // game was already stopped.
        this.paused = false;
        this.running = false;

        int i = 0;

        // The size is read once, so a listener added during a callback is not notified this round.
        final int listenerSize = this.listeners.size();

        for (; i < listenerSize; ++i) {
            ((GameStateListener) this.listeners.get(i)).onStopped(this);
        }
    }

    @Override
    public boolean isGamePaused() {
        return this.paused;
    }

    /**
     * Pause rendering
     */
    @Override
    public void pauseGame() {

        // Does nothing when already paused or not running, so listeners get one onPaused per
        // pause.
        if (!isGamePaused() && isGameRunning()) {
            this.paused = true;
            
            final int listenerSize = this.listeners.size();

            for (int i = 0; i < listenerSize; ++i) {
                ((GameStateListener) this.listeners.get(i)).onPaused(this);
            }
        }
    }

    /**
     * Resume rendering after a previous pause
     */
    @Override
    public void resumeGame() {
        // Only a paused game resumes; after stopGame paused is false, so this call does nothing.
        if (this.isGamePaused()) {
            this.paused = false;

            final int listenerSize = this.listeners.size();

            for (int i = 0; i < listenerSize; ++i) {
                ((GameStateListener) this.listeners.get(i)).onResumed(this);
            }
        }
    }

    /**
     * Start the game: it runs, not paused, and its graphics start rendering.
     * Subclasses set the game up from the input and call this method.
     *
     * @param input an input object describing a level and maybe other input for the game, or null
     */
    public void startGame(final Object input) {
        // graphics must come from initGraphics first, or start() fails on null; input itself is
        // not used here.
        this.paused = false;
        this.running = true;
        this.graphics.start();
    }

    /**
     * Keys reach the game's controls only while the game runs and is not paused
     *
     * @return  true if key events are handed to dispatchKeyDown and dispatchKeyUp
     */
    public boolean isKeyHandlingEnabled() {
        return this.running && !this.paused;
    }

    /**
     * @return  the cache of the bitmaps loaded by loadBitmap for this renderer
     */
    @Override
    public Cache getCache() {
        return this.bitmapCache;
    }

    /**
     * Called by initGraphics with the activity as the Context.
     */
    protected abstract RenderContext createGraphics(Context context);
}
