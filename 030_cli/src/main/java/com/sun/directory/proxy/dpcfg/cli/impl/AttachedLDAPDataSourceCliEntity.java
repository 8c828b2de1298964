package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CLI mapping for an LDAP data source attached to a pool. It exposes the per-operation weight
 * properties, each mapped to itself.
 */
public class AttachedLDAPDataSourceCliEntity implements CliEntity {


    /** Constant: name of the &quot;ldap-data-source&quot; entity. */
    public static final String LDAP_DATA_SOURCE = "ldap-data-source";
    
    /** Constant: name of an attached &quot;ldap-data-source&quot; property. */
    public static final String ADD_WEIGHT = "add-weight";
    
    /** Constant: name of an attached &quot;ldap-data-source&quot; property. */
    public static final String BIND_WEIGHT = "bind-weight";
    
    /** Constant: name of an attached &quot;ldap-data-source&quot; property. */
    public static final String COMPARE_WEIGHT = "compare-weight";
    
    /** Constant: name of an attached &quot;ldap-data-source&quot; property. */
    public static final String DELETE_WEIGHT = "delete-weight";
    
    /** Constant: name of an attached &quot;ldap-data-source&quot; property. */
    public static final String SEARCH_WEIGHT = "search-weight";
    
    /** Constant: name of an attached &quot;ldap-data-source&quot; property. */
    public static final String MODIFY_DN_WEIGHT = "modify-dn-weight";
    
    /** Constant: name of an attached &quot;ldap-data-source&quot; property. */
    public static final String MODIFY_WEIGHT = "modify-weight";
    
    /** Map containing the external-to-entity property definitions. */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static {
        
        // Instantiate the mapping.
        CLI_ENTITY_PROPERTIES = new HashMap();
        
        // The summary columns in AttachedLDAPDataSourceSubCommandImpl reuse these constants. A
        // weight dropped from this map could still be listed there but would not convert.
        CLI_ENTITY_PROPERTIES.put(ADD_WEIGHT, ADD_WEIGHT);
        CLI_ENTITY_PROPERTIES.put(BIND_WEIGHT, BIND_WEIGHT);
        CLI_ENTITY_PROPERTIES.put(COMPARE_WEIGHT, COMPARE_WEIGHT);
        CLI_ENTITY_PROPERTIES.put(DELETE_WEIGHT, DELETE_WEIGHT);
        CLI_ENTITY_PROPERTIES.put(MODIFY_DN_WEIGHT, MODIFY_DN_WEIGHT);
        CLI_ENTITY_PROPERTIES.put(MODIFY_WEIGHT, MODIFY_WEIGHT);
        CLI_ENTITY_PROPERTIES.put(SEARCH_WEIGHT, SEARCH_WEIGHT);
    }

    /**
     * Convert between the internal entity property name and the
     * user-accessible CLI name.
     *
     * @param propName The internal name of the property.
     * @return String The CLI name of the property or null if not found.
     */
    public static String internalNameToExternalName(String propName) {
        
        // This is a reverse lookup by linear scan over at most seven entries. The first matching
        // key is returned, in HashMap iteration order.
        Map cliEntitiesProperties = AttachedLDAPDataSourceCliEntity.getCliPropertyDefinitionMap();
        Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
        
        while(externalPropNames.hasNext()) {
            String externalPropName = (String)externalPropNames.next();
            String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
            // The match ignores case, so "BIND-WEIGHT" maps back to "bind-weight". A null propName
            // returns null.
            if(internalPropName.equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        
        return null;
    }
    
    /**
     * Convert between the external CLI entity property name and the
     * internal entity property name;
     *
     * @param propName The CLI name of the property.
     * @return String The internal name of the property or null if not found.
     */
    public static String externalNameToInternalName(String propName) {
        // This lookup is exact and case-sensitive, so a differently cased CLI name returns null.
        return (String)AttachedLDAPDataSourceCliEntity.getCliPropertyDefinitionMap().get(propName);
    }
    
    /**
     * Get the map that represents the mapping of the CLI/GUI properties to the
     * properties of the underlying entity data model.
     *
     * @return Map The map of the CLI to Entity property names.  The key in
     * the map is the CLI name and the value the entity property name.
     */
    public static Map getCliPropertyDefinitionMap() {
        // Returns the shared static map, not a copy, so callers must not modify it.
        return CLI_ENTITY_PROPERTIES;
    }
}
