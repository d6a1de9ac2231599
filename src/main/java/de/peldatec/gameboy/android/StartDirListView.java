package de.peldatec.gameboy.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import de.peldatec.common.android.FileManager;

import java.io.File;

/**
 * File list view which remembers the directory of a selected file as start directory
 */
class StartDirListView extends FileManager.FileListView {

    /**
     * our owning fragment
     */
    final FileBrowserFragment owner;

    /**
     * Create the list view
     *
     * @param owner      owning fragment
     * @param context    application context
     */
    public StartDirListView(final FileBrowserFragment owner, final Context context) {
        super(context);

        this.owner = owner;
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onPathSelected(final String path) {
        // the directory of the selected file will be used as start dir for file search
        final SharedPreferences.Editor editor = this.owner.getPreferences().edit();

        // The parent directory of the file is stored, not the file, so the next browse opens the
        // folder that held it.
        editor.putString("FileSearchStartDir", new File(path).getParent());
        // A synchronous commit makes sure that the start directory is stored before the ROM is
        // opened.
        editor.commit();

        // pass the selected file on to the ROM picker
        ((GameboyROMPicker) this.owner.getActivity()).onFileSelected(path);
    }
}
