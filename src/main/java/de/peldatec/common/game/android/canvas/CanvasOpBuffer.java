package de.peldatec.common.game.android.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import de.peldatec.common.game.android.DrawingSurface;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides storage for canvas operations.
 * The operations can then be replayed at a later time.
 *
 */
public class CanvasOpBuffer implements DrawingSurface {

    // 
    // DrawingSurface implementation
    // 
    @Override
    public void drawBitmap(Bitmap bitmap, float x, float y, Paint paint) {
        // Op code 1 is a bitmap drawn at a position; draw() reads the bitmap and color filter from
        // args 0 and 1.
        addOp(1, colorOf(paint), x, y, 0, 0, filterOf(paint), 0, bitmap, colorFilterOf(paint), null, null);
    }


    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        addOp(2, colorOf(paint), 0, 0, 0, 0, filterOf(paint), 0, bitmap, colorFilterOf(paint), src, dst);
    }


    @Override
    public void drawText(String text, float x, float y, Paint textPaint) {
        // Op code 4 keeps a reference to the caller's Paint in args 3, not a copy; any later
        // change to that Paint affects the replay.
        addOp(4, colorOf(textPaint), x, y, 0, 0, 0, textPaint.getTextSize(), text, textPaint.getTypeface(), textPaint.getFlags(), textPaint);
    }


    @Override
    public void setColor(int color) {
        // fills the whole surface with a rectangle of the given color
        addOp(5, color, 0, 0, getWidth(), getHeight(), 0, 0, null, null, null, null);
    }


    @Override
    public int getWidth() {
        return this.width;
    }


    @Override
    public int getHeight() {
        return this.height;
    }


    /**
     * Replays all draw ops received until the last call to swapBuffers.
     * This should be called on the rendering (non UI) thread.
     */
    public synchronized void draw(Canvas canvas) {
        // The size is taken from the last replayed canvas, so getWidth and getHeight return 0
        // until the first frame has been drawn.
        width = canvas.getWidth();
        height = canvas.getHeight();

        final List ops = front;
        final int count = frontCount;

        // Only the first frontCount entries are valid; the list itself keeps reused DrawOp objects
        // from earlier frames.
        for (int i = 0; i < count; ++i) {
            final DrawOp op = ( DrawOp ) ops.get(i);
            paint.setColor(op.color);

            switch (op.opCode) {
                // bitmap operations: at a position, from one rectangle to another, with a matrix
                case 1:
                case 2:
                case 3: {
                    final Bitmap bitmap = ( Bitmap ) op.args[0];

                    // The shared paint's color filter is reset after each bitmap op so that it
                    // does not leak into later rectangle ops.
                    paint.setColorFilter(( ColorFilter ) op.args[1]);
                    paint.setFilterBitmap(op.intValue != 0);
                    switch (op.opCode) {
                        case 1: {
                            canvas.drawBitmap(bitmap, op.x, op.y, paint);
                            break;
                        }
                        case 2: {
                            canvas.drawBitmap(bitmap, ( Rect ) op.args[2], ( Rect ) op.args[3], paint);
                            break;
                        }
                        case 3: {
                            canvas.drawBitmap(bitmap, ( Matrix ) op.args[2], paint);
                            break;
                        }
                    }
                    paint.setColorFilter(null);
                    break;
                }
                // text
                case 4: {
                    canvas.drawText(op.args[0].toString(), op.x, op.y, ( Paint ) op.args[3]);
                    break;
                }
                // filled rectangle
                case 5: {
                    canvas.drawRect(op.x, op.y, op.x + op.w, op.y + op.h, paint);
                    break;
                }
                // integer as text
                case 6: {
                    canvas.drawText(Integer.toString(op.intValue), op.x, op.y, ( Paint ) op.args[3]);
                    break;
                }
                case 7: {
                    canvas.save();
                    break;
                }
                case 8: {
                    canvas.restore();
                    break;
                }
                case 9: {
                    canvas.setMatrix(( Matrix ) op.args[0]);
                    break;
                }
                default: {
                    throw new UnsupportedOperationException("Canvas Operation '" + op.opCode + "' not supported yet.");
                }
            } // end switch
        }

        // After replay the front is emptied, so drawing again before the next swap shows nothing.
        frontCount = 0;
    }


    /**
     * Add a canvas operation.
     */
    private synchronized DrawOp addOp(final int opCode, final int color, final float x, final float y, final float w, final float h, final int ival, final float fval, final Object o1, final Object o2, final Object o3, final Object o4) {
        DrawOp op;

        // get the draw op to use
        if (backCount >= back.size()) {
            back.add(op = new DrawOp());
        } else {
            op = ( DrawOp ) back.get(backCount);
        }
        backCount++;
        // store the draw command
        op.opCode = opCode;
        op.x = x;
        op.y = y;
        op.w = w;
        op.h = h;
        op.color = color;
        op.intValue = ival;
        op.floatValue = fval;
        op.args[0] = o1;
        op.args[1] = o2;
        op.args[2] = o3;
        op.args[3] = o4;


        return op;
    }


    /**
     * Returns the color of a paint object, replaces <code>null</code> with -1
     * 
     * @param p paint object
     * @return  color
     */
    private int colorOf(final Paint p) {
        // A null paint yields -1, which is opaque white.
        return null == p ? -1 : p.getColor();
    }


    /**
     * Returns whether a paint object smooths bitmaps, as 1 or 0; no paint object does not smooth
     *
     * @param p paint object
     * @return  1 if bitmaps are filtered
     */
    private int filterOf(final Paint p) {
        return null != p && p.isFilterBitmap() ? 1 : 0;
    }


    /**
     * Returns the color filter of a paint object, or <code>null</code> if there is no paint object
     * 
     * @param p paint object
     * @return  ColorFilter
     */
    private ColorFilter colorFilterOf(final Paint p) {
        return null == p ? null : p.getColorFilter();
    }


    /**
     * Swaps this instance's buffers.
     * This is executed on the UI thread. It will let the rendering
     * thread continue after we return.
     */
    protected synchronized void swapBuffers() {
        // Both lists are kept and swapped in turn; the caller must not record new ops while a swap
        // is happening, which this method's synchronized lock guarantees.
        final List swap = front;

        front = back;
        back = swap;
        frontCount = backCount;
        backCount = 0;
    }

    // 
    // Data
    // 
    private int width, height;
    private final List[] buffers = new List[]{new ArrayList(384), new ArrayList(384)};
    private List front = this.buffers[0], back = this.buffers[1];
    private int frontCount = 0, backCount = 0;
    private final Paint paint = new Paint();
}
