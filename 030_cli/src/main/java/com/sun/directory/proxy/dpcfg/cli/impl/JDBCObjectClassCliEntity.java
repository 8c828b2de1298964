package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps CLI property names to internal names for jdbc-object-class. Every entry maps a name to
 * itself, so both directions differ only in case handling.
 */
public class JDBCObjectClassCliEntity
implements CliEntity {

    public static final String	DN_PATTERN	= "dn-pattern"; 
    public static final String	PERFORM_DISTINCT_SELECT	= "perform-distinct-select"; 
    public static final String	PRIMARY_TABLE	= "primary-table"; 
    public static final String	SECONDARY_TABLE	= "secondary-table"; 
    public static final String	SUPER_CLASS	= "super-class"; 

    /*
    ** map from CLI property names to internal property names. 
    */
    private static Map          CLI_ENTITY_PROPERTIES = null;        

    static {
        // The map is filled once at class load and shared by every caller of
        // getCliPropertyDefinitionMap.
        CLI_ENTITY_PROPERTIES = new HashMap();
	CLI_ENTITY_PROPERTIES.put(DN_PATTERN, DN_PATTERN);
	CLI_ENTITY_PROPERTIES.put(PERFORM_DISTINCT_SELECT, PERFORM_DISTINCT_SELECT);
	CLI_ENTITY_PROPERTIES.put(PRIMARY_TABLE, PRIMARY_TABLE);
	CLI_ENTITY_PROPERTIES.put(SECONDARY_TABLE, SECONDARY_TABLE);
	CLI_ENTITY_PROPERTIES.put(SUPER_CLASS, SUPER_CLASS);
    }

    /**
     * Given an internal name return the name used in the CLI. 
     *
     * @param   propName	the internal property name. 
     * @return	the property name used in cli, or null if unknown
     * @see	#externalNameToInternalName
     */
    public static String    internalNameToExternalName(String propName){
	// This is a linear reverse lookup that ignores case. For example, "DN-PATTERN" returns
	// "dn-pattern". A name that is not in the map returns null.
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
	// Forward lookup is case-sensitive, unlike the reverse lookup above.
	return (String) getCliPropertyDefinitionMap().get(propName);
    }

    public static Map	getCliPropertyDefinitionMap(){
	return CLI_ENTITY_PROPERTIES;
    }
}
