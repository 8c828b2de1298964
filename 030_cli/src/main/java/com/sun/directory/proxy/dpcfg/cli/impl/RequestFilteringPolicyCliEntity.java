/*
 * Translates the request filtering policy properties between external CLI names and internal
 * names, which are spelled the same. The static block fills a single map with fifteen
 * external-to-internal pairs. internalNameToExternalName scans the values without regard to case,
 * while externalNameToInternalName does an exact key lookup. getCliPropertyDefinitionMap hands out
 * that same map, so callers share it with both methods.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * External CLI names of the request filtering policy properties mapped to the internal ones (identical).
 */
public class RequestFilteringPolicyCliEntity implements CliEntity {

    /**
     * The allow-* names hold the per-operation switches, and the allowed-* and prohibited-* names
     * hold the lists. Each constant serves as both key and value below.
     */
    public static final String ALLOW_ADD_OPERATIONS = "allow-add-operations";
    public static final String ALLOW_BIND_OPERATIONS = "allow-bind-operations";
    public static final String ALLOW_COMPARE_OPERATIONS = "allow-compare-operations";
    public static final String ALLOW_DELETE_OPERATIONS = "allow-delete-operations";
    public static final String ALLOW_EXTENDED_OPERATIONS = "allow-extended-operations";
    public static final String ALLOW_INEQUALITY_SEARCH_OPERATIONS = "allow-inequality-search-operations";
    public static final String ALLOW_MODIFY_OPERATIONS = "allow-modify-operations";
    public static final String ALLOW_RENAME_OPERATIONS = "allow-rename-operations";
    public static final String ALLOW_SEARCH_OPERATIONS = "allow-search-operations";
    public static final String ALLOWED_COMPARABLE_ATTRIBUTES = "allowed-comparable-attributes";
    public static final String ALLOWED_SEARCH_SCOPES = "allowed-search-scopes";
    public static final String ALLOWED_SUBTREES = "allowed-subtrees";
    public static final String DESCRIPTION = "description";
    public static final String PROHIBITED_COMPARABLE_ATTRIBUTES = "prohibited-comparable-attributes";
    public static final String PROHIBITED_SUBTREES = "prohibited-subtrees";

    /**
     * Assigned in the static block before any method of the class can run, so the methods never
     * see it null.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ALLOW_ADD_OPERATIONS, "allow-add-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_BIND_OPERATIONS, "allow-bind-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_COMPARE_OPERATIONS, "allow-compare-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_DELETE_OPERATIONS, "allow-delete-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_EXTENDED_OPERATIONS, "allow-extended-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_INEQUALITY_SEARCH_OPERATIONS, "allow-inequality-search-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_MODIFY_OPERATIONS, "allow-modify-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_RENAME_OPERATIONS, "allow-rename-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOW_SEARCH_OPERATIONS, "allow-search-operations");
        CLI_ENTITY_PROPERTIES.put(ALLOWED_COMPARABLE_ATTRIBUTES, "allowed-comparable-attributes");
        CLI_ENTITY_PROPERTIES.put(ALLOWED_SEARCH_SCOPES, "allowed-search-scopes");
        CLI_ENTITY_PROPERTIES.put(ALLOWED_SUBTREES, "allowed-subtrees");
        CLI_ENTITY_PROPERTIES.put(DESCRIPTION, "description");
        CLI_ENTITY_PROPERTIES.put(PROHIBITED_COMPARABLE_ATTRIBUTES, "prohibited-comparable-attributes");
        CLI_ENTITY_PROPERTIES.put(PROHIBITED_SUBTREES, "prohibited-subtrees");
    }

    /**
     * Case-insensitive reverse lookup; null when no internal name matches.
     */
    public static String internalNameToExternalName(String propName) {
        // HashMap iteration order is unspecified, but no two values are equal even ignoring case,
        // so at most one key can match and the order does not change the result.
        Iterator externalPropNames = CLI_ENTITY_PROPERTIES.keySet().iterator();
        while (externalPropNames.hasNext()) {
            String externalPropName = (String) externalPropNames.next();
            // equalsIgnoreCase is called on the stored value and returns false for a null
            // argument, so passing null makes the loop finish and return null.
            if (((String) CLI_ENTITY_PROPERTIES.get(externalPropName)).equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        return null;
    }

    /**
     * Exact-case lookup: "allowed-subtrees" returns itself, while "Allowed-Subtrees" or an unknown
     * name returns null.
     */
    public static String externalNameToInternalName(String propName) {
        return (String) CLI_ENTITY_PROPERTIES.get(propName);
    }

    /**
     * Returns the live map itself rather than a copy, so changes a caller makes to it are seen by
     * both translation methods.
     */
    public static Map getCliPropertyDefinitionMap() {
        return CLI_ENTITY_PROPERTIES;
    }
}
