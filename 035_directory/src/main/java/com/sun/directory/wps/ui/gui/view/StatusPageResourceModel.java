package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.INodeInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.gui.tree.PSWServerStatusNode;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.Task;

/**
 * Resource model for the status node.
 */
public class StatusPageResourceModel extends PSWResourceModel {

    /**
     * Resource page that displays this model.
     */
    private ResourcePage resourcePage = null;

    /**
     * Node used to display the server status.
     */
    private PSWServerStatusNode wpsNode = null;

    /**
     * View that manages this resource model.
     */
    private ManagingConfigurationView managingView;

    /**
     * Creates a new status resource model.
     *
     * @param consoleInfo the console info
     * @param infoNode the node information
     * @param managingView the view responsible for managing this model
     */
    public StatusPageResourceModel(
            ConsoleInfo consoleInfo,
            INodeInfo infoNode,
            ManagingConfigurationView managingView) {
        super(consoleInfo, infoNode);
        this.managingView = managingView;

        // If registry initialization is still running, this constructor blocks until it ends and
        // then builds the node only when the status is 2. If it is not running, no node is built
        // here.
        RegistryInitializer init = RegistryInitializer.getInstance();
        if (init.isExecuting()) {
            init.waitForFinish();
            if (init.getExecutionStatus() == Task.SUCCESS) {
                this.initializeNode();
            } else {
                Debug.println("ERROR: registry not initialized");
            }
        }
    }

    /**
     * Sets the resource page that displays this model.
     */
    public void setResourcePage(ResourcePage resourcePage) {
        // Always rebuilds the root node, replacing any node made in the constructor, and notifies
        // the tree of the new structure.
        this.resourcePage = resourcePage;
        this.initializeNode();
    }

    /**
     * Sets the root node to be displayed in the tree.
     */
    private void initializeNode() {
        // A new status node is created on each call; earlier nodes are discarded.
        this.wpsNode = new PSWServerStatusNode(
            this, this.managingView);
        this.setRoot(this.wpsNode);
        this.fireTreeStructureChanged(this.wpsNode);
    }
}
