package com.sun.web.search.index;

import java.util.Map;

/**
 * DirectoryFileSource - file source built from the files in a directory.
 */


public class DirectoryFileSource extends ArrayFileSource {
    /*
     *  The full constructor will optionally accept a fileFilter to skip certain
     *  files while indexing a directory. For details on fileFilters see the
     *  implementations of com.sun.web.search.index.FileFilter interface.
     */
    public DirectoryFileSource(String directory, String encoding) {
	this(directory, true, encoding, null, null);
    }

    public DirectoryFileSource(String directory, boolean recurse, String encoding) {
	this(directory, recurse, encoding, null, null);
    }

    /**
     * directory, encoding and the filter are set before DirectoryWalker runs, because the walker
     * calls back into this source to filter files.
     */
    public DirectoryFileSource(String directory, boolean recurse, String encoding, FileFilter fileFilter,
				AttributeMapper attributeMapper) {
	this.directory = directory;
	this.recursive = recurse;
	this.encoding = encoding;

	setFilter(fileFilter);
	setAttributeMapper(attributeMapper);

	// generate the file list
	try {
	    // DirectoryWalker does its whole scan in its constructor, so this call blocks until the
	    // tree has been listed.
	    DirectoryWalker dw = new DirectoryWalker(directory, recurse, this);
	    files = dw.getFiles();
	} catch (Exception e) {
	    // If the walk fails, files stays null and getNextEntry throws NullPointerException.
	    files = null;
	}
   }

    public static void main(String[] args) {
	ExtensionFileFilter agent = new ExtensionFileFilter();

	DirectoryFileSource dfs = new DirectoryFileSource(args[0], true, args[1], agent, new KtAttributeMapper(args[0]));
	Map kvMap = null;
	while (null != (kvMap = dfs.getNextEntry())) {
	    System.out.println((String) kvMap.get("dockey"));
	    System.out.println((String) kvMap.get("sourcefile"));
	    System.out.println((String) kvMap.get("sourcefile-encoding"));
	    System.out.println((String) kvMap.get("enc"));
	    System.out.println("");
	}
    }

   private boolean   recursive;	// recurse into subdirectories
   private DirectoryWalker walker;
}
