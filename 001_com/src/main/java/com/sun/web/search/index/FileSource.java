package com.sun.web.search.index;

import java.util.Map;

/**
 * FileSource - a source of files to index, handing out one attribute map per file. This base
 * source has no files; its subclasses list them.
 */
public class FileSource {

    protected FileFilter filter;	// decides which files are skipped

    /*
     *  Sets a fileFilter to skip certain files.
     */
    public void setFilter(FileFilter filter) {
	this.filter = filter;
    }

    /**
     *  @return true if the file is to be indexed: there is no filter, or the filter accepts it.
     */
    public boolean checkFilter(String path) {
	// With no filter every file is indexed.
	return filter == null || filter.accept(path);
    }

    /*
     *  The attribute map of the next file, or null when there are no more files.
     */
    public Map getNextEntry() {
	// This base source has no files, so the first call already ends a reading loop.
	return null;
    }

    /*
     *  The meta tag names found in the source's files, or null if there are none.
     */
    public String[] getMetaTagKeys() {
	// This base source finds no meta tags.
	return null;
    }
}
