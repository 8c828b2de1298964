/*
 * Keeps one static table mapping each command-line property name of an LDAP listener to its
 * internal property name, filled once in the static initializer. Every name maps to an identical
 * string. externalNameToInternalName is an exact, case-sensitive key lookup.
 * internalNameToExternalName scans the entries and matches values without regard to case.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class
LDAPListenerCliEntity implements CliEntity {
   
    public static final String CONNECTION_IDLE_TIMEOUT       = "connection-idle-timeout";
    public static final String CONNECTION_READ_DATA_TIMEOUT  = "connection-read-data-timeout";
    public static final String CONNECTION_WRITE_DATA_TIMEOUT = "connection-write-data-timeout";
    public static final String IS_ENABLED                    = "is-enabled";
    public static final String LISTEN_ADDRESS                = "listen-address";
    public static final String LISTEN_PORT                   = "listen-port";
    public static final String MAX_CONNECTION_QUEUE_SIZE     = "max-connection-queue-size";
    public static final String MAX_LDAP_MESSAGE_SIZE         = "max-ldap-message-size";
    public static final String NUMBER_OF_THREADS             = "number-of-threads";
    public static final String USE_TCP_KEEP_ALIVE            = "use-tcp-keep-alive";
    public static final String USE_TCP_NO_DELAY              = "use-tcp-no-delay";
    
    
    /**
     * Keyed by external name, with the internal name as value. It is assigned in the static
     * initializer before any static method can run. getCliPropertyDefinitionMap hands out this
     * same mutable instance, so changes made by a caller affect every later lookup.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
	
    static {
	CLI_ENTITY_PROPERTIES = new HashMap();
	
	
	// Each key and value are equal here, so a lookup in either direction returns the same text,
	// apart from case in the reverse lookup.
	CLI_ENTITY_PROPERTIES.put(CONNECTION_IDLE_TIMEOUT,       "connection-idle-timeout");
	CLI_ENTITY_PROPERTIES.put(CONNECTION_READ_DATA_TIMEOUT,  "connection-read-data-timeout");
	CLI_ENTITY_PROPERTIES.put(CONNECTION_WRITE_DATA_TIMEOUT, "connection-write-data-timeout");
	CLI_ENTITY_PROPERTIES.put(IS_ENABLED,                    "is-enabled");
	CLI_ENTITY_PROPERTIES.put(LISTEN_ADDRESS,                "listen-address");
	CLI_ENTITY_PROPERTIES.put(LISTEN_PORT,                   "listen-port");
	CLI_ENTITY_PROPERTIES.put(MAX_CONNECTION_QUEUE_SIZE,     "max-connection-queue-size");
	CLI_ENTITY_PROPERTIES.put(MAX_LDAP_MESSAGE_SIZE,         "max-ldap-message-size");
	CLI_ENTITY_PROPERTIES.put(NUMBER_OF_THREADS,             "number-of-threads");
	CLI_ENTITY_PROPERTIES.put(USE_TCP_KEEP_ALIVE,            "use-tcp-keep-alive");
	CLI_ENTITY_PROPERTIES.put(USE_TCP_NO_DELAY,              "use-tcp-no-delay");
	
    }
    
    /**
     * Linear scan comparing each value with equalsIgnoreCase. For example, "Listen-Port" returns
     * "listen-port". Unknown or null input returns null.
     */
    public static String
    internalNameToExternalName(String propName)
    {
	Map cliEntitiesProperties = getCliPropertyDefinitionMap();
	
	String externalPropName = null;
	Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
	while(externalPropNames.hasNext()) {
	    externalPropName = (String)externalPropNames.next();
	    String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
	    // Values are never null, because only literals are stored, and they are all distinct, so
	    // HashMap order cannot change the result.
	    if (internalPropName.equalsIgnoreCase(propName)) 
		return externalPropName;
	}
	return null;
    }
    
    /**
     * This lookup is case-sensitive: "listen-port" resolves, but "LISTEN-PORT" returns null.
     */
    public static String
    externalNameToInternalName(String propName)
    {
	return (String)getCliPropertyDefinitionMap().get(propName);
    }
    
    public static Map
    getCliPropertyDefinitionMap()
    {
	return CLI_ENTITY_PROPERTIES;
    }
    
}
