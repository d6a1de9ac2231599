package de.peldatec.common.game.android.controls;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import de.peldatec.common.game.android.CollisionMaskBuilder;
import de.peldatec.common.game.android.GameHost;
import de.peldatec.common.game.android.GameRenderer;

import java.io.IOException;

/**
 * Represents a button that is displayed by using an image.
 * Multiple timed controls can be associated with a single button.
 *
 */
public class ControlButtonDrawable extends BitmapDrawable implements DrawableControl {

    // color matrix used to dim the image when pressed
    private static final float[] dimMatrix = {
        0f, 0.5f, 0.5f, 0f, 0f,
        0.5f, 0f, 0.5f, 0f, 0f,
        0.5f, 0.5f, 0f, 0f, 0f,
        0f, 0f, 0f, 0.5f, 0f,
    };
    // color matrix used to dim the image when pressed
    private static final ColorMatrix dimColorMatrix = new ColorMatrix(ControlButtonDrawable.dimMatrix);
    // color filter when pressed
    private static final ColorMatrixColorFilter dimFilter = new ColorMatrixColorFilter(ControlButtonDrawable.dimColorMatrix);


    /**
     * Creates a new instance of ControlButtonDrawable
     * 
     * @param host  game host
     * @param name  name of the button, used to load the button image
     * @param mtx   matrix for scaling
     */
    public ControlButtonDrawable(GameHost host, String name, Matrix mtx) throws IOException {
        super(host.getContext().getResources(), GameRenderer.loadBitmap(host, name, mtx));

        this.setAntiAlias(true);

        // base view references
        this.views = new BitmapDrawable[]{this};
        this.touchPoints = new Point[]{new Point(), new Point()};


        // create hitmask
        final int w = this.getBitmap().getWidth();
        // The shift is chosen so that bitmap width >> shift fits the 64 bits of one hit-mask row:
        // widths up to 64 give 0, below 128 give 1, and so on up to 4.
        this.shift = w > 64 ? w < 128 ? 1 : w < 256 ? 2 : w < 512 ? 3 : 4 : 0;
        this.hitMask = CollisionMaskBuilder.computeRowMasks(this.getBitmap(), this.shift);
    }


    public void setChildren(TimedControl[] children) {
        this.children = children;
    }


    public void press() {
        // press and reset assume setChildren was called; with children still null they throw.
        final int len = this.children.length;

        if (len > 0) {
            this.views[0].setColorFilter(ControlButtonDrawable.dimFilter);
            for (int i = 0; i < len; ++i) {
                this.children[i].press();
            }
        }

    }


    /**
     * Handles the press event
     *
     * @param eventType the MotionEvent action
     * @param x x coordinate of the event
     * @param y y coordinate of the event
     * @param touch touch state of the pointer
     */
    @Override
    public boolean handleEvent(int eventType, int x, int y, TouchState touch) {
        boolean ret = true;

        switch (eventType) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                press();
                touch.x = x;
                touch.y = y;
                touch.control = this;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                touch.control = null;
                reset();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // This handles a finger sliding onto this button from another one: the old button
                // is released and this one pressed. A touch with no previous control is left
                // unpressed.
                if (touch.control != this && touch.control != null) {
                    // the user moved the cursor from one button to another,
                    // reset old button state
                    touch.control.reset();
                    press();
                    touch.x = x;
                    touch.y = y;
                    touch.control = this;
                }
                break;
            }
            default: {
                ret = false;
            }
        }

        return ret;
    }


    /**
     * Get the topmost drawable for the control.
     * Used to position the complex control.
     *
     * @return	Drawable object
     */
    @Override
    public Drawable getDrawable() {
        return this;
    }


    /**
     * Get the drawables of the control.
     * Can be used to get more in depth information about the composition of the control.
     *
     * @return	array of Drawable objects
     */
    @Override
    public BitmapDrawable[] getDrawables() {
        return this.views;
    }


    /**
     * Returns the touch points of the control.
     * Can be used to get touch positions for the control.
     *
     * @return	array with points describing the touch positions
     */
    @Override
    public Point[] getPoints() {
        return this.touchPoints;
    }


    /**
     * Resets the controls to a rest position
     */
    @Override
    public void reset() {
        final int len = this.children.length;

        if (len > 0) {
            this.views[0].clearColorFilter();
            for (int i = 0; i < len; ++i) {
                this.children[i].expire();
            }
        }
    }


    /**
     * Check if the given point is on the control button or not
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @return	<code>true</code> if the point is on the control button,
     * 			<code>false</code> otherwise
     */
    @Override
    public boolean hitTest(int x, int y) {
        boolean ret = false;
        final Rect r = getDrawable().getBounds();

        if (r.contains(x, y)) {
            // Column 0 maps to bit 63; for example, with shift 1 and x 10 px from the left edge,
            // the bit is 63 - 5 = 58.
            final int bit = 63 - (x - r.left) / (1 << this.shift);

            try {
                // Rows past the mask length count as misses instead of failing.
                ret = (hitMask[y - r.top] & 1L << bit) != 0;
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }

        return ret;
    }


    @Override
    public float getValue() {
        return this.offset;
    }
    private final BitmapDrawable[] views;		// the views that represent the composite control button
    private final Point[] touchPoints;			// points forming the hitmask for touch requests
    private final int shift;					// number of bits x coordinates are shifted for hit tests
    private final long[] hitMask;				// bits used for hit tests
    private TimedControl[] children = null;
    private float offset = 0;				// value returned by getValue()
}
