/*
 * Applies file list updates on the handler's thread, so a background scan can post one path, a
 * collection of paths or files, or the reset and update markers that clear the list or report
 * loading finished.
 */
package de.peldatec.common.android;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Collection;

/**
 * Receives new files found
 */
class FileManagerHandler extends Handler {
    /**
     * receiver of a message of this handler
     */
    final FileManager fileManager;

    FileManagerHandler(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof String) {
            this.fileManager.fileList.add(msg.obj.toString());
        } else if (msg.obj instanceof Collection && !((Collection) msg.obj).isEmpty()) {
            // Only the first element's type picks the branch; an empty collection or other element
            // types change nothing.
            final Object firstItem = ((Collection) msg.obj).iterator().next();

            if (firstItem instanceof File) {
                this.fileManager.fileList.addAll((Collection) msg.obj);
            } else if (firstItem instanceof String) {
                for (String path : ((Collection<String>) msg.obj)) {
                    this.fileManager.fileList.add(path);
                }
            }
        } else if (msg.obj == FileManager.MSG_RESET) {
            // Markers match by identity, not equals, so only the shared constants trigger this.
            this.fileManager.fileList.clear();
        } else if (msg.obj == FileManager.MSG_UPDATE) {
            this.fileManager.onLoadFinished();
        }
    }
}
