package de.peldatec.common.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import de.peldatec.common.game.android.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeLimitedCacheTest {

    @Test
    public void bitmapCacheEvictsLeastRecentlyUsedBitmapsBeyondItsByteSize() {
        // room for two 10x10 ARGB bitmaps of 400 bytes each
        final BitmapCache cache = new BitmapCache(800);
        final Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        final Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        final Bitmap c = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

        cache.put("a", a);
        cache.put("b", b);
        // using a makes b the least recently used entry
        assertNotNull(cache.get("a"));
        cache.put("c", c);
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));

        // a 16-bit bitmap counts 200 bytes; it fits once the least recently used entry is gone
        cache.put("d", Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565));
        assertNull(cache.get("a"));
        assertNotNull(cache.get("c"));
        assertNotNull(cache.get("d"));

        // a bitmap larger than the whole cache is not kept
        cache.put("big", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("big"));
    }
}
