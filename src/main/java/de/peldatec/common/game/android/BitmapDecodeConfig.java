/*
 * Bundles bitmap decode options with a nine-value array and a matrix that callers reuse while
 * reading and rebuilding a transformation. The no-argument form prefers ARGB_8888 from Honeycomb
 * on and ARGB_4444 on older devices.
 */
package de.peldatec.common.game.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

class BitmapDecodeConfig {
    public final BitmapFactory.Options options =
            new BitmapFactory.Options();
    /**
     * Holds the nine entries of an Android 3×3 Matrix as read by Matrix.getValues.
     */
    public final float[] values = new float[9];
    public final Matrix matrix = new Matrix();

    public BitmapDecodeConfig(Bitmap.Config config) {
        options.inPreferredConfig = config;
    }

    public BitmapDecodeConfig() {
        this(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.ARGB_4444
            );
    }
}
