package com.sun.symon.base.client.scm.manager;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a resource-pool node under a host node. */
public class SCMResourcePoolTree extends SCMHostTree {
    private long resourcePoolID;

    public SCMResourcePoolTree(long id, SCMTreeNode parent, String name, int port, long hostID, long resourcePoolID) {
        super(id, parent, name, port, hostID);
        this.resourcePoolID = resourcePoolID;
    }

    public long getResourcePoolID() { return resourcePoolID; }
    public boolean isDefault() { return getIsDefault(); }
}
