/*
 * Uses the same translation scheme as the LDAP data source table, here for LDAP data source pool
 * properties. A static map of identical external and internal names is filled at class load and
 * supports two lookups: an exact-match lookup from external to internal name, and a
 * case-insensitive scan from internal to external name. LDAPDataSourcePoolSubCommandImpl delegates
 * its name translation and its summary column names to this class.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LDAPDataSourcePoolCliEntity implements CliEntity 
{
    public static final String CLIENT_AFFINITY_BIND_DN_FILTERS = "client-affinity-bind-dn-filters";
    public static final String CLIENT_AFFINITY_CRITERIA = "client-affinity-criteria";
    public static final String CLIENT_AFFINITY_IP_ADDRESS_FILTERS = "client-affinity-ip-address-filters";
    public static final String CLIENT_AFFINITY_POLICY = "client-affinity-policy";
    public static final String CLIENT_AFFINITY_TIMEOUT = "client-affinity-timeout";
    public static final String DESCRIPTION = "description";
    public static final String ENABLE_CLIENT_AFFINITY = "enable-client-affinity";
    public static final String LOAD_BALANCING_ALGORITHM = "load-balancing-algorithm";
    
    /**
     * Shared by all lookups and returned without copying, so changes made through
     * getCliPropertyDefinitionMap affect every later translation.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static
    {
        CLI_ENTITY_PROPERTIES = new HashMap();
        
        CLI_ENTITY_PROPERTIES.put ("client-affinity-bind-dn-filters", "client-affinity-bind-dn-filters");
        CLI_ENTITY_PROPERTIES.put ("client-affinity-criteria", "client-affinity-criteria");
        CLI_ENTITY_PROPERTIES.put ("client-affinity-ip-address-filters", "client-affinity-ip-address-filters");
        CLI_ENTITY_PROPERTIES.put ("client-affinity-policy", "client-affinity-policy");
        CLI_ENTITY_PROPERTIES.put ("client-affinity-timeout", "client-affinity-timeout");
        CLI_ENTITY_PROPERTIES.put ("description", "description");
        CLI_ENTITY_PROPERTIES.put ("enable-client-affinity", "enable-client-affinity");
        CLI_ENTITY_PROPERTIES.put ("load-balancing-algorithm", "load-balancing-algorithm");
    }
 
    /**
     * Scans each entry and returns the key whose value equals propName ignoring case; for example,
     * "Description" yields "description". Returns null when nothing matches or when propName is
     * null.
     */
    public static String internalNameToExternalName (String propName)
    {
        Map cliEntitiesProperties = getCliPropertyDefinitionMap();
        Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
        while (externalPropNames.hasNext()) {
            String externalPropName = (String) externalPropNames.next();
            String internalPropName = (String) cliEntitiesProperties.get (externalPropName);
            if (internalPropName.equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        return null;
    }
    
    /**
     * Case-sensitive: only the exact lowercase spelling is found, and anything else returns null.
     */
    public static String externalNameToInternalName (String propName)
    {
        return (String) getCliPropertyDefinitionMap().get (propName);
    }
    
    public static Map getCliPropertyDefinitionMap ()
    {
        return CLI_ENTITY_PROPERTIES;
    }
}
