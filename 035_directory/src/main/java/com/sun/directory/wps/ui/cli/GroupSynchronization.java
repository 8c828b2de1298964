/*
 * Sets the group synchronization flag of the active configuration from the mutually exclusive -e
 * and -d flags, saves the configuration and notifies the system manager. The constructor validates
 * the flags before execute runs. execute creates the group synchronization section when the
 * configuration lacks it, so the command also works on a configuration that never had one.
 * Registry failures and validation failures of the saved configuration become distinct CLI errors,
 * and the registry is closed in a finally block.
 */
package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;

/**
 * idsync groupsync: turns group synchronization on ("-e") or off ("-d") in
 * the configuration, saves it and tells the system manager.
 */
class GroupSynchronization extends CRCLIProgram {

    private static final String OPTS_DESC_STRING_KEY = "GroupSynchronization.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT = "-{e/d}";

    protected GroupSynchronization(String[] args) throws Exception {
        getOptions(args);
        readOptionProperties();
        // Exactly one of -e and -d must be given. The two null tests are equal when both or
        // neither are present: with both given, the test is false == false, which is a usage
        // error.
        if ((getOption("-e") == null) == (getOption("-d") == null)) {
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }
        execute();
    }

    protected String getSubCommandName() {
        return "groupsync";
    }

    protected String getExtraOptionsDescription() {
        return super.getExtraOptionsDescription() + getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT) + " ";
    }

    protected boolean isValidOption(String arg) {
        return arg.equals("-e") || arg.equals("-d") || super.isValidOption(arg);
    }

    /**
     * -e and -d are bare flags, so they never consume the next argument; every other option keeps
     * the inherited rule.
     */
    protected boolean optionHasValue(String option) {
        return !option.equals("-e") && !option.equals("-d") && super.optionHasValue(option);
    }

    protected void execute() throws CLIException {
        PSWConfigurationFacade facade = getConfigurationFacade();
        try {
            ActiveConfigurationBean config = facade.getConfiguration().getBean();
            GroupSynchronizationBean groupSync = config.getGroupSynchronization();
            if (groupSync == null) {
                groupSync = config.addGroupSynchronization();
            }
            // Only -e is tested, since the constructor has already ensured that exactly one flag
            // is present: no -e means -d.
            groupSync.setGroupSyncEnabled(getOption("-e") != null);
            // The configuration is saved before the system manager is told of the new
            // configuration.
            facade.saveConfiguration();
            facade.notifySystemManagerNewConfig();
        } catch (RegistryFacadeException e) {
            throw new CLIException(ErrorID.CLI_REGISTRY_FACADE_EXCEPTION, e);
        } catch (InvalidValueException e) {
            throw new CLIException(ErrorID.CLI_VALIDATION_ERRORS_IN_CONFIGURATION, e);
        } finally {
            try {
                facade.closeRegistry();
            } catch (RegistryFacadeException ignore) {
            }
        }
    }
}
