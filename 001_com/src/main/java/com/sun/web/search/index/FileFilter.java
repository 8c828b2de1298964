package com.sun.web.search.index;

/**
 * FileFilter - decides which files of a file source are indexed.
 */
public interface FileFilter {

    /**
     *  @param filePath path of the file
     *  @return true to index the file, false to skip it
     */
    boolean accept(String filePath);
}
