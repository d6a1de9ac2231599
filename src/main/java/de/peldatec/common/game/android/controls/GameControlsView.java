package de.peldatec.common.game.android.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import de.peldatec.common.game.android.RenderContext;

import java.util.ArrayList;
import java.util.List;

/**
 * View that displays an arbitrary number of controls.
 *
 */
public class GameControlsView extends AbsoluteLayout implements ControlsContainer {

    protected GameControlsView(final Context context) {
        super(context);
    }


    /**
     * Add a new ImageViewControl to the game controls view
     * 
     * @param  part	    ImageViewControl
     * @param  weight	standard weight of the child in the layout, the greater the more horizontal space it gets
     */
    @Override
    public void addPart(final Control part, final float weight) {
        // Each part must be an ImageViewControl; other Control types fail at this cast.
        for (ImageView v : (( ImageViewControl ) part).getImageViews()) {
            addView(v);
        }

        this.parts.add(part);

        this.weights.add(weight);
        this.primaryIndex = 0;
        // the part with the greatest weight becomes the primary part
        float maxWeight = 0;
        for (int i = 0; i < this.weights.size(); ++i) {
            if (( Float ) this.weights.get(i) > maxWeight) {
                maxWeight = ( Float ) this.weights.get(i);
                this.primaryIndex = i;
            }
        }
    }


    /**
     * Removes all parts from the controls view
     */
    @Override
    public void clearParts() {
        super.removeAllViews();
        this.parts.clear();
        this.weights.clear();
        this.primaryIndex = 0;
    }


    /**
     * Determines the position of the ImageViewControls on the GameControlsView.
     * The horizontal position is determined by the view weights of the children,
     * the vertical position by their values.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final List weights = this.weights;

        try {
            final int H = b - t;
            final int W = r - l;
            // Child index primaryIndex is assumed to be the primary part's first image view, which
            // only holds if every part adds exactly one view.
            final int cw = (( ImageView ) getChildAt(primaryIndex)).getDrawable().getIntrinsicWidth();
            // Unit width: W/10 if the primary part fits, otherwise (W-cw)/9. For example, W=800,
            // weight 9 and cw=100 give 800 > 820 as false, so the unit is 700/9 = 77.
            final int w = W > ( Float ) weights.get(primaryIndex) * W / 10 + cw ? W / 10 : (W - cw) / 9;

            for (int i = 0, si = weights.size(); i < si; ++i) {
                // A negative weight gives a negative x, and such parts are not laid out at all.
                final int x = ( int ) (( Float ) weights.get(i) * w);
                if (x >= 0) {
                    final ImageViewControl c = ( ImageViewControl ) this.parts.get(i);

                    for (ImageView view : c.getImageViews()) {
                        final BitmapDrawable d = ( BitmapDrawable ) view.getDrawable();
                        final int vw = d.getIntrinsicWidth();
                        final int vh = d.getIntrinsicHeight();
                        // The value lifts the view above the bottom edge; for example, a value of
                        // 0.25 with H=400 raises it by 100 px.
                        final int y = H - vh - ( int ) (c.getValue() * H);

                        view.layout(x, y, vw + x, vh + y);
                    }
                    c.refresh();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Called when a MotionEvent was dispatched to this view
     * 
     * @param event the MotionEvent
     * @param rc	current render context
     */
    @Override
    public boolean handleTouch(final MotionEvent event, final RenderContext rc) {
        boolean handled = false;
        final List parts = this.parts;
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (parts != null) {
            // get the pointer data
            final int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int pointerId = getPointers().getPointerId(event, index);
            int x = ( int ) getPointers().getX(event, index);
            int y = ( int ) getPointers().getY(event, index);

            // get the touch state
            TouchState touch = ( TouchState ) this.touches.get(pointerId);

            if (null == touch) {
                touch = new TouchState(x, y, null);
            }

            // sanitize coordinates and touch map for event
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // On up events the stored down position is used, so that the release reaches the
                // same control that was pressed.
                x = touch.x;
                y = touch.y;
            } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                this.touches.put(pointerId, touch);
                touch.x = x;
                touch.y = y;
            }

            // handle the event on all event handlers (breaking on first successful handler),
            // return flag if some handler could handle the event
            final int numParts = parts.size();
            for (int i = 0; !handled && i < numParts; ++i) {
                final ImageViewControl c = ( ImageViewControl ) parts.get(i);

                // test if point is within a control that can handle the press event
                if (null != c && c.hitTest(x, y)) {
                    // The loop stops at the first control that accepts the event, so overlapping
                    // controls earlier in the list take priority.
                    handled |= c.handleEvent(action, x, y, touch);
                }
            }
        }

        return handled;
    }


    /**
     * Return an object that accesses MotionEvent pointers in a Android SDK independent manner
     *
     * @return	PointerAccessor object
     */
    public PointerAccessor getPointers() {
        return this.pointers;
    }


    private List parts = new ArrayList();
    private List weights = new ArrayList();
    private int primaryIndex;
    private SparseArray touches = new SparseArray();			// maps from pointerId to TouchState
    private PointerAccessor pointers = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR ? new MultiPointerAccessor() : new SinglePointerAccessor();	// accessor for pointerId, x and y values
}
