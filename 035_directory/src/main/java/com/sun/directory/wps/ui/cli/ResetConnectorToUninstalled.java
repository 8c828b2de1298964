/*
 * Resets the installation state of the connector behind a named Directory Source to uninstalled in
 * the configuration registry. The constructor parses the options, reads option properties and
 * calls execute in that order, so building the object runs the whole command. execute opens the
 * registry and looks up the connector for the -e source; for an unknown source it lists the
 * installed sources and exits with failure. Otherwise, unless -n was given, it asks for
 * confirmation before uninstalling and saving. The registry is closed in a finally block, and the
 * command ends through exitSuccess or exitFailure.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.DirectorySourceBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.setup.cromal.ConfigurationRegistryFacade;

public class ResetConnectorToUninstalled extends CRCLIProgram {
    private static final String UNKNOWN_DIR_SOURCE_KEY_1 = "ResetConnectorToUninstalled.unknownDirSource";
    private static final String UNKNOWN_DIR_SOURCE_DEF_1 = "The specified Directory Source '{0}' could not be located in the configuration. (def)";

    private static final String NO_INSTALLED_DIR_SOURCES_KEY = "ResetConnectorToUninstalled.noKnownDirSources";
    private static final String NO_INSTALLED_DIR_SOURCES_DEF = "There are no installed Directory Sources. (def)";

    private static final String INFO_ABOUT_DS_KEY_1 = "ResetConnectorToUninstalled.resettingDirSource";
    private static final String INFO_ABOUT_DS_DEF_1 = "Resetting the installation state to UNINSTALLED for the Connector associated with the specified DirectorySource '{0}'. (def)";

    private static final String ARE_YOU_SURE_PROMPT_KEY = "ResetConnectorToUninstalled.are-you-sure-prompt";
    private static final String ARE_YOU_SURE_PROMPT_DEFAULT =
        "Please stop the console and watchdog then backup the ou=Services tree in the CR.\n\n  Are you sure that want to reset the connector to uninstalled state (y/n)?";

    private static final String ARE_YOU_SURE_RESPONSES_KEY = "ResetConnectorToUninstalled.are-you-sure-yes-responses";
    /**
     * Affirmative answers used when the resource key gives none; any other reply declines the
     * reset.
     */
    private static final String [] ARE_YOU_SURE_RESPONSES_DEFAULTS = {"yes","y"};

    private static final String SAFEMODE_SOURCE_KEY = "ResetConnectorToUninstalled.safeModeMessage";
    private static final String SAFEMODE_SOURCE_DEF = "\nNo changes were saved since -n was specified.";

    private static final String OPTS_DESC_STRING_KEY =
        "ResetConnectorToUninstalled.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT =
        "-e <Directory Source name> [-n]";


    /**
     * Validates the registry arguments, then opens the registry singleton with host, port, SSL
     * flag, bind DN and password, root suffix and config password. Facade errors are wrapped as a
     * CLIException.
     */
    protected ConfigurationRegistryFacade getCROMALIFacade()
        throws CLIException {
        ConfigurationRegistryFacade cromali = null;
        try {
            checkRegistryArgs();
            cromali = ConfigurationRegistryFacade.getInstance();
            cromali.openRegistry(getDirHostname(),
                                 getPort(),
                                 useSSL(),
                                 getBindDN(),
                                 getBindPwd(),
                                 getRootSuffix(),
                                 getConfigPwd());
        } catch ( RegistryFacadeException e ) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        }

        return cromali;
    }

    protected ResetConnectorToUninstalled(String [] args)
        throws WPSyncException {
        getOptions(args);
        readOptionProperties();
        execute();
    }

    /**
     * -n is a flag and must not take the following argument as its value.
     */
    protected boolean optionHasValue(String option){
        if ( option.equals("-n") ) return false;

        return super.optionHasValue(option);
    }

    private boolean m_safeMode = false;

    private String m_dirSourceId = null;

    protected boolean getSafeMode() {
        return m_safeMode;
    }

    protected void setSafeMode(boolean safeMode) {
        m_safeMode = safeMode;
    }

    protected String getDirSourceId() {
        return m_dirSourceId;
    }

    protected void setDirSourceId(String dirSourceId) {
        m_dirSourceId = dirSourceId;
    }

    protected String getExtraOptionsDescription(){
        return super.getExtraOptionsDescription() +
            getResourceString(OPTS_DESC_STRING_KEY,
                              OPTS_DESC_STRING_DEFAULT) + " ";
    }

    protected boolean isValidOption(String arg){
        boolean value = super.isValidOption(arg);
        if ( value ){
            return value;
        }

        if (arg.equals("-n") ) return true;
        if (arg.equals("-e") ) return true;
        return false;
    }

    /**
     * Unlike -a in RefreshUsers, -e reads its value by looking ahead without advancing k, so the
     * value is also checked as an argument in the next pass. A trailing -e with no value is
     * skipped here and caught by the empty check below. A second -e followed by a value throws a
     * repeated-argument error.
     */
    protected int getOptions(String[] args) throws CLIException {

        int numArgs = super.getOptions(args);

        for ( int k = 0; k < args.length; k++ ){
            String arg = args[k];

            if (arg.equals("-n") ) {
                setSafeMode(true);
            }

            if (arg.equals("-e") ) {
                if ( k+1 < args.length ) {
                    if ( getDirSourceId() != null ) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg );
                    }

                    setDirSourceId(args[k+1]);
                }
            }
        }

        String dirsrcid = getDirSourceId();
        // A missing or empty source ID prints usage and exits with failure; for example, passing
        // "-n" alone ends here.
        if ((dirsrcid == null) || (dirsrcid.equals("") ) ) {
            printUsage();
            exitFailure();
        }

        return numArgs;
    }

    protected String getSubCommandName(){
        return "resetconn";
    }


    protected void execute() throws WPSyncException {
        // Setup logging goes to the logger rather than stderr, so the console shows only this
        // command's messages and prompt.
        com.sun.directory.wps.setup.Log.setLogToStderr(false);
        com.sun.directory.wps.setup.Log.setLogToLogger(true);

        ConfigurationRegistryFacade cromali = null;
        try {
            String dirSrcId = getDirSourceId();

            cromali = getCROMALIFacade();

            try {
                String ret = cromali.getConnectorID(dirSrcId);

                // A null connector ID is taken to mean the given Directory Source is not in the
                // configuration.
                if ( ret == null ) {
                    // if we get here, then they specified an unknown DirSrcID
                    // lets print out the valid ones and bail
                    DirectorySourceBean[] dsbs =
                        cromali.getAllInstalledDirectorySources();

                    String msg = null;

                    msg = getResourceString(UNKNOWN_DIR_SOURCE_KEY_1,
                                            UNKNOWN_DIR_SOURCE_DEF_1,
                                            new Object[] { dirSrcId });
                    System.out.println(msg);

                    if ( dsbs.length != 0 ) {
                        for ( int k = 0; k < dsbs.length; k++ ) {
                            DirectorySourceBean dsb = dsbs[k];
                            System.out.println("  \"" + dsb.getId() + "\"");
                        }
                    } else {
                        msg = getResourceString(NO_INSTALLED_DIR_SOURCES_KEY,
                                                NO_INSTALLED_DIR_SOURCES_DEF);
                        System.out.println("  " + msg);
                    }

                    // The registry is closed before exitFailure; the finally block below calls
                    // closeRegistry again on any path that reaches it.
                    cromali.closeRegistry();

                    exitFailure();
                }

                //inform user what we are going to do
                String msg = getResourceString(INFO_ABOUT_DS_KEY_1,
                                               INFO_ABOUT_DS_DEF_1,
                                               new Object[] { dirSrcId } );
                System.out.println(msg);

                // In safe mode nothing is written and only the notice is printed. Otherwise the
                // reply is matched against the affirmative answers, and any other reply leaves the
                // registry unchanged without a message.
                if ( getSafeMode() == false ) {
                    String okStr = promptForString(ARE_YOU_SURE_PROMPT_KEY,
                                                   ARE_YOU_SURE_PROMPT_DEFAULT);
                    if ( isAffirmativeValue(okStr, ARE_YOU_SURE_RESPONSES_KEY,
                                            ARE_YOU_SURE_RESPONSES_DEFAULTS) ) {

                        // reset the connector to uninstalled in the CR and save
                        cromali.uninstallConnectorByDirSrcID(dirSrcId);
                        // The uninstall change is kept only once saveConfiguration runs.
                        cromali.saveConfiguration();

                    }
                } else {
                    msg = getResourceString(SAFEMODE_SOURCE_KEY,
                                            SAFEMODE_SOURCE_DEF);
                    System.out.println(msg);
                }
            } catch ( RegistryFacadeException regEx ) {
                // Only the invalid-deployment-password error is replaced by a new exception with
                // the same ID; other registry errors are rethrown unchanged, and CLIExceptions go
                // to handleLDAPException.
                if ( regEx.getId().equals(ErrorID.CROM_INVALID_DEPLOYMENT_PASSWORD) ) {
                    // rethrow a bad deployment password as a fresh exception
                    throw new RegistryFacadeException(ErrorID.CROM_INVALID_DEPLOYMENT_PASSWORD);
                } else {
                    throw regEx;
                }
            } catch ( CLIException cliEx ) {
                handleLDAPException(cliEx);
            }
        } finally {
            if ( cromali != null ) {
                try {
                    cromali.closeRegistry();
                } catch ( Exception e ) {
                    // Close errors are only logged as warnings, so they never replace an exception
                    // already propagating from the try block.
                    Log.audit.warning(e.getMessage());
                }
            }
        }
        // Reached only when no exception escapes the block above.
        exitSuccess();
    }
}
