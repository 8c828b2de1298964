package com.sun.ichange.client.log;

import java.util.Date;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a record of the transaction log (a
    user's change to an object). */
public class ICTransactionLogRecord extends ICLogRecord {
    private final String userName, operation, objectType;

    public ICTransactionLogRecord(Date timestamp, String userName, String operation, String objectType, String message) {
        super(timestamp, message);
        this.userName = userName;
        this.operation = operation;
        this.objectType = objectType;
    }

    public String getUserName() { return userName; }
    public String getOperation() { return operation; }
    public String getObjectType() { return objectType; }
}
