/*
 * Maps the external CLI name of each LDIF data view property to its internal name, and the two
 * spellings are identical. Lookup in either direction goes through one shared map. The returned
 * map is that same object, so any change a caller makes to it also affects both translation
 * methods.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * External CLI names of the LDIF data view properties mapped to the internal ones (identical).
 */
public class LDIFDataViewCliEntity implements CliEntity {

    public static final String ALTERNATE_SEARCH_BASE_DN = "alternate-search-base-dn";
    public static final String BASE_DN = "base-dn";
    public static final String DESCRIPTION = "description";
    public static final String EXCLUDED_SUBTREES = "excluded-subtrees";
    public static final String IS_ENABLED = "is-enabled";
    public static final String IS_ROUTABLE = "is-routable";
    public static final String LDIF_FILE_NAME = "ldif-file-name";

    /**
     * Filled once by the static block with seven entries, each key equal to its value.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN, "alternate-search-base-dn");
        CLI_ENTITY_PROPERTIES.put(BASE_DN, "base-dn");
        CLI_ENTITY_PROPERTIES.put(DESCRIPTION, "description");
        CLI_ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES, "excluded-subtrees");
        CLI_ENTITY_PROPERTIES.put(IS_ENABLED, "is-enabled");
        CLI_ENTITY_PROPERTIES.put(IS_ROUTABLE, "is-routable");
        CLI_ENTITY_PROPERTIES.put(LDIF_FILE_NAME, "ldif-file-name");
    }

    /**
     * Case-insensitive reverse lookup; null when no internal name matches.
     */
    public static String internalNameToExternalName(String propName) {
        // Linear scan with equalsIgnoreCase, so "Base-DN" yields "base-dn"; a null argument
        // matches nothing, so the method returns null.
        Iterator externalPropNames = CLI_ENTITY_PROPERTIES.keySet().iterator();
        while (externalPropNames.hasNext()) {
            String externalPropName = (String) externalPropNames.next();
            if (((String) CLI_ENTITY_PROPERTIES.get(externalPropName)).equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        return null;
    }

    /**
     * Case-sensitive HashMap lookup: "Base-DN" gives null while "base-dn" gives "base-dn".
     */
    public static String externalNameToInternalName(String propName) {
        return (String) CLI_ENTITY_PROPERTIES.get(propName);
    }

    public static Map getCliPropertyDefinitionMap() {
        return CLI_ENTITY_PROPERTIES;
    }
}
