package com.sun.web.search.index;

import com.sun.kt.search.SearchEngine;
import com.sun.web.search.util.SearchProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * IndexDirectory - physical container for Index
 */


public class IndexDirectory {
  /**
   * get a new instance of an IndexDirectory.
   * @param theDirectory directory that will hold the components (or the directory that does hold the components).
   * @param initializeEngine true to write the log header and create the engine's index in the directory.
   * todo eliminate redundant directory checking and creation
   */
  public IndexDirectory(String theDirectory, boolean initializeEngine) throws IndexException {
    path = theDirectory;
    directory = new File(path);

    /* The engine's indices all live inside this directory.
     */
    indexDirectory =  new File(path + File.separator + "index");

    /* The engine's lock files live inside this directory.
     */
    lockDirectory = new File(path + File.separator + "lock");

    // The conversion directory is A place to stash the temporary files used when converting
    conversionDirectory = new File(path + File.separator + "converted");

    // prepare creates any missing subdirectories, so the constructor throws IndexException when
    // they cannot be created.
    prepare(initializeEngine);

  }

  /**
   * prepare an index directory for use.
   */
  private void prepare(boolean initializeEngine) throws IndexException {
    // check to see whether the directories exist
    directory = ensureDirectory(directory);
    indexDirectory = ensureDirectory(indexDirectory);
    lockDirectory = ensureDirectory(lockDirectory);
    conversionDirectory = ensureDirectory(conversionDirectory);

    SearchEngine ksew = null; // to get a lock on the index

    // initialize log and hanlder - this has to happen before making any calls
    FileOutputStream fos = null;
    // The log is opened in append mode, so restarts keep earlier entries.
    logFile = new File(path + File.separator + "log");
    try {
      // If opening fails, logWriter stays null and the initializeEngine branch throws
      // NullPointerException.
      fos = new FileOutputStream(logFile, true);
      logWriter = new PrintWriter(fos);

    } catch (Exception e) {
      // uh oh!
    }
    // set up new KTIndex

    if (initializeEngine) {
      logWriter.println("Log file for collection ");
      logWriter.println("created " + new Date().toString());
      logWriter.println("");
      logWriter.flush();

      try {
	// the engine is opened and closed right away so no lock is held
	SearchProperties ksp = new SearchProperties();
	ksp.put("indexDir", getIndexDirectory().getAbsolutePath());
	ksp.put("lockDir", getLockDirectory().getAbsolutePath());

	// Creating the engine makes the index in indexDir. Closing it right away releases the lock in
	// lockDir.
	ksew = new SearchEngine(ksp);
	ksew.close();

      } catch (Exception e) {
	throw new IndexException(e);
      }
    }

    historyFile = new File(path + File.separator + "history");
    try {
      // If opening fails, historyWriter stays null and getHistoryWriter returns null.
      fos = new FileOutputStream(historyFile, true);
      historyWriter = new PrintWriter(fos);

    } catch (Exception e) {
      // uh oh!
    }
  }

  /**
   * cleanup an IndexDirectory.
   */
  public void cleanup() throws IndexException {
    // remove all the directories
    nukeDirectory(indexDirectory);
    nukeDirectory(conversionDirectory);
    nukeDirectory(lockDirectory);
    logWriter.close();
    historyWriter.close();
    logFile.delete();
    historyFile.delete();
  }

  public PrintWriter getLogWriter() {
    return logWriter;
  }

  public PrintWriter getHistoryWriter() {
    return historyWriter;
  }

  /**
   * generate a temporary filename for writing converted files.
   */
  public String getTempConversionFilename() throws IndexException {
    try {
      // createTempFile gives a unique name, so concurrent conversion threads do not collide.
      File temp = File.createTempFile("tmp", ".html", conversionDirectory);
      return temp.getAbsolutePath();
    } catch (Exception e) {

      throw new IndexException("Could not create temporary file.");
    }
  }

  /**
   * getLockDirectory
   * @return the directory object
   */
  public File getLockDirectory() {
    return lockDirectory;
  }

  /**
   * getIndexDirectory - Todo - resolve whether this is public - it breaks the opacity of the index directory.
   * @return the file object
   */
  public File getIndexDirectory() {
    return indexDirectory;
  }

  /**
   * delete all the files in the conversion directory.
   * assumes that the conversions directory is "safe".
   */
  public void clearConversionDirectory() {
    // listFiles returns null when the directory is missing, and length then throws
    // NullPointerException. Only files are removed; subdirectories stay.
    File[] files = conversionDirectory.listFiles();
    int length = files.length;
    for (int i = 0; i < length; i++) {
      if (files[i].isFile()) {
        files[i].delete();
      }
    }
  }

  /**
   * ensure that a directory in the IndexDirectory exists.
   * @param newDirectory the new directory we're ensuring exists
   * @return the directory just ensured to exist.
   */
  private File ensureDirectory(File newDirectory) throws IndexException {
    if (!newDirectory.exists()) {
      if (!newDirectory.mkdirs()) {
        throw new IndexException ("Could not create directory " + newDirectory);
      }
    }
    return newDirectory;
  }

  /**
   * remove a directory along with all the children objects of that directory.
   * @param directoryToRemove the directory object for removal.
   * first loop over all the files and directories and delete the files and recurse for the directories.
   * Then delete the directory.
   */
  private void nukeDirectory(File directoryToRemove) throws IndexException {
    boolean isDirectory = directoryToRemove.isDirectory();
    if (!isDirectory) {
      throw new IndexException(directoryToRemove.getAbsolutePath() + " is not a directory.");
    } else {
      File[] files = directoryToRemove.listFiles();
      int length = files.length;
      for (int i = 0; i < length; i++) {
        File subFile = files[i];
        String fileName = subFile.getName();
        // getName never contains a separator, so only the non-directory test takes effect here.
        if ((!subFile.isDirectory()) || fileName.endsWith(File.separator + ".") || fileName.endsWith(File.separator + "..")) {
          if (subFile.isFile()) {
            subFile.delete();
          }
        } else {
          nukeDirectory(subFile);
        }
      }
    }
    // A directory is deleted only after its contents, because File.delete fails on a directory
    // that is not empty.
    directoryToRemove.delete();
  }

  private String path = null;
  private File directory = null;
  private File indexDirectory = null;
  private File lockDirectory = null;
  private File conversionDirectory = null;
  private File logFile;
  private File historyFile;

  private PrintWriter logWriter = null;
  private PrintWriter historyWriter = null;
}
