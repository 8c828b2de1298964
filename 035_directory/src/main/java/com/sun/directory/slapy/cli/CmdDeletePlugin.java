/*
 * Deletes the server plug-ins named as operands. initAndValidateOptionsAndOperands copies every
 * operand into _pluginNames, and performSubCmd then opens the context, lists existing plug-ins,
 * checks that every requested name exists and deletes the plug-ins in order. Each deletion asks
 * for confirmation unless non-interactive mode was requested. A non-zero code from any step skips
 * the later steps.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * This class represent the delete-plugin sub-command.
 */
class CmdDeletePlugin extends CmdPlugin {
    /**
     * Set by initAndValidateOptionsAndOperands; performSubCmd and
     * validateOperandsRegardingCnConfig iterate it, so it must be filled before they run.
     */
    private ArrayList _pluginNames = null;

    // Constructor
    public CmdDeletePlugin () {
        // Constraints required by the sub-command:
        // - One operand required: the PLUGIN_NAME list
        //   (+ pluginName1 pluginName2 ...)
        setOperandMinCount(1);
    }

    // Gets name of the subcommand
    public String getName() {
       return "delete-plugin";
    }

    protected String getSynopsis() {
        // Every operand is a plug-in name, so operand 0's help text appears twice, the second time
        // bracketed as repeatable.
        return getOperandHelpArgument(0) +  " [" +
            getOperandHelpArgument(0) + "...]";
    }

    protected ArrayList getPluginNames() {
        ArrayList operandList = getOperands();

        // All operands are taken, because there is no leading suffix or backend operand.
        ArrayList pluginNames = new ArrayList(operandList);

        return pluginNames;
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        // plugin names gathered from operands
        _pluginNames = getPluginNames();

        return result;
    }

    /**
     * Performs the sub-command.
     * @return   The return code of the method.
     */
    protected int performSubCmd() throws Exception {

        int result = 0;

        // Prepares the connection
        if (result == 0) {
            result = performSlapyContext();
        }

        Map pluginsInfoMap = null;
        if (result == 0) {
            // List the plug-ins
            try {
                HashSet hashset = new HashSet();

                // An empty attribute set is passed; only the map keys, the plug-in names, are used
                // later.
                pluginsInfoMap = _slapyContext.listPlugins(hashset);
            } catch(SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        String pluginName = null;
        if (result == 0) {
            // Every name is checked before anything is deleted, so one unknown name stops the
            // command with no plug-in removed.
            result = validateOperandsRegardingCnConfig(pluginsInfoMap);
        }

        if (result == 0) {
            // A failed deletion sets result but does not end the loop, so later names are still
            // tried and the returned code is that of the latest failure.
            for(int pos=0; pos < _pluginNames.size(); pos++) {
                pluginName = (String)_pluginNames.get(pos);

                try {
                    // displays progress message
                    displayVerboseMessage(I18N.getString1("slapy-op-" + getName() + "-running", pluginName));

                    boolean userWantsToContinue = true;

                    // 1) Asks a user confirmation if non-interactive mode was not requested
                    if (!isNonInteractiveRequested()) {
                        // Declining skips only this plug-in and leaves result at 0, so the loop
                        // moves on to the next name.
                        userWantsToContinue = askConfirmationToModifyDSPlugin(pluginName);
                    }

                    if (userWantsToContinue) {
                        _slapyContext.deletePlugin(pluginName);
                    }
                } catch(SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch(exceptionId) {
                        case 9:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", pluginName));
                            result = 48;
                            break;

                        case 21:
                          result = 125;
                          displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-plugin", pluginName));
                          break;

                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
                }

                // The blank separator goes between plug-ins, never after the last one, and stops
                // appearing once any failure has set result.
                if ((result == 0) && (pos != (_pluginNames.size()-1))) {
                    // Displays spaces between each command
                    displayVerboseMessage(" ");
                }
            }
        }

        return result;
    }

    protected int validateOperandsRegardingCnConfig(Map pluginsInfoMap) {
        int result = 0;

        // Stops at the first missing name: for [a, b] with only b installed, a is reported and 5
        // is returned without checking b.
        for(int pos=0; (pos < _pluginNames.size()) && (result == 0); pos++) {
            String pluginName = (String)_pluginNames.get(pos);

            // Checks plug-in exists
            if (!checkMapContainsKey(pluginsInfoMap, pluginName)) {
                // plug-in does not exist
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-plugin", pluginName));
                result = 5;
            }
        }

        return result;
    }
}
