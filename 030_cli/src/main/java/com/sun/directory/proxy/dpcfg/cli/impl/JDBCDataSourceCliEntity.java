/*
 * Translates JDBC data source property names between command-line and internal form through one
 * static map built when the class loads. Every entry maps a name to the identical string. Both
 * directions therefore return the known name unchanged and null otherwise, and the
 * internal-to-external direction also accepts other letter cases.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDBCDataSourceCliEntity implements CliEntity {

    // Property names for JDBC data source CLI
    
    public static final String DB_NAME = "db-name";
    
    public static final String DB_PASSWORD = "db-password";
    
    public static final String DB_PWD = "db-pwd";
    
    public static final String DB_PWD_FILE = "db-pwd-file";

    public static final String DB_URL = "db-url";

    public static final String DB_USER = "db-user";

    public static final String DB_VENDOR = "db-vendor";

    public static final String DESCRIPTION = "description";

    public static final String DRIVER_CLASS = "driver-class";

    public static final String DRIVER_URL = "driver-url";

    public static final String IS_ENABLED = "is-enabled";

    public static final String IS_READ_ONLY = "is-read-only";

    public static final String MONITORING_INACTIVITY_TIMEOUT = "monitoring-inactivity-timeout";

    public static final String MONITORING_INTERVAL = "monitoring-interval";

    public static final String MONITORING_MODE = "monitoring-mode";

    public static final String NUM_CONNECTION_INCR = "num-connection-incr";
    
    public static final String NUM_CONNECTION_INIT = "num-connection-init";
    
    public static final String NUM_CONNECTION_LIMIT = "num-connection-limit";
    

    /**
     * Keyed by command-line name and valued by internal name; it holds seventeen entries.
     * getCliPropertyDefinitionMap returns this same map object on each call.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static {
	CLI_ENTITY_PROPERTIES = new HashMap();

	CLI_ENTITY_PROPERTIES.put(DB_NAME, "db-name");
	
	CLI_ENTITY_PROPERTIES.put(DB_PWD, "db-pwd");

	CLI_ENTITY_PROPERTIES.put(DB_PWD_FILE, "db-pwd-file");

	CLI_ENTITY_PROPERTIES.put(DB_URL, "db-url");

	CLI_ENTITY_PROPERTIES.put(DB_USER, "db-user");

	CLI_ENTITY_PROPERTIES.put(DB_VENDOR, "db-vendor");

	CLI_ENTITY_PROPERTIES.put(DESCRIPTION, "description");

	CLI_ENTITY_PROPERTIES.put(DRIVER_CLASS, "driver-class");

	CLI_ENTITY_PROPERTIES.put(DRIVER_URL, "driver-url");

	CLI_ENTITY_PROPERTIES.put(IS_ENABLED, "is-enabled");

	CLI_ENTITY_PROPERTIES.put(IS_READ_ONLY, "is-read-only");

	CLI_ENTITY_PROPERTIES.put(MONITORING_INACTIVITY_TIMEOUT, "monitoring-inactivity-timeout");

	CLI_ENTITY_PROPERTIES.put(MONITORING_INTERVAL, "monitoring-interval");

	CLI_ENTITY_PROPERTIES.put(MONITORING_MODE, "monitoring-mode");

	CLI_ENTITY_PROPERTIES.put(NUM_CONNECTION_INCR, "num-connection-incr" );

	CLI_ENTITY_PROPERTIES.put(NUM_CONNECTION_INIT, "num-connection-init" );

	CLI_ENTITY_PROPERTIES.put(NUM_CONNECTION_LIMIT, "num-connection-limit" ); 
    }


     /**
     * Function for the conversion from the internal to the external name
     */
    public static String internalNameToExternalName(String propName) {
	Map cliEntitiesProperties = getCliPropertyDefinitionMap();
	
	// Scans every entry because the map is keyed the other way. Since all values differ, the
	// HashMap's unspecified iteration order cannot change which key is returned.
	Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
	
	while (externalPropNames.hasNext()) {
	    
	    String externalPropName = (String) externalPropNames.next();
	    String internalPropName = (String) cliEntitiesProperties.get(externalPropName);
	    
	    // Case-insensitive: "DB-URL" returns "db-url", while externalNameToInternalName("DB-URL")
	    // misses and returns null.
	    if (internalPropName.equalsIgnoreCase(propName)) {
		return externalPropName;
	    }
	    
	}
	
	return null;
    }
    
    /**
     * A plain case-sensitive HashMap lookup; HashMap accepts a null name and returns null for it.
     */
    public static String externalNameToInternalName(String propName) {
	return (String) getCliPropertyDefinitionMap().get(propName);
    }


    public static Map getCliPropertyDefinitionMap() {
	return CLI_ENTITY_PROPERTIES;
    }

}
