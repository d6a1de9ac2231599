/*
 * Caches bitmaps against a size limit measured in pixel bytes instead of entries: sizeOf gives
 * SizeLimitedCache width times height times bytes per pixel, and put routes every value through
 * putBitmap, which rejects null.
 */
package de.peldatec.common.game.android;

import android.graphics.Bitmap;

import de.peldatec.common.util.SizeLimitedCache;

/**
 * Can cache bitmaps up to a given maximum size.
 * The cache size is calculated based on the actual size of the bitmaps.
 */
public class BitmapCache extends SizeLimitedCache {

    @Override
    protected int sizeOf(final Object entry) {
        return this.getBitmapSize((Bitmap) entry);
    }

    @Override
    public void put(final Object key, final Object value) {
        // Values that are not Bitmaps fail here with ClassCastException.
        this.putBitmap(key, (Bitmap) value);
    }

    /**
     * Create a new cache which can hold bitmaps up to the given size
     * 
     * @param maximumSize	maximum size of bitmaps to be stored in the cache
     */
    public BitmapCache(final int maximumSize) {
        super(maximumSize);
    }

    /**
     * Get the size of a bitmap's pixel data in bytes
     * 
     * @param bitmap	bitmap whose size to get
     * @return	number of bytes needed for its pixels
     */
    protected int getBitmapSize(final Bitmap bitmap) {
        // Unrecognised or null configs count as 4 bytes. Example: a 100x50 RGB_565 bitmap counts
        // 10000 bytes, and the same bitmap as ARGB_8888 counts 20000.
        int bytesPerPixel = 4;
        
        final Bitmap.Config bitmapConfig = bitmap.getConfig();
        
        if ( bitmapConfig == Bitmap.Config.RGB_565 || bitmapConfig == Bitmap.Config.ARGB_4444 ) {
            bytesPerPixel = 2;
        } else if ( bitmapConfig == Bitmap.Config.ALPHA_8 ) {
            bytesPerPixel = 1;
        }
        
        return bytesPerPixel * ( bitmap.getWidth() * bitmap.getHeight() );
    }

    /**
     * Add a bitmap to the cache under the given key
     * 
     * @param key   key to store the bitmap under
     * @param bitmap    cached bitmap
     */
    public void putBitmap(final Object key, final Bitmap bitmap) {
        if ( bitmap == null ) {
            throw new NullPointerException("Attempt to cache null bitmap!");
        }
        // super.put is required here, since this.put would loop back into putBitmap.
        super.put(key, bitmap);
    }
}
