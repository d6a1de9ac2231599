package de.peldatec.common.android;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts the files of a file manager's list by up to three keys in a given order.
 * The parent directory entry always comes first.
 */
class FileAdapterBase implements Comparator<File> {
    /**
     * sort keys: file type (extension), file name, directory (a directory before the files it holds)
     */
    static final int TYPE = 0, NAME = 1, DIRECTORY = 2;
    /**
     * file manager whose files we sort
     */
    final FileManager fileManager;
    /**
     * sort keys in the order in which they are compared
     */
    private final int[] keys;

    /**
     * Create a sorter
     *
     * @param _fileManager  file manager whose files to sort
     * @param _first        first sort key
     * @param _second       sort key for files equal in the first key
     * @param _third        sort key for files equal in the first two keys
     */
    FileAdapterBase(final FileManager _fileManager, final int _first, final int _second, final int _third) {
        this.fileManager = _fileManager;
        this.keys = new int[]{_first, _second, _third};
    }

    @Override
    public int compare(final File _file1, final File _file2) {
        // the parent directory entry stays on top
        if (FileManager.PARENT_DIR.equals(_file1) || FileManager.PARENT_DIR.equals(_file2)) {
            return (FileManager.PARENT_DIR.equals(_file2) ? 1 : 0) - (FileManager.PARENT_DIR.equals(_file1) ? 1 : 0);
        }

        int result = 0;

        for (int i = 0; i < this.keys.length && result == 0; ++i) {
            result = compare(_file1, _file2, this.keys[i]);
        }
        return result != 0 ? result : _file1.compareTo(_file2);
    }

    /**
     * Compare two files by one sort key
     *
     * @param _file1    first file
     * @param _file2    second file
     * @param _key      sort key
     * @return <0 = first file comes first, >0 = second file comes first, 0 = equal in this key
     */
    private int compare(final File _file1, final File _file2, final int _key) {
        switch (_key) {
            case TYPE:
                return de.peldatec.common.io.FileUtils.getExtension(_file1.getName()).compareToIgnoreCase(de.peldatec.common.io.FileUtils.getExtension(_file2.getName()));
            case NAME:
                return _file1.getName().compareToIgnoreCase(_file2.getName());
            case DIRECTORY:
                // a directory heads its own files in flat view, in tree view it is listed before the files beside it
                final int result = getSection(_file1).compareTo(getSection(_file2));

                return result != 0 ? result : (this.fileManager.isDirectory(_file2) ? 1 : 0) - (this.fileManager.isDirectory(_file1) ? 1 : 0);
            default:
                return 0;
        }
    }

    /**
     * Get the directory under which a file is listed
     *
     * @param _file file of the list
     * @return the directory itself for a directory in flat view, else the directory holding the file
     */
    private String getSection(final File _file) {
        final File file = _file.getAbsoluteFile();
        final String parent = file.getParent();

        return this.fileManager.isFlatView() && this.fileManager.isDirectory(_file) || parent == null ? file.getPath() : parent;
    }
}
