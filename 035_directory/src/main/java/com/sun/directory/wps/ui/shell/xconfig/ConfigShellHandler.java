/*
 * Base class for the configuration shell command handlers. It holds the keyword strings those
 * commands use as parameter names and values, and routes parameter lookup through Utilities.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.ShellHandler;

import java.util.Set;

public abstract class ConfigShellHandler implements ShellHandler {
    
    /* shell command constants */
    public static final String FLOW_CREATION = "creation";
    public static final String FLOW_MODIFICATION = "modification";
    public static final String FLOW_DELETION = "deletion";

    /**
     * Values accepted for the flow direction; ShowFlowHandler maps Flow constants back to these
     * same strings when printing.
     */
    public static final String FLOW_TYPE_WIN_TO_DS = "win2ds";
    public static final String FLOW_TYPE_DS_TO_WIN = "ds2win";
    public static final String FLOW_TYPE_BIDIRECTIONAL = "both";
    public static final String FLOW_TYPE_NONE = "none";

    /**
     * These share "creation" and "modification" with the flow settings, so one type keyword serves
     * both the attribute commands and the flow commands.
     */
    public static final String ATTRIBUTE_TYPE_CREATION = "creation";
    public static final String ATTRIBUTE_TYPE_SIGNIGICANT = "modification";
    
    /**
     * PLATFORM_DS and PLATFORM_WIN also act as parameter names in the map commands, where their
     * values are attribute names.
     */
    public static final String PLATFORM_DS = "ds";
    public static final String PLATFORM_AD = "ad";
    public static final String PLATFORM_NT = "nt";
    public static final String PLATFORM_WIN = "win";
    
    /**
     * Parameter names read through getValue and getValues.
     */
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String NAME = "name";
    public static final String PLATFORM = "platform";
    public static final String SYNTAX = "syntax";
    public static final String DEFAULT = "default";

    /**
     * Handlers treat a null result as "parameter not given" and either fall back to a default or
     * print nothing.
     */
    protected String getValue(String name, CommandParameters cp) {
        return Utilities.getValue(name, cp);
    }

    protected Set getValues(String name, CommandParameters cp) {
        return Utilities.getValues(name, cp);
    }
    
}
