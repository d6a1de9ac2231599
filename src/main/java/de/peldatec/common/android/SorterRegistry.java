/*
 * Maps each sorter class to one instance built for the file manager; its keys are the classes
 * SortMode returns from getSorterClass, so a mode's sorter is get(mode.getSorterClass()).
 */
package de.peldatec.common.android;

import java.util.HashMap;

@SuppressWarnings("unchecked")
class SorterRegistry extends HashMap {
    /**
     * super class to which this sorter registry belongs
     */
    final FileManager fileManager;

    SorterRegistry(final FileManager fileManager) {
        this.fileManager = fileManager;
        
        put(DirectoryAndNameSorter.class, new DirectoryAndNameSorter(fileManager));
        put(NameSorter.class, new NameSorter(fileManager));
        put(FileViewAdapter.class, new FileViewAdapter(fileManager));
    }
}
