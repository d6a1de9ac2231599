package de.peldatec.common.game.android.opengl;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import de.peldatec.common.game.android.CollisionMaskBuilder;
import de.peldatec.common.game.android.DrawingSurface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A canvas that maps the Android drawing operations to OpenGL. It can be used as a replacement for a usual Canvas object, e.g. when
 * your game is highly graphical and can benefit from the hardware acceleration of OpenGL ES on Android.
 * This instance does not support all standard Canvas operations.<br><br>
 *
 * Rendering operations are recorded and rendered on a {@link GLSurfaceViewExt} instance.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class GLCanvas implements DrawingSurface {

    /**
     * Tag used for the Log
     */
    static final String TAG = GLCanvas.class.getSimpleName();
    /**
     * identity values of a matrix
     */
    private final static float[] identityValues = new float[9];
    /**
     * static initializer, stores the identity values of a matrix
     */
    static {
        // The array is filled once from a fresh Matrix, which is the identity.
        new Matrix().getValues(identityValues);
    }
    /**
     * Surface that is used to render to
     */
    private GLSurfaceViewExt surface;
    /**
     * the recorded operations; entries beyond operationCount are kept for reuse
     */
    private List<GLOperation> operations;
    /**
     * stores how many entries of the operations list are actually filled
     */
    private int operationCount;
    /**
     * current transformation matrix
     */
    private Matrix matrix;
    /**
     * cache for textures
     */
    private SparseArray textureCache;
    /**
     * cache for computed texture bounds
     */
    private SparseArray textureBoundsCache;
    /**
     * auxiliary char array that we use to retrieve character widths
     */
    private char[] singleChar;
    /**
     * auxiliary set to store the paint objects for which all digit bitmaps were pre-created
     */
    private Set<Paint> digitPaints;
    /**
     * cache for the bitmaps we use for text rendering
     */
    private SparseArray<Bitmap> charBitmaps;
    /**
     * cache for the bounds of the text we use for text rendering
     */
    private SparseArray<Rect> charBounds;
    /**
     * cache for modified bitmaps for which color filters are active
     */
    private SparseArray<Bitmap> filteredBitmaps;
    /**
     * combines bitmaps to texture atlases so that they can be stored as a single texture
     */
    private List<TextureAtlas> atlases;
    /**
     * contains all texture atlas sub-regions representing originally drawn bitmaps
     */
    private SparseArray<TextureRegion> regions;
    /**
     * set to true if we want to use a texture atlas to store the bitmaps we are drawing, or false if each bitmap gets its own texture
     */
    public boolean useAtlas;

    /**
     * Create a canvas that records the operations for a surface
     *
     * @param surface   surface the operations are rendered on
     */
    public GLCanvas(final GLSurfaceViewExt surface) {
        this.surface = surface;
        this.operations = new ArrayList<GLOperation>();
        this.matrix = new Matrix();
        this.textureCache = new SparseArray();
        this.textureBoundsCache = new SparseArray();
        this.singleChar = new char[1];
        this.digitPaints = new HashSet<Paint>();
        this.charBitmaps = new SparseArray<Bitmap>();
        this.charBounds = new SparseArray<Rect>();
        this.filteredBitmaps = new SparseArray<Bitmap>();
        this.atlases = new ArrayList<TextureAtlas>();
        this.regions = new SparseArray<TextureRegion>();
    }

    /**
     * Empty the texture cache
     */
    public synchronized void clearCache() {
        // Both texture caches are emptied together so that bounds never outlive their texture.
        this.textureCache.clear();
        this.textureBoundsCache.clear();

        // clear cached texture handles of the texture atlases so that they can be recreated later
        for (int i = 0, count = this.atlases.size(); i < count; ++i) {
            // The atlas bitmaps are kept, so each texture can be rebuilt from them later.
            this.atlases.get(i).clearHandle();
        }

        Log.d(GLCanvas.TAG, "Cleared the texture cache");
    }

    /**
     * Retrieve the color of a specified paint object
     *
     * @param paint paint object to get the color from or null
     *
     * @return color of paint or white if no paint was supplied
     */
    private int colorOf(final Paint paint) {

        // With no paint, opaque white is used so the texture draws unmodulated.
        return paint == null ? Color.WHITE : paint.getColor();
    }

    /**
     * Retrieve the color filter of a specified paint object
     *
     * @param paint paint object to get the color from or null
     *
     * @return null if paint is null or has no color filter set, otherwise the paint's color filter
     */
    private ColorFilter colorFilterOf(final Paint paint) {

        return paint == null ? null : paint.getColorFilter();
    }

    /**
     * Apply any color filter that is set in the paint object
     *
     * @param bitmap bitmap for which to apply the filter
     * @param paint object that contains the color filter
     *
     * @return input bitmap if no color filter is set, otherwise a cached bitmap on which the color filter
     * was applied
     */
    private Bitmap applyColorFilter(Bitmap bitmap, final Paint paint) {
        final ColorFilter colorFilter = colorFilterOf(paint);

        if (colorFilter != null) {
            // The XOR key can collide for different bitmap and filter pairs; a collision returns
            // the other pair's filtered bitmap.
            final int hashCode = bitmap.hashCode() ^ colorFilter.hashCode();
            Bitmap resultBitmap = this.filteredBitmaps.get(hashCode);

            if (resultBitmap == null) {
                // The copy has the source's size and config so it still matches atlases created
                // for that config.
                resultBitmap = CollisionMaskBuilder.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                new Canvas(resultBitmap).drawBitmap(bitmap, 0, 0, paint);
                this.filteredBitmaps.put(hashCode, resultBitmap);
                Log.d(GLCanvas.TAG, "Bitmap with color filter created for bitmap " + bitmap + " with paint " + paint);
            }
            bitmap = resultBitmap;
        }

        return bitmap;
    }

    /**
     * Retrieve a character's bitmap from the cache. The method creates the bitmap representing
     * a character if it does not exist in the cache
     *
     * @param ch character to grab
     * @param paint Paint object where the character is painted with
     *
     * @return the character's bitmap
     */
    private Bitmap charBitmap(final char ch, final Paint paint) {
        // The character is mixed into both 16-bit halves of the key, e.g. 'A' (0x41) gives
        // paint.hashCode() ^ 0x00410041.
        final int hashCode = paint.hashCode() ^ ch ^ (ch << 16);
        // get bitmap from cache
        Bitmap bitmap = this.charBitmaps.get(hashCode);

        if (bitmap == null) {
            // create a bitmap if not existing
            bitmap = createCharBitmap(ch, paint, hashCode);
        }
        // if we render a digit, we pre-create all of them
        if (Character.isDigit(ch) && !this.digitPaints.contains(paint)) {
            // All ten digits are built at once so that changing numbers such as scores do not
            // create bitmaps one at a time later.
            for (int i = '0'; i <= '9'; ++i) {
                final char digit = (char) i;
                final int digitHashCode = paint.hashCode() ^ digit ^ (digit << 16);
                if (this.charBitmaps.get(digitHashCode) == null) {
                    createCharBitmap(digit, paint, digitHashCode);
                }
                // Adding the same paint repeatedly within the loop has no further effect because
                // digitPaints is a set.
                this.digitPaints.add(paint);
            }
        }

        return bitmap;
    }

    /**
     * Create a bitmap with a character from a given paint object and store it in the charBitmaps cache
     *
     * @param ch character to create bitmap for
     * @param paint Paint object where the character is painted with
     * @param hashCode hash code of bitmap identifying the type of character in the paint's style
     *
     * @return the created bitmap
     */
    private synchronized Bitmap createCharBitmap(final char ch, final Paint paint, final int hashCode) {
        final Rect bounds = new Rect();

        // determine size of character via Paint.getTextBounds()
        this.singleChar[0] = ch;
        // getTextBounds is relative to the baseline, so left may be nonzero and top negative.
        paint.getTextBounds(this.singleChar, 0, 1, bounds);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            // if the character has no extent, we use the bounds of a period instead
            this.singleChar[0] = '.';
            // Blank characters such as a space get half a period's width. For example, a period 4
            // px wide gives a 2 px advance.
            paint.getTextBounds(this.singleChar, 0, 1, bounds);
            // take half the width of the period
            bounds.right -= (bounds.width() / 2);
            this.singleChar[0] = ch;
        }
        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // the width is at least 1 so that it can be drawn
        final int width = Math.max(1, bounds.width());
        final int ascent = Math.abs(metrics.ascent);
        // The height spans the font's whole ascent and descent, so every character of one paint
        // has the same height and shares a baseline.
        final int height = Math.max(1, ascent + Math.abs(metrics.descent));
        // create a bitmap with the exact size of the character
        final Bitmap bitmap = CollisionMaskBuilder.createBitmap(
                width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // start with a transparent bitmap
        canvas.drawColor(Color.TRANSPARENT);
        final Paint drawPaint = new Paint(paint);
        // draw in white, the color gets applied later as the modulation color
        drawPaint.setColor(Color.WHITE);
        // Shifting by -bounds.left moves the glyph's ink to x=0, and drawing at -ascent puts the
        // baseline at the font's ascent.
        canvas.drawText(this.singleChar, 0, 1, -bounds.left, (int) -drawPaint.ascent(), drawPaint);

        // store bitmap and bounds in cache for later reuse
        this.charBitmaps.put(hashCode, bitmap);
        this.charBounds.put(hashCode, bounds);

        Log.d(GLCanvas.TAG, "Created bitmap for character " + ch + " with paint " + drawPaint);

        return bitmap;
    }

    /**
     * Get the bitmap region from the cache or create the texture atlas region from the given parameters
     *
     * @param bitmap bitmap of the region
     * @param paint paint object
     *
     * @return retrieved/created texture region object
     */
    private TextureRegion getRegion(final Bitmap bitmap, final Paint paint) {

        // apply color filter, if set
        final Bitmap filteredBitmap = applyColorFilter(bitmap, paint);
        // Regions are keyed by the filtered bitmap's hash, so a filtered variant gets its own
        // region.
        final Integer hashCode = filteredBitmap.hashCode();
        TextureRegion region = this.regions.get(hashCode);

        if (region == null) {
            if (this.useAtlas) {
                synchronized (this) {
                    // try to combine bitmap with existing texture atlas
                    for (int i = 0, count = this.atlases.size(); i < count && region == null; ++i) {

                        // The first atlas with room wins; insert returns null when the config
                        // differs or there is no space.
                        region = this.atlases.get(i).insert(filteredBitmap);
                    }

                    // if we were not able to add the bitmap to an existing texture atlas, we create a new one and insert the bitmap region there
                    if (region == null) {
                        // get a power of 2 that is larger than the bitmap
                        final int minWidth = Integer.rotateLeft(1, 32 - Integer.numberOfLeadingZeros(filteredBitmap.getWidth()));
                        // This yields the next power of two strictly above the size. For example,
                        // 100 gives 128 and 128 gives 256, so exact powers of two are doubled.
                        final int minHeight = Integer.rotateLeft(1, 32 - Integer.numberOfLeadingZeros(filteredBitmap.getHeight()));
                        // an atlas is at least 512x512 pixels large
                        final int atlasWidth = Math.max(512, minWidth);
                        // With the 512 minimum, a 600x40 bitmap gets a 1024x512 atlas.
                        final int atlasHeight = Math.max(512, minHeight);
                        // The atlas takes the unfiltered bitmap's config; applyColorFilter
                        // preserves the config, so insert's config check still passes.
                        final TextureAtlas atlas = new TextureAtlas(this, atlasWidth, atlasHeight, bitmap.getConfig());
                        // This nested lock is reentrant and already held by the enclosing block.
                        synchronized (this) {
                            this.atlases.add(atlas);
                        }
    
                        // add the image sub-region to the texture
                        region = atlas.insert(filteredBitmap);
                    }
                }
            } else {
                // create a texture atlas from the bitmap without packing it together with other bitmaps
                region = new TextureRegion(this, filteredBitmap);
            }
            // add the region to the cache
            this.regions.put(hashCode, region);
        }

        return region;
    }

    /**
     * Queue an OpenGL ES operation
     *
     * @param type type of operation
     * @param color color of operation as ARGB value
     * @param x operation's first x-parameter
     * @param y operation's first y-parameter
     * @param extraX operation's second x-parameter (width)
     * @param extraY operation's second y-parameter (height)
     * @param object operation's first object parameter (bitmap to draw or string to display)
     * @param obj1 operation's second object parameter (paint object)
     * @param obj2 operation's third object parameter (rectangle marking the area of the first texture to draw)
     * @param obj3 operation's fourth object parameter (rectangle marking the area on the surface where the texture should be drawn)
     *
     * @return added GLOperation instance (is reused anytime)
     */
    private synchronized GLOperation addOperation(final int type, final int color, final float x, final float y, final float extraX, final float extraY,
            final Object object, final Object obj1, final Object obj2, final Object obj3) {
        final GLOperation operation;

        if (this.operationCount >= this.operations.size()) {
            // if not, we must add another to the list
            this.operations.add((operation = new GLOperation()));
            Log.d(GLCanvas.TAG, "New GLOperation created, total=" + this.operations.size());
        } else {
            // if yes, we reuse an existing operation set all fields; no need to clear the old operation's content
            operation = this.operations.get(this.operationCount);
        }

        // set operation fields
        operation.type = type;
        // The current matrix is copied, so later transformations do not alter an already queued
        // operation.
        operation.matrix.set(matrix);
        operation.x = x;
        operation.y = y;
        operation.extraX = extraX;
        operation.extraY = extraY;
        operation.color = color;
        operation.args[0] = object;
        operation.args[1] = obj1;
        operation.args[2] = obj2;
        operation.args[3] = obj3;

        // increase operation counter
        ++this.operationCount;

        return operation;
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {

        // Type 1 draws the whole region at the given position; type 2 maps src to dst.
        addOperation(1, colorOf(paint), left, top, 0, 0, getRegion(bitmap, paint), null, null, null);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {

        addOperation(2, colorOf(paint), 0, 0, 0, 0, getRegion(bitmap, paint), null, src, dst);
    }

    @Override
    public void drawText(final String text, final float x, final float y, final Paint paint) {

        // Each character's bitmap and texture region is prepared now so that rendering can look
        // them up by character.
        for (int i = 0, len = text.length(); i < len; ++i) {
            // get bitmap from cache or create it if not existing
            final Bitmap bitmap = charBitmap(text.charAt(i), paint);
            // prepare bitmap to be used as a texture by adding it to the texture atlas
            getRegion(bitmap, null);
            // Before API 11 bitmap pixels live in native memory; recycling frees them once the
            // pixels are copied into an atlas or region.
            if (!bitmap.isRecycled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // release bitmap before Honeycomb
                bitmap.recycle();
            }
        }
        // convert the paint color value, if needed
        final int color = paint.getColor();
        // The color is rebuilt with paint.getAlpha(), so the alpha channel is set explicitly even
        // if the color's own alpha differs.
        final int convertedColor = Color.argb(paint.getAlpha(),
                Color.red(color),
                Color.green(color),
                Color.blue(color));

        // queue the text operation
        addOperation(4, convertedColor, x, y, 0, 0, text, paint, null, null);
    }

    /**
     * Set the color of the canvas. In consequence, switch to non-textured mode
     * @param color color to fill the canvas with
     */
    @Override
    public void setColor(final int color) {

        // The fill covers the whole canvas in game coordinates.
        addOperation(5, color, 0, 0, getWidth(), getHeight(), null, null, null, null);
    }

    @Override
    public int getWidth() {

        // The width is in game units. For example, a 1280 px surface at scale 2.0 gives 640.
        return (int) (this.surface.getWidth() / this.surface.getScaleX());
    }

    @Override
    public int getHeight() {

        return (int) (this.surface.getHeight() / this.surface.getScaleY());
    }
}
