/*
 * Maps the six virtual transformation property names between their CLI and internal forms with one
 * static table filled at class load. Every name maps to itself, so the two lookups differ only in
 * how they treat case.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * External CLI names of the virtual transformation properties mapped to the internal ones (identical).
 */
public class VirtualTransformationCliEntity implements CliEntity {

    public static final String ACTION = "action";
    public static final String ATTR_NAME = "attr-name";
    public static final String INTERNAL_VALUE = "internal-value";
    public static final String MODEL = "model";
    public static final String TRANSFORMATION_CONDITION = "transformation-condition";
    public static final String VIEW_VALUE = "view-value";

    /**
     * Keyed by external name and shared by all three static methods.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ACTION, "action");
        CLI_ENTITY_PROPERTIES.put(ATTR_NAME, "attr-name");
        CLI_ENTITY_PROPERTIES.put(INTERNAL_VALUE, "internal-value");
        CLI_ENTITY_PROPERTIES.put(MODEL, "model");
        CLI_ENTITY_PROPERTIES.put(TRANSFORMATION_CONDITION, "transformation-condition");
        CLI_ENTITY_PROPERTIES.put(VIEW_VALUE, "view-value");
    }

    /**
     * Case-insensitive reverse lookup; null when no internal name matches.
     */
    public static String internalNameToExternalName(String propName) {
        // Linear scan over the keys, comparing each value ignoring case; "Attr-Name" returns
        // "attr-name", while a null or unknown name returns null.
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
        // Case-sensitive HashMap lookup, so "Attr-Name" returns null here.
        return (String) CLI_ENTITY_PROPERTIES.get(propName);
    }

    public static Map getCliPropertyDefinitionMap() {
        // Hands out the table itself rather than a copy.
        return CLI_ENTITY_PROPERTIES;
    }
}
