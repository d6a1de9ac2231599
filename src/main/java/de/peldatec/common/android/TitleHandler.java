package de.peldatec.common.android;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the section of the file list that is being loaded as subtitle of the file manager's activity;
 * a reset clears it
 */
class TitleHandler extends Handler {
    /**
     * file manager whose titles we show
     */
    final FileManager fileManager;

    TitleHandler(final FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (this.fileManager.context instanceof Activity) {
            final ActionBar actionBar = ((Activity) this.fileManager.context).getActionBar();

            if (actionBar != null) {
                // a String is the new title, MSG_RESET (or no title) clears it
                actionBar.setSubtitle(msg.obj instanceof String ? (String) msg.obj : null);
            }
        }
    }
}
