/*
 * Adapter for a file manager, handing it with TYPE, NAME and DIRECTORY to the base class.
 */
package de.peldatec.common.android;

class FileViewAdapter extends FileAdapterBase {
    final FileManager fileManager;

    public FileViewAdapter(final FileManager _fileManager) {
        super(_fileManager, TYPE, NAME, DIRECTORY);

        fileManager = _fileManager;
    }
}
