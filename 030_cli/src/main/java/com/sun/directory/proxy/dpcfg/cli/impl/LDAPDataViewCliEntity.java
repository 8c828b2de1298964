/*
 * Keeps one static table that maps each command-line property name of an LDAP data view to the
 * internal property name, and answers lookups in both directions. The table is filled once in the
 * static initializer, and every lookup reads it through getCliPropertyDefinitionMap. Most names
 * map to themselves, but a few external names use the short form "attrs" or "attr" where the
 * internal name spells out "attributes". externalNameToInternalName is a direct, case-sensitive
 * key lookup. internalNameToExternalName scans all entries and compares values without regard to
 * case.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class
LDAPDataViewCliEntity implements CliEntity {
   
    /**
     * These constants are the external, command-line names; the static block uses them as the
     * table's keys. Changing a constant's value changes the name users type, but not the internal
     * name it resolves to.
     */
    public static final String ALTERNATE_SEARCH_BASE_DN                    = "alternate-search-base-dn";
    public static final String ATTRIBUTE_NAME_MAPPINGS                     = "attr-name-mappings";
    public static final String BASE_DN                                     = "base-dn";
    public static final String CONTAINS_SHARED_ENTRIES                     = "contains-shared-entries";
    public static final String CUSTOM_DISTRIBUTION_ALGORITHM               = "custom-distribution-algorithm";
    public static final String DESCRIPTION                                 = "description";
    public static final String DISTRIBUTION_ALGORITHM                      = "distribution-algorithm";
    public static final String DN_JOIN_RULE                                = "dn-join-rule";
    public static final String DN_MAPPING_ATTRIBUTES                       = "dn-mapping-attrs";
    public static final String DN_MAPPING_SOURCE_BASE_DN                   = "dn-mapping-source-base-dn";
    public static final String EXCLUDED_SUBTREES                           = "excluded-subtrees";
    public static final String FILTER_JOIN_RULE                            = "filter-join-rule";
    public static final String IS_ENABLED                                  = "is-enabled";
    public static final String IS_READ_ONLY                                = "is-read-only";
    public static final String IS_ROUTABLE                                 = "is-routable";
    public static final String LDAP_DATA_SOURCE_POOL                       = "ldap-data-source-pool";
    public static final String LEXICOGRAPHIC_ATTRIBUTES                    = "lexicographic-attrs";
    public static final String LEXICOGRAPHIC_LOWER_BOUND                   = "lexicographic-lower-bound";
    public static final String LEXICOGRAPHIC_UPPER_BOUND                   = "lexicographic-upper-bound";
    public static final String MAPPING                                     = "mapping";
    public static final String NON_VIEWABLE_ATTR                           = "non-viewable-attr";
    public static final String NON_WRITABLE_ATTR                           = "non-writable-attr";
    public static final String NUMERIC_ATTRIBUTES                          = "numeric-attrs";
    public static final String NUMERIC_DEFAULT_DATA_VIEW                   = "numeric-default-data-view";
    public static final String NUMERIC_LOWER_BOUND                         = "numeric-lower-bound";
    public static final String NUMERIC_UPPER_BOUND                         = "numeric-upper-bound";
    public static final String PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION = "pattern-matching-base-dn-regular-expression";
    public static final String PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER  = "pattern-matching-base-object-search-filter";
    public static final String PATTERN_MATCHING_DN_REGULAR_EXPRESSION      = "pattern-matching-dn-regular-expression";
    public static final String PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER    = "pattern-matching-one-level-search-filter";
    public static final String PATTERN_MATCHING_SUBTREE_SEARCH_FILTER      = "pattern-matching-subtree-search-filter";
    public static final String PROCESS_BIND                                = "process-bind";
    public static final String REPLICATION_ROLE                            = "replication-role";
    public static final String VIEWABLE_ATTR                               = "viewable-attr";
    public static final String WRITABLE_ATTR                               = "writable-attr";
    
    
    /**
     * Keyed by external name, with the internal name as value. It is assigned in the static
     * initializer before any static method can run, so lookups never see null.
     * getCliPropertyDefinitionMap returns this same instance, so any change a caller makes shows
     * up in every later lookup through this class.
     */
    private static Map CLI_ENTITY_PROPERTIES = null;
	
    static {
	CLI_ENTITY_PROPERTIES = new HashMap();
	
	
	// Each value is the internal name. The external and internal strings are identical except for
	// the three "attrs" keys and the "attr-name-mappings" key.
	CLI_ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN,                    "alternate-search-base-dn");
	// Worked example: externalNameToInternalName("attr-name-mappings") gives
	// "attribute-name-mappings", and internalNameToExternalName("attribute-name-mappings") gives
	// back "attr-name-mappings".
	CLI_ENTITY_PROPERTIES.put(ATTRIBUTE_NAME_MAPPINGS,                     "attribute-name-mappings");
	CLI_ENTITY_PROPERTIES.put(BASE_DN,                                     "base-dn");
	CLI_ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES,                     "contains-shared-entries");
	CLI_ENTITY_PROPERTIES.put(CUSTOM_DISTRIBUTION_ALGORITHM,               "custom-distribution-algorithm");
	CLI_ENTITY_PROPERTIES.put(DESCRIPTION,                                 "description");
	CLI_ENTITY_PROPERTIES.put(DISTRIBUTION_ALGORITHM,                      "distribution-algorithm");
	CLI_ENTITY_PROPERTIES.put(DN_JOIN_RULE,                                "dn-join-rule");
	CLI_ENTITY_PROPERTIES.put(DN_MAPPING_ATTRIBUTES,                       "dn-mapping-attributes");
	CLI_ENTITY_PROPERTIES.put(DN_MAPPING_SOURCE_BASE_DN,                   "dn-mapping-source-base-dn");
	CLI_ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES,                           "excluded-subtrees");
	CLI_ENTITY_PROPERTIES.put(FILTER_JOIN_RULE,                            "filter-join-rule");
	CLI_ENTITY_PROPERTIES.put(IS_ENABLED,                                  "is-enabled");
	CLI_ENTITY_PROPERTIES.put(IS_READ_ONLY,                                "is-read-only");
	CLI_ENTITY_PROPERTIES.put(IS_ROUTABLE,                                 "is-routable");
	CLI_ENTITY_PROPERTIES.put(LDAP_DATA_SOURCE_POOL,                       "ldap-data-source-pool");
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_ATTRIBUTES,                    "lexicographic-attributes");
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_LOWER_BOUND,                   "lexicographic-lower-bound");
	CLI_ENTITY_PROPERTIES.put(LEXICOGRAPHIC_UPPER_BOUND,                   "lexicographic-upper-bound");
	// The viewable and writable attribute names keep the short "attr" form on both sides, unlike
	// the "attrs" list properties.
	CLI_ENTITY_PROPERTIES.put(NON_VIEWABLE_ATTR,                           "non-viewable-attr");
	CLI_ENTITY_PROPERTIES.put(NON_WRITABLE_ATTR,                           "non-writable-attr");

	CLI_ENTITY_PROPERTIES.put(NUMERIC_ATTRIBUTES,                          "numeric-attributes");
	CLI_ENTITY_PROPERTIES.put(NUMERIC_DEFAULT_DATA_VIEW,                   "numeric-default-data-view");
	CLI_ENTITY_PROPERTIES.put(NUMERIC_LOWER_BOUND,                         "numeric-lower-bound");
	CLI_ENTITY_PROPERTIES.put(NUMERIC_UPPER_BOUND,                         "numeric-upper-bound");
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, "pattern-matching-base-dn-regular-expression");
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,  "pattern-matching-base-object-search-filter");
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION,      "pattern-matching-dn-regular-expression");
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,    "pattern-matching-one-level-search-filter");
	CLI_ENTITY_PROPERTIES.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,      "pattern-matching-subtree-search-filter");
	CLI_ENTITY_PROPERTIES.put(PROCESS_BIND,                                "process-bind");
	CLI_ENTITY_PROPERTIES.put(REPLICATION_ROLE,                            "replication-role");
	CLI_ENTITY_PROPERTIES.put(VIEWABLE_ATTR,                               "viewable-attr");
	CLI_ENTITY_PROPERTIES.put(WRITABLE_ATTR,                               "writable-attr");
	
    }
    
    /**
     * Reverse lookup by linear scan: it walks every key, fetches its value, and returns the first
     * key whose value equals propName ignoring case. For example, "Attribute-Name-Mappings"
     * returns "attr-name-mappings". It returns null when nothing matches, including for a null
     * propName, since equalsIgnoreCase(null) is false.
     */
    public static String
    internalNameToExternalName(String propName)
    {
	Map cliEntitiesProperties = getCliPropertyDefinitionMap();
	
	String externalPropName = null;
	// HashMap iteration order is unspecified. The result still does not depend on it, because no
	// two internal values in the table are equal, even ignoring case.
	Iterator externalPropNames = cliEntitiesProperties.keySet().iterator();
	while(externalPropNames.hasNext()) {
	    externalPropName = (String)externalPropNames.next();
	    String internalPropName = (String)cliEntitiesProperties.get(externalPropName);
	    // internalPropName cannot be null here, because the static block stores only string
	    // literals as values.
	    if (internalPropName.equalsIgnoreCase(propName)) 
		return externalPropName;
	}
	return null;
    }
    
    /**
     * Exact, case-sensitive key lookup. "attr-name-mappings" gives "attribute-name-mappings",
     * while "ATTR-NAME-MAPPINGS" or an unknown name gives null. This is unlike the
     * case-insensitive reverse lookup above. A null propName also gives null, since HashMap allows
     * a null key.
     */
    public static String
    externalNameToInternalName(String propName)
    {
	return (String)getCliPropertyDefinitionMap().get(propName);
    }
    
    /**
     * Returns the shared, mutable table itself rather than a copy.
     */
    public static Map
    getCliPropertyDefinitionMap()
    {
	return CLI_ENTITY_PROPERTIES;
    }
    
}
