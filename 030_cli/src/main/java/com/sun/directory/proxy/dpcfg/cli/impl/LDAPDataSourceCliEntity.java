/*
 * Holds the CLI property names for an LDAP data source and translates them between the external
 * form typed on the command line and the internal form used by the entity layer. One static map,
 * filled once when the class loads, drives both directions: the external name is the key and the
 * internal name is the value, and in this map every key equals its value. Lookup by external name
 * is an exact HashMap get, while lookup by internal name scans the entries ignoring case, so the
 * two directions give different results for mixed-case input.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LDAPDataSourceCliEntity implements CliEntity 
{
    /**
     * Callers refer to properties through these constants rather than literal strings, as the
     * subcommand's default summary column list does.
     */
    public static final String BIND_DN = "bind-dn";
    public static final String BIND_PASSWORD = "bind-password";
    public static final String BIND_PWD = "bind-pwd";
    public static final String BIND_PWD_FILE = "bind-pwd-file";
    public static final String CLIENT_CRED_MODE = "client-cred-mode";
    public static final String CONNECT_TIMEOUT = "connect-timeout";
    public static final String DESCRIPTION = "description";
    public static final String DOWN_MONITORING_INTERVAL = "down-monitoring-interval";
    public static final String IS_ENABLED = "is-enabled";
    public static final String IS_READ_ONLY = "is-read-only";
    public static final String LDAP_ADDRESS = "ldap-address";
    public static final String LDAP_PORT = "ldap-port";
    public static final String LDAPS_PORT = "ldaps-port";
    public static final String MONITORING_BIND_DN = "monitoring-bind-dn";
    public static final String MONITORING_BIND_PWD = "monitoring-bind-pwd";
    public static final String MONITORING_BIND_PWD_FILE = "monitoring-bind-pwd-file";
    public static final String MONITORING_BIND_TIMEOUT = "monitoring-bind-timeout";
    public static final String MONITORING_ENTRY_DN = "monitoring-entry-dn";
    public static final String MONITORING_ENTRY_TIMEOUT = "monitoring-entry-timeout";
    public static final String MONITORING_INACTIVITY_TIMEOUT = "monitoring-inactivity-timeout";
    public static final String MONITORING_INTERVAL = "monitoring-interval";
    public static final String MONITORING_MODE = "monitoring-mode";
    public static final String MONITORING_RETRY_COUNT = "monitoring-retry-count";
    public static final String MONITORING_SEARCH_FILTER = "monitoring-search-filter";
    public static final String NUM_BIND_INCR = "num-bind-incr";
    public static final String NUM_BIND_INIT = "num-bind-init";
    public static final String NUM_BIND_LIMIT = "num-bind-limit";
    public static final String NUM_READ_INCR = "num-read-incr";
    public static final String NUM_READ_INIT = "num-read-init";
    public static final String NUM_READ_LIMIT = "num-read-limit";
    public static final String NUM_WRITE_INCR = "num-write-incr";
    public static final String NUM_WRITE_INIT = "num-write-init";
    public static final String NUM_WRITE_LIMIT = "num-write-limit";
    public static final String PROXIED_AUTH_USE_V1 = "proxied-auth-use-v1";
    public static final String SSL_POLICY = "ssl-policy";
    public static final String USE_READ_CONNECTIONS_FOR_WRITES = "use-read-connections-for-writes";
    public static final String USE_TCP_KEEP_ALIVE = "use-tcp-keep-alive";
    public static final String USE_TCP_NO_DELAY = "use-tcp-no-delay";
    
    /**
     * Shared by every lookup and handed out as-is by getCliPropertyDefinitionMap, so any change a
     * caller makes to it alters translation for the whole program. It is a raw Map of String to
     * String, and the casts in both lookups rely on that.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static 
    {
        // Filled in the static initializer, so the table is complete before any static method can
        // run. A name missing here makes externalNameToInternalName return null and leaves
        // internalNameToExternalName unable to find it.
        CLI_ENTITY_PROPERTIES = new HashMap();
        
        // Identity pairs: key and value are the same string, so a successful translation returns
        // the same spelling, except that internalNameToExternalName also accepts other letter
        // cases.
        CLI_ENTITY_PROPERTIES.put ("bind-dn", "bind-dn");
        CLI_ENTITY_PROPERTIES.put ("bind-pwd", "bind-pwd");
        CLI_ENTITY_PROPERTIES.put ("bind-pwd-file", "bind-pwd-file");
        CLI_ENTITY_PROPERTIES.put ("client-cred-mode", "client-cred-mode");
        CLI_ENTITY_PROPERTIES.put ("connect-timeout", "connect-timeout");
        CLI_ENTITY_PROPERTIES.put ("description", "description");
        CLI_ENTITY_PROPERTIES.put ("down-monitoring-interval", "down-monitoring-interval");
        CLI_ENTITY_PROPERTIES.put ("is-enabled", "is-enabled");
        CLI_ENTITY_PROPERTIES.put ("is-read-only", "is-read-only");
        CLI_ENTITY_PROPERTIES.put ("ldap-address", "ldap-address");
        CLI_ENTITY_PROPERTIES.put ("ldap-port", "ldap-port");
        CLI_ENTITY_PROPERTIES.put ("ldaps-port", "ldaps-port");
        CLI_ENTITY_PROPERTIES.put ("monitoring-bind-dn", "monitoring-bind-dn");
        CLI_ENTITY_PROPERTIES.put ("monitoring-bind-pwd", "monitoring-bind-pwd");
        CLI_ENTITY_PROPERTIES.put ("monitoring-bind-pwd-file", "monitoring-bind-pwd-file");
        CLI_ENTITY_PROPERTIES.put ("monitoring-bind-timeout", "monitoring-bind-timeout");
        CLI_ENTITY_PROPERTIES.put ("monitoring-entry-dn", "monitoring-entry-dn");
        CLI_ENTITY_PROPERTIES.put ("monitoring-entry-timeout", "monitoring-entry-timeout");
        CLI_ENTITY_PROPERTIES.put ("monitoring-inactivity-timeout", "monitoring-inactivity-timeout");
        CLI_ENTITY_PROPERTIES.put ("monitoring-interval", "monitoring-interval");
        CLI_ENTITY_PROPERTIES.put ("monitoring-mode", "monitoring-mode");
        CLI_ENTITY_PROPERTIES.put ("monitoring-retry-count", "monitoring-retry-count");
        CLI_ENTITY_PROPERTIES.put ("monitoring-search-filter", "monitoring-search-filter");
        CLI_ENTITY_PROPERTIES.put ("num-bind-incr", "num-bind-incr");
        CLI_ENTITY_PROPERTIES.put ("num-bind-init", "num-bind-init");
        CLI_ENTITY_PROPERTIES.put ("num-bind-limit", "num-bind-limit");
        CLI_ENTITY_PROPERTIES.put ("num-read-incr", "num-read-incr");
        CLI_ENTITY_PROPERTIES.put ("num-read-init", "num-read-init");
        CLI_ENTITY_PROPERTIES.put ("num-read-limit", "num-read-limit");
        CLI_ENTITY_PROPERTIES.put ("num-write-incr", "num-write-incr");
        CLI_ENTITY_PROPERTIES.put ("num-write-init", "num-write-init");
        CLI_ENTITY_PROPERTIES.put ("num-write-limit", "num-write-limit");
        CLI_ENTITY_PROPERTIES.put ("proxied-auth-use-v1", "proxied-auth-use-v1");
        CLI_ENTITY_PROPERTIES.put ("ssl-policy", "ssl-policy");
        CLI_ENTITY_PROPERTIES.put ("use-read-connections-for-writes", "use-read-connections-for-writes");
        CLI_ENTITY_PROPERTIES.put ("use-tcp-keep-alive", "use-tcp-keep-alive");
        CLI_ENTITY_PROPERTIES.put ("use-tcp-no-delay", "use-tcp-no-delay");
    }
    
    /**
     * Reverse lookup by a linear scan of all entries, comparing each value to propName with
     * equalsIgnoreCase and returning the first matching key. For example, "LDAP-PORT" matches the
     * value "ldap-port" and returns "ldap-port". The values are distinct even ignoring case, so at
     * most one entry matches and the unspecified HashMap iteration order cannot change the result.
     * Returns null when nothing matches, including for a null propName, since
     * equalsIgnoreCase(null) is false.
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
     * Direct, case-sensitive HashMap get: "ldap-port" returns "ldap-port" but "LDAP-PORT" returns
     * null, unlike the reverse lookup. A null propName also returns null, because HashMap accepts
     * a null key and none is stored.
     */
    public static String externalNameToInternalName (String propName)
    {
        return (String) getCliPropertyDefinitionMap().get (propName);
    }
    
    /**
     * Returns the shared static map itself, not a copy; the subcommand class exposes it through
     * its own getCliPropertyDefinitionMap.
     */
    public static Map getCliPropertyDefinitionMap ()
    {
        return CLI_ENTITY_PROPERTIES;
    }
}
