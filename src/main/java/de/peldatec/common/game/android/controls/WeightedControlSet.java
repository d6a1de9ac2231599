package de.peldatec.common.game.android.controls;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.MotionEvent;

import de.peldatec.common.game.android.DrawingSurface;
import de.peldatec.common.game.android.RenderContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A control set containing controls with weights.
 * The complete control part with the greatest weight will be visible, all other controls have a reduced visible part. 
 */
public class WeightedControlSet implements ControlsContainer {

    /**
     * the parts of the control
     */
    private final List controls = new ArrayList();
    /**
     * the weights of all control parts
     */
    private final List weights = new ArrayList();
    /**
     * index of the control with the greates weight
     */
    private int activeIndex = 0;
    /**
     * maps each pointer ID to its touch state
     */
    private SparseArray pointerStates = new SparseArray();
    /**
     * a thin platform layer to query pointer states from MotionEvents
     */
    private final PointerAccessor pointerTracker = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR ? new MultiPointerAccessor() : new SinglePointerAccessor();

    public List getControls() {
        return controls;
    }

    public void draw(DrawingSurface surface) {
        final List controls = this.controls;
        final List weights = this.weights;
        final int totalH = surface.getHeight();
        final int totalW = surface.getWidth();

        try {
            // determine the width used for each control
            final int activeControlImageWidth = ((DrawableControl) controls.get(activeIndex)).getDrawable().getIntrinsicWidth();
            // With the factor 10 each control gets a tenth of the width; otherwise the active
            // control's image width is taken off first and the rest is split into nine slots.
            // Example: width 800, image 200, weight 1 gives 800 > 280, so each slot is 80.
            final int controlWidth = totalW > activeControlImageWidth + ((Float) weights.get(activeIndex)).floatValue() * totalW / 10 ? totalW / 10 : (totalW - activeControlImageWidth) / 9;

            // draw all control parts
            final int size = controls.size();
            int currentX;
            for (int i = 0; i < size; ++i) {
                // A control's x position is its weight times the slot width, so a negative weight
                // moves it left of zero and the check below skips drawing it.
                currentX = (int) (((Float) weights.get(i)).floatValue() * controlWidth);

                if (currentX >= 0) {
                    final DrawableControl part = ((DrawableControl) controls.get(i));
                    final BitmapDrawable[] drawables = part.getDrawables();
                    final Point[] points = part.getPoints();
                    BitmapDrawable drawable;
                    Point p;

                    for (int j = 0, jMax = drawables.length; j < jMax; ++j) {
                        drawable = drawables[j];
                        p = points[j];

                        final int w = drawable.getIntrinsicWidth();
                        final int h = drawable.getIntrinsicHeight();
                        // The value lifts the part by that fraction of the surface height,
                        // measured up from the bottom edge; a value of 0 puts the image flush with
                        // the bottom.
                        int top = totalH - h - (int) (part.getValue() * totalH);

                        drawable.setBounds(currentX, top, currentX + w, top + h);
                        // Each drawable is shifted by its offset point, as setBounds places it.
                        surface.drawBitmap(drawable.getBitmap(), currentX + p.x, top + p.y, drawable.getPaint());
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event, RenderContext context) {
        boolean result = false;
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final List controls = getControls();
        TouchState touch;
        int currentX = 0, currentY = 0;

        if (controls != null) {
            // determine pointer ID
            final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            final int pointerId = getPointerTracker().getPointerId(event, pointerIndex);

            // get mouse / pointer position, and apply the inverse scaling to match the canvas size
            currentX = (int) (getPointerTracker().getX(event, pointerIndex) / context.getScaleX());
            currentY = (int) (getPointerTracker().getY(event, pointerIndex) / context.getScaleY());

            // store pointer state with this view as active control
            // if no state is stored, create a new one
            touch = (TouchState) pointerStates.get(pointerId);

            // The first event seen for a pointer creates its state with the current position and
            // no owning control.
            if (touch == null) {
                touch = new TouchState(currentX, currentY, null);

                // store new state
                pointerStates.put(pointerId, touch);
            } // if state exists, use its values for release and up action
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // On release the stored position is used instead of the event's, so the control
                // that took the press gets hit-tested and released at the same point.
                currentX = touch.x;
                currentY = touch.y;
            } // if state exists, update its position for press
            else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                touch.x = currentX;
                touch.y = currentY;
            }

            // check if one of the controls can handle the event
            final int size = controls.size();
            Control control = null;

            // The loop stops at the first control that hits and handles the event, so list order
            // decides which control gets the touch when they overlap.
            for (int i = 0; !result && i < size; ++i) {
                control = (Control) controls.get(i);
                result = control != null && control.hitTest(currentX, currentY) ? control.handleEvent(action, currentX, currentY, touch) : result;
            }
        }

        return result;
    }

    @Override
    public void addPart(Control part, float weight) {
        this.controls.add(part);
        weights.add(Float.valueOf(weight));

        // The active index is computed again over all weights on each add; only weights above 0
        // can win, and on a tie the earlier part is kept.
        activeIndex = 0;

        // change the active control if one of the control parts has a higher value
        float currentMax = 0;
        for (int i = 0; i < weights.size(); ++i) {
            if (((Float) weights.get(i)).floatValue() > currentMax) {
                currentMax = ((Float) weights.get(i)).floatValue();
                activeIndex = i;
            }
        }
    }

    @Override
    public void clearParts() {
        controls.clear();
        weights.clear();
        activeIndex = 0;
    }

    public PointerAccessor getPointerTracker() {
        return pointerTracker;
    }
}
