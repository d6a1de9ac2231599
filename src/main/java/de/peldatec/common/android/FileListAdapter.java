package de.peldatec.common.android;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Adapter to show a list of files in the file manager's list view
 */
class FileListAdapter extends BaseAdapter {
    /**
     * The parent file manager that contains this adapter
     */
    final FileManager fileManager;

    /**
     * list of paths from which the current list view is built
     */
    private final Set<String> selectedPaths;
    
    /**
     * index of the currently selected entry
     */
    private int selectedIndex;

    /**
     * Create a new file list adapter
     * 
     * @param   fileManager the file manager to use
     */
    FileListAdapter(final FileManager fileManager) {
        // The TreeSet keeps paths in natural string order, so position in the list is the sorted
        // position; the synchronized wrapper lets the handler thread and the list view share it.
        this.selectedPaths = Collections.synchronizedSet(new TreeSet<String>());
        this.selectedIndex = 0;
        this.fileManager = fileManager;
    }

    /**
     * Clears the path list
     */
    public void clear() {
        this.selectedPaths.clear();

        notifyDataSetChanged();
    }

    /**
     * Add a collection of paths
     * 
     * @param   paths   collection of paths
     */
    public void addAll(final Collection<String> paths) {
        boolean changed = false;

        for (String path : paths) {
            // Set.add returns false for a duplicate, so a path already listed neither pulls in
            // parents again nor triggers a refresh.
            if (this.selectedPaths.add(path)) {
                // are we in the sort mode that uses directories, too?
                if (this.fileManager.getSortMode() == SortMode.DIRECTORY_AND_NAME) {
                    // then we will add all parents of the selected path to show the direcory structure
                    addWithParents(path);
                }
                
                changed = true;
            }
        }

        // Observers are notified once per batch, and not at all if every path was already present.
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Add a path
     * 
     * @param    path  path to add
     */
    public void add(final String path) {
        // Only a newly added path triggers the parent walk and one refresh; a duplicate is ignored
        // silently.
        if (this.selectedPaths.add(path)) {
            // are we in the sort mode that uses directories, too?
            if (this.fileManager.getSortMode() == SortMode.DIRECTORY_AND_NAME) {
                // then we will add all parents of the selected path to show the direcory structure
                addWithParents(path);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Add a path with all its parent directories while they are below the main SD card root
     * 
     * @param path  path to add
     */
    private void addWithParents(final String path) {
        final File file = new File(path);
        final String parent = file.getParent();

        // Recursion through add() walks upward one level per call and stops at the filesystem root
        // (null parent), at an already listed parent, or when the current file is the external
        // storage directory itself.
        if (parent != null && !this.selectedPaths.contains(parent) && !file.equals(Environment.getExternalStorageDirectory())) {
            add(parent);
        }
    }

    /**
     * Remove a path
     * 
     * @param   path    path to remove
     */
    public void remove(final String path) {
        if (this.selectedPaths.remove(path)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Get the current path list
     * 
     * @return  current list of paths
     */
    public Collection getPaths() {
        // Only the lock acquisition is synchronized; the live set itself is returned, so callers
        // iterating it must lock it themselves.
        synchronized (this.selectedPaths) {
            return this.selectedPaths;
        }
    }
    
    // ListAdapter implementation

    @Override
    public View getView(final int position, final View currentView, final ViewGroup parent) {
        // take over the current entry if it is of the needed type, otherwise create a new one
        final PathItemView view = currentView != null && currentView instanceof PathItemView ? (PathItemView) currentView : new PathItemView(this.fileManager, this.fileManager.context);

        // The entry at position 0 is passed along as well, so every row sees the first path in
        // sorted order.
        view.setEntry((String) getItem(position), position == this.selectedIndex, (String) getItem(0));
        
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    // Adapter implementation
    
    @Override
    public int getCount() {
        return this.selectedPaths.size();
    }

    @Override
    public Object getItem(int position) {
        synchronized (this.selectedPaths) {
            // The set has no index access, so the item is found by stepping the iterator, which
            // costs O(position) per call.
            Iterator<String> paths = this.selectedPaths.iterator();

            for (int i = 0; i < position && paths.hasNext(); ++i) {
                paths.next();
            }
            
            // An out-of-range position yields an empty string rather than an exception.
            return paths.hasNext() ? paths.next() : "";
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever paths are added or removed.
        return position;
    }
}
