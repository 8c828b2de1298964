package com.sun.ichange.client.log;

import com.sun.symon.base.client.SMRawDataRequest;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the change-manager server's client API (com.sun.ichange): the server's TransLog (one per process). */
public class ICTransLog extends ICLog {
    private static final List RECORDS = new ArrayList();

    public ICTransLog(SMRawDataRequest request) {
        super(request, RECORDS);
    }
}
