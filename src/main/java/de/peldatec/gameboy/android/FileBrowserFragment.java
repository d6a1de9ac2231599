package de.peldatec.gameboy.android;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.peldatec.common.android.FileManager;
import de.peldatec.common.util.StringUtils;

import java.io.File;

/**
 * Base fragment for browsing file systems
 */
public abstract class FileBrowserFragment extends android.support.v4.app.Fragment {

    private String startDirectory;
    private SharedPreferences preferences;
    private RomFileManager fileBrowser;

    public String getStartDirectory() {
        return startDirectory;
    }

    public void setStartDirectory(String startDirectory) {
        this.startDirectory = startDirectory;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view stores the directory of a selected file, so the next non-flat browse
        // starts there.
        FileManager.FileListView view = new StartDirListView(this, this.getActivity());

        view.setFileManager(this.getFileBrowser());

        this.registerForContextMenu(view);
        // Runs after the view is set up, because browse uses the file browser that the view was
        // given.
        this.initStartDir();

        return view;
    }

    /**
     * @return the file browser we are using
     */
    protected RomFileManager getFileBrowser() {
        // Created lazily and cached, so the view and browse always use the same instance.
        if (this.fileBrowser == null) {
            this.fileBrowser = createFileBrowser();
        }

        return this.fileBrowser;
    }

    /**
     * Browse a file system directory
     * 
     * @param start directory path to browse to
     */
    @SuppressLint("CommitPrefEdits")
    protected void browse(String start) {
        // Without preferences nothing is loaded; they must be set before the view is created.
        if (this.getPreferences() != null) {
            // check if flat view is enabled
            boolean flatView = this.getPreferences().getInt("FileBrowserMode", 1) == 1;

            getFileBrowser().setFlatView(flatView);

            // join the storage roots to a path list
            final String root = StringUtils.join(FileManager.getStorageRoots().toArray(new String[0]), File.pathSeparator);

            // the external storage directory is the default for the stored start directory
            final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (start == null) {
                if (flatView) {
                    start = root;
                } else {
                    start = this.getPreferences().getString("FileSearchStartDir", filePath);
                }
            }

            // load the start directories
            this.fileBrowser.loadPaths(start.split(File.pathSeparator));
        }
    }

    /**
     * Create the file browser
     * 
     * @return created file browser
     */
    public abstract RomFileManager createFileBrowser();

    /**
     * Initialize the start directory
     */
    protected abstract void initStartDir();
}
