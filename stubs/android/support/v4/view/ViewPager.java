// Stand-in for the support library's android.support.v4.view.ViewPager (support-v4): shows one
// page at a time, the current page's fragment from its adapter, and turns pages on a horizontal fling.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.ai;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A view that shows the pages of an adapter, one at a time
 */
public class ViewPager extends FrameLayout {

    /**
     * adapter supplying the pages, null if not yet set
     */
    private ai adapter = null;
    /**
     * listener told of page changes, null for none
     */
    private dv listener = null;
    /**
     * index of the page shown
     */
    private int currentItem = 0;
    /**
     * detects the flings that turn pages
     */
    private final GestureDetector gestureDetector;

    public ViewPager(final Context context) {
        this(context, null);
    }

    public ViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
                if (Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
                    setCurrentItem(getCurrentItem() + (velocityX < 0 ? 1 : -1));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Set the adapter and show its current page
     *
     * @param   adapter adapter supplying the pages
     */
    public void setAdapter(final ai adapter) {
        this.adapter = adapter;
        if (adapter != null && adapter.b() > 0) {
            this.currentItem = Math.max(0, Math.min(this.currentItem, adapter.b() - 1));
            adapter.showPage(this, this.currentItem);
        }
    }

    /**
     * Set the listener that is told of page changes
     *
     * @param   listener    listener, null for none
     */
    public void setOnPageChangeListener(final dv listener) {
        this.listener = listener;
    }

    /**
     * Show another page and tell the listener if the page changed
     *
     * @param   item    page index; values outside the adapter's pages are clamped
     */
    public void setCurrentItem(final int item) {
        if (this.adapter == null || this.adapter.b() <= 0) {
            this.currentItem = item;
            return;
        }

        final int page = Math.max(0, Math.min(item, this.adapter.b() - 1));

        if (page != this.currentItem) {
            this.currentItem = page;
            this.adapter.showPage(this, page);
            if (this.listener != null) {
                this.listener.a(page);
            }
        }
    }

    /**
     * @return  index of the page shown
     */
    public int getCurrentItem() {
        return this.currentItem;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
