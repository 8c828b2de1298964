/*
 * Asks the system manager to stop synchronization, either for every directory source or only for
 * those named by repeated -d options, and checks the result. getOptions removes each -d and its
 * value before the other arguments reach the inherited parser. execute chooses the request with
 * appliesToAllDirectorySources, resolves the named sources through the facade and closes the
 * registry in a finally block.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.registry.messages.ConsoleConnectorRequestResult;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

/**
 * idsync stopsync: asks the system manager to stop synchronizing the
 * directory sources named by "-d" (all when none is named).
 */
class StopSynchronization extends DirectorySourceRequestProgram {

    private static final String OPTS_DESC_STRING_KEY = "StopSynchronization.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT = "[-d <directory source name>]...";

    protected StopSynchronization(String[] args) throws Exception {
        getOptions(args);
        readOptionProperties();
        execute();
    }

    protected String getSubCommandName() {
        return "stopsync";
    }

    protected String getExtraOptionsDescription() {
        return super.getExtraOptionsDescription() + getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT) + " ";
    }

    protected boolean isValidOption(String arg) {
        return arg.equals("-d") || super.isValidOption(arg);
    }

    /** "-d" may be given several times: each names a directory source. */
    protected int getOptions(String[] args) throws CLIException {
        java.util.List rest = new java.util.ArrayList();
        for (int k = 0; k < args.length; k++) {
            // Each -d value is recorded through addDirectorySource; a -d with no following
            // argument is kept in the rest for the inherited parser. For example, -d A -d B -q p
            // records A and B and passes only -q p on.
            if (args[k].equals("-d") && k + 1 < args.length) {
                addDirectorySource(args[++k]);
            } else {
                rest.add(args[k]);
            }
        }
        super.getOptions((String[]) rest.toArray(new String[rest.size()]));
        // Returns the full argument count, not the count the inherited parser consumed.
        return args.length;
    }

    protected void execute() throws CLIException {
        PSWConfigurationFacade facade = getConfigurationFacade();
        try {
            ConsoleConnectorRequestResult result;
            if (appliesToAllDirectorySources()) {
                result = facade.notifySystemManagerToStopSynchronization();
            } else {
                DirectorySourceModel[] sources = getDirectorySourceModels(facade);
                result = facade.notifySystemManagerToStopSynchronization(sources);
            }
            checkResult(result);
        } catch (RegistryFacadeException e) {
            // Failures of the request or of resolving the named sources become a CLI registry
            // error; the registry is still closed below.
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        } finally {
            try {
                facade.closeRegistry();
            } catch (RegistryFacadeException ignore) {
            }
        }
    }
}
