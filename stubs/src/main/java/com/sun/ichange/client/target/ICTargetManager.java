package com.sun.ichange.client.target;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICTargetManager. */
public class ICTargetManager extends ICManager {
    public ICTargetManager(SMRawDataRequest request) {
        super(request);
    }
}
