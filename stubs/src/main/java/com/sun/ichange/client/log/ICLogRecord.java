package com.sun.ichange.client.log;

import java.util.Date;

/** Stand-in for the change-manager server's client API (com.sun.ichange): one record of a log. */
public class ICLogRecord {
    private final Date timestamp;
    private final String message;

    public ICLogRecord(Date timestamp, String message) {
        this.timestamp = timestamp;
        this.message = message;
    }

    public Date getTimestamp() { return timestamp; }
    public String getMessage() { return message; }
}
