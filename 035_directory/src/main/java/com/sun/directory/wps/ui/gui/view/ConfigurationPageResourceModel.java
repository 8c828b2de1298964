package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.topology.INodeInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.gui.tree.PSWServerNode;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.Task;

/**
 * The general resource model, extended to add a listener in the registry.
 */
public class ConfigurationPageResourceModel extends PSWResourceModel {

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Constructors, Data Display, data access
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /** Creates a new instance of ConfigurationPageResourceModel
     */
    public ConfigurationPageResourceModel(ConsoleInfo consoleInfo, INodeInfo nodeInfo, ManagingConfigurationView managingView) {
        super(consoleInfo, nodeInfo);

        // Assigned before the server node is built because the node receives this model and the
        // view.
        this.managingView = managingView;

        // initialize data
        wpsNode = new PSWServerNode(this, managingView);
        setRoot(wpsNode);

        // Tells tree listeners the whole structure under the new root has been replaced.
        fireTreeStructureChanged(wpsNode);

        RegistryInitializer init = RegistryInitializer.getInstance();
        // The registry listener is added once initialization has succeeded, waiting for it first
        // if it is still running when the model is built.
        if(init.isExecuting()) {
            // Blocks the constructing thread until registry initialization ends.
            init.waitForFinish();
            // status 2 means the registry initialization succeeded
            if(init.getExecutionStatus() != Task.SUCCESS) {
                Debug.println("ERROR: registry not initialized");
            } else {
                ActiveConfigurationModel config = PSWConfigurationFacade.getConfig();
                // Registers the managing view so it hears changes to the active configuration.
                config.addModelListener(managingView);
            }
        } else if(init.getExecutionStatus() == Task.SUCCESS) {
            PSWConfigurationFacade.getConfig().addModelListener(managingView);
        }
    }


    // Data members
    private PSWServerNode wpsNode     = null;
    private ConfigurationManagerView managingView = null;

    public ConfigurationManagerView getMCV() { return managingView; }
}
