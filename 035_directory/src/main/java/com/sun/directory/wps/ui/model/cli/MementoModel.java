package com.sun.directory.wps.ui.model.cli;

import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

/**
 * CLI helper that puts connectors into the active configuration held by the shared facade, not
 * into this model.
 */
public class MementoModel extends CROMModel
{

    /**
     * Adds a connector to the active
     * configuration from the CLI
     *
     * @param connector ConnectorModel
     */
    public void addConnector(ConnectorModel connector)
    {
        PSWConfigurationFacade facade =
                PSWConfigurationFacade.getInstance();

        ActiveConfigurationModel active =
                facade.getConfiguration();

        // Changes the single active configuration, so every caller of the facade sees the new
        // connector.
        active.addConnector(connector);
    }
}
