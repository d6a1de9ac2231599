package de.peldatec.common.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The files shown by a file manager, kept sorted by the sorter of the current sort mode.
 * Serves the file manager's list view with a FileItemView per file.
 */
class FileListModel extends BaseAdapter {
    /**
     * file manager whose files we hold
     */
    final FileManager fileManager;
    /**
     * the sorted files
     */
    private final List<File> files = new ArrayList<File>();
    /**
     * current sort mode
     */
    private SortMode sortMode = SortMode.DIRECTORY_AND_NAME;

    FileListModel(final FileManager fileManager) {
        this.fileManager = fileManager;
    }

    /**
     * @return current sort mode
     */
    SortMode getSortMode() {
        return this.sortMode;
    }

    /**
     * Set the sort mode and sort the files accordingly
     *
     * @param sortMode  new sort mode
     */
    void setSortMode(final SortMode sortMode) {
        this.sortMode = sortMode;
        Collections.sort(this.files, getSorter());
        notifyDataSetChanged();
    }

    /**
     * @return the sorter of the current sort mode
     */
    private Comparator<File> getSorter() {
        return (Comparator<File>) this.fileManager.sorters.get(this.sortMode.getSorterClass());
    }

    /**
     * @return the files of the list, in list order
     */
    Collection getFiles() {
        return this.files;
    }

    /**
     * Add a file at its sorted position unless it is already listed
     *
     * @param file  file to add
     * @return true = the file was added, false = it was already listed
     */
    private boolean addFile(final File file) {
        final int pos = Collections.binarySearch(this.files, file, getSorter());

        if (pos < 0) {
            this.files.add(-pos - 1, file);
        }
        return pos < 0;
    }

    /**
     * Add a path
     *
     * @param path  path of the file to add
     */
    void add(final String path) {
        if (addFile(new File(path))) {
            notifyDataSetChanged();
        }
    }

    /**
     * Add files
     *
     * @param files Files (or paths) to add
     */
    void addAll(final Collection files) {
        boolean changed = false;

        for (final Object file : files) {
            changed |= addFile(new File(file.toString()));
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Remove a file from the list
     *
     * @param file  file to remove
     */
    void removeFile(final File file) {
        if (this.files.remove(file)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Remove all files
     */
    void clear() {
        this.files.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.files.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.files.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View currentView, final ViewGroup parent) {
        // take over the current entry if it is of the needed type, otherwise create a new one
        final FileItemView view = currentView instanceof FileItemView ? (FileItemView) currentView : new FileItemView(this.fileManager, this.fileManager.context);

        view.setFile(this.files.get(position).getPath(), position);
        return view;
    }
}
