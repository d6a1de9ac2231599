package de.peldatec.common.game.android.controls;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;

import de.peldatec.common.game.android.GameHost;
import de.peldatec.common.game.android.GameRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A control for generic touchscreen devices.
 * It is laid out as a base drawable overlaid with a "knob" drawable for the joystick.
 */
public class JoystickDrawable extends LayerDrawable implements DrawableControl {

    /**
     * listeners for position changes
     */
    private List listeners = new ArrayList(1);
    /**
     * active axis mask (1 => horizontal movements, 2 => vertical movements, 3 => movements in both axis directions)
     */
    private int axisMask = 3;
    /**
     * current value of the control
     */
    private float value = 0.0f;
    /**
     * we need to keep the two objects of the layer drawable used by this control because we need to change their bounds
     */
    private final BitmapDrawable[] drawables = new BitmapDrawable[]{
        (BitmapDrawable) getDrawable(0),
        (BitmapDrawable) getDrawable(1)
    };
    /**
     * center point of the base drawable
     */
    private final Point baseCenter;
    /**
     * center point of the knob drawable
     */
    private final Point knobCenter;
    /**
     * current offset of the knob relative to the base drawable
     */
    private final Point knobOffset;
    /**
     * offsets for the two drawable layers of this control
     */
    private final Point[] points;

    /**
     * Create a touchscreen joystick.
     * 
     * @param activity  currently running game activity
     * @param baseResourceName  name of the resource to retrieve the base drawable
     * @param knobImageResourceName  name of the resource to retrieve the drawable for the joystick knob
     * @param transformationMatrix  transformation matrix applied when loading the images
     * @throws IOException  if image resources cannot be loaded
     */
    public JoystickDrawable(final GameHost activity, final String baseResourceName, final String knobImageResourceName, final Matrix transformationMatrix) throws IOException {
        super(new BitmapDrawable[]{
                    GameRenderer.loadDrawable(activity, baseResourceName, transformationMatrix, true),
                    GameRenderer.loadDrawable(activity, knobImageResourceName, transformationMatrix, true)
                });

        // read the dimensions of the base image
        final Drawable base = getDrawable(0);
        // Centers use integer division, so odd sizes round down; a base 101 wide gives a center x
        // of 50.
        baseCenter = new Point(base.getIntrinsicWidth() / 2, base.getIntrinsicHeight() / 2);

        // read the dimensions of the knob image
        final Drawable knob = getDrawable(1);
        int w = knob.getIntrinsicWidth();
        int h = knob.getIntrinsicHeight();
        knobCenter = new Point(w / 2, h / 2);

        // calculate knob offset from base for zero position
        w = baseCenter.x - knobCenter.x;
        h = baseCenter.y - knobCenter.y;
        knobOffset = new Point(w, h);

        // we can read the bounds from the underlying drawable, but calculate the offsets to this drawable for the knob layer
        setBounds(getBounds());

        points = new Point[]{new Point(), knobOffset};
    }

    /**
     * Add a new position listener.
     * A position listener is notified every time the position of the joystick is changed.
     * 
     * @param listener the listener to add
     */
    public void addListener(final JoystickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Move the knob to the given relative coordinates.
     * Relative coordinates go from -1.0 (top/left) to 1.0 (bottom/right).
     * 
     * @param x x coordinate 
     * @param y y coordinate 
     */
    private void moveKnob(final float x, final float y) {
        // cap the knob to the maximum distance
        float mx, my;

        // Points outside the unit circle are scaled back onto it, so the knob never leaves the
        // base. (0.8, 0.8) becomes about (0.707, 0.707). Listeners still get the unscaled values.
        if (x * x + y * y > 1.0f) {
            final float dlen = (float) Math.sqrt(x * x + y * y);

            mx = x / dlen;
            my = y / dlen;
        } else {
            mx = x;
            my = y;
        }

        // position knob according to the move coordinates
        int w = baseCenter.x - knobCenter.x;
        int h = baseCenter.y - knobCenter.y;

        // The offsets grow with mx and my, so a positive y moves the knob down on screen. With
        // base 100 and knob 20 the half gap is 40, and mx = 1 gives an x offset of 80.
        knobOffset.x = w + (int) (mx * w);
        knobOffset.y = h + (int) (my * h);

        // set new bounds
        setBounds(getBounds());

        // notify listeners
        for (int i = 0, max = listeners.size(); i < max; ++i) {
            ((JoystickListener) listeners.get(i)).onPositionChanged(x, y);
        }
    }

    /**
     * Calculate the square of the normalized distance of a coordinate from a rectangle's normalized center.
     * The normalized coordinates go from -1.0f at the top/left to 1.0f at the bottom/right.
     * 
     * @param r rectangle
     * @param x x coordinate to test
     * @param y y coordinate to test
     * @return square of normalized distance
     */
    private float distanceSquared(final Rect r, final int x, final int y) {
        // Both lines give the midpoint; the shift form has lower precedence than the addition, so
        // it also halves the sum.
        final int centerX = r.left + r.right >> 1;
        final int centerY = (r.top + r.bottom) / 2;
        // The result is scaled so the rectangle edges map to -1 and 1; a rectangle with zero width
        // or height gives infinity or NaN.
        final float dx = 2.0f * (x - centerX) / r.width();
        final float dy = 2.0f * (y - centerY) / r.height();

        return dx * dx + dy * dy;
    }

    @Override
    public void setBounds(final Rect r) {
        this.setBounds(r.left, r.top, r.right, r.bottom);
    }

    @Override
    public void setBounds(final int left, final int top, final int right, final int bottom) {
        // The knob bounds follow the container bounds plus the knob offset, so any change of
        // bounds also moves the knob.
        super.setBounds(left, top, right, bottom);

        // update the knob's bounds
        final BitmapDrawable knob = (BitmapDrawable) getDrawable(1);
        final int l = left + knobOffset.x;
        final int t = top + knobOffset.y;

        knob.setBounds(l, t, l + knob.getIntrinsicWidth(), t + knob.getIntrinsicHeight());
    }

    @Override
    public boolean handleEvent(final int action, final int x, final int y, final TouchState touchState) {
        boolean result = false;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                // reset on release only if control has been pressed before
                if (touchState.control == this) {
                    touchState.control = null;

                    moveKnob(0, 0);
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // test if the user touched the control
                if (Math.abs(distanceSquared(getDrawable(0).getBounds(), x, y)) <= 0.9f) {
                    // The press point becomes the origin, so movement is relative to where the
                    // finger first landed, not to the base center.
                    touchState.x = x;
                    touchState.y = y;
                    touchState.control = this;
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState.control == this) {
                    // determine offset
                    final Rect r = getDrawable(0).getBounds();
                    // A drag across the full base width gives an offset of 2, which moveKnob caps
                    // to the unit circle.
                    float dx = 2.0f * (x - touchState.x) / r.width();
                    float dy = 2.0f * (y - touchState.y) / r.height();

                    // keep offset in accordance to axis mask
                    dx = (axisMask & 1) != 0 ? dx : 0.0f;
                    dy = (axisMask & 2) != 0 ? dy : 0.0f;

                    moveKnob(dx, dy);
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    @Override
    public Drawable getDrawable() {
        return this;
    }

    @Override
    public BitmapDrawable[] getDrawables() {
        return drawables;
    }

    @Override
    public Point[] getPoints() {
        return points;
    }

    @Override
    public void reset() {
        moveKnob(0, 0);
    }

    @Override
    public boolean hitTest(final int x, final int y) {
        // we can view this control as base + knob image
        // check if the user touched the base image
        return distanceSquared(getDrawable(0).getBounds(), x, y) <= 5.0f;
    }

    @Override
    public float getValue() {
        return value;
    }
}
