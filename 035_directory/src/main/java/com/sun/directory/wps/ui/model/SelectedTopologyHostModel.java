package com.sun.directory.wps.ui.model;

/**
 * This interface is implemented by models that have a selected host of TopologyHostModel.
 *
 * Implementors:
 * SchemaWizardDataModel
 */
public interface SelectedTopologyHostModel  {


    /**
     * Returns the selected host.
     */
    TopologyHostModel getSelectedHost();


    /**
     * Sets the selected host.
     */
    void setSelectedHost(TopologyHostModel hosts);


}
