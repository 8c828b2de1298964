package com.sun.ichange.client.report;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICReportManager. */
public class ICReportManager extends ICManager {
    public ICReportManager(SMRawDataRequest request) {
        super(request);
    }
}
