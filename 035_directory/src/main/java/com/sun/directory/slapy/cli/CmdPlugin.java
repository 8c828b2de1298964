/*
 * Base class for the plugin sub-commands: it names the managed entity "plugin" and labels operand
 * 0 with the plugin name. It checks "type" and "depends-on-type" values against the allowed plugin
 * type list. Before a plugin named in the system plugin list is touched, it asks the user to
 * confirm.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyProperties;

/**
 * This class is the super class of all commands which manage plugins.
 */

abstract class CmdPlugin extends CmdSlapy {


    //
    // Protected variables
    //         
    protected static final String OPTION_VALUE_NAME_LIB_PATH = I18N.getString("help-token-option-value-name-plg-libpath");
    /**
     * These option value labels are looked up from I18N once, when the class is initialised.
     */
    protected static final String OPTION_VALUE_NAME_TYPE = I18N.getString("help-token-option-value-name-plg-type");
    protected static final String OPTION_VALUE_NAME_INIT_FUNC = I18N.getString("help-token-option-value-name-plg-initfunc");
    protected static final String OPTION_VALUE_NAME_ARG = I18N.getString("help-token-option-value-name-plg-arg");

    //
    // protected methods
    //

    /**
     * Get the name of the entity manager by the subcommand
     */
    protected String getEntityName() {
        return ("plugin");
    }

    /**
     * Get the operand argument usage in the synopsis
     */
    protected String getOperandHelpArgument(int index) {
        String result = null;
        switch (index) {
        case 0:
            // Operand 0 is the plugin name; later operands use the superclass labels.
            result = OPERAND_PLUGIN_NAME;
            break;
        default:
            result = super.getOperandHelpArgument(index);
        }
        return result;
    }

    // /////////////////////////////////////////////////////
    //                CHECK METHODS                       //
    // /////////////////////////////////////////////////////

    /**
     * Validation of a property mono value : check the 'Type' values list or 'depends-on-type' values list
     */
    protected int validatePropertyMonoValueType(String propName, String propValue) {
        int result = 0;

        // Property names other than these two pass unchecked and return 0.
        if (result == 0 && (propName.equals("depends-on-type") || propName.equals("type"))) {
            if (propName.equals("depends-on-type"))  {
                // An empty depends-on-type is accepted without consulting the list.
                if (propValue.equalsIgnoreCase("")) {
                    return result;
                }               
            }

            String[] allowedPluginTypes = CliProperties.CST_TYPE_PLUGIN_LIST;
            boolean found = false;
            // The match ignores case, so a value that differs from a list entry only in case
            // passes.
            for (int pos = 0; pos < allowedPluginTypes.length && !found; pos ++) {
                if (propValue.equalsIgnoreCase(allowedPluginTypes[pos])) {
                    found = true;
                }
            }
            if (!found) {
                displayNonVerboseErrorMessage(
                    I18N.getString2("slapy-invalid-value-property", propValue, propName));
                displayAllowedPropertyValues(allowedPluginTypes);
                // After printing the error and the allowed values, the method returns 1.
                result = 1;
            }               
        }

        return result;
    }

    protected boolean askConfirmationToModifyDSPlugin(String pluginName) {
        // Plugins that are not in the system list return true without any prompt.
        boolean userWantsToContinue = true;

        String answerYes = I18N.getString("slapy-interactive-question-yes");
        String answerNo = I18N.getString("slapy-interactive-question-no");

        String question = I18N.getString2("slapy-interactive-question-to-continue",
                                               answerYes, answerNo);

        String[] dsPlugins = SlapyProperties.CST_DS_SYSTEM_PLUGIN_LIST;
        boolean dspluginIdentified = false;
        for (int pos = 0; pos < dsPlugins.length && !dspluginIdentified; pos ++) {
            // Names match case-insensitively, and the loop stops at the first match, so at most
            // one prompt is shown.
            if (dsPlugins[pos].equalsIgnoreCase(pluginName)) {
                dspluginIdentified = true;

                String message = I18N.getString1("slapy-state-plugin-system", pluginName) + "\n" +
                    I18N.getString("slapy-impact-forcing-op-server-malfunction");

                // The user's answer becomes the return value.
                userWantsToContinue = askConfirmation(message, question);
            }
        }

        return userWantsToContinue;
    }
}
