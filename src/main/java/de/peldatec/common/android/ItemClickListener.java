package de.peldatec.common.android;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Handles a click on an entry of a file list view: ".." goes up, a directory is opened in tree view,
 * a file is passed to the list view as selected path
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * list view whose entries we handle
     */
    final FileManager.FileListView listView;
    /**
     * file manager of the list view
     */
    final FileManager fileManager;

    ItemClickListener(final FileManager.FileListView listView, final FileManager fileManager) {
        this.listView = listView;
        this.fileManager = fileManager;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final File fileOrDirectory = (File) this.fileManager.fileList.getItem(position);

        if (FileManager.PARENT_DIR.equals(fileOrDirectory)) {
            if (this.fileManager.currentDirectory != null && this.fileManager.currentDirectory.getParent() != null) {
                this.fileManager.loadPath(this.fileManager.currentDirectory.getParent());
            }
        } else if (this.fileManager.isDirectory(fileOrDirectory)) {
            // in flat view directories only head their files and are not browsable
            if (!this.fileManager.isFlatView()) {
                this.fileManager.loadPath(fileOrDirectory.getAbsolutePath());
            }
        } else {
            this.listView.onPathSelected(fileOrDirectory.getAbsolutePath());
        }
    }
}
