package de.peldatec.common.android;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Panel beside the file list in the wide layout, showing the details of the selected file
 */
class DetailPanel extends LinearLayout {

    /**
     * Create a detail panel
     *
     * @param _context  context we run in
     */
    DetailPanel(final Context _context) {
        super(_context);
    }
}
