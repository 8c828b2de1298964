/*
 * Maps a JDBC attribute's command-line property names to internal property names, in both
 * directions, through one static map filled at class load. Each of the four keys maps to an
 * identical string, so translation only normalizes letter case or rejects unknown names.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDBCAttrCliEntity implements CliEntity {

    // Property names for JDBCAttr CLI
    
    public static final String ATTR_NAME = "attr-name";
    
    public static final String LDAP_SYNTAX = "ldap-syntax";

    public static final String SQL_COLUMN = "sql-column";
    
    public static final String SQL_SYNTAX = "sql-syntax";

    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
	CLI_ENTITY_PROPERTIES = new HashMap();

	CLI_ENTITY_PROPERTIES.put(ATTR_NAME, "attr-name");

	CLI_ENTITY_PROPERTIES.put(LDAP_SYNTAX, "ldap-syntax");

	CLI_ENTITY_PROPERTIES.put(SQL_COLUMN, "sql-column");

	CLI_ENTITY_PROPERTIES.put(SQL_SYNTAX, "sql-syntax");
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
	    
	    // The match ignores case, but the reverse lookup does not. "SQL-Column" yields
	    // "sql-column" here, while externalNameToInternalName("SQL-Column") returns null. A null
	    // propName never matches, so the method returns null.
	    if (internalPropName.equalsIgnoreCase(propName)) {
		return externalPropName;
	    }
	    
	}
	
	return null;
    }
    
    public static String externalNameToInternalName(String propName) {
	return (String) getCliPropertyDefinitionMap().get(propName);
    }


    public static Map getCliPropertyDefinitionMap() {
	return CLI_ENTITY_PROPERTIES;
    }

}
