/*
 * Translates coordinator-data-view property names between the command-line form and the internal
 * form. A static block fills one HashMap keyed by external name when the class is initialized.
 * Both converters read it through getCliPropertyDefinitionMap, which CliEntityManifest also
 * registers under "coordinator-data-view". Most entries map a name to itself, but four use a
 * shortened "attr" or "attrs" form on the CLI side. For those four, translation changes the text
 * and not just its case.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CoordinatorDataViewCliEntity implements CliEntity {

    /**
     * The constant values are external names. Where a constant differs from its map value, as
     * NUMERIC_ATTRIBUTES does, the map value is the internal name.
     */
    public static final String ALTERNATE_SEARCH_BASE_DN = "alternate-search-base-dn";
    public static final String ATTRIBUTE_NAME_MAPPINGS = "attr-name-mappings";
    public static final String BASE_DN = "base-dn";
    public static final String CONTAINS_SHARED_ENTRIES = "contains-shared-entries";
    public static final String COORDINATED_DATA_VIEW = "coordinated-data-view";
    public static final String CUSTOM_DISTRIBUTION_ALGORITHM = "custom-distribution-algorithm";
    public static final String DESCRIPTION = "description";
    public static final String DISTRIBUTION_ALGORITHM = "distribution-algorithm";
    public static final String DN_JOIN_RULE = "dn-join-rule";
    public static final String DN_MAPPING_ATTRIBUTES = "dn-mapping-attrs";
    public static final String DN_MAPPING_SOURCE_BASE_DN = "dn-mapping-source-base-dn";
    public static final String EXCLUDED_SUBTREES = "excluded-subtrees";
    public static final String FILTER_JOIN_RULE = "filter-join-rule";
    public static final String IS_ENABLED = "is-enabled";
    public static final String IS_READ_ONLY = "is-read-only";
    public static final String IS_ROUTABLE = "is-routable";
    public static final String LEXICOGRAPHIC_ATTRIBUTES = "lexicographic-attrs";
    public static final String LEXICOGRAPHIC_LOWER_BOUND = "lexicographic-lower-bound";
    public static final String LEXICOGRAPHIC_UPPER_BOUND = "lexicographic-upper-bound";
    public static final String MAPPING = "mapping";
    public static final String NON_VIEWABLE_ATTR = "non-viewable-attr";
    public static final String NON_WRITABLE_ATTR = "non-writable-attr";
    public static final String NUMERIC_ATTRIBUTES = "numeric-attrs";
    public static final String NUMERIC_DEFAULT_DATA_VIEW = "numeric-default-data-view";
    public static final String NUMERIC_LOWER_BOUND = "numeric-lower-bound";
    public static final String NUMERIC_UPPER_BOUND = "numeric-upper-bound";
    public static final String PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION = "pattern-matching-base-dn-regular-expression";
    public static final String PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER = "pattern-matching-base-object-search-filter";
    public static final String PATTERN_MATCHING_DN_REGULAR_EXPRESSION = "pattern-matching-dn-regular-expression";
    public static final String PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER = "pattern-matching-one-level-search-filter";
    public static final String PATTERN_MATCHING_SUBTREE_SEARCH_FILTER = "pattern-matching-subtree-search-filter";
    public static final String PROCESS_BIND = "process-bind";
    public static final String REPLICATION_ROLE = "replication-role";
    public static final String ROUTING_POLICY = "routing-policy";
    public static final String VIEWABLE_ATTR = "viewable-attr";
    public static final String WRITABLE_ATTR = "writable-attr";

    /**
     * Keys are external names and values are internal names. This map is handed out by
     * getCliPropertyDefinitionMap itself rather than as a copy, so changes to the returned map
     * reach both converters.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;

    static {
        CLI_ENTITY_PROPERTIES = new HashMap();
        CLI_ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN, "alternate-search-base-dn");
        // External "attr-name-mappings" becomes internal "attribute-name-mappings". Both
        // converters read this single entry, so a change to either string moves both directions of
        // translation together.
        CLI_ENTITY_PROPERTIES.put(ATTRIBUTE_NAME_MAPPINGS, "attribute-name-mappings");
        CLI_ENTITY_PROPERTIES.put(BASE_DN, "base-dn");
        CLI_ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES, "contains-shared-entries");
        CLI_ENTITY_PROPERTIES.put(COORDINATED_DATA_VIEW, "coordinated-data-view");
        CLI_ENTITY_PROPERTIES.put(CUSTOM_DISTRIBUTION_ALGORITHM, "custom-distribution-algorithm");
        CLI_ENTITY_PROPERTIES.put(DESCRIPTION, "description");
        CLI_ENTITY_PROPERTIES.put(DISTRIBUTION_ALGORITHM, "distribution-algorithm");
        CLI_ENTITY_PROPERTIES.put(DN_JOIN_RULE, "dn-join-rule");
        // This is another entry whose two sides differ: "dn-mapping-attrs" on the CLI side and
        // "dn-mapping-attributes" internally.
        CLI_ENTITY_PROPERTIES.put(DN_MAPPING_ATTRIBUTES, "dn-mapping-attributes");
        CLI_ENTITY_PROPERTIES.put(DN_MAPPING_SOURCE_BASE_DN, "dn-mapping-source-base-dn");
        CLI_ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES, "excluded-subtrees");
        CLI_ENTITY_PROPERTIES.put(FILTER_JOIN_RULE, "filter-join-rule");
        CLI_ENTITY_PROPERTIES.put(IS_ENABLED, "is-enabled");
        CLI_ENTITY_PROPERTIES.put(IS_READ_ONLY, "is-read-only");
        CLI_ENTITY_PROPERTIES.put(IS_ROUTABLE, "is-routable");
        // Here "lexicographic-attrs" on the CLI side becomes "lexicographic-attributes"
        // internally.
        CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_ATTRIBUTES, "lexicographic-attributes");
        CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_LOWER_BOUND, "lexicographic-lower-bound");
        CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_UPPER_BOUND, "lexicographic-upper-bound");
        CLI_ENTITY_PROPERTIES.put(NON_VIEWABLE_ATTR, "non-viewable-attr");
        CLI_ENTITY_PROPERTIES.put(NON_WRITABLE_ATTR, "non-writable-attr");
        // For example, externalNameToInternalName("numeric-attrs") gives "numeric-attributes", and
        // internalNameToExternalName("NUMERIC-ATTRIBUTES") gives "numeric-attrs". Passing the
        // internal spelling "numeric-attributes" to externalNameToInternalName gives null, because
        // it is not a key.
        CLI_ENTITY_PROPERTIES.put(NUMERIC_ATTRIBUTES, "numeric-attributes");
        CLI_ENTITY_PROPERTIES.put(NUMERIC_DEFAULT_DATA_VIEW, "numeric-default-data-view");
        CLI_ENTITY_PROPERTIES.put(NUMERIC_LOWER_BOUND, "numeric-lower-bound");
        CLI_ENTITY_PROPERTIES.put(NUMERIC_UPPER_BOUND, "numeric-upper-bound");
        CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, "pattern-matching-base-dn-regular-expression");
        CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, "pattern-matching-base-object-search-filter");
        CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, "pattern-matching-dn-regular-expression");
        CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, "pattern-matching-one-level-search-filter");
        CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, "pattern-matching-subtree-search-filter");
        CLI_ENTITY_PROPERTIES.put(PROCESS_BIND, "process-bind");
        CLI_ENTITY_PROPERTIES.put(REPLICATION_ROLE, "replication-role");
        CLI_ENTITY_PROPERTIES.put(ROUTING_POLICY, "routing-policy");
        CLI_ENTITY_PROPERTIES.put(VIEWABLE_ATTR, "viewable-attr");
        CLI_ENTITY_PROPERTIES.put(WRITABLE_ATTR, "writable-attr");
    }

    /**
     * Convert an internal to external name.
     */  
    public static String internalNameToExternalName(String propName) {
        String externalPropName;
        String internalPropName;

        // Iterate over all externalPropNames and return the one that maps
        // to the given propName
        Map cliEntitiesProperties = CoordinatorDataViewCliEntity.getCliPropertyDefinitionMap();
        // There is no index by internal name, so each entry is compared in turn, ignoring case. If
        // two internal names differed only in case, which external name came back would depend on
        // HashMap iteration order.
        Iterator i = cliEntitiesProperties.keySet().iterator();
        while (i.hasNext()) {
            externalPropName = (String) i.next();
            internalPropName = (String) cliEntitiesProperties.get(externalPropName);
            if (internalPropName.equalsIgnoreCase(propName)) {
                return externalPropName;
            }
        }
        // Reached when no internal name matches. A null propName also ends here, because
        // equalsIgnoreCase(null) is false.
        return null;
    }

    /**
     * Convert an external to internal name
     */  
    public static String externalNameToInternalName(String propName) {        
        // This is an exact, case-sensitive get: only the external spelling in its stored case
        // resolves. Any other input, including an internal name such as
        // "lexicographic-attributes", yields null.
        return (String) CoordinatorDataViewCliEntity.getCliPropertyDefinitionMap().get(propName);
    }

    /**
     * Returns the shared static map, not a copy.
     */
    public static Map getCliPropertyDefinitionMap() {
        return CoordinatorDataViewCliEntity.CLI_ENTITY_PROPERTIES;
    }
}
