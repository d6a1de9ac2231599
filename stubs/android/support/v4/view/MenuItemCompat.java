// Stand-in for the support library's android.support.v4.view.MenuItemCompat (support-v4).
package android.support.v4.view;

import android.view.MenuItem;

/**
 * Access to menu item features
 */
public final class MenuItemCompat {

    private MenuItemCompat() {
    }

    /**
     * Set how the item is shown in the action bar
     *
     * @param   item    menu item
     * @param   flags   MenuItem.SHOW_AS_ACTION_* flags
     */
    public static void setShowAsAction(final MenuItem item, final int flags) {
        item.setShowAsAction(flags);
    }
}
