/*
 * Builds and caches, per entity key, a table from CLI property name to CliProperty, filled from
 * SlapyContext's entity dictionary or topped up from a caller's map. Until buildPropertyMaps or
 * completePropertyMap has run for an entity, getEntityPropertyMap and getCliProperty return null
 * for it. Log entities 17 to 20 share fixed CLI names that point at slapy names prefixed per log;
 * other entities use the dictionary's names as they are.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyProperties;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * The CLI properties of each entity (keys 10 to 20 of SlapyContext's help dictionaries), keyed by
 * CLI name. Most CLI names are the slapy names; the log ones (20) stand for the "access-" (17),
 * "error-" (18) or "audit-" (19) slapy property of the log.
 */
class CliProperties {

    static final String[] CST_TYPE_PLUGIN_LIST = SlapyProperties.CST_TYPE_PLUGIN_LIST;

    /**
     * Fixed CLI names given to every log entity, whatever the dictionary holds; those starting
     * with "rotation-" all point at one slapy property.
     */
    private static final String[] LOG_CLI_PROPS = { "enabled", "path", "perm", "max-file-count",
            "max-size", "rotation-interval", "rotation-time", "rotation-min-file-size",
            "max-disk-space-size", "min-free-disk-space-size", "max-age", "level", "verbose-enabled",
            "buffering-enabled" };

    private static final Hashtable _entityPropertyMaps = new Hashtable();

    private CliProperties() {
    }

    static Hashtable getEntityPropertyMap(int entityKey) {
        return (Hashtable) _entityPropertyMaps.get(new Integer(entityKey));
    }

    static CliProperty getCliProperty(String cliPropName, int entityKey) {
        Hashtable map = getEntityPropertyMap(entityKey);
        // Checks for null first because Hashtable.get throws NullPointerException on a null key;
        // an entity whose map is not built yet also gives null.
        return (map == null || cliPropName == null) ? null : (CliProperty) map.get(cliPropName);
    }

    /** Builds the map of the entity once; an entity without a dictionary gets none. */
    static synchronized void buildPropertyMaps(int entityKey) {
        if (getEntityPropertyMap(entityKey) != null) {
            return;
        }
        Hashtable map = new Hashtable();
        boolean isLog = entityKey >= 17 && entityKey <= 20;
        Map dictionary;
        try {
            // All four log entities read the dictionary of key 20; a failed read leaves the
            // dictionary null instead of failing the build.
            dictionary = SlapyContext.getEntityDictionnary(isLog ? 20 : entityKey);
        } catch (SlapyException se) {
            dictionary = null;
        }
        if (isLog) {
            String prefix = (entityKey == 17) ? "access-" : (entityKey == 18) ? "error-"
                    : (entityKey == 19) ? "audit-" : "";
            for (int pos = 0; pos < LOG_CLI_PROPS.length; pos++) {
                String cliName = LOG_CLI_PROPS[pos];
                // Example: for key 18, "rotation-interval" becomes "error-rotation-time-info" and
                // "max-size" becomes "error-max-size"; key 20 has no prefix, so only the rotation
                // names change.
                String slapyName = prefix
                        + (cliName.startsWith("rotation-") ? "rotation-time-info" : cliName);
                if (slapyName.equals("access-perm")) {
                    slapyName = "access- perm"; // LogPropDesc's key for it
                }
                // The dictionary is looked up by CLI name, not slapy name; a log map is built even
                // without a dictionary, its properties then lacking type, allowed values and
                // default.
                map.put(cliName, newCliProperty(cliName, slapyName, entityKey,
                        (dictionary == null) ? null : (Map) dictionary.get(cliName)));
            }
        } else if (dictionary != null) {
            Iterator it = dictionary.keySet().iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                map.put(name, newCliProperty(name, name, entityKey, (Map) dictionary.get(name)));
            }
        } else {
            // Without a dictionary a non-log entity stores no map, so a later call tries again.
            return;
        }
        _entityPropertyMaps.put(new Integer(entityKey), map);
    }

    /** Adds to the entity's map the dictionary properties it doesn't hold yet. */
    static synchronized void completePropertyMap(Map entitySlapyInfoMaps, int entityKey) {
        // Log entities are skipped; their names are fixed by buildPropertyMaps.
        if (entitySlapyInfoMaps == null || entityKey >= 17 && entityKey <= 20) {
            return;
        }
        Hashtable map = getEntityPropertyMap(entityKey);
        if (map == null) {
            // A map created here makes a later buildPropertyMaps return at once, so dictionary
            // entries not passed in here are not added by it.
            map = new Hashtable();
            _entityPropertyMaps.put(new Integer(entityKey), map);
        }
        Iterator it = entitySlapyInfoMaps.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            // Entries already present are kept; this only adds.
            if (!map.containsKey(name)) {
                map.put(name, newCliProperty(name, name, entityKey, (Map) entitySlapyInfoMaps.get(name)));
            }
        }
    }

    private static CliProperty newCliProperty(String cliName, String slapyName, int entityKey, Map info) {
        String type = null;
        String[] keyWords = null;
        String defaultValue = null;
        String mappedAttr = null;
        if (info != null) {
            keyWords = (String[]) info.get("prop-attr-allowed-values");
            defaultValue = (String) info.get("prop-attr-default-value");
            mappedAttr = (String) info.get("prop-mapped-attr-name");
            // A type is set only when the property has no allowed values: prop-type "3" gives the
            // integer type, any other the string type.
            if (keyWords == null) {
                type = "3".equals(info.get("prop-type")) ? CmdSlapy.INTEGER_TYPE_VALUE : CmdSlapy.STRING_TYPE_VALUE;
            }
        }
        String description;
        try {
            description = I18N.getString("prop-desc-" + cliName);
        } catch (MissingResourceException mre) {
            // A name without a "prop-desc-" message gets an empty description instead of an
            // exception.
            description = "";
        }
        // Every property is read-write; the last argument is true only when prop-type is "2".
        return new CliProperty(cliName, slapyName, description, "rw", type, keyWords, defaultValue,
                getShortName(entityKey), mappedAttr, info != null && "2".equals(info.get("prop-type")));
    }

    private static String getShortName(int entityKey) {
        switch (entityKey) {
        case 10: return CmdSlapy.ENTITY_SER;
        case 11: return CmdSlapy.ENTITY_SUF;
        case 12: return CmdSlapy.ENTITY_RAG;
        case 13: return CmdSlapy.ENTITY_IDX;
        case 14: return CmdSlapy.ENTITY_PLG;
        case 15: return CmdSlapy.ENTITY_ETA;
        case 16: return CmdSlapy.ENTITY_RPR;
        // Any key other than 10 to 16, the log keys 17 to 20 among them, gets the log short name.
        default: return CmdSlapy.ENTITY_LOG;
        }
    }

    // -- properties that need a server of a later release

    static HashSet getServerPropertiesIntroducedIn61() {
        // Each call builds a new set, so a caller may change it without affecting later calls;
        // getPropertiesIntroducedIn70 adds to one this way.
        return new HashSet(Arrays.asList(new String[] { "listen-address", "secure-listen-address" }));
    }

    static HashSet getServerPropertiesIntroducedIn63() {
        return new HashSet(Arrays.asList(new String[] { "dn-cache-size", "dn-cache-count" }));
    }

    static HashSet getServerPropertiesIntroducedIn70() {
        return new HashSet(Arrays.asList(new String[] { "compat-flag" }));
    }

    static HashSet getSuffixPropertiesIntroducedIn70() {
        return new HashSet(Arrays.asList(new String[] { "compression-mode", "compressed-entries",
                "index-filter-analyzer-enabled", "index-filter-analyzer-max-entries" }));
    }

    static HashSet getPropertiesIntroducedIn61() {
        return getServerPropertiesIntroducedIn61();
    }

    static HashSet getPropertiesIntroducedIn63() {
        return getServerPropertiesIntroducedIn63();
    }

    static HashSet getPropertiesIntroducedIn70() {
        // Merges the server and suffix sets; the other two release sets hold server names only.
        HashSet result = getServerPropertiesIntroducedIn70();
        result.addAll(getSuffixPropertiesIntroducedIn70());
        return result;
    }
}
