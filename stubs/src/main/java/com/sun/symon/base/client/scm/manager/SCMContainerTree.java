package com.sun.symon.base.client.scm.manager;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a node of the container tree: a group folder or a container master. */
public class SCMContainerTree extends SCMTreeNode {
    public SCMContainerTree(long id, SCMTreeNode parent, String name, boolean folder) {
        super(id, parent, name);
        setIsFolder(folder);
    }

    /** A folder of the container tree. */
    public SCMContainerTree(long id, SCMTreeNode parent, String name) {
        this(id, parent, name, true);
    }

    /** A container master's node has the master's id. */
    public long getMasterID() { return getID(); }
}
