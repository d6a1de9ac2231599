package de.peldatec.common.game.android.opengl;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stores a region of a given {@link TextureAtlas}
 */
class TextureRegion {

    /**
     * specifies the context we belong to
     */
    final GLCanvas owner;
    /**
     * the texture atlas we belong to
     */
    public final TextureAtlas atlas;
    /**
     * the portion of the texture atlas we fill
     */
    public final Rect bounds;

    /**
     * Initialize a new region with a given atlas
     * 
     * @param owner canvas we belong to
     * @param atlas atlas this region belongs to
     * @param bounds bounds of region
     */
    public TextureRegion(final GLCanvas owner, final TextureAtlas atlas, final Rect bounds) {
        // This region refers to a sub-rectangle of a shared atlas.
        this.owner = owner;
        this.atlas = atlas;
        this.bounds = bounds;
    }

    /**
     * Create a texture region for a bitmap that is not added to a texture atlas
     * 
     * @param owner canvas we belong to
     * @param bitmap bitmap to turn into a texture
     */
    public TextureRegion(final GLCanvas owner, final Bitmap bitmap) {
        this.owner = owner;
        // The bitmap gets its own atlas wrapper, so the bounds cover the whole bitmap.
        this.atlas = new TextureAtlas(owner, bitmap);
        this.bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
