package de.peldatec.common.android;

import android.view.MenuItem;
import android.widget.PopupMenu;

import java.io.File;

/**
 * Menu item click listener for the overflow menu added in overflow mode for Android 3.0 and later
 *
 */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final OverflowMenuHelper helper;
    final File file;

    MenuItemClickListener(final OverflowMenuHelper helper, final File file) {
        this.helper = helper;
        this.file = file;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // call the menu listener
        helper.itemView.manager.menuListener.onMenuItemSelected(file, menuItem.getItemId());
        return true;
    }
}
