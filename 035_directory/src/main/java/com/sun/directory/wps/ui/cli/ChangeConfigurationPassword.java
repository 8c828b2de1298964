/*
 * Replaces the deployment password digest in the registry's console configuration with the digest
 * of the -Q value. The constructor checks for -Q before execute runs, so nothing is opened without
 * a new password. execute reads the console configuration through the facade's DAO and creates one
 * when none exists. It then stores the new digest and closes the registry whether or not an error
 * occurred.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

/**
 * idsync changepw: opens the registry with the configuration password (-q)
 * and sets the new one (-Q).
 */
class ChangeConfigurationPassword extends CRCLIProgram {

    private static final String OPTS_DESC_STRING_KEY = "ChangeConfigurationPassword.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT = "-Q <new configuration password>";

    protected ChangeConfigurationPassword(String[] args) throws Exception {
        getOptions(args);
        readOptionProperties();
        // A missing -Q is a usage error: the usage text goes into the exception and execute is
        // never reached.
        if (getOption("-Q") == null) {
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }
        execute();
    }

    protected String getSubCommandName() {
        return "changepw";
    }

    protected String getExtraOptionsDescription() {
        // Appends the -Q description to the inherited one, with a trailing space so later
        // additions stay separated.
        return super.getExtraOptionsDescription() + getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT) + " ";
    }

    protected boolean isValidOption(String arg) {
        return arg.equals("-Q") || super.isValidOption(arg);
    }

    protected void execute() throws CLIException {
        PSWConfigurationFacade facade = getConfigurationFacade();
        try {
            ConsoleConfigurationBean console = facade.getDAO().getConsoleConfiguration();
            if (console == null) {
                console = new ConsoleConfigurationBean();
            }
            // Only the digest of the new password is stored, never the plain -Q value.
            console.setDeploymentPasswordDigest(BasicRegistryFacade.digest(getOption("-Q")));
            facade.getDAO().updateConsoleConfiguration(console);
        } catch (RegistryFacadeException e) {
            // Registry failures and configuration failures map to the same CLI error ID.
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        } catch (WPSyncConfigurationException e) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        } finally {
            try {
                facade.closeRegistry();
            } catch (RegistryFacadeException ignore) {
            }
        }
    }
}
