package de.peldatec.common.game.android.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import de.peldatec.common.game.android.CollisionMaskBuilder;
import de.peldatec.common.geometry.Rectangle;

/**
 * Stores an atlas of bitmaps as an OpenGL texture
 */
class TextureAtlas {

    /**
     * specifies the context we belong to
     */
    final GLCanvas owner;
    /**
     * bitmap that stores the texture
     */
    private final Bitmap bitmap;
    /**
     * canvas which we can use to draw to textures
     */
    private final Canvas canvas;
    /**
     * packer to pack the incoming bitmaps together in the texture
     */
    private RectPacker packer;
    /**
     * the current handle of the texture
     */
    private TextureHandle handle;

    public TextureAtlas(final GLCanvas owner, final int width, final int height, final Bitmap.Config config) {

        this.owner = owner;
        this.handle = null;
        // DENSITY_NONE stops the platform from scaling packed bitmaps when drawing into this
        // atlas.
        this.bitmap = CollisionMaskBuilder.createBitmap(width, height, config);
        this.bitmap.setDensity(Bitmap.DENSITY_NONE);
        this.canvas = new Canvas(bitmap);
        // Zero padding lets neighbouring regions touch edge to edge.
        this.packer = new RectPacker(width, height, 0);

        Log.d(GLCanvas.TAG, "Created a new texture atlas with size " + this.bitmap.getWidth() + "x" + this.bitmap.getHeight() + " pixels with config " + config);
    }

    /**
     * A single-bitmap atlas has no canvas or packer, so insert on it throws; it only wraps an
     * existing bitmap.
     */
    public TextureAtlas(final GLCanvas owner, final Bitmap bitmap) {
        this.owner = owner;
        this.handle = null;
        this.bitmap = bitmap;
        this.canvas = null;
    }

    @Override
    protected void finalize() throws Throwable {
        recycleBitmap();

        super.finalize();
    }

    /**
     * Recycle the bitmap if possible
     */
    public void recycleBitmap() {

        // Only atlases that created their own bitmap recycle it; wrapped bitmaps belong to the
        // caller.
        if (this.canvas != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // only recycle before Honeycomb
                try {
                    this.bitmap.recycle();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Forget the texture handle so that the texture gets recreated
     */
    public void clearHandle() {

        this.handle = null;
    }

    /**
     * Insert a bitmap into the atlas
     * 
     * @param bitmap bitmap to insert
     * 
     * @return created TextureRegion instance or null if we could not insert the bitmap
     */
    public synchronized TextureRegion insert(final Bitmap bitmap) {
        TextureRegion result = null;

        // Bitmaps of a different config are rejected, so the caller will try another atlas.
        if (bitmap.getConfig().equals(this.bitmap.getConfig())) {
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            final Rectangle rect = this.packer.pack(w, h, bitmap);

            if (rect != null) {
                this.canvas.drawBitmap(bitmap, rect.getX(), rect.getY(), null);
                // we must recreate the texture now
                clearHandle();
                Log.d(GLCanvas.TAG, "Added bitmap " + bitmap + " to texture atlas " + this);

                // The bounds are right- and bottom-exclusive, so a 16x8 bitmap at (32,0) covers
                // (32,0) to (48,8).
                result = new TextureRegion(owner, this, new Rect(rect.getX(), rect.getY(), w + rect.getX(), h + rect.getY()));
            }
        }

        return result;
    }
}
