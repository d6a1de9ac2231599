package de.peldatec.common.android;

import android.os.Message;

import java.io.File;

/**
 * Loads the directories of a file manager, in the background in flat view, and tells the
 * file manager's list handler when loading has finished
 */
class ListingThread extends Thread {
    /**
     * file manager whose directories to load
     */
    final FileManager fileManager;
    /**
     * paths to load, may be null
     */
    final String[] paths;

    ListingThread(final FileManager fileManager, final String[] paths) {
        this.fileManager = fileManager;
        this.paths = paths;
    }

    @Override
    public void run() {
        for (final String path : this.paths != null ? this.paths : new String[0]) {
            if (path != null) {
                try {
                    this.fileManager.loadDirectory(new File(path));
                } catch (final Exception e) {
                    this.fileManager.showError(path + ": " + e.getMessage(), e);
                }
            }
        }

        // MSG_UPDATE reaches the handler after all messages of this listing, so onLoadFinished
        // sees the complete list
        final Message msg = new Message();
        msg.obj = FileManager.MSG_UPDATE;
        this.fileManager.updateHandler.sendMessage(msg);
    }
}
