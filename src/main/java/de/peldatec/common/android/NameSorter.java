package de.peldatec.common.android;

/**
 * Sorts the files of a file manager's list by name, then by directory
 */
class NameSorter extends FileAdapterBase {

    NameSorter(final FileManager _fileManager) {
        super(_fileManager, NAME, DIRECTORY, TYPE);
    }
}
