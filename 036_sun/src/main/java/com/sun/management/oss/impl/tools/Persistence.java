/*
 * Saves and restores ManagedEntityValue objects with Java serialization, one object per file in a
 * repository directory. Store and delete derive the file through prepareFileForManagedEntity from
 * the entity's primary key plus the ".persistent" suffix. Load reads back every file with that
 * suffix. I/O and argument problems are logged to the caller's logger as warnings instead of being
 * thrown, so store and delete give no sign of whether they took effect.
 */
package com.sun.management.oss.impl.tools;

import com.sun.management.oss.ManagedEntityValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
  * Simple serialisation API for managed entity values.
  */
public class Persistence
{
    // suffix used for persistent files (e.g. <primary key>.persistent)
     private static final String PERSISTENT_SUFFIX = ".persistent";

     /**
      * Returns an empty array for a null path or a path that is not a directory. Otherwise it
      * returns one entry for each readable persistent file, skipping files that fail to open or
      * deserialize.
      */
     public static ManagedEntityValue[] loadManagedEntities(Logger logger, String repositoryPath)
    {
	if (repositoryPath == null) {
	    logger.warning("loadManagedEntities: null repository passed");
	    return new ManagedEntityValue[0];
	}
	File repositoryDir = new File(repositoryPath);
	if (!repositoryDir.isDirectory()) {
	    logger.warning("loadManagedEntities: persistence repository is not a directory: " +
		       repositoryPath);
	    return new ManagedEntityValue[0];
	}
	File[] entries  = repositoryDir.listFiles();
	ArrayList list = new ArrayList();
	// Results follow the order listFiles returns, which File does not define.
	for (int i = 0; i < entries.length; i++) {

	    File entry = entries[i];

	    // ignore entries which are not persistent files

	    if (!entry.getName().endsWith(PERSISTENT_SUFFIX))
		continue;

	    // scan persistent entries:
	    // - read one object per file
	    // - report problems as warnings

	    try {

		 // Each file must hold exactly one serialized ManagedEntityValue; any bytes after the
		 // first object are ignored.
		 ObjectInputStream   ois = new ObjectInputStream(new FileInputStream(entry));
		 list.add((ManagedEntityValue) ois.readObject());
		 ois.close();
	    }
	    catch (FileNotFoundException  x) {
		logger.warning("loadManagedEntities: cannot access persistent file: " +
			   entry + ": file does not exist");
	    }
	    catch (IOException  x) {
		logger.warning("loadManagedEntities: cannot access persistent file: " +
			   entry + ": io error: " + x.getMessage());
	    }
	    catch (ClassNotFoundException  x) {
		logger.warning("loadManagedEntities: cannot cast object from persistent file: " +
			   entry + ": class not found: " + x.getMessage());
	    }
	}
	// A typed array is needed because the raw list would otherwise yield Object[].
	return (ManagedEntityValue[]) list.toArray(new ManagedEntityValue[list.size()]);
    }


    /**
     * Replaces any existing file for the entity: delete, ensure the directory exists, create it
     * empty, then write the serialized value.
     */
    public static void storeManagedEntity(Logger logger, String repositoryPath, ManagedEntityValue value)
    {
	File persistentFile = prepareFileForManagedEntity(logger, repositoryPath, value);
	if (persistentFile == null)
	    return;

	// delete existing file (if any)
	if (persistentFile.exists())
	    persistentFile.delete();

	// repository may not exist yet

	File repositoryDir = new File(repositoryPath);
	if (!repositoryDir.exists()) {
	    // mkdirs also creates missing parent directories; its result is not checked, so a failure
	    // shows up only as a write warning below.
	    repositoryDir.mkdirs();
	}

	// report problems as warning

	try {
	    // A failure here is only logged; the write below still runs, and FileOutputStream creates
	    // the file itself.
	    persistentFile.createNewFile();
	}
	catch (IOException  x) {
	    logger.warning("storeManagedEntity: cannot create empty persistent file: " +
			   persistentFile);
	}
	try {
	    ObjectOutputStream  oos = new ObjectOutputStream(new FileOutputStream(persistentFile));
	    oos.writeObject(value);
	    oos.close();
	}
	catch (FileNotFoundException  x) {
	    logger.warning("storeManagedEntity: cannot access persistent file: " +
			   persistentFile + ": file does not exist");
	}
	catch (IOException  x) {
	    logger.warning("storeManagedEntity: cannot access persistent file: " +
			   persistentFile + ": io error: " + x.getMessage());
	}
    }


    /**
     * Removes the entity's file if present; the result of delete is ignored, so a missing file is
     * not reported.
     */
    public static void deleteManagedEntity(Logger logger, String repositoryPath, ManagedEntityValue value)
    {
	File persistentFile = prepareFileForManagedEntity(logger, repositoryPath, value);
	if (persistentFile == null)
	    return;

	persistentFile.delete();
    }


    /**
     * computes and prepares persistent file.
     *
     * @return file null => warning has been logged.
     *
     * note: error are logged as warning
     */

    private static File prepareFileForManagedEntity(Logger logger, String repositoryPath, ManagedEntityValue value)
    {
	// check arguments

	if ((repositoryPath == null) ||
	    (value == null)) {
	    logger.warning("prepareFileForManagedEntity: null parameter(s) passed");
	    return null;
	}

	// compute file path

	String  filePath =
	    repositoryPath +
	    File.separator +
	    (String) value.getManagedEntityKey().getPrimaryKey() +
	    PERSISTENT_SUFFIX;
	// The primary key must be a String, or the cast above throws. For example, repository
	// "/var/repo" and key "abc" give "/var/repo/abc.persistent" on a system whose separator is
	// "/".
	return  new File(filePath);
    }
}
