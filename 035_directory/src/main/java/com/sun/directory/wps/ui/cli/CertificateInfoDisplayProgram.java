/*
 * Prints one localized line per connector of the active configuration, giving its ID, certificate
 * database location and name, and adapter server host. When there are no connectors, it prints the
 * shared no-connectors message instead. The constructor parses the options, reads their properties
 * and runs execute, so creating the object runs the whole command. The registry opened through the
 * facade is closed in a finally block, whatever happens in between.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

/**
 * idsync certinfo: prints, for each connector of the configuration, the
 * certificate database it uses and the host it serves on.
 */
class CertificateInfoDisplayProgram extends CRCLIProgram {

    private static final String CONNECTOR_KEY = "CertificateInfoDisplayProgram.connector";
    /**
     * Default pattern for getResourceString when the key has no resource. Placeholders 0 to 3
     * take, in order, the connector ID, database location, database name and adapter server host.
     */
    private static final String CONNECTOR_DEFAULT =
        "Connector {0}: certificate database {1} ({2}), adapter server host {3}";

    protected CertificateInfoDisplayProgram(String[] args) throws Exception {
        getOptions(args);
        readOptionProperties();
        execute();
    }

    protected String getSubCommandName() {
        return "certinfo";
    }

    protected void execute() throws CLIException {
        PSWConfigurationFacade facade = getConfigurationFacade();
        try {
            ConnectorBean[] connectors = facade.getConfiguration().getBean().getConnectorArray();
            if (connectors.length == 0) {
                System.out.println(ErrorID.getLocalizedMessage(ErrorID.CLI_PRINTSTATUS_NO_CONNECTORS));
            }
            for (int k = 0; k < connectors.length; k++) {
                ConnectorBean c = connectors[k];
                System.out.println(getResourceString(CONNECTOR_KEY, CONNECTOR_DEFAULT, new Object[] {
                    c.getConnectorID(), c.getCertificateDatabaseLocation(), c.getCertificateDatabaseName(),
                    c.getAdapterServerHost() }));
            }
        } finally {
            // Errors while closing are swallowed so they cannot replace an exception thrown from
            // the try block.
            try {
                facade.closeRegistry();
            } catch (RegistryFacadeException ignore) {
            }
        }
    }
}
