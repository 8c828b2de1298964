package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps CLI property names to internal names for jdbc-table. Every entry maps a name to itself.
 */
public class JDBCTableCliEntity
implements CliEntity {

    public static final String	CONTAINS_SHARED_ENTRIES = "contains-shared-entries";
    public static final String	FILTER_JOIN_RULE = "filter-join-rule"; 
    public static final String	IS_SINGLE_ROW_TABLE = "is-single-row-table";
    public static final String	SQL_TABLE = "sql-table"; 


    /*
    ** map from CLI property names to internal property names. 
    */
    private static Map          CLI_ENTITY_PROPERTIES = null;        

    static {
        // The map is built once at class load and shared by every caller.
        CLI_ENTITY_PROPERTIES = new HashMap();
	CLI_ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES, CONTAINS_SHARED_ENTRIES);
        CLI_ENTITY_PROPERTIES.put(FILTER_JOIN_RULE, FILTER_JOIN_RULE);
	CLI_ENTITY_PROPERTIES.put(IS_SINGLE_ROW_TABLE, IS_SINGLE_ROW_TABLE);
	CLI_ENTITY_PROPERTIES.put(SQL_TABLE, SQL_TABLE);
    }

    /**
     * Given an internal name return the name used in the CLI. 
     *
     * @param   propName	the internal property name. 
     * @return	the property name used in cli, or null if unknown
     * @see	#externalNameToInternalName
     */
    public static String    internalNameToExternalName(String propName){
	// This is a case-insensitive linear search over the values and returns the matching key. An
	// unknown name gives null.
	Map	cliEntitiesProperties	= getCliPropertyDefinitionMap();
        Iterator        externalPropNames       = cliEntitiesProperties.keySet().iterator();

        while(externalPropNames.hasNext()){
            String  externalPropName            = (String) externalPropNames.next();
            String  internalPropName            = (String) cliEntitiesProperties.get(externalPropName);
            if ( internalPropName.equalsIgnoreCase(propName) ) return externalPropName;
        }
        return null;
    }


    /**
     * Given a name used in the CLI convert it to the internal name.
     *
     * @param   propName        the property name used in cli.
     * @return  the internal property name
     * @see     #internalNameToExternalName
     */
    public static String	externalNameToInternalName(String propName){
	// Case-sensitive lookup; an unknown name gives null.
	return (String) getCliPropertyDefinitionMap().get(propName);
    }

    public static Map	getCliPropertyDefinitionMap(){
	return CLI_ENTITY_PROPERTIES;
    }
}
