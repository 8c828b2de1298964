package com.sun.web.search.index;

import java.io.File;
import java.util.ArrayList;

/**
 * Gets a directory listing for a specified root.
 */

public class DirectoryWalker {

    /**
     *  Construct a DirectoryWalker to walk the specified directory.
     */
    public DirectoryWalker(String rootDirectory) {
	this(rootDirectory, true, null);
    }

    /**
     *  Construct a DirectoryWalker to walk the specified directory.
     *
     *  @param rootDirectory The name of the directory to scan.
     *  @param recurse true to descend into subdirectories, false otherwise
     */
    public DirectoryWalker(String rootDirectory, boolean recurse) {
	this(rootDirectory, recurse, null);
    }

    /**
     *  Construct a DirectoryWalker to walk the specified directory.
     *
     *  @param rootDirectory The name of the directory to scan.
     *  @param recurse true to descend into subdirectories, false otherwise
     *  @param fileSource A FileSource to make (optional) decisions about which files to include or exclude.
     */
    public DirectoryWalker(String rootDirectory, boolean recurse, FileSource fileSource) {
	this.fileSource = fileSource;
	// A missing root also fails canRead, so it is logged and gives an empty list.
	File rootFile = new File(rootDirectory);

	if (!rootFile.canRead()) {
	    IndexingLog.log("Docroot '" + rootDirectory + 
			    "' does not have any read permissions.\n" +
			    "Hence cannot index any files.");
	}
	// if a file is specified, just index the one file
	else if (rootFile.isFile()) {
	    files.add(rootDirectory);
	    count++;
	} else {
	    addFiles(rootDirectory, recurse);
	}

    }

    /**
     *  Skip unreadable paths and any files rejected by the fileSource.
     *
     *  @param path
     */
    private boolean canAdd(String path) {
	File file = new File(path);
	// Directories skip the filter, so recursion still reaches files under a directory whose name
	// the filter would reject.
	if (!file.isDirectory()  && fileSource != null && !fileSource.checkFilter(path)) {
	    return false;
	}

	if (!file.canRead()) {
	    IndexingLog.log("Skipping since no read permissions : '" + path +
			 "'");
	    return false;
	}
	return true;
    }

  /**
   * add files to internal list.
   */
  private void addFiles(String dir, boolean recurse) {
    try {
      File currentDirectory = new File(dir);
      // list returns null when dir is not a directory or an I/O error occurs; that is treated as
      // an empty directory.
      String[] names = currentDirectory.list();
      if (names == null)
        return;
      String path = null;
      for (int i=0, len=names.length; i<len; i++) {
	String file = names[i];
	// Paths are joined with "/" whatever the platform separator is.
	path = dir + SLASH + file;

	// skip unreadable paths and any files rejected by the fileSource
	if (canAdd(path)) {
	    File fl = new File(path);
	    if (fl.isFile()) {
		files.add(path);
		count++;
	    } else if (fl.isDirectory()) {
		// Nothing guards against cycles, so a symbolic link that loops back would make this
		// recurse until the stack overflows.
		if (recurse) {
		    addFiles(path, recurse);
		}
            }
	}

      }
    } catch (Exception e) {
      IndexingLog.log(e.getMessage(), e);
    }
  }

  public String getNextFile() {
    if (current == count)
      return null;
    // getNextFile is a one-time cursor; getFiles does not advance it.
    return (String) files.get(current++);
  }

  /**
   * get number of files.
   */
  public int getCount() {
    return count;
  }

  /**
   * get the whole array of files.
   */
  public String[] getFiles() {
    // Returns a fresh array every call, so changes to it do not touch the list.
    final String[] s = new String[files.size()];
    return (String[]) files.toArray (s);
  }

  /**
   * main - allows testing.
   */
    public static void main(String[] args) {
	DirectoryWalker dw = new DirectoryWalker(args[0]);
	System.out.println("listing " + dw.getCount() + "files.");
	String file = null;
	while (null != (file = dw.getNextFile())) {
	    System.out.println(file);
	}
    }


    /**
     *  fileSource is used to decide if a file should be skipped.
     */
    private FileSource fileSource = null;

    /**
     *  Index for getNextFile.
     */
    private int current = 0;

   private ArrayList files = new ArrayList();
   private int count = 0;
   private static String SLASH = "/";

}
