package com.sun.ichange.client.media;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICMediaManager. */
public class ICMediaManager extends ICManager {
    public ICMediaManager(SMRawDataRequest request) {
        super(request);
    }
}
