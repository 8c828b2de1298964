package com.sun.ichange.client.group;

import com.sun.ichange.client.common.ICObjectInfo;
import com.sun.ichange.client.common.ICObjectStore;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a domain (at the top) or group of hosts. */
public class ICGroupData extends ICObjectInfo implements ICObjectStore.Container {
    public ICGroupData(String path) {
        super(path);
    }
}
