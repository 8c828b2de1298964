package com.sun.ichange.client.manifest;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICManifestManager. */
public class ICManifestManager extends ICManager {
    public ICManifestManager(SMRawDataRequest request) {
        super(request);
    }
}
