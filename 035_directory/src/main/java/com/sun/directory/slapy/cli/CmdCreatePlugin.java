package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyProperties;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/*
 * <p>Create a new plugin</p>
 */
class CmdCreatePlugin extends CmdPlugin {

    /**
     * The type of the plugin. It is required and must be one of the
     * allowed plugin types.
     */
    private String _type = null;
    /**
     * The name of the shared library for the plugin. You must include the full path name.
     * Required.
     */
    private String _libPath = null;
    /**
     * The plugin initialization function. Required.
     */
    private String _initFunct = null;

    /**
     * A list of arguments to pass to the plugin when it is initialized.
     */
    private List _args = null;

    /**
     * The plugin name that is currently processed.
     */
    private String _pluginName = null;

    /** Declaration of option names/value names/option aliases */
    private String OPTION_LIB_PATH = "--lib-path";
    private String OPTION_INIT_FUNCT = "--init-func";
    private String OPTION_TYPE = "--type";
    private String OPTION_ARGUMENT = "--arguments";
    private String ALIAS_LIB_PATH = "-H";
    private String ALIAS_INIT_FUNCT = "-F";
    private String ALIAS_TYPE = "-Y";
    private String ALIAS_ARGUMENT = "-G";

    /**
     * Default constructor
     */
    public CmdCreatePlugin() {

        // registration of the options used by this command
        registerRegularOption(OPTION_LIB_PATH, true);
        registerRegularOption(OPTION_INIT_FUNCT, true);
        registerRegularOption(OPTION_TYPE, true);
        registerCollectOption(OPTION_ARGUMENT, false);

        // registration of the Options Aliases used by this command
        registerAliasOption(ALIAS_LIB_PATH, OPTION_LIB_PATH);
        registerAliasOption(ALIAS_INIT_FUNCT, OPTION_INIT_FUNCT);
        registerAliasOption(ALIAS_TYPE, OPTION_TYPE);
        registerAliasOption(ALIAS_ARGUMENT, OPTION_ARGUMENT);

        // set the operands number
        setOperandMinCount(1);
        setOperandMaxCount(1);

    }


    /**
     * Returns the name of the command
     *
     * @return the name of the command
     */
    public String getName() {
        return "create-plugin";
    }

    /**
     * Returns the synopsis of the command.
     *
     * @return the synopsis
     */
    protected String getSynopsis() {
        // The synopsis uses the short aliases. The "..." after the arguments option shows that
        // --arguments can be repeated, since it is registered as a collect option.
        return ALIAS_LIB_PATH + " " + getOptionHelpArgument(OPTION_LIB_PATH) + " " +
               ALIAS_INIT_FUNCT + " " + getOptionHelpArgument(OPTION_INIT_FUNCT) + " " +
               ALIAS_TYPE + " " + getOptionHelpArgument(OPTION_TYPE) + " " +
               "[" + ALIAS_ARGUMENT + " " + getOptionHelpArgument(OPTION_ARGUMENT)  + "]..." +
               " " + getOperandHelpArgument(0);
    }

    /**
     * Returns the option value name to be displayed in the usage of the subcommand.
     * 
     * @param optionName The name of option to get its help value name.
     * 
     * @return The string corresponding to the option name help value name.
     */
    protected String getOptionHelpArgument(String optionName) {

        String optArgName = null;
        if (optionName.equals(OPTION_LIB_PATH)) {
            optArgName = OPTION_VALUE_NAME_LIB_PATH;
        }
        if (optionName.equals(OPTION_INIT_FUNCT)) {
            optArgName = OPTION_VALUE_NAME_INIT_FUNC;
        }
        if (optionName.equals(OPTION_TYPE)) {
            optArgName = OPTION_VALUE_NAME_TYPE;
        }
        if (optionName.equals(OPTION_ARGUMENT)) {
            optArgName = OPTION_VALUE_NAME_ARG;
        }

        // The subclass names are tried first. Any option not matched above falls back to the
        // parent's help name.
        if (optArgName == null) {
            optArgName = super.getOptionHelpArgument(optionName);
        }

        return optArgName;
    }


    /**
     * Get the plugin name from the operand.
     *
     * @return The plugin name.
     */
    protected String getPluginName() {
        // The constructor sets the operand count to exactly one, so index 0 is always present once
        // parsing has succeeded.
        String pluginName = (String) getOperands().get(0);
        return pluginName;
    }

    /**
     * Get the type of the plugin from the associated option.
     *
     * @return The type of the plugin.
     */
    private String getType() {
        return getRegularOptionArg(OPTION_TYPE);
    }

    /**
     * Get the path to the plugin's library from the associated option.
     *
     * @return The plugin library path.
     */
    private String getLibPath() {
        return getRegularOptionArg(OPTION_LIB_PATH);
    }

    /**
     * Get the plugin's init function from the associated option.
     *
     * @return The plugin's init function.
     */
    private String getInitFunc() {
        return getRegularOptionArg(OPTION_INIT_FUNCT);
    }

    /**
     * Tells whether no plugin arguments were given on the command line.
     * @return TRUE if no arguments were given, else FALSE
     */
    private boolean areArgumentsRequested()
    {
        // This returns true when no arguments were collected, which is the opposite of what the
        // name suggests. Callers must read it as "no arguments given".
        return getArguments() == null;
    }
    
    /**
     * Get plugin's argument from the associated option.
     *
     * @return The plugin's argument.
     */
    private List getArguments() {
        return getCollectOptionArg(OPTION_ARGUMENT);
    }

    /**
     * Initialize and validate the options and operands
     *
     * @return 0 if successfull operation.
     * otherwise the error code.
     */
    protected int initAndValidateOptionsAndOperands() {

        int result = 0;

        // initialize and validate the parameters
        _type = getType();
        _libPath = getLibPath();
        _initFunct = getInitFunc();
        _args = getArguments();
        _pluginName = getPluginName();

        // validate the options value type
        if (result == 0)
            result = validateOptionValuesType();

        return result;
    }


    /**
     * Perform the command.
     *
     * @return 0 if successful operation.
     * otherwise the error code.
     *
     * @throws Exception
     */
    protected int performSubCmd()
    throws Exception {

        int result = 0;

        // Initialize the SlapyContext
        if (result == 0)
            result = performSlapyContext();

        // Build and set the value to be set in LDAP
        Hashtable propertiesMap = null;
        if (result == 0)
            propertiesMap = buildPropertyMapForSlapy();

        // get the list of existing plugins
        Map pluginsInfoMap = null;
        if (result == 0) {
            try {
                HashSet hashset = new HashSet();
                hashset.add("type");
                hashset.add("argument");
                hashset.add("lib-path");
                hashset.add("init-func");

                // The requested attribute names match keys used in buildPropertyMapForSlapy. Only
                // the plugin names, which are the map keys, are used afterwards, by the existence
                // check.
                pluginsInfoMap = _slapyContext.listPlugins(hashset);

            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // validate the operands regarding CN=CONFIG
        if (result == 0)
            result = validateOperandsRegardingCnConfig(pluginsInfoMap);

        // then create the plugin
        if (result == 0) {
            try {
                // verbose mode only: display running message
                displayVerboseMessage(I18N.getString1("slapy-op-" + getName() + "-running", _pluginName));

                _slapyContext.createPlugin(_pluginName, propertiesMap);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                // Exception id 9 maps to exit code 48 with a "not yet implemented" message. Id 20
                // maps to code 5, the same code and message as the earlier existence check.
                case 9:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", _pluginName));
                    result = 48;
                    break;
                case 20:
                    result = 5;
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-already-exists-plugin", _pluginName));
                    break;
                default:
                    result = manageSlapyException(pe);
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Build a property map to pass it through the SlapyContext API
     *
     * @return the built map.
     */
    protected Hashtable buildPropertyMapForSlapy() {
        Hashtable propValueMap = new Hashtable();
        propValueMap.put("lib-path", _libPath);
        propValueMap.put("init-func", _initFunct);
        propValueMap.put("type", _type);
        if (_args != null) {
            String[] arguments = new String[_args.size()];
            for (int pos = 0; pos  < arguments.length; pos++) {
                arguments[pos] = (String) _args.get(pos);
            }
            // This test always passes because the array was just created. The "argument" key is
            // therefore added whenever _args is not null, even when the list is empty.
            if (arguments != null)
                propValueMap.put("argument", arguments);
        }
        // The feature, version, desc and vendor values are all derived from the plugin name. For
        // example, "foo" gives "foo version", "foo desc" and "foo vendor".
        propValueMap.put("feature", _pluginName);
        propValueMap.put("version", _pluginName + " version");
        propValueMap.put("desc", _pluginName + " desc");
        propValueMap.put("vendor", _pluginName + " vendor");
        // A new plugin is always created disabled.
        propValueMap.put("enabled", "off");
        return propValueMap;
    }


    /**
     * Validate the options values.
     * If the "type" option value is not one of the allowed values,
     * an error mesage is displayed with the allowed values, and an
     * error code is returned.
     *
     */
    protected int validateOptionValuesType() {

        int result = 0;
     
        // type
        if (result == 0) {
            String[] allowedPluginType = SlapyProperties.CST_TYPE_PLUGIN_LIST;
            // The display array is one shorter than the allowed list because the loop never reads
            // the last entry. Slots stay null when an empty string is skipped, so the array can
            // end with trailing nulls.
            String[] allowedPluginTypeToBeDisplayed = new String[allowedPluginType.length - 1];
            boolean found = false;
            int   displayIndex = 0;
            // The last entry of the allowed list is never matched or shown, so a type equal only
            // to that entry is rejected. The comparison ignores case, so "PREOPERATION" matches
            // "preoperation".
            for (int pos = 0; pos < allowedPluginType.length - 1; pos++) {
                // A null type would throw here. This is not reached with a null type when the
                // parser enforces the required --type option.
                if (_type.equalsIgnoreCase(allowedPluginType[pos]))
                    found = true;
                // skip the empty string in the allowed values list
                if (!allowedPluginType[pos].equals("")) {
                    allowedPluginTypeToBeDisplayed[displayIndex] = allowedPluginType[pos];
                    displayIndex++;
                }
            }
            if (!found) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", _type, OPTION_TYPE));
                displayAllowedValues(allowedPluginTypeToBeDisplayed);
                result = 1;
            }
        }
        return result;
    }

    /**
     * Validate the operands values:
     * <ul>
     * <li>already exists</li>
     * </ul>
     *
     * @result 0 if successful operation.
     * otherwise the error code.
     */
    protected int validateOperandsRegardingCnConfig(Map pluginsInfoMap) {

        int result = 0;

        // 1 - verify that the plugin does not already exist
        if (result == 0) {
            // The lookup key is the raw operand, so an existing plugin is found only if the map
            // key has the same form.
            if (checkMapContainsKey(pluginsInfoMap, _pluginName)) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-already-exists-plugin", _pluginName));
                result = 5;
            }
        }

        return result;
    }

}   // end of class CmdCreatePlugin
