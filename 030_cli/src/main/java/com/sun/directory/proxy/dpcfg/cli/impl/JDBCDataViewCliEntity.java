/*
 * Translates JDBC data view property names between the form shown on the command line and the form
 * used internally, in both directions. A static map, filled once when the class loads, holds
 * external names as keys and internal names as values. Most pairs are identical; the four that
 * differ spell out an abbreviated "attrs" or "attr-name" in the CLI name. The external-to-internal
 * lookup is a direct, case-sensitive map get, while the reverse scans every entry and compares
 * values ignoring case. Both conversions read the one map returned by getCliPropertyDefinitionMap.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every member is static, so the conversions need no instance and all callers share one map.
 */
public class JDBCDataViewCliEntity
    implements CliEntity
{

    /**
    * Constants for the names of the JDBC Data View properties names used  
    * by the CLI.
    */
    public static final String ALTERNATE_SEARCH_BASE_DN = "alternate-search-base-dn";
    /**
     * Abbreviated CLI name; the static block maps it to the internal name attribute-name-mappings.
     */
    public static final String ATTRIBUTE_NAME_MAPPINGS = "attr-name-mappings";
    public static final String BASE_DN = "base-dn";
    public static final String CONTAINS_SHARED_ENTRIES = "contains-shared-entries";
    public static final String CUSTOM_DISTRIBUTION_ALGORITHM = "custom-distribution-algorithm";
    public static final String DESCRIPTION = "description";
    public static final String DISTRIBUTION_ALGORITHM = "distribution-algorithm";
    public static final String DN_JOIN_RULE = "dn-join-rule";
    /**
     * Abbreviated CLI name; the static block maps it to dn-mapping-attributes.
     */
    public static final String DN_MAPPING_ATTRIBUTES = "dn-mapping-attrs";
    public static final String DN_MAPPING_SOURCE_BASE_DN = "dn-mapping-source-base-dn";
    public static final String EXCLUDED_SUBTREES = "excluded-subtrees";
    public static final String FILTER_JOIN_RULE = "filter-join-rule";
    public static final String IS_ENABLED = "is-enabled";
    public static final String IS_READ_ONLY = "is-read-only";
    public static final String IS_ROUTABLE = "is-routable";
    public static final String JDBC_ATTR_DATE_FORMAT = "jdbc-attr-date-format";
    public static final String JDBC_ATTR_TIME_FORMAT = "jdbc-attr-time-format";
    public static final String JDBC_ATTR_TIMESTAMP_FORMAT = "jdbc-attr-timestamp-format";
    public static final String JDBC_DATA_SOURCE_POOL = "jdbc-data-source-pool";
    /**
     * Abbreviated CLI name; the static block maps it to lexicographic-attributes.
     */
    public static final String LEXICOGRAPHIC_ATTRIBUTES = "lexicographic-attrs";
    public static final String LEXICOGRAPHIC_LOWER_BOUND = "lexicographic-lower-bound";
    public static final String LEXICOGRAPHIC_UPPER_BOUND = "lexicographic-upper-bound";
    public static final String MAPPING = "mapping";
    public static final String NON_VIEWABLE_ATTR = "non-viewable-attr";
    public static final String NON_WRITABLE_ATTR = "non-writable-attr";
    /**
     * Abbreviated CLI name; the static block maps it to numeric-attributes.
     */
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
    public static final String VIEWABLE_ATTR = "viewable-attr";
    public static final String WRITABLE_ATTR = "writable-attr";

    /**
     * A map of property names exposed by the CLI to internal property names
     * used by JDBC Data View.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
    static {
	// Keys are external names and values internal names; every value below is distinct, so the
	// reverse scan in internalNameToExternalName can match at most one entry.
	CLI_ENTITY_PROPERTIES = new HashMap();
	CLI_ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN, "alternate-search-base-dn");
	// One of four entries whose internal name differs from its CLI name; the others are
	// dn-mapping-attrs, lexicographic-attrs and numeric-attrs.
	CLI_ENTITY_PROPERTIES.put(ATTRIBUTE_NAME_MAPPINGS, "attribute-name-mappings");
	CLI_ENTITY_PROPERTIES.put(BASE_DN, "base-dn");
	CLI_ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES, "contains-shared-entries");
	CLI_ENTITY_PROPERTIES.put(CUSTOM_DISTRIBUTION_ALGORITHM, "custom-distribution-algorithm");
	CLI_ENTITY_PROPERTIES.put(DESCRIPTION, "description");
	CLI_ENTITY_PROPERTIES.put(DISTRIBUTION_ALGORITHM, "distribution-algorithm");
	CLI_ENTITY_PROPERTIES.put(DN_JOIN_RULE, "dn-join-rule");
	CLI_ENTITY_PROPERTIES.put(DN_MAPPING_ATTRIBUTES, "dn-mapping-attributes");
	// Entries that pass the constant itself as the value keep the same name internally and
	// externally.
	CLI_ENTITY_PROPERTIES.put(DN_MAPPING_SOURCE_BASE_DN, DN_MAPPING_SOURCE_BASE_DN);
	CLI_ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES, "excluded-subtrees");
	CLI_ENTITY_PROPERTIES.put(FILTER_JOIN_RULE, "filter-join-rule");
	CLI_ENTITY_PROPERTIES.put(IS_ENABLED, "is-enabled");
	CLI_ENTITY_PROPERTIES.put(IS_READ_ONLY, "is-read-only");
	CLI_ENTITY_PROPERTIES.put(IS_ROUTABLE, "is-routable");
	CLI_ENTITY_PROPERTIES.put(JDBC_ATTR_DATE_FORMAT, "jdbc-attr-date-format");
	CLI_ENTITY_PROPERTIES.put(JDBC_ATTR_TIME_FORMAT, "jdbc-attr-time-format");
	CLI_ENTITY_PROPERTIES.put(JDBC_ATTR_TIMESTAMP_FORMAT, "jdbc-attr-timestamp-format");
	CLI_ENTITY_PROPERTIES.put(JDBC_DATA_SOURCE_POOL, "jdbc-data-source-pool");
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_ATTRIBUTES, "lexicographic-attributes");
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_LOWER_BOUND, "lexicographic-lower-bound");
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_UPPER_BOUND, "lexicographic-upper-bound");
	CLI_ENTITY_PROPERTIES.put(NON_VIEWABLE_ATTR, NON_VIEWABLE_ATTR);
	CLI_ENTITY_PROPERTIES.put(NON_WRITABLE_ATTR, NON_WRITABLE_ATTR);
	CLI_ENTITY_PROPERTIES.put(NUMERIC_ATTRIBUTES, "numeric-attributes");
	CLI_ENTITY_PROPERTIES.put(NUMERIC_DEFAULT_DATA_VIEW, "numeric-default-data-view");
	CLI_ENTITY_PROPERTIES.put(NUMERIC_LOWER_BOUND, "numeric-lower-bound");
	CLI_ENTITY_PROPERTIES.put(NUMERIC_UPPER_BOUND, "numeric-upper-bound");
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, PATTERN_MATCHING_DN_REGULAR_EXPRESSION);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER);
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, PATTERN_MATCHING_SUBTREE_SEARCH_FILTER);
	CLI_ENTITY_PROPERTIES.put(PROCESS_BIND, PROCESS_BIND);
	CLI_ENTITY_PROPERTIES.put(REPLICATION_ROLE, REPLICATION_ROLE);
	CLI_ENTITY_PROPERTIES.put(VIEWABLE_ATTR, VIEWABLE_ATTR);
	CLI_ENTITY_PROPERTIES.put(WRITABLE_ATTR, WRITABLE_ATTR);
    }

    /**
     * Convert an internal JDBC Data View property name
     * to an external property name.
     * @param propName The internal JDBC Data View property name.
     * @return The JDBC Data View external property name.
     */
    public static String internalNameToExternalName(String propName) {
	// The map has no reverse index, so this conversion walks every entry, unlike the single get in
	// externalNameToInternalName.
	Map cliEntitiesProperties = getCliPropertyDefinitionMap();
	for (Iterator i=cliEntitiesProperties.keySet().iterator();
		     i.hasNext(); ) {
	    String externalPropName = (String)i.next();
	    String internalPropName =
		(String)cliEntitiesProperties.get(externalPropName);
	    // Case is ignored here, so "Numeric-Attributes" and "numeric-attributes" both give
	    // numeric-attrs; a null propName never matches, since equalsIgnoreCase returns false for
	    // null.
	    if (internalPropName.equalsIgnoreCase(propName)) {
		// The key of the matching entry is the external name, e.g. internal
		// attribute-name-mappings gives attr-name-mappings.
		return (externalPropName);
	    }
	}
	// Reached when no internal name matches, which includes null input and names with no mapping.
	return (null);
    }

    /**
     * Convert an external JDBC Data View property name
     * to an internal property name.
     * @param propName The external JDBC Data View property name.
     * @return The JDBC Data View internal property name.
     */
    public static String externalNameToInternalName(String propName) {
	// Exact, case-sensitive HashMap lookup: "numeric-attrs" gives numeric-attributes, but
	// "Numeric-Attrs", an unknown name or null gives null.
	return ((String)getCliPropertyDefinitionMap().get(propName));
    }

    /**
     * Return the CLI JDBC Data View properties map.
     * @return CLI JDBC Data View properties map.
     */
    public static Map getCliPropertyDefinitionMap() {
	// Returns the shared static map itself rather than a copy, so a caller that changes it changes
	// what both conversions return for every later caller.
	return (CLI_ENTITY_PROPERTIES);
    }
}
