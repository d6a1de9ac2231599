/*
 * Adds an overflow button to one FileItemView row. The menu listener of the row's manager fills a
 * popup menu for the row's file, and a 24 dp icon is pinned to the row's right edge. Tapping the
 * icon opens the popup, and each chosen item is reported back to that same listener together with
 * the file.
 */
package de.peldatec.common.android;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import java.io.File;

class OverflowMenuHelper {
    final FileItemView itemView;

    OverflowMenuHelper(final FileItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Add the overflow menu icon for a single list item.<br/>
     * Requires Android 3.0 or higher.
     */
    @SuppressLint("NewApi") // the caller checks the android API
    public void showOverflowMenu(final FileItemView itemView, final File _file) {
        PopupMenu popupMenu = new PopupMenu(this.itemView.getContext(), itemView);
        // Needs a non-null menu listener; FileItemView checks this and hasMenu before calling.
        this.itemView.manager.menuListener.fillMenu(_file, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, _file));

        final float pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                this.itemView.getResources().getDisplayMetrics());

        // A 24 dp square; at a density of 2 this is 48 by 48 pixels.
        final RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams((int) (24 * pixels), (int) (24 * pixels));
        rlParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final ImageView iconView = new ImageView(itemView.getContext());
        iconView.setImageResource(this.itemView.manager.getResourceId("icon_overflow", "drawable"));
        iconView.setLayoutParams(rlParam);
        iconView.setOnClickListener(new MenuOpenClickListener(this, popupMenu));

        // Keeps the right-aligned size text from running under the icon.
        itemView.sizeView.setPadding(0, 0, (int) (pixels * 24), 0);
        itemView.addView(iconView);
    }
}
