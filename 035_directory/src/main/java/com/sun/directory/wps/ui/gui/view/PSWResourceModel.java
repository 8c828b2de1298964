package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.IResourceObject;
import com.netscape.management.client.ResourceModel;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.INodeInfo;

/**
 * Extends <code>ResourceModel</code> in order to keep track of the current
 * <code>ConsoleInfo</code> and <code>INodeInfo</code> our resources are
 * associated with.
 */

public class PSWResourceModel extends ResourceModel {


    protected ConsoleInfo consoleInfo = null;
    protected INodeInfo nodeInfo = null;

    /**
     * Constructor without a root resource object.
     */
    public PSWResourceModel(ConsoleInfo consoleInfo, INodeInfo nodeInfo) {
        // Without a root resource object, the base model is created through its no-argument
        // constructor.
        this.consoleInfo = consoleInfo;
        this.nodeInfo = nodeInfo;
    }

    // Constructor with a root resource object.
    public PSWResourceModel(IResourceObject iResourceObject, ConsoleInfo ci, INodeInfo ni) {
        super(iResourceObject);
        this.consoleInfo = ci;
        this.nodeInfo = ni;
    }

    /**
     * Return the current nodeInfo instance.
     */
    public INodeInfo getNodeInfo() {
        // Returns the same instance given to the constructor, not a copy.
        return nodeInfo;
    }

    /**
     * Return the current consoleInfo instance.
     */
    public ConsoleInfo getConsoleInfo() {
        // Returns the same instance given to the constructor, not a copy.
        return consoleInfo;
    }

}
