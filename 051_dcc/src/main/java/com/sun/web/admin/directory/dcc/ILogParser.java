package com.sun.web.admin.directory.dcc;

/**
 * This interface describes a parser for a log line, so that different
 * parsers can be used for error logs, access logs and audit logs.
 */
public interface ILogParser
{
    //////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    //////////////////////////////////////////////////////////////////////////

    // Log file types.
    public static final int ACCESS = 0;
    /**
     * Values that select the log type; a parser for one type ignores the others.
     */
    public static final int ERROR  = 1;
    public static final int AUDIT  = 2;
    
    ////////////////////////////////////////////////////////////////////////////
    // Abstract Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Parses a log line
     */
    public LogData parseLine( String line, int fileIndex, String instanceId );
}
