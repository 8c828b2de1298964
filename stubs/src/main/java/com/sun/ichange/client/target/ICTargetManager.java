package com.sun.ichange.client.target;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICObjectStore;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.Properties;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICTargetManager, the hosts of the
    topology, held in memory. The agent port a new host gets is the system property com.sun.ichange.agentPort. */
public class ICTargetManager extends ICManager {
    public ICTargetManager(SMRawDataRequest request) {
        super(request);
    }

    protected ICObjectStore store() {
        return ICObjectStore.TOPOLOGY;
    }

    public String getDefaultAgentPort() throws ICAPIException {
        return System.getProperty("com.sun.ichange.agentPort", "8787");
    }

    /** Adds a host at path (in a domain or group) installed from the host profile (template) named. */
    public void create(String path, String description, String owner, String macAddress, String port,
            String hostName, String platformGroup, String templateName, Properties properties) throws ICAPIException {
        add(new ICTargetData(path, hostName, macAddress, port, platformGroup, templateName, properties));
    }
}
