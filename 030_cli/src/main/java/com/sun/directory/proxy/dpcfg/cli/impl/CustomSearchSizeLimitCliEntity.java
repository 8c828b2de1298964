package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps CLI property names for a custom search size limit to internal names; here each name maps to
 * itself.
 */
public class CustomSearchSizeLimitCliEntity implements CliEntity {

    /**
     * CLI external name value for the <code>one-level-search-base-dn</code> property.
     */
    public static final String ONE_LEVEL_SEARCH_BASE_DN =
            "one-level-search-base-dn";
    
    
    /**
     * CLI external name value for the <code>search-size-limit</code> property.
     */
    public static final String SEARCH_SIZE_LIMIT =
            "search-size-limit";
    
    
    /**
     * CLI external name value for the <code>subtree-search-base-dn</code> property.
     */
    public static final String SUBTREE_SEARCH_BASE_DN =
            "subtree-search-base-dn";
    
    
    /* define CLI external property name to internal property name mappings */
    private static Map CLI_ENTITY_PROPERTIES = null;
    static {
        // The map is filled once at class load and the same instance is handed out by
        // getCliPropertyDefinitionMap.
        CLI_ENTITY_PROPERTIES = new HashMap();
        
        CLI_ENTITY_PROPERTIES.put(ONE_LEVEL_SEARCH_BASE_DN, "one-level-search-base-dn");
        
        
        CLI_ENTITY_PROPERTIES.put(SEARCH_SIZE_LIMIT, "search-size-limit");
        
        
        CLI_ENTITY_PROPERTIES.put(SUBTREE_SEARCH_BASE_DN, "subtree-search-base-dn");
        
        
    }
    
    /** Translate the internal property name to the CLI external property name
     */
    public static String internalNameToExternalName(String internalPropertyName) {
        
        // The reverse lookup is a linear scan ignoring case; an unknown name gives null.
        Map cliEntitiesProperties = getCliPropertyDefinitionMap();
        for (Iterator externalPropNames = cliEntitiesProperties.keySet().iterator(); externalPropNames.hasNext();) {
            String externalPropName = (String)externalPropNames.next();
            String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
            
            if ( internalPropName.equalsIgnoreCase(internalPropertyName) ) {
                return(externalPropName);
            }
            
        }
        return(null);
    }
    
    
    /** Translate the CLI external property name to the internal property name
     */
    public static String externalNameToInternalName(String externalPropertyName) {
        // This direction is an exact, case-sensitive key lookup, unlike the reverse one; an
        // unknown name gives null.
        Map cliEntitiesProperties = getCliPropertyDefinitionMap();
        return((String)cliEntitiesProperties.get(externalPropertyName));
    }
    
    
    public static Map getCliPropertyDefinitionMap() {
        
        return(CLI_ENTITY_PROPERTIES);
    }
    
}
