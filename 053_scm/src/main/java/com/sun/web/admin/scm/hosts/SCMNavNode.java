/*
 * Navigation tree node that carries an SCM tree node and an integer node type alongside what
 * CCNavNode holds, set and read through plain accessors.
 */
package com.sun.web.admin.scm.hosts;

import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.ui.model.CCNavNode;

public class SCMNavNode extends CCNavNode {
    private int port;
    private SCMTreeNode userData;
    /**
     * Package-visible; stored and returned unchanged, with no checks.
     */
    int nodeType;

    public SCMNavNode(int id, String name, String label, String url) {
        super(id, name, label, url);
    }

    public SCMNavNode(int id, String name, String label, String url, boolean expand) {
        super(id, name, label, url, expand);
    }

    public void setSCMNode(SCMTreeNode tn) {
        userData = tn;
    }

    public SCMTreeNode getSCMNode() {
        return userData;
    }

    public void setNodeType(int t) {
        nodeType = t;
    }

    public int getNodeType() {
        return nodeType;
    }

}
