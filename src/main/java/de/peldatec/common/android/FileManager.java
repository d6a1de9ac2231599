package de.peldatec.common.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A file manager that allows to browse the file system of the device by visualizing files and directories.
 * Files can be restricted by a file filter.
 * It supports a tree view and a flat view.
 */
public abstract class FileManager {

    /**
     * the parent directory entry
     */
    protected static final File PARENT_DIR = new File("..");
    /**
     * the file dialog sends this extra when terminating successfully
     * containing the name of the file that was selected by the user
     */
    public static final String EXTRA_CURRENT_FILE = FileManager.FileDialog.class.getName() + ".currentFile";
    /**
     * messages
     */
    final static Integer MSG_RESET = 0, MSG_UPDATE = 1;
    /**
     * Sorters by their class
     */
    protected final Map sorters = new SorterRegistry(this);
    /**
     * if true, the file manager views all files of the current directory and sub directories in a flat structure
     */
    private boolean flatView = false;
    /**
     * current directory
     */
    File currentDirectory = null;
    /**
     * Allows to update the file list
     */
    @SuppressLint("AndroidLintHandlerLeak")
    Handler updateHandler = new FileManagerHandler(this);
    /**
     * Allows to update the dialog title
     */
    @SuppressLint("AndroidLintHandlerLeak")
    private Handler titleHandler = new TitleHandler(this);
    /**
     * current file list
     */
    final FileListModel fileList = new FileListModel(this);
    /**
     * selected paths
     */
    final FileListAdapter selectedPaths = new FileListAdapter(this);
    /**
     * a list containing the paths that the file manager has already seen
     */
    private final Set visitedPaths = Collections.synchronizedSet(new HashSet());
    /**
     * Context we work in
     */
    protected final Context context;
    /**
     * screen size
     */
    protected Point screenSize = null;
    /**
     * String representation of all paths that are currently loaded
     */
    private String pathString = null;
    /**
     * menu listener
     */
    FileMenuListener menuListener = null;
    /**
     * matrix for thumbnail scaling
     */
    private Matrix thumbnailMatrix = new Matrix();

    /**
     * Create a new file manager
     *
     * @param _context  the context we run in
     */
    public FileManager(final Context _context) {
        // The thumbnail matrix scales to a quarter of the original size; for example, a 200x200
        // bitmap maps to 50x50.
        context = _context;
        thumbnailMatrix.setScale(0.25f, 0.25f);
    }

    /**
     * Is the file manager in the flat view mode where directories
     * are only used to structure the list of files but not browsable?
     *
     * @return  	true file manager in flat view mode, false: file manager in normal tree mode
     */
    public boolean isFlatView() {
        return flatView;
    }

    /**
     * Get the context the file manager works in
     *
     * @return  context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Set the menu listener which is called when clicking on the overflow menu icon
     *
     * @param _menuListener	listener to call
     */
    public void setMenuListener(final FileMenuListener _menuListener) {
        menuListener = _menuListener;
    }

    /**
     * Get the sorting mode for the file list
     *
     * @return  sorting mode
     */
    public SortMode getSortMode() {
        return fileList.getSortMode();
    }

    /**
     * Set the sorting mode for the file list.
     *
     * @param _sortMode sorting mode
     */
    public void setSortMode(final SortMode _sortMode) {
        fileList.setSortMode(_sortMode);
    }

    /**
     * Get the paths that are currently shown in the file dialog
     *
     * @return list of File instances
     */
    public List getFiles() {
        return new ArrayList(fileList.getFiles());
    }

    /**
     * Get the paths that are currently selected
     *
     * @return list of paths
     */
    public Collection getSelectedPaths() {
        return selectedPaths.getPaths();
    }

    /**
     * Switch between the tree view and the flat view.
     *
     * @param _flatView	if true, the file manager view is set to flat view, otherwise (false) it is set to tree view
     */
    public void setFlatView(final boolean _flatView) {
        // The flag is set before clearing, so any later load sees the new mode.
        flatView = _flatView;
        // getFiles returns a copy, so the shown list itself is cleared to reset the view.
        fileList.clear();
        getSelectedPaths().clear();
        // Tree view always falls back to directory sorting; flat view keeps whatever sort mode was
        // set.
        if (!_flatView) {
            setSortMode(SortMode.DIRECTORY_AND_NAME);
        }
    }

    /**
     * Load contents of the specified path
     *
     * @param   _path	path to load
     */
    protected void loadPath(final String _path) {
        loadPaths(new String[]{_path});
    }

    /**
     * Load multiple paths at once
     *
     * @param _paths	array whose contents to load
     */
    public void loadPaths(final String[] _paths) {
        // do we have a new path list?
        // if not, we simply make sure the current file list is in sync with the file system
        if (_paths != null && !de.peldatec.common.util.StringUtils.join(_paths, File.pathSeparator).equals(pathString)) {
            // The joined string records which paths are loaded, so loading the same array again
            // skips the reset and only prunes vanished entries.
            pathString = de.peldatec.common.util.StringUtils.join(_paths, File.pathSeparator);
            // clear views and reload path
            refresh();
        // check if still all old paths exist
        } else {
            // The code iterates over a copy because removeFile changes the underlying list during
            // the loop.
            for (final Object o : new ArrayList(fileList.getFiles())) {
                final File f = (File) o;
                if (!f.exists()) {
                    fileList.removeFile(f);
                }
            }
            // Selected paths are pruned the same way; entries whose file no longer exists on disk
            // are dropped.
            for (final Object o : new ArrayList(selectedPaths.getPaths())) {
                final String s = (String) o;
                if (!new File(s).exists()) {
                    selectedPaths.remove(s);
                }
            }
        }

        // reset the paths we have already seen
        visitedPaths.clear();
        // in flat view list the paths in a separate thread
        final Thread t = new ListingThread(this, _paths);
        // Flat view walks whole subtrees, so it runs on a background thread and its results reach
        // the UI through the handlers. Tree view lists one directory and runs synchronously on the
        // caller's thread.
        if (isFlatView()) {
            t.start();
        } else { // use same thread if flat view is not selected
            t.run();
        }
    }

    /**
     * Report an error that occurred
     *
     * @param _message  error message
     * @param _error    exception that was thrown
     */
    protected void showError(final String _message, final Throwable _error) {
        // The stack trace is printed whatever the context is; the dialog is only shown when the
        // context is an Activity.
        _error.printStackTrace();

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ErrorRunnable(this, _message));
        }
    }

    /**
     * Hook for subclasses when loading has finished; does nothing by default
     */
    protected void onLoadFinished() {
        // to be implemented by classes that need to act on a finished loading operation
    }

    /**
     * Load contents of the specified directory.
     *
     * @param _directory directory whose contents to load
     */
    protected void loadDirectory(final File _directory) {
        listDirectory(_directory, true);
    }

    /**
     * Add all files of the given directory to the file manager
     *
     * @param _directory    directory to add recursively
     * @param _topLevel     true=this is the initial call, false=this is a recursive call
     */
    protected void listDirectory(final File _directory, final boolean _topLevel) {
        if (_topLevel) {
            currentDirectory = _directory;

            // The ".." entry is added only in tree view and only when a parent exists, so the root
            // has no way up.
            if (!isFlatView() && currentDirectory.getParentFile() != null) {
                addDirectory("..");
            }

            // get all files and directories of the current directory
            final File[] files = currentDirectory.listFiles();
            // The TreeSet keeps the accepted paths sorted and removes duplicates before they are
            // handed to the list handler.
            final Set sortedPaths = new TreeSet();
            final List directories = new ArrayList();
            // listFiles returns null for unreadable or non-directory paths, and that case is
            // treated as an empty directory.
            for (final File file : files != null ? files : new File[0]) {
                final String filePath = file.getAbsolutePath();
                // if we have a directory, check if we don't already have it in the list of visited paths
                if (isDirectory(file)) {
                    try {
                        // Comparing canonical paths stops symlink loops and aliases from being
                        // listed or recursed into twice.
                        final String filePathCanonical = file.getCanonicalPath();
                        if (!visitedPaths.contains(filePathCanonical)) {
                            visitedPaths.add(filePathCanonical);
                            directories.add(file);
                        }
                    } catch (final IOException _e) {
                        // just don't show this directory in case of troubles
                    }
                // a file is added if it passes the file filter
                } else {
                    if (isAcceptedFile(file)) {
                        sortedPaths.add(filePath);
                    }
                }
            }

            Collections.sort(directories);

            // if we have the tree view, add all sub-directories straight away to the file list
            if (!isFlatView()) {
                for (final Object _object : directories) {
                    final File subdir = (File) _object;

                    sortedPaths.add(subdir.getAbsolutePath());
                }
            // in flat view add the current directory in case it contains at least one accepted file
            } else {
                // In flat view a directory header is posted only when the directory directly
                // contains at least one accepted file.
                if (!sortedPaths.isEmpty()) {
                    addDirectory(_directory.getAbsolutePath());
                }
            }

            refreshFileList(sortedPaths);

            // recursively load all sub directories
            if (isFlatView()) {
                for (final Object _object : directories) {
                    final File directory = (File) _object;

                    // _topLevel is true here, so each subdirectory is listed as a full top-level
                    // call, which also reassigns currentDirectory.
                    listDirectory(directory, _topLevel);
                }
            }
        } else {
            try {
                final String dirName = _directory.getCanonicalPath();

                if (!visitedPaths.contains(dirName)) {
                    visitedPaths.add(dirName);

                    final File[] files = _directory.listFiles();
                    final Collection filter = getFileFilter();
                    boolean acceptedFileFound = false;// did we already find a file we can work with?

                    if (files != null) {
                        for (int i = 0; i < files.length; ++i) {
                            final File file = files[i];

                            if (file.isDirectory()) {
                                listDirectory(file, _topLevel);
                            } else if (!acceptedFileFound) {
                                final String ext = de.peldatec.common.io.FileUtils.getExtension(file.getName());

                                // A null filter accepts every file; otherwise the extension is
                                // matched in lower case, so the filter entries must be lower case.
                                if (filter == null || filter.contains(ext.toLowerCase())) {
                                    acceptedFileFound = true;
                                }
                            }
                        }
                    }
                }
            } catch (final IOException _e) {
                // just don't add the directory in case of troubles
            }
        }
    }

    /**
     * Clear all views and the file list
     */
    public void refresh() {
        // Reset is sent as a message, so it is queued ahead of the path updates posted after it
        // and clears the list before they arrive.
        Message msg = new Message();
        msg.obj = MSG_RESET;
        updateHandler.sendMessage(msg);

        Message titleMsg = new Message();
        titleMsg.obj = MSG_RESET;
        titleHandler.sendMessage(titleMsg);
    }

    /**
     * Add the given collection of paths to the current file dialog.
     * The given paths are supposed to be absolute.
     *
     * @param _pathList list of paths to add to the current file dialog
     */
    public void refreshFileList(final Collection _pathList) {
        Message msg = new Message();
        // The whole collection is sent in one message; the handler receives the same object, so
        // the caller must not modify it afterwards.
        msg.obj = _pathList;
        updateHandler.sendMessage(msg);

        // Every path also posts a title candidate, chosen according to the sort mode.
        for (final Object path : _pathList) {
            updateTitle((String) path);
        }
    }

    /**
     * Add given directory path.<br/>
     *
     * @param _path path to add
     */
    public void addDirectory(final String _path) {
        final Message msg = new Message();
        msg.obj = _path;

        updateHandler.sendMessage(msg);

        updateTitle(_path);
    }

    /**
     * Update the view title as per the current sort mode and current data
     *
     * @param _title    path to add to the title
     */
    private void updateTitle(final String _title) {
        // update title as per selected sort mode
        switch (getSortMode()) {
            case NAME:
                // In NAME mode the title is the first character of the file name, for example "b"
                // for "/sd/book.txt"; empty names post nothing.
                final String name = new File(_title).getName();
                if (name.length() > 0) {
                    postTitle(name.substring(0, 1));
                }
                break;
            case DIRECTORY_AND_NAME:
                // getParent returns null for a path without a parent, and that null is posted as
                // the title.
                postTitle(new File(_title).getParent());
                break;
            case TYPE_AND_NAME:
                final String type = de.peldatec.common.io.FileUtils.getExtension(_title);

                if (type.length() > 0) {
                    postTitle(type);
                }
                break;
        }
    }

    /**
     * Post the given title to the title update handler
     *
     * @param _title    title to post
     */
    private void postTitle(final String _title) {
        final Message titleMsg = new Message();
        titleMsg.obj = _title;
        titleHandler.sendMessage(titleMsg);
    }

    /**
     * Is the path a file that passes the file filter?
     *
     * @param   _path   file to check
     * @return  true file passes the filter, false file does not pass the filter
     */
    protected boolean isAcceptedFile(final File _path) {
        // Unlike listDirectory, the extension here is taken from the absolute path rather than
        // from the name.
        final String ext = de.peldatec.common.io.FileUtils.getExtension(_path.getAbsolutePath());
        final Collection filter = getFileFilter();
        return filter == null || filter.contains(ext.toLowerCase());
    }

    /**
     * Does the file have a thumbnail?
     *
     * @param _file file to test
     * @return true = a thumbnail exists, false = no thumbnail exists
     */
    public boolean hasThumbnail(final File _file) {
        // Subclasses override this hook; by default no file has a thumbnail.
        return false;
    }

    /**
     * Get the thumbnail for a given file.
     *
     * @param _file file whose thumbnail to return
     * @return  Bitmap image
     */
    public Bitmap getThumbnail(final File _file) {
        return null;
    }

    /**
     * Is the given file a directory?
     *
     * @param _filePath path to test
     * @return true=it is a directory, false=it is not
     */
    public boolean isDirectory(final File _filePath) {
        return _filePath.isDirectory();
    }

    /**
     * Get a resource id from a given resource string
     *
     * @param _resString    resource string
     * @param _resourceType resource type, e.g. "layout" or "drawable"
     * @return id of the resource
     */
    public int getResourceId(final String _resString, final String _resourceType) {
        // The result is 0 when no resource of that name and type exists in the app package.
        return context.getResources().getIdentifier(_resString, _resourceType, context.getPackageName());
    }

    /**
     * Get the folder icon.
     * Returns the directory icon by default.
     *
     * @return  resource id of the icon
     */
    public int getFolderIcon() {
        return getDirectoryIcon();
    }

    /**
     * Get the default icon to use for parent folders
     *
     * @return  resource id of the icon
     */
    public abstract int getParentIcon();

    /**
     * Get the default icon to use to as directory icon
     *
     * @return  resource id of the icon
     */
    public abstract int getDirectoryIcon();

    /**
     * Get the default icon to use to as file icon
     *
     * @return  resource id of the icon
     */
    public abstract int getFileIcon();

    /**
     * Get the filter for allowed file extensions
     *
     * @return  null = use no file filter
     */
    public abstract Collection getFileFilter();

    /**
     * Get all top level storage directories on the current device
     *
     * @return  list of all known top level storage directories
     */
    public static List getStorageRoots() {
        // The primary external storage always comes first in the result list.
        final List storage = new ArrayList(2);
        // first add the external storage
        storage.add(Environment.getExternalStorageDirectory().getAbsolutePath());

        final String _secondaryStorage = System.getenv("SECONDARY_STORAGE");

        // SECONDARY_STORAGE is added only when it is set, non-empty and not already present.
        if (_secondaryStorage != null && !"".equals(_secondaryStorage) && !storage.contains(_secondaryStorage)) {
            storage.add(_secondaryStorage);
        }

        final StringBuilder sb = new StringBuilder();
        final Process p;

        try {
            p = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            // The output is read to its end before the process is waited for, so output larger
            // than the pipe buffer cannot block the process.
            final InputStream is = p.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;

            while ((read = is.read(buffer)) != -1) {
                // Each chunk is decoded separately, so a multi-byte character split across a
                // 1024-byte boundary can be garbled.
                sb.append(new String(buffer, 0, read));
            }

            is.close();
            p.waitFor();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final String[] lines = sb.toString().split("\n");

        for (final String line : lines) {
            // skip the secure storage directories
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                // allow only such entries that refer to a vold directory, i.e. with a format of the kind
                // "/dev/block/vold/179:33 /storage/sdcard1 vfat rw,dirsync..."
                if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    for (final String part : line.split(" ")) {
                        // Every absolute token that is not the vold device is taken, so the mount
                        // point is added and duplicates are skipped.
                        if (part.startsWith("/") &&
                                !part.toLowerCase(Locale.US).contains("vold") &&
                                !storage.contains(part)) {
                            storage.add(part);
                        }
                    }
                }
            }
        }
        return storage;
    }

    /**
     * A list view class that can be used in a list view where a file is selectable
     */
    public static abstract class FileListView extends ListView {

        /**
         * the file manager this file list view uses
         */
        private FileManager fileManager = null;

        /**
         * Create a new list view
         *
         * @param _context  Context we work in
         */
        public FileListView(final Context _context) {
            super(_context);
        }

        @Override
        protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
            // update the screen size
            fileManager.screenSize = getContext() instanceof Activity ? ActivityExt.computeScreenSize((Activity) getContext()) : null;

            // perform the default action
            super.onLayout(changed, l, t, r, b);
        }

        /**
         * Set the file manager this list view operates on
         *
         * @param _fileManager file manager this list uses
         */
        public void setFileManager(final FileManager _fileManager) {
            fileManager = _fileManager;
            setAdapter(fileManager.fileList);
            setOnItemClickListener(new ItemClickListener(this, _fileManager));
        }

        /**
         * Called when a new path is selected
         *
         * @param _path path which was selected
         */
        public abstract void onPathSelected(String _path);
    }

    /**
     * A file dialog for Android
     */
    public static abstract class FileDialog extends ListActivityExt {

        /**
         * the file manager this file dialog uses
         */
        private FileManager fileManager = null;

        /**
         * Set the file manager this file dialog operates on and show its file list
         *
         * @param _fileManager file manager this dialog uses
         */
        public void setFileManager(final FileManager _fileManager) {
            fileManager = _fileManager;
            setListAdapter(fileManager.fileList);
        }

        @Override
        protected void onListItemClick(ListView _l, View _v, int _position, long _id) {
            // Row 0 means "go up" only when the first entry is the ".." entry.
            if (_position == 0 && PARENT_DIR.equals(fileManager.getFiles().get(0))) {
                if (fileManager.currentDirectory != null && fileManager.currentDirectory.getParent() != null) {
                    fileManager.loadPath(fileManager.currentDirectory.getParent());
                }
            } else {
                // Positions index the current file list directly, so the adapter must use that
                // same list.
                final File fileOrDirectory = (File) fileManager.getFiles().get(_position);

                if (fileManager.isDirectory(fileOrDirectory)) {
                    fileManager.loadPath(fileOrDirectory.getAbsolutePath());
                } else {
                    // data we send back as intent data
                    final Intent intent = new Intent();
                    intent.putExtra(EXTRA_CURRENT_FILE, fileOrDirectory.getAbsolutePath());

                    // set the result of the dialog and close it
                    setResult(RESULT_OK, intent);
                    // Picking a file returns its absolute path as the result and closes the
                    // dialog; picking a directory navigates into it.
                    finish();
                }
            }
        }
    }

    /**
     * A view class that can be used in a list activity task where a file is selectable
     */
    public static abstract class FileManagerView extends LinearLayout {

        /**
         * the file manager for this file list view
         */
        private FileManager fileManager;
        /**
         * current file list
         */
        private ListView fileListView;
        /**
         * the detail panel we use
         */
        private DetailPanel detailView;
        /**
         * are we in a wide layout mode?
         */
        private boolean wideLayout;

        /**
         * Create the view: the file list of the file manager beside its detail panel
         *
         * @param _context      context we work in
         * @param _fileManager  file manager whose files are shown
         */
        protected FileManagerView(final Context _context, final FileManager _fileManager) {
            super(_context);
            fileManager = _fileManager;
            final FileListView listView = new FileListView(_context) {
                @Override
                public void onPathSelected(final String _path) {
                    FileManagerView.this.onPathSelected(_path);
                }
            };
            listView.setFileManager(_fileManager);
            fileListView = listView;
            detailView = new DetailPanel(_context);
            addView(fileListView);
            addView(detailView);
        }

        @Override
        protected void onConfigurationChanged(final Configuration newConfig) {
            updateLayout();
        }

        @Override
        protected void onAttachedToWindow() {
            updateLayout();

            super.onAttachedToWindow();
        }

        /**
         * Update the layout for wide layouts
         */
        private void updateLayout() {
            final Point screenSize = getContext() instanceof Activity ? ActivityExt.computeScreenSize((Activity) getContext()) : null;

            // Wide mode needs flat view and either a landscape width of at least 720 px or a width
            // of at least 1000 px.
            wideLayout = screenSize != null && (screenSize.x >= 720 && screenSize.x > screenSize.y || screenSize.x >= 1000) && fileManager.isFlatView();
            // Width 0 with weights splits the row 40:60 in wide mode; otherwise the detail panel
            // gets weight 0 and no space, and the list fills the row.
            fileListView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 40f));
            detailView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, wideLayout ? 60f : 0f));

            fileManager.screenSize = screenSize;
        }

        /**
         * Called when a new path is selected
         *
         * @param _path path which was selected
         */
        public abstract void onPathSelected(String _path);
    }
}
