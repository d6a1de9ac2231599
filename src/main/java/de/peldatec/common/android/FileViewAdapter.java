package de.peldatec.common.android;

class FileViewAdapter extends FileAdapterBase {
    final FileManager fileManager;

    public FileViewAdapter(final FileManager _fileManager) {
        // Fixed arguments 0, 1 and 2 are passed to FileAdapterBase unchanged.
        super(_fileManager, 0, 1, 2);

        fileManager = _fileManager;
    }
}
