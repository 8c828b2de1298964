package com.sun.symon.base.client.scm.manager;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a host node of the tree: the host's agent port, id and OS version. */
public class SCMHostTree extends SCMTreeNode {
    private int port;
    private long hostID;
    private String version;

    public SCMHostTree(long id, SCMTreeNode parent, String name, int port, long hostID) {
        super(id, parent, name);
        this.port = port;
        this.hostID = hostID;
    }

    /** A folder of the host tree. */
    public SCMHostTree(long id, SCMTreeNode parent, String name) {
        this(id, parent, name, 0, 0);
        setIsFolder(true);
    }

    public int getPort() { return port; }
    public long getHostID() { return hostID; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
