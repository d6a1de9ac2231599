// Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter (support-v4),
// built on the framework's FragmentManager: each page is a fragment that stays added once shown.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Adapter that supplies the pages of a ViewPager as fragments
 */
public abstract class ai {

    /**
     * the fragment manager that holds the pages' fragments
     */
    private final x fragmentManager;
    /**
     * fragment of the page shown at present, null before the first page is shown
     */
    private Fragment currentFragment = null;

    /**
     * Create the adapter
     *
     * @param   fragmentManager fragment manager that holds the pages' fragments
     */
    public ai(final x fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Get the fragment of a page (getItem)
     *
     * @param   position    page index
     * @return  the page's fragment
     */
    public abstract o a(int position);

    /**
     * @return  number of pages (getCount)
     */
    public abstract int b();

    /**
     * Get the title of a page (getPageTitle)
     *
     * @param   position    page index
     * @return  title, null for none
     */
    public CharSequence c(final int position) {
        return null;
    }

    /**
     * Show the fragment of a page in the container and hide the one shown before.
     * The page's fragment is added on first use, under a tag made of the container id and the page.
     *
     * @param   container   view that shows the pages; it needs an id
     * @param   position    page index
     */
    public void showPage(final ViewGroup container, final int position) {
        final FragmentManager manager = this.fragmentManager.a();
        final String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        final FragmentTransaction transaction = manager.beginTransaction();

        if (this.currentFragment != null && this.currentFragment != fragment) {
            transaction.hide(this.currentFragment);
        }
        if (fragment == null) {
            fragment = a(position);
            transaction.add(container.getId(), fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        this.currentFragment = fragment;
    }
}
