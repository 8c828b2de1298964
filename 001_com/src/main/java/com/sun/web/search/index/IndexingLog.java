package com.sun.web.search.index;

import com.sun.kt.search.Log;

/**
 *  Log class for indexing subsystem.
*/

public class IndexingLog extends Log
{
    /**
       module string
    */
    public static final String module = "IDX";

    /** log to file level  */
    public static final int LOG = 0;

    /** warning level  */
    public static final int WARN = 1;

    /** error level */
    public static final int ERROR = 2;

    /** log debug info to file level */
    public static final int DEBUG = 3;



    /**
       set log directory
    */
    public static void setDirectory (IndexDirectory dir) {
	// Logging goes to the writer for that directory's log file. If that file could not be opened,
	// the writer is null.
	Log.getLog().setStream(dir.getLogWriter());
    }

    /**
       set log level
    */
    public static void setLevel (int level) {
       Log.getLog().setLevel (level);
    }

    /**
       log a message
    */
    public static void log (String msg, Throwable e) {
       // Every message is written both to the log and to standard output, whatever its level.
       Log.getLog().log(module, LOG, msg, e);
       showOnStdout(msg, e);
    }

    /**
       log a message
    */
    public static void log (String msg) {
       Log.getLog().log(module, LOG, msg);
       showOnStdout(msg, null);
    }

    /**
       log a warning message
    */
    public static void warn (String msg, Throwable e) {
       Log.getLog().log(module, WARN, msg, e);
       showOnStdout(msg, e);
    }

    /**
       log a warning message
    */
    public static void warn (String msg) {
       Log.getLog().log(module, WARN, msg);
       showOnStdout(msg, null);
    }

    /**
       log an error
    */
    public static void error (String msg, Throwable e) {
       Log.getLog().log(module, ERROR, msg, e);
       showOnStdout(msg, e);
    }

    /**
       log an error
    */
    public static void error (String msg) {
       Log.getLog().log(module, ERROR, msg);
       showOnStdout(msg, null);
    }

    /**
       log debug info
    */
    public static void debug (String msg, Throwable e) {
       Log.getLog().log(module, DEBUG, msg, e);
       showOnStdout(msg, e);
    }

    /**
       log debug info
    */
    public static void debug (String msg) {
       Log.getLog().log(module, DEBUG, msg);
       showOnStdout(msg, null);
    }

  private static void showOnStdout(String msg, Throwable e) {
    // The stack trace goes to standard error, not standard output.
    System.out.print(msg + "\n");
    if (e != null) {
      e.printStackTrace();
    }
  }
}
