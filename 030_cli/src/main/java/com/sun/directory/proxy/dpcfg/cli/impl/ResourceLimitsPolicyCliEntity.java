/*
 * Holds the CLI property names of resource limits policies and the map that translates between CLI
 * (external) names and the internal names the entity layer uses. Every entry maps a name to
 * itself. As a result, external-to-internal lookup returns its argument or null, and
 * internal-to-external lookup only normalizes letter case. The map is filled once by the static
 * initializer and afterwards only read by the three static lookups that
 * ResourceLimitsPolicySubCommandImpl calls.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ResourceLimitsPolicyCliEntity class provides CLI-specific details about the
 * ResourceLimitsPolicyEntity entity
 * such as the mapping of internal names to external names.
 */
public class ResourceLimitsPolicyCliEntity implements CliEntity {
    
    // Property names
    public static final String DENIED_PRESENCE_FILTER_ATTR = "denied-presence-filter-attr";
    public static final String DENIED_PRESENCE_FILTER_ENABLED = "denied-presence-filter-enabled";
    public static final String MAX_CLIENT_CONNECTIONS = "max-client-connections";
    public static final String MAX_CONNECTIONS = "max-connections";
    public static final String MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION = "max-simultaneous-operations-per-connection";
    public static final String MAX_OP_COUNT_PER_INTERVAL = "max-op-count-per-interval";
    public static final String MAX_TOTAL_OPERATIONS_PER_CONNECTION = "max-total-operations-per-connection";
    public static final String MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH = "minimum-search-filter-substring-length";
    public static final String OP_COUNT_PER_INTERVAL_TIMEOUT = "op-count-per-interval-timeout";
    public static final String REFERRAL_BIND_POLICY = "referral-bind-policy";
    public static final String REFERRAL_HOP_LIMIT = "referral-hop-limit";
    public static final String REFERRAL_POLICY = "referral-policy";
    public static final String SEARCH_SIZE_LIMIT = "search-size-limit";
    public static final String SEARCH_TIME_LIMIT = "search-time-limit";
    public static final String WARNING_OP_COUNT_PER_INTERVAL = "warning-op-count-per-interval";
    
    /**
     * DESCRIPTION is also the only default summary property of ResourceLimitsPolicySubCommandImpl.
     */
    public static final String DESCRIPTION = "description";
    
    /**
     * Keys are external names and values are internal names. getCliPropertyDefinitionMap hands out
     * this same map, not a copy, so a caller's put or remove alters every later lookup.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
    
    static {
        // Map each external (CLI) name to its internal name
        CLI_ENTITY_PROPERTIES = new HashMap();
        // Each put pairs a constant with itself. A new property needs both a constant and a put
        // here, or neither lookup will find it.
        CLI_ENTITY_PROPERTIES.put(DENIED_PRESENCE_FILTER_ATTR, DENIED_PRESENCE_FILTER_ATTR);
        CLI_ENTITY_PROPERTIES.put(DENIED_PRESENCE_FILTER_ENABLED, DENIED_PRESENCE_FILTER_ENABLED);
        CLI_ENTITY_PROPERTIES.put(DESCRIPTION, DESCRIPTION);
        CLI_ENTITY_PROPERTIES.put(MAX_CLIENT_CONNECTIONS, MAX_CLIENT_CONNECTIONS);
        CLI_ENTITY_PROPERTIES.put(MAX_CONNECTIONS, MAX_CONNECTIONS);
        CLI_ENTITY_PROPERTIES.put(MAX_OP_COUNT_PER_INTERVAL, MAX_OP_COUNT_PER_INTERVAL);
        CLI_ENTITY_PROPERTIES.put(MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION, MAX_SIMULTANEOUS_OPERATIONS_PER_CONNECTION);
        CLI_ENTITY_PROPERTIES.put(MAX_TOTAL_OPERATIONS_PER_CONNECTION, MAX_TOTAL_OPERATIONS_PER_CONNECTION);
        CLI_ENTITY_PROPERTIES.put(MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH, MINIMUM_SEARCH_FILTER_SUBSTRING_LENGTH);
        CLI_ENTITY_PROPERTIES.put(OP_COUNT_PER_INTERVAL_TIMEOUT, OP_COUNT_PER_INTERVAL_TIMEOUT);
        CLI_ENTITY_PROPERTIES.put(REFERRAL_BIND_POLICY, REFERRAL_BIND_POLICY);
        CLI_ENTITY_PROPERTIES.put(REFERRAL_HOP_LIMIT, REFERRAL_HOP_LIMIT);
        CLI_ENTITY_PROPERTIES.put(REFERRAL_POLICY, REFERRAL_POLICY);
        CLI_ENTITY_PROPERTIES.put(SEARCH_SIZE_LIMIT, SEARCH_SIZE_LIMIT);
        CLI_ENTITY_PROPERTIES.put(SEARCH_TIME_LIMIT, SEARCH_TIME_LIMIT);
        CLI_ENTITY_PROPERTIES.put(WARNING_OP_COUNT_PER_INTERVAL, WARNING_OP_COUNT_PER_INTERVAL);
    }
    
    
    
    /**
     * This is a reverse lookup done by a linear scan over all entries, comparing
     * case-insensitively. For example, "MAX-CONNECTIONS" matches the value "max-connections" and
     * returns the key "max-connections". The result is null when nothing matches, including for a
     * null argument, since equalsIgnoreCase(null) is false.
     */
    static public String internalNameToExternalName(String propName) {
        Map cliEntitiesProperties = getCliPropertyDefinitionMap();
        
        // Find the external name mapping to this internal name.
        Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
        while (externalPropNames.hasNext()) {
            String externalPropName = (String)externalPropNames.next();
            String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
            // HashMap iteration order is unspecified, so if two internal names ever differed only
            // by case, the key returned would be arbitrary. With the current entries, at most one
            // matches.
            if (internalPropName.equalsIgnoreCase(propName)) {
                // The command property is a match
                return  externalPropName;
            }
        }
        return null;
        
    }
    
    static public String externalNameToInternalName(String propName) {
        // Unlike the reverse scan, this forward lookup is an exact, case-sensitive HashMap get:
        // "Max-Connections" yields null here, and so does a null key.
        return (String)getCliPropertyDefinitionMap().get(propName);
    }
    
    static public Map getCliPropertyDefinitionMap() {
        return CLI_ENTITY_PROPERTIES;
    }
}
