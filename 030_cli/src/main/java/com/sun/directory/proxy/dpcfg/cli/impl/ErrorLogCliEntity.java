package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps CLI error log property names to internal names; each name maps to itself, so the CLI
 * spelling is the stored one.
 */
public class ErrorLogCliEntity implements CliEntity {

    /**
     * CLI external name value for the <code>default-log-level</code> property.
     */
    public static final String DEFAULT_LOG_LEVEL =
            "default-log-level";
    
    /**
     * CLI external name value for the <code>enable-log-rotation</code> property.
     */
    public static final String ENABLE_LOG_ROTATION =
            "enable-log-rotation";
    
    /**
     * CLI external name value for the <code>log-rotation-frequency</code> property.
     */
    public static final String LOG_ROTATION_FREQUENCY =
            "log-rotation-frequency";
    
    /**
     * CLI external name value for the <code>log-rotation-policy</code> property.
     */
    public static final String LOG_ROTATION_POLICY =
            "log-rotation-policy";
    
    /**
     * CLI external name value for the <code>max-log-files</code> property.
     */
    public static final String MAX_LOG_FILES =
            "max-log-files";
    
    /**
     * CLI external name value for the <code>log-buffer-size</code> property.
     */
    public static final String LOG_BUFFER_SIZE =
            "log-buffer-size";
    
    /**
     * CLI external name value for the <code>log-file-name</code> property.
     */
    public static final String LOG_FILE_NAME =
            "log-file-name";
    
    /**
     * CLI external name value for the <code>log-file-perm</code> property.
     */
    public static final String LOG_FILE_PERM =
            "log-file-perm";
    
    /**
     * CLI external name value for the <code>log-min-size</code> property.
     */
    public static final String LOG_MIN_SIZE =
            "log-min-size";
    
    /**
     * CLI external name value for the <code>log-rotation-size</code> property.
     */
    public static final String LOG_ROTATION_SIZE =
            "log-rotation-size";
    
    /**
     * CLI external name value for the <code>log-rotation-start-day</code> property.
     */
    public static final String LOG_ROTATION_START_DAY =
            "log-rotation-start-day";
    
    /**
     * CLI external name value for the <code>log-rotation-start-time</code> property.
     */
    public static final String LOG_ROTATION_START_TIME =
            "log-rotation-start-time";
    
    /**
     * CLI external name value for the <code>max-age</code> property.
     */
    public static final String MAX_AGE =
            "max-age";
    
    /**
     * CLI external name value for the <code>max-size</code> property.
     */
    public static final String MAX_SIZE =
            "max-size";
    
    /**
     * CLI external name value for the <code>min-free-disk-space-size</code> property.
     */
    public static final String MIN_FREE_DISK_SPACE_SIZE =
            "min-free-disk-space-size";
    
    /**
     * CLI external name value for the <code>log-level-configuration</code> property.
     */
    public static final String LOG_LEVEL_CONFIGURATION =
            "log-level-configuration";
    
    /**
     * CLI external name value for the <code>log-level-data-source</code> property.
     */
    public static final String LOG_LEVEL_DATA_SOURCE =
            "log-level-data-source";
    
    /**
     * CLI external name value for the <code>log-level-internal</code> property.
     */
    public static final String LOG_LEVEL_INTERNAL =
            "log-level-internal";
    
    /**
     * CLI external name value for the <code>log-level-operation-decode</code> property.
     */
    public static final String LOG_LEVEL_OPERATION_DECODE =
            "log-level-operation-decode";
    
    /**
     * CLI external name value for the <code>log-level-operation-processing</code> property.
     */
    public static final String LOG_LEVEL_OPERATION_PROCESSING =
            "log-level-operation-processing";
    
    /**
     * CLI external name value for the <code>log-level-plugin</code> property.
     */
    public static final String LOG_LEVEL_PLUGIN =
            "log-level-plugin";
    
    /**
     * CLI external name value for the <code>log-level-shutdown</code> property.
     */
    public static final String LOG_LEVEL_SHUTDOWN =
            "log-level-shutdown";
    
    /**
     * CLI external name value for the <code>log-level-startup</code> property.
     */
    public static final String LOG_LEVEL_STARTUP =
            "log-level-startup";
    
    
    
    /* define CLI external property name to internal property name mappings */
    private static Map CLI_ENTITY_PROPERTIES = null;
    static {
        // Filled once at class load; every constant above must be added here or its property
        // cannot be set or shown by name.
        CLI_ENTITY_PROPERTIES = new HashMap();
        
        CLI_ENTITY_PROPERTIES.put(DEFAULT_LOG_LEVEL, "default-log-level");
        
        CLI_ENTITY_PROPERTIES.put(ENABLE_LOG_ROTATION, "enable-log-rotation");
        
        CLI_ENTITY_PROPERTIES.put(LOG_BUFFER_SIZE, "log-buffer-size");
        
        CLI_ENTITY_PROPERTIES.put(LOG_FILE_NAME, "log-file-name");
        
        CLI_ENTITY_PROPERTIES.put(LOG_FILE_PERM, "log-file-perm");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_CONFIGURATION, "log-level-configuration");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_DATA_SOURCE, "log-level-data-source");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_INTERNAL, "log-level-internal");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_OPERATION_DECODE, "log-level-operation-decode");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_OPERATION_PROCESSING, "log-level-operation-processing");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_PLUGIN, "log-level-plugin");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_SHUTDOWN, "log-level-shutdown");
        
        CLI_ENTITY_PROPERTIES.put(LOG_LEVEL_STARTUP, "log-level-startup");
        
        CLI_ENTITY_PROPERTIES.put(LOG_MIN_SIZE, "log-min-size");
        
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_FREQUENCY, "log-rotation-frequency");
        
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_POLICY, "log-rotation-policy");
        
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_SIZE, "log-rotation-size");
        
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_START_DAY, "log-rotation-start-day");
        
        CLI_ENTITY_PROPERTIES.put(LOG_ROTATION_START_TIME, "log-rotation-start-time");
        
        CLI_ENTITY_PROPERTIES.put(MAX_AGE, "max-age");
        
        CLI_ENTITY_PROPERTIES.put(MAX_LOG_FILES, "max-log-files");
        
        CLI_ENTITY_PROPERTIES.put(MAX_SIZE, "max-size");
                
        CLI_ENTITY_PROPERTIES.put(MIN_FREE_DISK_SPACE_SIZE, "min-free-disk-space-size");
        
        
    }
    
    
    /** Translate the internal property name to the CLI external property name
     */
    public static String internalNameToExternalName(String internalPropertyName) {
        
        // Case-insensitive reverse lookup by scanning all entries; the first match wins in HashMap
        // order, and an unknown name gives null.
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
        // Exact, case-sensitive lookup; an unknown or differently cased name gives null.
        Map cliEntitiesProperties = getCliPropertyDefinitionMap();
        return((String)cliEntitiesProperties.get(externalPropertyName));
    }
    
    
    /**
     * The shared static map is returned, so a caller that changes it changes the mapping for all
     * users.
     */
    public static Map getCliPropertyDefinitionMap() {
        
        return(CLI_ENTITY_PROPERTIES);
    }
    
}
