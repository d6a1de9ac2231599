package de.peldatec.common.android;

import android.view.Menu;

import java.io.File;

/**
 * Listener for the overflow menu of the entries of a file manager's list
 */
public interface FileMenuListener {

    /**
     * Does the given file get an overflow menu?
     *
     * @param _file file of the list entry
     * @return true = show an overflow menu for this entry, false = show none
     */
    boolean hasMenu(File _file);

    /**
     * Fill the overflow menu of a list entry
     *
     * @param _file file of the list entry
     * @param _menu menu to add the items to
     */
    void fillMenu(File _file, Menu _menu);

    /**
     * Called when an item of the overflow menu of a list entry was selected
     *
     * @param _file     file of the list entry
     * @param _itemId   id of the selected menu item
     */
    void onMenuItemSelected(File _file, int _itemId);
}
