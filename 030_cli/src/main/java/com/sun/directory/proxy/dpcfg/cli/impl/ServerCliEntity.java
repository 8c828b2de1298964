/*
 * Holds the name map for the global server properties, where each external CLI name equals its
 * internal name. Both translation methods read one static map that is filled once with fifteen
 * pairs when the class loads. Internal-to-external lookup ignores case and scans every entry,
 * while external-to-internal lookup is exact. The map accessor returns the shared instance, so
 * callers and both lookups all work on the same data.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * External CLI names of the global server properties mapped to the internal ones (identical).
 */
public class ServerCliEntity implements CliEntity {

    /**
     * The constants serve both as CLI display names and as internal names; each is put into the
     * map below as both key and value.
     */
    public static final String ALLOW_PERSISTENT_SEARCHES = "allow-persistent-searches";
    public static final String ALLOW_UNAUTHENTICATED_OPERATIONS = "allow-unauthenticated-operations";
    public static final String COMPAT_FLAG = "compat-flag";
    public static final String DATA_VIEW_AUTOMATIC_ROUTING_MODE = "data-view-automatic-routing-mode";
    public static final String ENABLE_USER_MAPPING = "enable-user-mapping";
    public static final String ENCRYPT_CONFIGURATION = "encrypt-configuration";
    public static final String IS_RESTART_REQUIRED = "is-restart-required";
    public static final String NUMBER_OF_SEARCH_THREADS = "number-of-search-threads";
    public static final String NUMBER_OF_WORKER_THREADS = "number-of-worker-threads";
    public static final String SEARCH_MODE = "search-mode";
    public static final String SSL_CLIENT_CERTIFICATE_NICKNAME = "ssl-client-certificate-nickname";
    public static final String SSL_SERVER_CERTIFICATE_NICKNAME = "ssl-server-certificate-nickname";
    public static final String USE_EXTERNAL_SCHEMA = "use-external-schema";
    public static final String USER_MAPPING_ANONYMOUS_BIND_DN = "user-mapping-anonymous-bind-dn";
    public static final String USER_MAPPING_DEFAULT_BIND_DN = "user-mapping-default-bind-dn";

    /**
     * Set only by the static block, which runs before any static method is called.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ALLOW_PERSISTENT_SEARCHES, "allow-persistent-searches");
        CLI_ENTITY_PROPERTIES.put(ALLOW_UNAUTHENTICATED_OPERATIONS, "allow-unauthenticated-operations");
        CLI_ENTITY_PROPERTIES.put(COMPAT_FLAG, "compat-flag");
        CLI_ENTITY_PROPERTIES.put(DATA_VIEW_AUTOMATIC_ROUTING_MODE, "data-view-automatic-routing-mode");
        CLI_ENTITY_PROPERTIES.put(ENABLE_USER_MAPPING, "enable-user-mapping");
        CLI_ENTITY_PROPERTIES.put(ENCRYPT_CONFIGURATION, "encrypt-configuration");
        CLI_ENTITY_PROPERTIES.put(IS_RESTART_REQUIRED, "is-restart-required");
        CLI_ENTITY_PROPERTIES.put(NUMBER_OF_SEARCH_THREADS, "number-of-search-threads");
        CLI_ENTITY_PROPERTIES.put(NUMBER_OF_WORKER_THREADS, "number-of-worker-threads");
        CLI_ENTITY_PROPERTIES.put(SEARCH_MODE, "search-mode");
        CLI_ENTITY_PROPERTIES.put(SSL_CLIENT_CERTIFICATE_NICKNAME, "ssl-client-certificate-nickname");
        CLI_ENTITY_PROPERTIES.put(SSL_SERVER_CERTIFICATE_NICKNAME, "ssl-server-certificate-nickname");
        CLI_ENTITY_PROPERTIES.put(USE_EXTERNAL_SCHEMA, "use-external-schema");
        CLI_ENTITY_PROPERTIES.put(USER_MAPPING_ANONYMOUS_BIND_DN, "user-mapping-anonymous-bind-dn");
        CLI_ENTITY_PROPERTIES.put(USER_MAPPING_DEFAULT_BIND_DN, "user-mapping-default-bind-dn");
    }

    /**
     * Case-insensitive reverse lookup; null when no internal name matches.
     */
    public static String internalNameToExternalName(String propName) {
        // Each stored value is compared to propName ignoring case, e.g. "Search-Mode" matches the
        // value "search-mode" and returns the key "search-mode"; no match, or a null propName,
        // yields null.
        Iterator externalPropNames = CLI_ENTITY_PROPERTIES.keySet().iterator();
        while (externalPropNames.hasNext()) {
            String externalPropName = (String) externalPropNames.next();
            // Values are unique even ignoring case, so the first match is the only one possible
            // and the unspecified HashMap order has no effect.
            if (((String) CLI_ENTITY_PROPERTIES.get(externalPropName)).equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        return null;
    }

    /**
     * Unlike the reverse lookup, this one is case-sensitive: "Search-Mode" gives null and
     * "search-mode" gives "search-mode".
     */
    public static String externalNameToInternalName(String propName) {
        return (String) CLI_ENTITY_PROPERTIES.get(propName);
    }

    /**
     * The caller receives the same mutable map, not a copy, so any entry it adds or removes
     * changes what both lookups return.
     */
    public static Map getCliPropertyDefinitionMap() {
        return CLI_ENTITY_PROPERTIES;
    }
}
