/*
 * Shared flow for the commands that enable or disable one or more server plugins by name, with
 * subclasses picking the direction through enablePlugin. Validation first rejects four plugins
 * that are switched through set-server-prop and prints the set-server-prop command to use instead.
 * performSubCmd then connects, lists every plugin with its enabled attribute, and stops with code
 * 4 if a named plugin is not listed. Finally it sets enabled to on or off for each name in operand
 * order, reporting and skipping plugins already in the requested state.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

abstract class CmdEnableDisablePlugin extends CmdPlugin {

    /**
     * Plugin names copied from the operands in initAndValidateOptionsAndOperands; order is kept
     * and duplicates are not removed, so a name given twice is processed twice.
     */
    private ArrayList _pluginNames = null;

    public CmdEnableDisablePlugin() {
        // No maximum is set, so any number of names from one upward is accepted.
        setOperandMinCount(1);
    }

    protected String getSynopsis() {
        return getOperandHelpArgument(0) + " [" + getOperandHelpArgument(0) + "...]";
    }
    
    protected ArrayList getPluginNames()
    {
        ArrayList operandList = getOperands();
        // Copying gives this command its own list, so changes to _pluginNames leave the operand
        // list untouched.
        ArrayList pluginNames = new ArrayList(operandList);
        return (pluginNames);
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        _pluginNames = getPluginNames();

        if (result == 0) {
            result = validatePluginNames();
        }
        return (result);
    }

    protected int performSubCmd() throws Exception {
        int result = 0;

        // Ensure we can access the server.
        if (result == 0) {
            result = performSlapyContext();
        }

        // Get the plugins
        Map existingPluginsMap = null;
        if (result == 0) {
            try {
                HashSet requestedAttrs = new HashSet();
                String attrName = "enabled";
                requestedAttrs.add(attrName);

                // The map is keyed by plugin name, each value being a map from attribute name to a
                // String array, as the casts below read it.
                existingPluginsMap = _slapyContext.listPlugins(requestedAttrs);
            } catch(SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // Verifying the operands are compatible with cn=config
        if (result == 0) {
            result = validateOperandsRegardingCnConfig(existingPluginsMap);
        }

        // Do the work
        if (result == 0) {
            Hashtable propertiesMap = new Hashtable();
            // Enabling
            if (enablePlugin())
            {
                propertiesMap.put("enabled", "on");
            }
            else {
                propertiesMap.put("enabled", "off");
            }

            String pluginName = null;
            boolean opPerformed = false;
            // Each plugin is handled on its own: an exception for one sets result but the loop
            // goes on to the next, so the returned code is that of the last failure, or 0 if none
            // failed.
            for(int pos = 0; pos < _pluginNames.size(); pos++) {
                pluginName = (String)_pluginNames.get(pos);

                try {
                    displayVerboseMessage(I18N.getString1("slapy-op-" + getName() + "-running", pluginName));
                    Map pluginpropertiesInfo = (Map)getMapKeyValue(existingPluginsMap, pluginName);
                    // Only the first value of the enabled attribute decides the current state.
                    String enableStateValue = ((String[])pluginpropertiesInfo.get("enabled"))[0];
                    boolean userWantsToContinue = true;
                    // Unless non-interactive mode was requested the user confirms each plugin; a
                    // refusal skips it with no message and no change to result.
                    if (!isNonInteractiveRequested()) {
                        userWantsToContinue = askConfirmationToModifyDSPlugin(pluginName);
                    }
                    if (userWantsToContinue) {
                        if (enablePlugin()) {
                            // An empty state counts as already enabled, so enabling such a plugin
                            // prints the already-done message and writes nothing.
                            if (enableStateValue.equalsIgnoreCase("")
                                || enableStateValue.equalsIgnoreCase("on")) {
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-op-already-done-enable-plugin" , pluginName));
                            } else {
                                _slapyContext.setPluginProperties(pluginName,
                                                                  propertiesMap);
                                opPerformed = true;
                            }
                        } else {
                            // For disabling only "off" counts as done; an empty or any other value
                            // leads to a write.
                            if (enableStateValue.equalsIgnoreCase("off")) {
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-op-already-done-disable-plugin" , pluginName));
                            } else {
                                _slapyContext.setPluginProperties(pluginName,
                                                                  propertiesMap);
                                opPerformed = true;
                            }
                        }
                    }

                } catch(SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch(exceptionId) {
                        // Id 9 maps to exit code 48 and id 21, a plugin missing at write time, to
                        // exit code 4.
                        case 9: // NOT_YET_IMPLEMENTED:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param",  pluginName));
                            result = 48;
                            break;
                    case 21: // PLUGIN_DOES_NOT_EXIST
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-plugin" , pluginName));
                            result = 4;
                            break;
                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
                }

                // opPerformed is set before the loop and never reset, so once one plugin has been
                // changed the restart advice is printed after it and after every later name as
                // well.
                if (opPerformed) {
                    displayNonVerboseMessage(I18N.getString("slapy-rec-op-restart-server"));
                }
            }
        }

        return result;
    }

    // Checking the plugin names
    protected int validatePluginNames()
    {
        int result = 0;
        String pluginName = null;
        int pos = 0;

        String propValToSet = null;
        String messageTokenToWrite = null;
        // The direction picks both the value shown in the suggested set-server-prop command and
        // the message key that wraps it.
        if (enablePlugin()) {
            propValToSet = "on";
            messageTokenToWrite = "slapy-use-cmd-set-server-prop-enable-plugin";
        } else {
            propValToSet = "off";
            messageTokenToWrite = "slapy-use-cmd-set-server-prop-disable-plugin";
        }
        // Plugins managed through set-server-prop are rejected here
        while ((pos < _pluginNames.size()) && (result == 0)) {
            pluginName = (String)_pluginNames.get(pos);

            // All four names are compared ignoring case; for example "Retro Changelog Plugin" with
            // enable prints the command name followed by set-server-prop retro-cl-enabled:on and
            // sets result to 1. The loop test on result stops after the first rejected name, so
            // later names are not checked.
            if ("DSMLv2-SOAP-HTTP".equalsIgnoreCase(pluginName)) {
                displayNonVerboseErrorMessage(I18N.getString1(messageTokenToWrite, new StringBuilder().append(getClipParser().getCommandName()).append(" set-server-prop ").append("dsml-enabled").append(":").append(propValToSet).toString()));
                result = 1;
            }

            if ("retro changelog plugin".equalsIgnoreCase(pluginName)) {
                displayNonVerboseErrorMessage(I18N.getString1(messageTokenToWrite, new StringBuilder().append(getClipParser().getCommandName()).append(" set-server-prop ").append("retro-cl-enabled").append(":").append(propValToSet).toString()));
                result = 1;
            }

            if ("referential integrity postoperation".equalsIgnoreCase(pluginName)) {
                displayNonVerboseErrorMessage(I18N.getString1(messageTokenToWrite, new StringBuilder().append(getClipParser().getCommandName()).append(" set-server-prop ").append("ref-integrity-enabled").append(":").append(propValToSet).toString()));
                result = 1;
            }

            if ("Strong Password Check".equalsIgnoreCase(pluginName)) {
                displayNonVerboseErrorMessage(I18N.getString1(messageTokenToWrite, new StringBuilder().append(getClipParser().getCommandName()).append(" set-server-prop  ").append("pwd-strong-check-enabled").append(":").append(propValToSet).toString()));
                result = 1;
            }

            pos++;
        }

        return(result);
    }



    // Verifying the plugin names are compatible with cn=config
    protected int validateOperandsRegardingCnConfig(Map existingPluginsMap) {
        String pluginName;
        int result = 0;

        // Stops at the first name not found among the listed plugins and returns 4; later names
        // are not reported.
        for(int pos = 0; pos < _pluginNames.size() && (result == 0); pos++) {
            pluginName = (String)_pluginNames.get(pos);
            if (! checkMapContainsKey(existingPluginsMap, pluginName)) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-plugin" , pluginName));
                result = 4;
            }
        }

        return result;
    }
    
    /**
     * Action label supplied by each subclass; this class does not read it.
     */
    protected abstract String getActionName();

    /**
     * true for enable; read by both the validation and the write loop.
     */
    protected abstract boolean enablePlugin();

}
