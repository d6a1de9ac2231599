/*
 * Drawing target interface: its size, a current colour, and drawing text or a bitmap, either at a
 * point or from a source rectangle into a destination rectangle.
 */
package de.peldatec.common.game.android;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

public interface DrawingSurface {
    int getWidth();

    void setColor(int color);

    void drawBitmap(Bitmap bitmap, float x, float y, Paint paint);

    void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint);

    void drawText(String text, float x, float y, Paint textPaint);

    int getHeight();
}
