package com.sun.ichange.client.folder;

import com.sun.ichange.client.common.ICObjectInfo;
import com.sun.ichange.client.common.ICObjectStore;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a folder of the file store. */
public class ICFolderData extends ICObjectInfo implements ICObjectStore.Container {
    public ICFolderData(String path) {
        super(path);
    }
}
