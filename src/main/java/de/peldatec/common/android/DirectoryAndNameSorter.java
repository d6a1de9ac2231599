package de.peldatec.common.android;

/**
 * Sorts the files of a file manager's list by directory, then by name
 */
class DirectoryAndNameSorter extends FileAdapterBase {

    DirectoryAndNameSorter(final FileManager _fileManager) {
        super(_fileManager, DIRECTORY, NAME, TYPE);
    }
}
