package com.sun.ichange.client.folder;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICObjectInfo;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICFolderManager, the folders of the
    file store (held in memory). */
public class ICFolderManager extends ICManager {
    public ICFolderManager(SMRawDataRequest request) {
        super(request);
    }

    public void create(String path) throws ICAPIException {
        add(new ICFolderData(path));
    }

    /** The files and folders in a folder. */
    public ICObjectInfo[] getChildren(String path) throws ICAPIException {
        return store().getChildren(path);
    }
}
