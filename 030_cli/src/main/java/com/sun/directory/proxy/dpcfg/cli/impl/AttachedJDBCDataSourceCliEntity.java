package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CLI mapping for an attached JDBC data source. The map stays empty, so the attachment exposes no
 * settable CLI properties.
 */
public class AttachedJDBCDataSourceCliEntity implements CliEntity {


    /** Constant: name of the &quot;jdbc-data-source&quot; entity. */
    public static final String JDBC_DATA_SOURCE = "jdbc-data-source";
    
    /** Map containing the external-to-entity property definitions. */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static {
        
        // Instantiate the mapping.
        CLI_ENTITY_PROPERTIES = new HashMap();
    }

    /**
     * Convert between the internal entity property name and the
     * user-accessible CLI name.
     *
     * @param propName The internal name of the property.
     * @return String The CLI name of the property or null if not found.
     */
    public static String internalNameToExternalName(String propName) {
        
        // The map is empty, so this loop never runs and the method always returns null.
        Map cliEntitiesProperties = AttachedJDBCDataSourceCliEntity.getCliPropertyDefinitionMap();
        Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
        
        while(externalPropNames.hasNext()) {
            String externalPropName = (String)externalPropNames.next();
            String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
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
        // Always returns null, because no names are registered.
        return (String)AttachedJDBCDataSourceCliEntity.getCliPropertyDefinitionMap().get(propName);
    }
    
    /**
     * Get the map that represents the mapping of the CLI/GUI properties to the
     * properties of the underlying entity data model.
     *
     * @return Map The map of the CLI to Entity property names.  The key in
     * the map is the CLI name and the value the entity property name.
     */
    public static Map getCliPropertyDefinitionMap() {
        // Returns the shared, mutable static map. Anything a caller adds here becomes visible to
        // both conversions.
        return CLI_ENTITY_PROPERTIES;
    }
}
