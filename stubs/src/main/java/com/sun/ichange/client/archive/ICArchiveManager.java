package com.sun.ichange.client.archive;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICArchiveManager. */
public class ICArchiveManager extends ICManager {
    public ICArchiveManager(SMRawDataRequest request) {
        super(request);
    }
}
