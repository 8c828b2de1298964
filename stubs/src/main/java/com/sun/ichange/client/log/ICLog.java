package com.sun.ichange.client.log;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.List;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a log of the server, its records held
    in memory in the order written. */
public abstract class ICLog extends ICManager {
    private final List records;

    protected ICLog(SMRawDataRequest request, List records) {
        super(request);
        this.records = records;
    }

    /** Number of records in the log. */
    public int getSize() throws ICAPIException {
        synchronized (records) {
            return records.size();
        }
    }

    /** The last count records, oldest first. */
    public ICLogRecord[] getLastLines(int count) throws ICAPIException {
        synchronized (records) {
            int n = Math.max(0, Math.min(count, records.size()));
            return (ICLogRecord[]) records.subList(records.size() - n, records.size()).toArray(new ICLogRecord[n]);
        }
    }

    /** Writes a record (the stand-in server's side). */
    public void append(ICLogRecord record) {
        synchronized (records) {
            records.add(record);
        }
    }
}
