/*
 * Maps the four virtual access control property names between their CLI and internal forms using
 * one static table filled at class load, in which every name maps to itself.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * External CLI names of the virtual access control properties mapped to the internal ones (identical).
 */
public class VirtualACICliEntity implements CliEntity {

    public static final String ACI_DATA_VIEW = "aci-data-view";
    public static final String ACI_MANAGER_BIND_DN = "aci-manager-bind-dn";
    public static final String ACI_MANAGER_BIND_PWD = "aci-manager-bind-pwd";
    public static final String ACI_MANAGER_BIND_PWD_FILE = "aci-manager-bind-pwd-file";

    /**
     * Keyed by external name; as all names are distinct lowercase strings, a case-insensitive
     * match on a value picks at most one key.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ACI_DATA_VIEW, "aci-data-view");
        CLI_ENTITY_PROPERTIES.put(ACI_MANAGER_BIND_DN, "aci-manager-bind-dn");
        CLI_ENTITY_PROPERTIES.put(ACI_MANAGER_BIND_PWD, "aci-manager-bind-pwd");
        CLI_ENTITY_PROPERTIES.put(ACI_MANAGER_BIND_PWD_FILE, "aci-manager-bind-pwd-file");
    }

    /**
     * Case-insensitive reverse lookup; null when no internal name matches.
     */
    public static String internalNameToExternalName(String propName) {
        // Walks every entry because the table is keyed by external name; "ACI-Data-View" finds
        // "aci-data-view", and null finds nothing since equalsIgnoreCase(null) is false.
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
        // Case-sensitive: only the exact lowercase name is found, so "ACI-Data-View" gives null.
        return (String) CLI_ENTITY_PROPERTIES.get(propName);
    }

    public static Map getCliPropertyDefinitionMap() {
        return CLI_ENTITY_PROPERTIES;
    }
}
