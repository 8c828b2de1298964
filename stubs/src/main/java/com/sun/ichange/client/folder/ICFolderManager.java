package com.sun.ichange.client.folder;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICFolderManager. */
public class ICFolderManager extends ICManager {
    public ICFolderManager(SMRawDataRequest request) {
        super(request);
    }
}
