package com.sun.symon.base.client.topology;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the entities of the topology, held in memory under their parent's URL. */
public class SMTopologyRequest {
    private static final Vector entities = new Vector();

    public SMTopologyRequest(SMRawDataRequest request) {
    }

    public SMTopologyEntityInfo[] getTopologyEntitiesInfo(String parentUrl) throws SMAPIException {
        Vector v = new Vector();
        synchronized (entities) {
            for (int i = 0; i < entities.size(); i++) {
                SMTopologyEntityInfo e = (SMTopologyEntityInfo) entities.get(i);
                if (e.getParentUrl().equals(parentUrl)) v.add(e);
            }
        }
        return (SMTopologyEntityInfo[]) v.toArray(new SMTopologyEntityInfo[v.size()]);
    }

    /** Places the host's agent (targetUrl) under parentEntity; returns the new entity's URL. */
    public String createEntity(String parentEntity, String name, String description, String hostName, String ip,
        String sysObject, String location, String[] attributes, String password, String extension, boolean discovery,
        String type, String contact, String a1, String a2, String a3, String targetUrl) throws SMAPIException {
        entities.add(new SMTopologyEntityInfo(name, hostName, parentEntity, targetUrl));
        return parentEntity + "/" + name;
    }
}
