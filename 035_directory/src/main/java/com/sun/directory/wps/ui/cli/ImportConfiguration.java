package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.model.AccountLockoutParamBean;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Imports a configuration from an XML file into an empty local registry, validates it, and saves
 * it unless -n is given.
 */
class ImportConfiguration extends SingleInputFileCLIProgram {

    ///////////////////////////////////////////////////////////////////////////
    // Member Variables
    ///////////////////////////////////////////////////////////////////////////

    private static final String ERROR_FOUND_KEY = "ImportConfiguration.errorFound";
    private static final String ERROR_FOUND_DEF = "An Error was encountered while validating the Configuration:";

    private static final String IOERROR_KEY = "ImportConfiguration.errorLocatingFile";
    private static final String IOERROR_DEF = "IO Error encountered while looking for input file. Please see the audit log for details.";

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The options description
     */
    private static final String OPTS_DESC_STRING_KEY = "ImportConfiguration.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT = "-f <xml filename for import> [-n]";

    private static final String SAFEMODE_SOURCE_KEY = "ImportConfiguration.safeModeMessage";
    private static final String SAFEMODE_SOURCE_DEF = "\nNo changes were saved since -n was specified.";

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for the import command line utility.
     *
     * @param args Arguments to the utility
     *
     * @throws WPSyncException If something goes wrong
     *
     */
    protected ImportConfiguration(String[] args) throws WPSyncException {

        getOptions(args);
        readOptionProperties();

        execute();
    }

    /**
     * Whether or not the option specified has a value after it.
     *
     * @param option The option to check.
     *
     * @return Whether the option has a value after it.
     *
     */
    protected boolean optionHasValue(String option) {

        // -n is a flag with no value, so the next argument must not be consumed as its value.
        if (option.equalsIgnoreCase("-n")) {
            return false;
        }

        return super.optionHasValue(option);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////////////////////////////////

    private boolean m_safeMode = false;

    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////

    protected boolean getSafeMode() {

        return m_safeMode;
    }

    protected void setSafeMode(boolean safeMode) {

        m_safeMode = safeMode;
    }

    protected String getSubCommandName() {

        // This is the name idsync uses to dispatch to this subcommand.
        String answer = "importcnf";

        return answer;
    }

    /**
     * Returns the portion of the description of the options for this command
     * that is specific to this command.
     *
     * @return the portion of the description of the options for this command
     *         that is specific to this command.
     *
     */
    protected String getExtraOptionsDescription() {

        StringBuffer sb = new StringBuffer();
        // Options shared by the superclass come first, then the -f and -n text specific to import.
        sb.append(super.getExtraOptionsDescription());
        sb.append(getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT));
        sb.append(" ");

        String answer = sb.toString();

        return answer;
    }

    /**
     * Whether or not the string given is a valid option for importcnf.
     *
     * @param arg The argument to check.
     *
     * @return If the argument is a valid option.
     *
     */
    protected boolean isValidOption(String arg) {

        // see if any of the generic options apply
        boolean value = super.isValidOption(arg);
        if (value) {
            return value;
        }

        // check valid options for this command class
        if (arg.equals("-n")) {
            value = true;
        } else {
            value = false;
        }

        return value;
    }

    /**
     * Extracts and stores the options from the command line provided.
     *
     * @param args The command line arguments
     *
     * @return how many command line arguments were processed
     *
     * @throws CLIException If ui.jar has a problem.
     *
     */
    protected int getOptions(String args[]) throws CLIException {

        int numArgs = super.getOptions(args);

        // now check for our options
        for (int k = 0; k < args.length; k++) {

            String arg = args[k];
            // The whole argument array is scanned, so -n is honoured in any position; the match is
            // exact and case-sensitive.
            if (arg.equals("-n")) {
                setSafeMode(true);
            }
        }

        return numArgs;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Protected methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Executes the import command
     *
     * @throws WPSyncException if an underling exception occurs during execution
     *
     */
    protected void execute() throws WPSyncException {

        // connect to the config registry
        PSWConfigurationFacade registryFacade = null;
        try {
            registryFacade = getConfigurationFacade();

            // check to make sure there aren't any existing configs as a safety.
            if (hasExistingConfig(registryFacade)) {
                // Import refuses to run if any configuration already exists, so an existing setup
                // is never overwritten.
                throw new CLIException(ErrorID.CLI_ICFG_CANNOT_OVERWRITE_EXISTING_CONFIG);
            }

            // read in the data
            registryFacade.readActiveConfigFromFile(getXmlFile().getCanonicalPath(),
                    getDirHostname(), getPort(), getBindDN(), getBindPwd());

            if (Flags.DBG) {
                Log.debug.fine("********* ACB:\n" +
                        registryFacade.getConfiguration().getBean().deepToString());
            }

            // check to see if there is a group synchronization model. If not, 
            // add one.

            ActiveConfigurationModel activeConfigModel = registryFacade.getConfiguration();
            ActiveConfigurationBean activeConfigBean = activeConfigModel.getBean();
            GroupSynchronizationBean groupSyncBean = activeConfigBean.getGroupSynchronization();
            if (groupSyncBean == null) {
                // An imported file may lack a group synchronization or account lockout section;
                // empty defaults are added before validation so the graph stays complete.
                activeConfigBean.addGroupSynchronization();
            }

            // check to see if there is a account lockout params model.  If not, 
            // add one.

            AccountLockoutParamBean accountLockoutBean = activeConfigBean.getAccountLockoutParam();
            if (accountLockoutBean == null) {
                activeConfigBean.addAccountLockoutParam();
            }

            // validate the graph
            CROMModel.ValidityInfoList infoList = activeConfigModel.graphIsValid();

            // print out the appropriate errors
            if (infoList.containsError()) {
                // The heading is logged once before the individual messages that follow it.
                String errorFound = getResourceString(ERROR_FOUND_KEY, ERROR_FOUND_DEF);
                auditLog(Level.SEVERE, errorFound);
            }

            // print out the individual errors
            CROMModel.ValidityInfo[] infos = infoList.getInfos();
            for (int k = 0; k < infos.length; k++) {
                // Every validity message is logged, including warnings on a configuration that is
                // otherwise valid.
                auditLog(Level.INFO, infos[k].getMessage());
            }

            // if there were any errors, throw an exception
            if (infoList.containsError()) {
                throw new CLIException(ErrorID.CLI_VALIDATION_ERRORS_IN_CONFIGURATION);
            }

            // now save the config if we are supposed to.
            if (!getSafeMode()) {
                // Save happens only after validation passes, and the system manager is notified
                // only after a successful save.
                registryFacade.saveConfiguration();

                // now tell the system manager that something has changed
                registryFacade.notifySystemManagerNewConfig();
            } else {
                // In safe mode the configuration is read and validated but never written.
                String msg = getResourceString(SAFEMODE_SOURCE_KEY, SAFEMODE_SOURCE_DEF);
                System.out.println(msg);
            }
        } catch (IOException e) {
            // An IO failure is printed and audited but not rethrown, so idsync still reports
            // success afterwards.
            String errorFound = getResourceString(IOERROR_KEY, IOERROR_DEF);
            System.out.println(errorFound);
            Log.audit.severe(e.getMessage());
            StackTraceElement[] els = e.getStackTrace();
            for (int k = 0; k < els.length; k++) {
                Log.audit.severe(els[k].toString());
            }
        } finally {
            // close registry facades
            if (registryFacade != null) {
                try {
                    // The registry is closed on every path; a failure while closing is only logged
                    // so it does not hide an earlier exception.
                    registryFacade.closeRegistry();
                } catch (RegistryFacadeException e) {
                    Log.audit.warning(e.getMessage());
                }
            }
        }
    }

    /**
     * Checks to see if there is an existing configuration in the local
     * configuration registry.
     *
     * @return If there is an existing configuration in the local
     *         configuration registry.
     *
     */
    private boolean hasExistingConfig(PSWConfigurationFacade sh) {

        ActiveConfigurationModel acm = sh.getConfiguration();
        ActiveConfigurationBean acb = acm.getBean();
        // Any child bean counts as an existing configuration.
        return acb.getAllChildren().length != 0;
    }
}
