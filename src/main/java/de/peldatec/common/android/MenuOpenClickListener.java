/*
 * Opens a popup menu that was prepared elsewhere when the overflow icon of a list row is tapped.
 */
package de.peldatec.common.android;

import android.view.View;
import android.widget.PopupMenu;

/**
 * Click listener for the overflow menu icon view
 *
 */
class MenuOpenClickListener implements View.OnClickListener {
    final OverflowMenuHelper helper;
    final PopupMenu menu;

    MenuOpenClickListener(final OverflowMenuHelper helper, final PopupMenu menu) {
        this.helper = helper;
        this.menu = menu;
    }

    @Override
    public void onClick(final View v) {
        // Only shows the menu; clicks on its items go to the menu's own listener.
        menu.show();
    }
}
