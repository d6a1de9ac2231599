package de.peldatec.common.android;

/**
 * Specifies an enumeration of available sort modes
 */
public enum SortMode {
    /**
     * Sort by directory and name
     */
    DIRECTORY_AND_NAME(DirectoryAndNameSorter.class),
    /**
     * Sort by name
     */
    NAME(NameSorter.class),
    /**
     * Sort by type and name
     */
    TYPE_AND_NAME(FileViewAdapter.class);
    
    /**
     * Sorter class to use
     */
    private final Class sorterClass;
    
    /**
     * Create a new sort mode that uses the given sorter class
     * 
     * @param   sorterClass sorter class to use for sorting
     */
    SortMode(final Class sorterClass) {
        // Each mode maps to the class key under which SorterRegistry stores the matching sorter
        // instance.
        this.sorterClass = sorterClass;
    }

    /**
     * Get the sorter to use
     * 
     * @return  sorter class to use
     */
    public Class getSorterClass() {
        return this.sorterClass;
    }
    
}
