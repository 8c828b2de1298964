package com.sun.symon.base.client.scm.manager;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a zone node under a resource-pool node. */
public class SCMZoneTree extends SCMResourcePoolTree {
    private long zoneID;

    public SCMZoneTree(long id, SCMTreeNode parent, String name, int port, long hostID, long resourcePoolID, long zoneID) {
        super(id, parent, name, port, hostID, resourcePoolID);
        this.zoneID = zoneID;
    }

    public long getZoneID() { return zoneID; }
}
