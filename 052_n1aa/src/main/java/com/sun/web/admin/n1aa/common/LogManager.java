/*
 * Keeps one lazily created, process-wide logger that appends timestamped lines to a file. The file
 * path and threshold come from configuration rows read through DatabaseManager when the instance
 * is first built. Static appendSystemLog is the entry point: it fetches the shared instance and
 * keeps a message only when its level number is at or below the threshold, lower numbers being
 * more severe. The two static converters map between level names and numbers, both when reading
 * the configuration and when formatting each line.
 */
package com.sun.web.admin.n1aa.common;

import java.sql.ResultSet;

public class LogManager
{
    /**
     * Lower values are more severe: with the default LOG_INFO (5), a LOG_WARNING (3) line is
     * written and a LOG_DEBUG (6) line is dropped, because the test is level <= logLevel.
     */
    public  static final int     LOG_DEBUG      = 6;
    public  static final int     LOG_INFO       = 5;
    public  static final int     LOG_SUCCESS    = 4;
    public  static final int     LOG_WARNING    = 3;
    public  static final int     LOG_ERROR      = 2;
    public  static final int     LOG_FATAL      = 1;
    public  static final int     LOG_PANIC      = 0;

    private static LogManager    logManager     = null;

    private boolean              logToStdout    = false;
    private int                  logLevel       = LOG_INFO;
    private String               logFile        = null;


    private LogManager()
    {
        String key = null;
        String logLevelAsString = null;
        ResultSet resultSet = null;

        // If the query or a row read throws, the catch reports it on stdout and the fields keep
        // what they held at that point: the defaults, unless an earlier row already set them.
        try {
            resultSet = DatabaseManager.getConfigurationValues("none.general.n1aa.%");

            if(resultSet != null)
            {
                while(resultSet.next())
                {
                    key = resultSet.getString("Key");
                    // Keys are matched by suffix only, so any returned key ending in loglevel or
                    // logfile is applied, and if several match, the last row read wins.
                    if(key.endsWith("loglevel"))
                    {
                        logLevelAsString = resultSet.getString("Value");
                        this.logLevel = logLevelString2Int(logLevelAsString);
    
                    } else if(key.endsWith("logfile"))
                    {
                        logFile = resultSet.getString("Value");
                    }
                }

                resultSet.close();
            }
        } catch (Exception e)
        {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
            java.util.Date d = new java.util.Date();

            System.out.println(sdf.format(d)+" could not read logging configuration from the database!");
            System.out.println(sdf.format(d)+" reason for error: "+e.getMessage());
        }
    }

    public static LogManager getLogManager()
    {
        if(logManager==null)
        {
            // The instance is stored before the startup message is logged, because appendSystemLog
            // calls getLogManager again and must find it already set instead of building another.
            logManager = new LogManager();

            int l = logManager.getLogLevel();
            logManager.appendSystemLog(LogManager.LOG_DEBUG,"logging started with loglevel="+LogManager.logLevelInt2String(l)+"("+l+") to "+logManager.getLogFile());
        }

        return logManager;
    }

    public boolean getLogToStdout()
    {
        return logToStdout;
    }

    public void setLogToStdout(boolean newLog)
    {
        logToStdout = newLog;
    }

    public int getLogLevel()
    {
        return logLevel;
    }

    public void setLogLevel(int newLogLevel)
    {
        logLevel = newLogLevel;
    }

    public void setLogLevel(String newLogLevel)
    {
        logLevel = logLevelString2Int(newLogLevel);
    }
    
    public String getLogFile()
    {
        return logFile;
    }
    
    public static void appendSystemLog(int level, String message)
    {
        getLogManager().doAppendSystemLog(level,message);
    }

    private void doAppendSystemLog(int level, String message)
    {
        if(level<=getLogLevel())
        {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
            java.util.Date d = new java.util.Date();
            java.io.PrintWriter out = null;

            try
            {
                // The file is opened in append mode and closed again for every message. Stdout
                // gets a copy only after the file write succeeded, and if opening or writing
                // throws, the catch prints the message and the reason to stdout instead.
                out = new java.io.PrintWriter(new java.io.FileWriter(logFile,true));
                out.println(sdf.format(d)+" "+logLevelInt2String(level)+": "+message);
                out.close();

                if(logToStdout)
                {
                    System.out.println(sdf.format(d)+" "+logLevelInt2String(level)+": "+message);
                }

            } catch(Exception e)
            {
                System.out.println(sdf.format(d)+" error during logging "+logLevelInt2String(level)+": \n"+message);
                System.out.println(sdf.format(d)+" reason for error: "+e.getMessage());
            }
        }
    }

    public static int logLevelString2Int(String level)
    {
        // Names are compared ignoring case, and every unmatched string, DEBUG included, maps to
        // LOG_DEBUG, the most verbose level; a null name throws NullPointerException.
        if( level.equalsIgnoreCase("PANIC") )
        {
            return LogManager.LOG_PANIC;
        }
        else if( level.equalsIgnoreCase("FATAL") )
        {
            return LogManager.LOG_FATAL;
        }
        else if( level.equalsIgnoreCase("ERROR") )
        {
            return LogManager.LOG_ERROR;
        }
        else if( level.equalsIgnoreCase("WARNING") )
        {
            return LogManager.LOG_WARNING;
        }
        else if( level.equalsIgnoreCase("SUCCESS") )
        {
            return LogManager.LOG_SUCCESS;
        }
        else if( level.equalsIgnoreCase("INFO") )
        {
            return LogManager.LOG_INFO;
        }
        else
        {
            return LogManager.LOG_DEBUG;
        }
    }
  
    public static String logLevelInt2String(int level)
    {
        // Any number outside 0 to 5, such as 7 or -1, also prints as DEBUG.
        switch(level)
        {
          case LogManager.LOG_PANIC:
            return "PANIC";
          case LogManager.LOG_FATAL:
            return "FATAL";
          case LogManager.LOG_ERROR:
            return "ERROR";
          case LogManager.LOG_WARNING:
            return "WARNING";
          case LogManager.LOG_SUCCESS:
            return "SUCCESS";
          case LogManager.LOG_INFO:
            return "INFO";
          default:
            return "DEBUG";
        }
    }

};
