/*
 * Holds the single command-line property of a JDBC data source pool, description, mapped to the
 * same internal name. Names are translated in both directions through that static map.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDBCDataSourcePoolCliEntity implements CliEntity {

    // Property names for JDBCSourcePool CLI
    
    public static final String DESCRIPTION = "description";

    private static Map CLI_ENTITY_PROPERTIES = null;

    
    static {
	CLI_ENTITY_PROPERTIES = new HashMap();

	CLI_ENTITY_PROPERTIES.put(DESCRIPTION, "description");

    }

    /**
     * Function for the conversion from the internal to the external name
     */
    public static String internalNameToExternalName(String propName) {
	Map cliEntitiesProperties = getCliPropertyDefinitionMap();
	
	Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
	
	while (externalPropNames.hasNext()) {
	    
	    String externalPropName = (String) externalPropNames.next();
	    String internalPropName = (String) cliEntitiesProperties.get(externalPropName);
	    
	    // Matches "DESCRIPTION" or any other casing of description. Every other name, null
	    // included, falls through to null.
	    if (internalPropName.equalsIgnoreCase(propName)) {
		return externalPropName;
	    }
	    
	}
	
	return null;
    }
    
    /**
     * Exact-case lookup, so only "description" returns a value.
     */
    public static String externalNameToInternalName(String propName) {
	return (String) getCliPropertyDefinitionMap().get(propName);
    }


    public static Map getCliPropertyDefinitionMap() {
	return CLI_ENTITY_PROPERTIES;
    }

}
