/*
 * Command that always turns the index filter analyzer on, extending the shared enable/disable flow
 * with an optional --max-entries option. The parent calls validateOptionValuesType during
 * initialization. While writing properties it casts itself back to this class to read
 * getMaxentries, so the option value goes straight into index-filter-analyzer-max-entries.
 */
package com.sun.directory.slapy.cli;

import java.util.MissingResourceException;

class CmdEnableIndexFilterAnalyser extends CmdEnableDisableIndexFilterAnalyser {

    /**
     * Option name used for registration, synopsis, help lookups and error messages.
     */
    private String OPTION_MAX_ENTRIES = "--max-entries";

    public CmdEnableIndexFilterAnalyser() {
        registerRegularOption(OPTION_MAX_ENTRIES, false);
    }

    @Override
    protected String getSynopsis() {
        return "[" + OPTION_MAX_ENTRIES + " " + getOptionHelpArgument(OPTION_MAX_ENTRIES) + "] " + getOperandHelpArgument(0);
    }

    /**
     * A null result is taken here and in the parent as the option being absent.
     */
    protected String getMaxentries()
    {
        return getRegularOptionArg(OPTION_MAX_ENTRIES);
    }

    @Override
    protected int validateOptionValuesType() {
        int result = 0;

        String maxentries = getMaxentries();

        // Check the max-entries value range
        if ((result == 0) && (maxentries != null)) {
            // The value must pass validateIntValue with bounds 1 and 65534: for example "70000"
            // fails, prints two messages and gives exit code 1.
            boolean valid = validateIntValue(maxentries, 1, 65534);
            if (! valid) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option" ,
                                                              maxentries,
                                                              OPTION_MAX_ENTRIES));
                displayNonVerboseErrorMessage(I18N.getString3("slapy-required-type-value-min-max-value", getOptionHelpArgument(OPTION_MAX_ENTRIES), "1", "65534"));
                result = 1;
            }
        }
        return (result);
    }


    @Override
    protected String getOptionHelpArgument(String optionName) {
        String optArgName = null;
        // Only --max-entries gets the integer-unit placeholder; every other option falls through
        // to the parent.
        if (optionName.equals(OPTION_MAX_ENTRIES)) {
            optArgName = OPTION_VALUE_INT_UNIT;
        }
        if (optArgName == null) {
            optArgName = super.getOptionHelpArgument(optionName);
        }

        return(optArgName);
    }

    @Override
    protected String getOptionHelpDescription(String optionName) {
        String msg = null;
        // A missing resource key yields null instead of an exception.
        try {
            if (optionName.equals(OPTION_MAX_ENTRIES)) {
                msg = I18N.getString2("opt-help-desc-index-filter-analyzer-max-entries" , "index-filter-analyzer-max-entries", OPTION_VALUE_INT_UNIT);
            } else {
                msg = super.getOptionHelpDescription(optionName);
            }
        } catch(MissingResourceException mre) {
            msg = null;
        }

        return (msg);
    }

    public String getName() {
        return "enable-index-filter-analyzer";
    }

    @Override
    protected String getActionName() {
        return "enable";
    }

    @Override
    protected boolean enableIndexFilterAnalyser() {
        return true;
    }

}
