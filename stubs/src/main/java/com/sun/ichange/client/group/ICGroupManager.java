package com.sun.ichange.client.group;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICObjectInfo;
import com.sun.ichange.client.common.ICObjectStore;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICGroupManager, the domains and groups
    of hosts, held in memory. The server's administrator makes the domains: here those named (comma separated) by
    the system property com.sun.ichange.domains, or created by a caller at the top ("/lab"). */
public class ICGroupManager extends ICManager {
    static {
        String[] d = System.getProperty("com.sun.ichange.domains", "").split(",");
        for (int i = 0; i < d.length; i++) {
            try {
                if (d[i].trim().length() > 0) ICObjectStore.TOPOLOGY.add(new ICGroupData("/" + d[i].trim()));
            } catch (ICAPIException e) {
            }
        }
    }

    public ICGroupManager(SMRawDataRequest request) {
        super(request);
    }

    protected ICObjectStore store() {
        return ICObjectStore.TOPOLOGY;
    }

    public String[] listDomains() throws ICAPIException {
        ICObjectInfo[] top = store().getChildren("/");
        List l = new ArrayList();
        for (int i = 0; i < top.length; i++) if (top[i] instanceof ICGroupData) l.add(top[i].getName());
        return (String[]) l.toArray(new String[l.size()]);
    }

    public void create(String path) throws ICAPIException {
        add(new ICGroupData(path));
    }

    /** The groups and hosts in a domain or group. */
    public ICObjectInfo[] getChildren(String path) throws ICAPIException {
        return store().getChildren(path);
    }
}
