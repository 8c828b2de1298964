package com.sun.web.admin.directory.dcc;

/**
 * Represents the information of a single log line
 */
class LogData {
    public static final String NOT_APPLICABLE = "NotApplicable";

    /**
     * These values match LogFilter.ACCESS and ERROR and the t codes used by LogCache. Audit lines
     * use 2.
     */
    public static final int ACCESS = 0;
    public static final int ERROR = 1;

    // Public and not encapsulated to facilitate
    // access through main code
    // the date of the log line; in seconds
    public long dateInSeconds;
    // the log date in format to be displayed
    public String date;
    public String connectionNumber;
    public String operationNumber;
    public String messageId;
    // detail for error and most relevant info for access
    public String detail;
    public String messageType; // the type of message
    public String source;
    public String target;
    // type of the log
    public int logType;
    // the server to which this log line belongs
    public String server;
    // the line number of the log line
    public int logLineNumber;
}
