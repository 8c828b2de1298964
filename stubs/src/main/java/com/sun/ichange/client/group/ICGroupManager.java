package com.sun.ichange.client.group;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICGroupManager, the domains of hosts,
    held in memory. */
public class ICGroupManager extends ICManager {
    static final Map domains = new TreeMap();

    public ICGroupManager(SMRawDataRequest request) {
        super(request);
    }

    public String[] listDomains() throws ICAPIException {
        synchronized (domains) {
            return (String[]) domains.keySet().toArray(new String[0]);
        }
    }
}
