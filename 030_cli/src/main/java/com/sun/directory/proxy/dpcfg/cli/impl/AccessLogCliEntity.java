package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps the CLI property names of the "access-log" entity to the entity's internal property names.
 * Every entry maps a name to itself, so both conversions hand back their input for a known name
 * and null for anything else.
 */
public class AccessLogCliEntity implements CliEntity {


    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String DEFAULT_LOG_LEVEL = "default-log-level";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String ENABLE_LOG_ROTATION = "enable-log-rotation";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_BUFFER_SIZE = "log-buffer-size";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_FILE_NAME = "log-file-name";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_FILE_PERM = "log-file-perm";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_LEVEL_CLIENT_CONNECTIONS = "log-level-client-connections";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_LEVEL_CLIENT_DISCONNECTIONS = "log-level-client-disconnections";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_LEVEL_CLIENT_OPERATIONS = "log-level-client-operations";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_LEVEL_CONNECTION_HANDLERS = "log-level-connection-handlers";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_LEVEL_DATA_SOURCES = "log-level-data-sources";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_LEVEL_DATA_SOURCES_DETAILED = "log-level-data-sources-detailed";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_MIN_SIZE = "log-min-size";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_ROTATION_FREQUENCY = "log-rotation-frequency";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_ROTATION_POLICY = "log-rotation-policy";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_ROTATION_SIZE = "log-rotation-size";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_ROTATION_START_DAY = "log-rotation-start-day";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_ROTATION_START_TIME = "log-rotation-start-time";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String LOG_SEARCH_FILTERS = "log-search-filters";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String MAX_AGE = "max-age";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String MAX_LOG_FILES = "max-log-files";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String MAX_SIZE = "max-size";
    
    /** Constant: name of an &quot;access-log&quot; property. */
    public static final String MIN_FREE_DISK_SPACE_SIZE = "min-free-disk-space-size";    
    
    /** Map containing the external-to-entity property definitions. */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static {
        
        // Instantiate the mapping.
        CLI_ENTITY_PROPERTIES = new HashMap();
        
        // Only names put here are visible to the CLI. A property constant declared above but never
        // put into the map cannot be converted in either direction.
        CLI_ENTITY_PROPERTIES.put(DEFAULT_LOG_LEVEL, DEFAULT_LOG_LEVEL);
        CLI_ENTITY_PROPERTIES.put(ENABLE_LOG_ROTATION, ENABLE_LOG_ROTATION);
        CLI_ENTITY_PROPERTIES.put(LOG_BUFFER_SIZE, LOG_BUFFER_SIZE);
        CLI_ENTITY_PROPERTIES.put(LOG_FILE_NAME, LOG_FILE_NAME);
        CLI_ENTITY_PROPERTIES.put(LOG_FILE_PERM, LOG_FILE_PERM);
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_CLIENT_CONNECTIONS, LOG_LEVEL_CLIENT_CONNECTIONS);
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_CLIENT_DISCONNECTIONS, LOG_LEVEL_CLIENT_DISCONNECTIONS);
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_CLIENT_OPERATIONS, LOG_LEVEL_CLIENT_OPERATIONS);
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_CONNECTION_HANDLERS, LOG_LEVEL_CONNECTION_HANDLERS);
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_DATA_SOURCES, LOG_LEVEL_DATA_SOURCES);
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_DATA_SOURCES_DETAILED, LOG_LEVEL_DATA_SOURCES_DETAILED);
        CLI_ENTITY_PROPERTIES.put(LOG_MIN_SIZE, LOG_MIN_SIZE);
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_FREQUENCY, LOG_ROTATION_FREQUENCY);
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_POLICY, LOG_ROTATION_POLICY);
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_SIZE, LOG_ROTATION_SIZE);
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_START_DAY, LOG_ROTATION_START_DAY);
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_START_TIME, LOG_ROTATION_START_TIME);
        CLI_ENTITY_PROPERTIES.put(LOG_SEARCH_FILTERS, LOG_SEARCH_FILTERS);
        CLI_ENTITY_PROPERTIES.put(MAX_AGE, MAX_AGE);
        CLI_ENTITY_PROPERTIES.put(MAX_LOG_FILES, MAX_LOG_FILES);
        CLI_ENTITY_PROPERTIES.put(MAX_SIZE, MAX_SIZE);
        CLI_ENTITY_PROPERTIES.put(MIN_FREE_DISK_SPACE_SIZE, MIN_FREE_DISK_SPACE_SIZE);
    }

    /**
     * Convert between the internal entity property name and the
     * user-accessible CLI name.
     *
     * @param propName The internal name of the property.
     * @return String The CLI name of the property or null if not found.
     */
    public static String internalNameToExternalName(String propName) {
        
        // This is a reverse lookup done by a linear scan over the map. It returns the first key
        // whose value matches, so if two keys ever shared one internal name, HashMap iteration
        // order would decide which one wins.
        Map cliEntitiesProperties = AccessLogCliEntity.getCliPropertyDefinitionMap();
        Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
        
        while(externalPropNames.hasNext()) {
            String externalPropName = (String)externalPropNames.next();
            String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
            // The match ignores case, so "Log-File-Name" still resolves to "log-file-name". A null
            // propName matches nothing and yields null. A null value stored in the map would throw
            // here.
            if(internalPropName.equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        
        // Reached when no internal name matches, including when the map is empty.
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
        // This is an exact, case-sensitive key lookup, unlike the reverse direction.
        // "LOG-FILE-NAME" returns null while "log-file-name" returns itself.
        return (String)AccessLogCliEntity.getCliPropertyDefinitionMap().get(propName);
    }
    
    /**
     * Get the map that represents the mapping of the CLI/GUI properties to the
     * properties of the underlying entity data model.
     *
     * @return Map The map of the CLI to Entity property names.  The key in
     * the map is the CLI name and the value the entity property name.
     */
    public static Map getCliPropertyDefinitionMap() {
        // Returns the shared static map itself, so any change a caller makes is seen by every
        // later conversion.
        return CLI_ENTITY_PROPERTIES;
    }
}
