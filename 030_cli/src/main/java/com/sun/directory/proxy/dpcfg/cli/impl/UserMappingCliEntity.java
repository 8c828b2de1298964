/*
 * Maps the user mapping properties' CLI names to internal names through one static table filled
 * once when the class loads, and every name maps to itself. Lookups in both directions, and the
 * table itself, are served from it.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * External CLI names of the user mapping properties mapped to the internal ones (identical).
 */
public class UserMappingCliEntity implements CliEntity {

    public static final String MAPPED_BIND_DN = "mapped-bind-dn";
    public static final String MAPPED_BIND_PWD = "mapped-bind-pwd";
    public static final String MAPPED_BIND_PWD_FILE = "mapped-bind-pwd-file";
    public static final String USER_BIND_DN = "user-bind-dn";
    public static final String USER_BIND_PWD = "user-bind-pwd";
    public static final String USER_BIND_PWD_FILE = "user-bind-pwd-file";

    /**
     * Keyed by external name; all keys and values are distinct lowercase strings, so a
     * case-insensitive match on a value picks at most one key.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(MAPPED_BIND_DN, "mapped-bind-dn");
        CLI_ENTITY_PROPERTIES.put(MAPPED_BIND_PWD, "mapped-bind-pwd");
        CLI_ENTITY_PROPERTIES.put(MAPPED_BIND_PWD_FILE, "mapped-bind-pwd-file");
        CLI_ENTITY_PROPERTIES.put(USER_BIND_DN, "user-bind-dn");
        CLI_ENTITY_PROPERTIES.put(USER_BIND_PWD, "user-bind-pwd");
        CLI_ENTITY_PROPERTIES.put(USER_BIND_PWD_FILE, "user-bind-pwd-file");
    }

    /**
     * Case-insensitive reverse lookup; null when no internal name matches.
     */
    public static String internalNameToExternalName(String propName) {
        // Scans every entry because the table is keyed the other way; "User-Bind-DN" equals
        // "user-bind-dn" ignoring case and gives "user-bind-dn", while a null name matches nothing
        // since equalsIgnoreCase(null) is false.
        Iterator externalPropNames = CLI_ENTITY_PROPERTIES.keySet().iterator();
        while (externalPropNames.hasNext()) {
            String externalPropName = (String) externalPropNames.next();
            if (((String) CLI_ENTITY_PROPERTIES.get(externalPropName)).equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        return null;
    }

    public static String externalNameToInternalName(String propName) {
        // Exact, case-sensitive key lookup, unlike the reverse one: "User-Bind-DN" gives null
        // here.
        return (String) CLI_ENTITY_PROPERTIES.get(propName);
    }

    public static Map getCliPropertyDefinitionMap() {
        // Returns the table itself rather than a copy.
        return CLI_ENTITY_PROPERTIES;
    }
}
