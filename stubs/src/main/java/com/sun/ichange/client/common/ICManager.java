package com.sun.ichange.client.common;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.service.SMHandle;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a manager of one kind of the server's
    objects; the stand-in server holds them in memory in this process. */
public class ICManager implements SMHandle {
    protected final SMRawDataRequest request;

    public ICManager(SMRawDataRequest request) {
        this.request = request;
    }

    public void close() {
    }
}
