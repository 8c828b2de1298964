/*
 * Translates connection-handler property names between the form typed on the command line and the
 * internal form, and converts single names in either direction. A static block fills one HashMap
 * when the class is initialized, and both converters read it through getCliPropertyDefinitionMap.
 * CliEntityManifest registers the same map under "connection-handler". Every key is one of the
 * constants below and maps to an identical string, so a translation here changes at most the
 * letter case.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectionHandlerCliEntity implements CliEntity {
    /**
     * Each constant is an external (CLI) name and is also used as its map key. The internal value
     * is written as a separate literal, so changing a constant changes only what users type.
     */
    public static final String ACI_SOURCE = "aci-source";
    public static final String ALLOWED_AUTH_METHODS = "allowed-auth-methods";
    public static final String ALLOWED_LDAP_PORTS = "allowed-ldap-ports";
    public static final String BIND_DN_FILTERS = "bind-dn-filters";
    public static final String CLOSE_CLIENT_CONNECTION = "close-client-connection";
    public static final String DATA_VIEW_ROUTING_CUSTOM_LIST = "data-view-routing-custom-list";
    public static final String DATA_VIEW_ROUTING_POLICY = "data-view-routing-policy";
    public static final String DATA_VIEW_USE_INTERNAL_CLIENT_IDENTITY = "data-view-use-internal-client-identity";
    public static final String DESCRIPTION = "description";
    public static final String DOMAIN_NAME_FILTERS = "domain-name-filters";
    public static final String ENABLE_DATA_VIEW_AFFINITY = "enable-data-view-affinity";
    public static final String GROUP_DN_FILTERS = "group-dn-filters";
    public static final String GROUP_SEARCH_BIND_DN = "group-search-bind-dn";
    public static final String GROUP_SEARCH_BIND_PWD = "group-search-bind-pwd";
    public static final String GROUP_SEARCH_BIND_PWD_FILE = "group-search-bind-pwd-file";
    public static final String IP_ADDRESS_FILTERS = "ip-address-filters";
    public static final String IS_ENABLED = "is-enabled";
    public static final String IS_SSL_MANDATORY = "is-ssl-mandatory";
    public static final String PRIORITY = "priority";
    public static final String REQUEST_FILTERING_POLICY = "request-filtering-policy";
    public static final String REQUIRE_DATA_VIEW_AVAILABILITY = "require-data-view-availability";
    public static final String RESOURCE_LIMITS_POLICY = "resource-limits-policy";
    public static final String SCHEMA_CHECK_ENABLED = "schema-check-enabled";
    public static final String USER_FILTER = "user-filter";
   
    /**
     * Keys are external names and values are internal names. getCliPropertyDefinitionMap hands out
     * this map itself rather than a copy, so an entry put into the returned map is seen by both
     * converters.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static {
        // A HashMap keeps no key order, which matters only to the reverse scan in
        // internalNameToExternalName.
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ACI_SOURCE, "aci-source");
        CLI_ENTITY_PROPERTIES.put(ALLOWED_AUTH_METHODS, "allowed-auth-methods");
        CLI_ENTITY_PROPERTIES.put(ALLOWED_LDAP_PORTS, "allowed-ldap-ports");
        CLI_ENTITY_PROPERTIES.put(BIND_DN_FILTERS, "bind-dn-filters");
        CLI_ENTITY_PROPERTIES.put(CLOSE_CLIENT_CONNECTION, "close-client-connection");
        CLI_ENTITY_PROPERTIES.put(DATA_VIEW_ROUTING_CUSTOM_LIST, "data-view-routing-custom-list");
        CLI_ENTITY_PROPERTIES.put(DATA_VIEW_ROUTING_POLICY, "data-view-routing-policy");
        CLI_ENTITY_PROPERTIES.put(DATA_VIEW_USE_INTERNAL_CLIENT_IDENTITY, "data-view-use-internal-client-identity");
        CLI_ENTITY_PROPERTIES.put(DESCRIPTION, "description");
        CLI_ENTITY_PROPERTIES.put(DOMAIN_NAME_FILTERS, "domain-name-filters");
        CLI_ENTITY_PROPERTIES.put(ENABLE_DATA_VIEW_AFFINITY, "enable-data-view-affinity");
        CLI_ENTITY_PROPERTIES.put(GROUP_DN_FILTERS, "group-dn-filters");
        CLI_ENTITY_PROPERTIES.put(GROUP_SEARCH_BIND_DN, "group-search-bind-dn");
        CLI_ENTITY_PROPERTIES.put(GROUP_SEARCH_BIND_PWD, "group-search-bind-pwd");
        CLI_ENTITY_PROPERTIES.put(GROUP_SEARCH_BIND_PWD_FILE, "group-search-bind-pwd-file");
        CLI_ENTITY_PROPERTIES.put(IP_ADDRESS_FILTERS, "ip-address-filters");
        CLI_ENTITY_PROPERTIES.put(IS_ENABLED, "is-enabled");
        CLI_ENTITY_PROPERTIES.put(IS_SSL_MANDATORY, "is-ssl-mandatory");
        CLI_ENTITY_PROPERTIES.put(PRIORITY, "priority");
        CLI_ENTITY_PROPERTIES.put(REQUEST_FILTERING_POLICY, "request-filtering-policy");
        CLI_ENTITY_PROPERTIES.put(REQUIRE_DATA_VIEW_AVAILABILITY, "require-data-view-availability");
        CLI_ENTITY_PROPERTIES.put(RESOURCE_LIMITS_POLICY, "resource-limits-policy");
        CLI_ENTITY_PROPERTIES.put(SCHEMA_CHECK_ENABLED, "schema-check-enabled");
        CLI_ENTITY_PROPERTIES.put(USER_FILTER, "user-filter");
    }
    
    /**
     * Convert an internal to external name.
     */  
    public static String internalNameToExternalName(String propName) {
        String externalPropName;
        String internalPropName;

        // Iterate over all externalPropNames and return the one that maps
        // to the given propName
        Map cliEntitiesProperties = ConnectionHandlerCliEntity.getCliPropertyDefinitionMap();
        // There is no index by internal name, so every entry is compared in turn. The match
        // ignores case: "Is-Enabled" returns "is-enabled". If two internal names differed only in
        // case, the external name returned would depend on HashMap iteration order.
        Iterator i = cliEntitiesProperties.keySet().iterator();
        while (i.hasNext()) {
            externalPropName = (String) i.next();
            internalPropName = (String) cliEntitiesProperties.get(externalPropName);
            if (internalPropName.equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        // Reached when nothing matches. This includes a null propName, because
        // equalsIgnoreCase(null) is false, so the caller gets null rather than an exception.
        return null;
    }

    /**
     * Convert an external to internal name
     */  
    public static String externalNameToInternalName(String propName) {        
        // Unlike the reverse direction, this is an exact, case-sensitive get. "is-enabled" yields
        // "is-enabled", but "Is-Enabled" yields null, as does any unknown name.
        return (String) ConnectionHandlerCliEntity.getCliPropertyDefinitionMap().get(propName);
    }

    /**
     * Returns the shared static map, not a copy.
     */
    public static Map getCliPropertyDefinitionMap() {
        return ConnectionHandlerCliEntity.CLI_ENTITY_PROPERTIES;
    }    
}
