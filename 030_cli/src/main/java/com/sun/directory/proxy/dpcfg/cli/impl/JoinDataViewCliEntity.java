/*
 * Holds the CLI property names of a join data view and a static table that maps each one to its
 * internal entity property name, and translates names in both directions. The table is filled once
 * by the static initializer when the class loads. Most entries map a name to itself, but the four
 * abbreviated names (attr-name-mappings, dn-mapping-attrs, lexicographic-attrs, numeric-attrs) map
 * to spelled-out internal names. Translating from CLI to internal is a direct, case-sensitive map
 * lookup. Translating back scans every entry and compares values ignoring case. Both lookups and
 * the map getter share the one static map, which the getter returns directly.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Has only static state and static methods; the subcommand class calls these statics to turn CLI
 * property names into internal ones and back.
 */
public class JoinDataViewCliEntity implements CliEntity {

    // Reference for data view join properties                                                                                                                                                                                               
    public static final String ALLOW_HEURISTIC_SEARCH = "allow-heuristic-search"; //NON-NLS
    public static final String ALLOW_PARTIAL_SEARCH = "allow-partial-search"; //NON-NLS
    public static final String ALTERNATE_SEARCH_BASE_DN = "alternate-search-base-dn"; //NON-NLS
    /**
     * Short CLI form; the static initializer maps it to the internal name attribute-name-mappings,
     * so the two spellings differ.
     */
    public static final String ATTRIBUTE_NAME_MAPPINGS = "attr-name-mappings"; //NON-NLS
    public static final String BASE_DN = "base-dn"; //NON-NLS
    public static final String CONTAINS_SHARED_ENTRIES = "contains-shared-entries"; //NON-NLS
    public static final String CUSTOM_DISTRIBUTION_ALGORITHM = "custom-distribution-algorithm"; //NON-NLS
    public static final String DESCRIPTION = "description"; //NON-NLS
    public static final String DISTRIBUTION_ALGORITHM = "distribution-algorithm"; //NON-NLS
    public static final String DN_JOIN_RULE = "dn-join-rule"; //NON-NLS
    /**
     * Short CLI form; the static initializer maps it to the internal name dn-mapping-attributes.
     */
    public static final String DN_MAPPING_ATTRIBUTES = "dn-mapping-attrs"; //NON-NLS
    public static final String DN_MAPPING_SOURCE_BASE_DN = "dn-mapping-source-base-dn"; //NON-NLS
    public static final String EXCLUDED_SUBTREES = "excluded-subtrees"; //NON-NLS
    public static final String FILTER_JOIN_RULE = "filter-join-rule"; //NON-NLS
    public static final String IS_ENABLED = "is-enabled"; //NON-NLS
    public static final String IS_READ_ONLY = "is-read-only"; //NON-NLS
    public static final String IS_ROUTABLE = "is-routable"; //NON-NLS
    public static final String JOIN_RULE_CONTROL_ENABLED = "join-rule-control-enabled"; //NON-NLS
    /**
     * Short CLI form; maps internally to lexicographic-attributes.
     */
    public static final String LEXICOGRAPHIC_ATTRIBUTES = "lexicographic-attrs"; //NON-NLS
    public static final String LEXICOGRAPHIC_LOWER_BOUND = "lexicographic-lower-bound"; //NON-NLS
    public static final String LEXICOGRAPHIC_UPPER_BOUND = "lexicographic-upper-bound"; //NON-NLS
    public static final String MAPPING = "mapping"; //NON-NLS
    public static final String NON_VIEWABLE_ATTR = "non-viewable-attr"; //NON-NLS    
    public static final String NON_WRITABLE_ATTR = "non-writable-attr"; //NON-NLS
    /**
     * Short CLI form; maps internally to numeric-attributes.
     */
    public static final String NUMERIC_ATTRIBUTES = "numeric-attrs"; //NON-NLS
    public static final String NUMERIC_DEFAULT_DATA_VIEW = "numeric-default-data-view"; //NON-NLS
    public static final String NUMERIC_LOWER_BOUND = "numeric-lower-bound"; //NON-NLS
    public static final String NUMERIC_UPPER_BOUND = "numeric-upper-bound"; //NON-NLS
    public static final String PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION = "pattern-matching-base-dn-regular-expression"; //NON-NLS
    public static final String PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER = "pattern-matching-base-object-search-filter";  //NON-NLS
    public static final String PATTERN_MATCHING_DN_REGULAR_EXPRESSION = "pattern-matching-dn-regular-expression"; //NON-NLS
    public static final String PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER = "pattern-matching-one-level-search-filter";  //NON-NLS
    public static final String PATTERN_MATCHING_SUBTREE_SEARCH_FILTER = "pattern-matching-subtree-search-filter"; //NON-NLS
    public static final String PRIMARY_VIEW = "primary-view"; //NON-NLS
    public static final String PROCESS_BIND = "process-bind"; //NON-NLS
    public static final String REPLICATION_ROLE = "replication-role"; //NON-NLS
    public static final String REQUEST_GROUPING_SIZE = "request-grouping-size"; //NON-NLS
    public static final String SECONDARY_VIEW = "secondary-view"; //NON-NLS
    public static final String VIEWABLE_ATTR = "viewable-attr"; //NON-NLS
    public static final String VLV_CONTROL_ENABLED = "vlv-control-enabled"; //NON-NLS                                                                                                
    public static final String VLV_CONTROL_PAGE_SIZE = "vlv-control-page-size"; //NON-NLS
    public static final String VLV_CONTROL_SORTING_ATTR = "vlv-control-sorting-attr"; //NON-NLS               
    public static final String WRITABLE_ATTR = "writable-attr"; //NON-NLS     

    /** Hashmap to map from external property names to internal property names */
    private static Map CLI_ENTITY_PROPERTIES = null;

    /**
     * Statically determine the mapping between external property names
     * (CLI names for properties) to internal entity property names
     */
    static {
	// Keys are CLI names and values are internal names. Every value is distinct, so the reverse
	// scan in internalNameToExternalName finds at most one match and HashMap iteration order
	// cannot change its result.
	CLI_ENTITY_PROPERTIES = new HashMap();
	CLI_ENTITY_PROPERTIES.put(ALLOW_HEURISTIC_SEARCH, ALLOW_HEURISTIC_SEARCH);
	CLI_ENTITY_PROPERTIES.put(ALLOW_PARTIAL_SEARCH, ALLOW_PARTIAL_SEARCH);
	CLI_ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN, ALTERNATE_SEARCH_BASE_DN);
	// One of the four entries whose internal name differs from its CLI key; a lookup of
	// "attr-name-mappings" returns "attribute-name-mappings".
	CLI_ENTITY_PROPERTIES.put(ATTRIBUTE_NAME_MAPPINGS, "attribute-name-mappings");
	CLI_ENTITY_PROPERTIES.put(BASE_DN, BASE_DN);
	CLI_ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES, CONTAINS_SHARED_ENTRIES);
	CLI_ENTITY_PROPERTIES.put(CUSTOM_DISTRIBUTION_ALGORITHM, CUSTOM_DISTRIBUTION_ALGORITHM);
	CLI_ENTITY_PROPERTIES.put(DESCRIPTION, DESCRIPTION);
	CLI_ENTITY_PROPERTIES.put(DISTRIBUTION_ALGORITHM, DISTRIBUTION_ALGORITHM);
	CLI_ENTITY_PROPERTIES.put(DN_JOIN_RULE, DN_JOIN_RULE);
	CLI_ENTITY_PROPERTIES.put(DN_MAPPING_ATTRIBUTES, "dn-mapping-attributes");
	CLI_ENTITY_PROPERTIES.put(DN_MAPPING_SOURCE_BASE_DN, DN_MAPPING_SOURCE_BASE_DN);
	CLI_ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES, EXCLUDED_SUBTREES);
	CLI_ENTITY_PROPERTIES.put(FILTER_JOIN_RULE, FILTER_JOIN_RULE);
	CLI_ENTITY_PROPERTIES.put(IS_ENABLED, IS_ENABLED);
	CLI_ENTITY_PROPERTIES.put(IS_READ_ONLY, IS_READ_ONLY);
	CLI_ENTITY_PROPERTIES.put(IS_ROUTABLE, IS_ROUTABLE);
	CLI_ENTITY_PROPERTIES.put(JOIN_RULE_CONTROL_ENABLED, JOIN_RULE_CONTROL_ENABLED);
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_ATTRIBUTES, "lexicographic-attributes");
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_LOWER_BOUND, LEXICOGRAPHIC_LOWER_BOUND);
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_UPPER_BOUND, LEXICOGRAPHIC_UPPER_BOUND);
	CLI_ENTITY_PROPERTIES.put(NON_VIEWABLE_ATTR, NON_VIEWABLE_ATTR);
	CLI_ENTITY_PROPERTIES.put(NON_WRITABLE_ATTR, NON_WRITABLE_ATTR);
	CLI_ENTITY_PROPERTIES.put(NUMERIC_ATTRIBUTES, "numeric-attributes");
	CLI_ENTITY_PROPERTIES.put(NUMERIC_DEFAULT_DATA_VIEW, NUMERIC_DEFAULT_DATA_VIEW);
	CLI_ENTITY_PROPERTIES.put(NUMERIC_LOWER_BOUND, NUMERIC_LOWER_BOUND);
	CLI_ENTITY_PROPERTIES.put(NUMERIC_UPPER_BOUND, NUMERIC_UPPER_BOUND);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION,
				  PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
				  PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, PATTERN_MATCHING_DN_REGULAR_EXPRESSION);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
				  PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, PATTERN_MATCHING_SUBTREE_SEARCH_FILTER);
	CLI_ENTITY_PROPERTIES.put(PRIMARY_VIEW, PRIMARY_VIEW);
	CLI_ENTITY_PROPERTIES.put(PROCESS_BIND, PROCESS_BIND);
	CLI_ENTITY_PROPERTIES.put(REPLICATION_ROLE, REPLICATION_ROLE);
	CLI_ENTITY_PROPERTIES.put(REQUEST_GROUPING_SIZE, REQUEST_GROUPING_SIZE);
	CLI_ENTITY_PROPERTIES.put(SECONDARY_VIEW, SECONDARY_VIEW);
	CLI_ENTITY_PROPERTIES.put(VIEWABLE_ATTR, VIEWABLE_ATTR);
	CLI_ENTITY_PROPERTIES.put(VLV_CONTROL_ENABLED, VLV_CONTROL_ENABLED);
	CLI_ENTITY_PROPERTIES.put(VLV_CONTROL_PAGE_SIZE, VLV_CONTROL_PAGE_SIZE);
	CLI_ENTITY_PROPERTIES.put(VLV_CONTROL_SORTING_ATTR, VLV_CONTROL_SORTING_ATTR);
	CLI_ENTITY_PROPERTIES.put(WRITABLE_ATTR, WRITABLE_ATTR);
    }

    /**
     * Converts from internal name to external name
     *
     * @param propName -The internal name of the property
     * @return The external property name.
     */
    public static String internalNameToExternalName(String propName) {
	// The same static map that externalNameToInternalName reads, so both directions stay
	// consistent.
	Map cliEntitiesProperties = getCliPropertyDefinitionMap();
        String externalPropName, internalPropName;
        // Linear scan over all entries, because the map is keyed only by CLI name and there is no
        // reverse index.
        for (Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
	     externalPropNames.hasNext();) {
	    externalPropName = (String) externalPropNames.next();
	    internalPropName = (String) cliEntitiesProperties.get(externalPropName);
	    // Comparison ignores case. For example, "Numeric-Attributes" matches the value
	    // "numeric-attributes" and returns the key "numeric-attrs". A null propName never matches,
	    // so the loop ends and returns null.
	    if (internalPropName.equalsIgnoreCase(propName)) {
	        return externalPropName;
	    }
	}
        // Reached when no internal name matches, including for names that are not in the table.
        return null;
    }

    /**
     * Direct case-sensitive get: "attr-name-mappings" returns "attribute-name-mappings", "base-dn"
     * returns "base-dn", and an unknown or differently cased name returns null.
     */
    public static String externalNameToInternalName(String propName) {
	return (String) JoinDataViewCliEntity.getCliPropertyDefinitionMap().get(propName);
    }

    /**
     * Returns the live static map itself, so any change a caller makes to it affects every later
     * lookup in both directions.
     */
    public static Map getCliPropertyDefinitionMap() {
	return CLI_ENTITY_PROPERTIES;
    }

}
