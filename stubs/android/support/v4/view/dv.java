// Stand-in for the support library's android.support.v4.view.ViewPager.SimpleOnPageChangeListener
// (support-v4).
package android.support.v4.view;

/**
 * Listener for page changes of a ViewPager, doing nothing by default
 */
public class dv {

    /**
     * Called when a page becomes the current page (onPageSelected)
     *
     * @param   page    index of the new current page
     */
    public void a(final int page) {
    }
}
