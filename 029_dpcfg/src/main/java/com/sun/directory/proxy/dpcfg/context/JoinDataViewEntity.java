/*
 * Describes one join data view configuration entry stored in LDAP and gives typed access to its
 * properties. A static, lazily built map ties each property name to a definition holding its LDAP
 * attribute, its options, its default and the server versions it suits; several names map to
 * composite definitions that carry one variant per version range. Instances come from
 * createInstance for an entry not yet on the server, or from getInstance, which checks the object
 * class, reads the server version and only then loads properties; listInstances finds existing
 * entries by object class. The constructor registers write constraints and add and delete
 * callbacks, and each typed getter and setter hands its property name to the inherited property
 * methods, some getters falling back to the declared default.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.CompositePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityChildManagerCallback;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.ExclusivePropertyConstraint;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.LongPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.StringPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Holds a join data view entry as a SimpleEntity whose definitions, LDAP name template and object
 * classes all come from the static members below; the two inner enumerations supply the allowed
 * values of the two enumeration properties.
 */
public class JoinDataViewEntity extends SimpleEntity {
    /**
     * Entity identifier handed to the superclass and used as the key when looking up the localized
     * default descriptions of this entity's properties.
     */
    public static final String ENTITY_ID =
            "join-data-view";

    /**
     * Property names follow; each is both the key in the definition map and the argument the typed
     * getters and setters pass to the inherited property methods, so renaming one changes what
     * stored definitions and callers must use.
     */
    public static final String ALLOW_HEURISTIC_SEARCH =
            "allow-heuristic-search";

    public static final String ALLOW_PARTIAL_SEARCH =
            "allow-partial-search";

    public static final String ALTERNATE_SEARCH_BASE_DN =
            "alternate-search-base-dn";

    public static final String ATTRIBUTE_NAME_MAPPINGS =
            "attribute-name-mappings";

    public static final String BASE_DN =
            "base-dn";

    public static final String CONTAINS_SHARED_ENTRIES =
            "contains-shared-entries";

    public static final String CUSTOM_DISTRIBUTION_ALGORITHM =
            "custom-distribution-algorithm";

    public static final String DESCRIPTION =
            "description";

    public static final String DISTRIBUTION_ALGORITHM =
            "distribution-algorithm";

    public static final String DN_JOIN_RULE =
            "dn-join-rule";

    public static final String DN_MAPPING_ATTRIBUTES =
            "dn-mapping-attributes";

    public static final String DN_MAPPING_SOURCE_BASE_DN =
            "dn-mapping-source-base-dn";

    public static final String EXCLUDED_SUBTREES =
            "excluded-subtrees";

    public static final String FILTER_JOIN_RULE =
            "filter-join-rule";

    public static final String IS_ENABLED =
            "is-enabled";

    public static final String IS_READ_ONLY =
            "is-read-only";

    public static final String IS_ROUTABLE =
            "is-routable";

    public static final String JOIN_RULE_CONTROL_ENABLED =
            "join-rule-control-enabled";

    public static final String LEXICOGRAPHIC_ATTRIBUTES =
            "lexicographic-attributes";

    public static final String LEXICOGRAPHIC_LOWER_BOUND =
            "lexicographic-lower-bound";

    public static final String LEXICOGRAPHIC_UPPER_BOUND =
            "lexicographic-upper-bound";

    public static final String MAPPING =
            "mapping";

    public static final String NON_VIEWABLE_ATTR =
            "non-viewable-attr";

    public static final String NON_WRITABLE_ATTR =
            "non-writable-attr";

    public static final String NUMERIC_ATTRIBUTES =
            "numeric-attributes";

    public static final String NUMERIC_DEFAULT_DATA_VIEW =
            "numeric-default-data-view";

    public static final String NUMERIC_LOWER_BOUND =
            "numeric-lower-bound";

    public static final String NUMERIC_UPPER_BOUND =
            "numeric-upper-bound";

    public static final String PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION =
            "pattern-matching-base-dn-regular-expression";

    public static final String PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER =
            "pattern-matching-base-object-search-filter";

    public static final String PATTERN_MATCHING_DN_REGULAR_EXPRESSION =
            "pattern-matching-dn-regular-expression";

    public static final String PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER =
            "pattern-matching-one-level-search-filter";

    public static final String PATTERN_MATCHING_SUBTREE_SEARCH_FILTER =
            "pattern-matching-subtree-search-filter";

    public static final String PRIMARY_VIEW =
            "primary-view";

    public static final String PROCESS_BIND =
            "process-bind";

    public static final String REPLICATION_ROLE =
            "replication-role";

    public static final String REQUEST_GROUPING_SIZE =
            "request-grouping-size";

    public static final String SECONDARY_VIEW =
            "secondary-view";

    public static final String VIEWABLE_ATTR =
            "viewable-attr";

    public static final String VLV_CONTROL_ENABLED =
            "vlv-control-enabled";

    public static final String VLV_CONTROL_PAGE_SIZE =
            "vlv-control-page-size";

    public static final String VLV_CONTROL_SORTING_ATTR =
            "vlv-control-sorting-attr";

    public static final String WRITABLE_ATTR =
            "writable-attr";

    /**
     * Built on the first call to getPropertyDefinitionMap and then shared by every caller and
     * every instance; it stays null until that call, so read it only through that method.
     */
    private static java.util.Map ENTITY_PROPERTIES = null;
    /**
     * Compatibility deal list built lazily by getCompatDealDefinitions; null until its first call.
     */
    private static ArrayList compatDeals;
    /**
     * Cached by getSuitableVersions; null until first requested.
     */
    private static SuitableVersions suitableVersions = null;
    /**
     * Creates the version range on the first call and returns the same object afterwards;
     * synchronized so two concurrent first calls cannot build two. The range starts at the
     * original release and is given a null upper bound, as are the per-property ranges below that
     * have no end version.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null)
            suitableVersions =
                new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        return suitableVersions;
    }
    /**
     * Maps the entity key to the LDAP name template for this entry type; the factory methods put
     * the instance name in the parameter map under "name", the word used by the $name placeholder,
     * so filling it with v1 gives "cn=v1, cn=data views, cn=config".
     */
    private static java.util.Map templateMap = new HashMap();
    static {
        templateMap.put("entity", "cn=$name, cn=data views, cn=config");
    }
    /**
     * Object classes for a new entry, keyed like the template map; joinDataView in this list is
     * also the class listInstances searches for, so an entry lacking it would not be listed.
     */
    private static java.util.Map objectClassMap;
    static {
        objectClassMap = new HashMap();
        objectClassMap.put("entity",
                new String[] { "top",
                               "configEntry",
                               "dataView",
                               "joinDataView" });
    }

    /**
     * Closed set of distribution algorithm choices: the private constructor means these four
     * constants are the only instances. Each pairs a configuration name with a fully qualified
     * class name passed to the superclass as its ldapValue argument; the distribution-algorithm
     * definition takes this class to know its values.
     */
    public static final class DistributionAlgorithm extends AbstractEnumeration {
        
        /**
         * Configuration name first, then the class name passed as the ldapValue argument; the
         * other three constants follow the same order.
         */
        public static final DistributionAlgorithm PATTERN_MATCHING =
                new DistributionAlgorithm("pattern-matching",
                        "com.sun.directory.proxy.extensions.RegexDistributionAlgorithm");
        
        public static final DistributionAlgorithm LEXICOGRAPHIC =
                new DistributionAlgorithm("lexicographic",
                        "com.sun.directory.proxy.extensions.LexicographicDistributionAlgorithm");
        
        public static final DistributionAlgorithm NUMERIC =
                new DistributionAlgorithm("numeric",
                        "com.sun.directory.proxy.extensions.NumericDistributionAlgorithm");
        
        public static final DistributionAlgorithm REPLICATION =
                new DistributionAlgorithm("replication",
                        "com.sun.directory.proxy.extensions.ReplicationDistributionAlgorithm");
        
        /**
         * Private so no value outside the four constants above can exist.
         */
        private DistributionAlgorithm(String name, String ldapValue) {
            super(name, ldapValue);
        }
    }

    /**
     * Two replication roles, again closed by a private constructor: "consumer" is paired with the
     * ldapValue "read" and "master" with "write". The replication-role definition defaults to the
     * string "master", the configuration name rather than the ldapValue.
     */
    public static final class ReplicationRole extends AbstractEnumeration {
        
        public static final ReplicationRole CONSUMER =
                new ReplicationRole("consumer", "read");
        
        public static final ReplicationRole MASTER =
                new ReplicationRole("master", "write");
        
        private ReplicationRole(String name, String ldapValue) {
            super(name, ldapValue);
        }
    }

    /**
     * Version-aware view of the definitions: takes the full base map and the compatibility deals
     * and lets the inherited buildPropDefMap combine them for the given server version and set of
     * enabled compatibility flags. Both inputs are built first if this is the first call, since
     * the two getters fill their caches on demand.
     */
    public static java.util.Map getPropertyDefinitionMap(String serverVersionRef,
            java.util.Set compatFlagsEnabled) {
        java.util.Map basicMap = getPropertyDefinitionMap();
        ArrayList compatDealsList = getCompatDealDefinitions();
        return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
    }

    /**
     * Lets the superclass reach this entity's compatibility deals through an instance; it returns
     * the same shared static list as the static method.
     */
    @Override
    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * Builds the compatibility deal list once. Each registerCompatDeal call links one of the five
     * pattern-matching properties to the flag "pattern-matching-algo-6", collecting into a
     * temporary map. Synchronized so two first callers cannot fill the list twice; later calls
     * return the cached list unchanged.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (compatDeals == null) {
            compatDeals = new ArrayList();
            HashMap map = new HashMap();
            registerCompatDeal(map, "pattern-matching-algo-6",
                    "pattern-matching-base-dn-regular-expression");
            registerCompatDeal(map, "pattern-matching-algo-6",
                    "pattern-matching-base-object-search-filter");
            registerCompatDeal(map, "pattern-matching-algo-6",
                    "pattern-matching-dn-regular-expression");
            registerCompatDeal(map, "pattern-matching-algo-6",
                    "pattern-matching-one-level-search-filter");
            registerCompatDeal(map, "pattern-matching-algo-6",
                    "pattern-matching-subtree-search-filter");
            // Only the map's values reach the list; the keys serve just while registering and are
            // dropped with the map.
            compatDeals.addAll(map.values());
        }
        return compatDeals;
    }

    /**
     * Builds every property definition on the first call and returns the same map after that;
     * synchronized so the map is filled exactly once even with concurrent callers. Callers receive
     * the shared map itself, so a change made by one is seen by all and by every instance
     * constructed later. Each entry ties a property name to its LDAP attribute, options such as
     * MULTI_VALUED or MANDATORY, an optional version range and a default.
     */
    public static synchronized java.util.Map getPropertyDefinitionMap() {
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();
            // Booleans built with setDefaultStringValue carry a concrete default that the matching
            // getter returns when nothing is set; this one defaults to true and is limited to the
            // range starting at 7.0.
            ENTITY_PROPERTIES.put(ALLOW_HEURISTIC_SEARCH,
                    new BooleanPropertyDefinition(ALLOW_HEURISTIC_SEARCH,
                        PropertyOptionSet.EMPTY,
                        null,
                        "enableSearchOrderHeuristics",
                        new SuitableVersions("7.0", null))
                    .setDefaultStringValue(new String[] { "true" }));
            ENTITY_PROPERTIES.put(ALLOW_PARTIAL_SEARCH,
                    new BooleanPropertyDefinition(ALLOW_PARTIAL_SEARCH,
                        PropertyOptionSet.EMPTY,
                        null,
                        "allowPartialEntry",
                        new SuitableVersions("7.0", null))
                    .setDefaultStringValue(new String[] { "false" }));
            // Multi-valued with no default and no version range, so its getter returns the Set of
            // DN values as stored, with no fallback.
            ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN,
                    new DNPropertyDefinition(ALTERNATE_SEARCH_BASE_DN,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "viewAlternateSearchBase",
                        null));
            // Composite of two definitions on the same attributeMapping attribute with different
            // version ranges. The range from 7.0 allows an optional third segment: "cn#commonName"
            // fits both patterns, while "cn#commonName#x=y" fits only the first, because the older
            // pattern ends right after the second name. The *+ quantifiers are possessive, but
            // since their classes exclude '#' they never need to give back a character, so they
            // match like plain *.
            ENTITY_PROPERTIES.put(ATTRIBUTE_NAME_MAPPINGS,
                    new CompositePropertyDefinition(
                    // 7.0
                        new StringPropertyDefinition(ATTRIBUTE_NAME_MAPPINGS,
                            new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                            null,
                            "attributeMapping",
                            new SuitableVersions("7.0", null))
                        .setPattern("^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+(#[-=a-zA-Z0-9]+)?$")
                        .setDefaultValueProvider(
                        new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, ATTRIBUTE_NAME_MAPPINGS))),
                    // before 7.0
                        new StringPropertyDefinition(ATTRIBUTE_NAME_MAPPINGS,
                            new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                            null,
                            "attributeMapping",
                            new SuitableVersions("6.0", "7.0"))
                        .setPattern("^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+$")
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, ATTRIBUTE_NAME_MAPPINGS)))));
            // One of three MANDATORY properties here, with primary-view and secondary-view; their
            // setters reject null with PropertyIsMandatoryException and their getters have no
            // default to fall back on.
            ENTITY_PROPERTIES.put(BASE_DN,
                    new DNPropertyDefinition(BASE_DN,
                        new PropertyOptionSet(PropertyOption.MANDATORY),
                        null,
                        "viewBase",
                        null));
            ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES,
                    new BooleanPropertyDefinition(CONTAINS_SHARED_ENTRIES,
                        PropertyOptionSet.EMPTY,
                        null,
                        "containsSharedEntries",
                        null)
                    .setDefaultStringValue(new String[] { "false" }));
            // Marked REQUIRES_RESTART and limited to servers from 6.1 on; the constructor makes it
            // exclusive with distribution-algorithm. Its default is only the alias "none" with a
            // localized description, not a value set through setDefaultStringValue, so its getter
            // has no fallback.
            ENTITY_PROPERTIES.put(CUSTOM_DISTRIBUTION_ALGORITHM,
                    new StringPropertyDefinition(CUSTOM_DISTRIBUTION_ALGORITHM,
                        new PropertyOptionSet(PropertyOption.REQUIRES_RESTART),
                        null,
                        "customDistributionAlgorithm",
                        new SuitableVersions("6.1", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, CUSTOM_DISTRIBUTION_ALGORITHM))));
            ENTITY_PROPERTIES.put(DESCRIPTION,
                    new StringPropertyDefinition(DESCRIPTION,
                        PropertyOptionSet.EMPTY,
                        null,
                        "description",
                        null));
            // Enumeration property whose values are the DistributionAlgorithm constants, named by
            // the class object passed last; it also requires a restart.
            ENTITY_PROPERTIES.put(DISTRIBUTION_ALGORITHM,
                    new EnumerationPropertyDefinition(DISTRIBUTION_ALGORITHM,
                        new PropertyOptionSet(PropertyOption.REQUIRES_RESTART),
                        null,
                        "distributionAlgorithm",
                        null,
                        DistributionAlgorithm.class)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DISTRIBUTION_ALGORITHM))));
            // The constructor registers dn-join-rule and filter-join-rule as an exclusive pair, so
            // a join is described by one rule kind or the other.
            ENTITY_PROPERTIES.put(DN_JOIN_RULE,
                    new StringPropertyDefinition(DN_JOIN_RULE,
                        PropertyOptionSet.EMPTY,
                        null,
                        "dnJoinRule",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DN_JOIN_RULE))));
            // Multi-valued list of attribute names on the DNSyntaxAttribute LDAP attribute; like
            // the other alias defaults, "none" is a label with localized text, not a stored value.
            ENTITY_PROPERTIES.put(DN_MAPPING_ATTRIBUTES,
                    new StringPropertyDefinition(DN_MAPPING_ATTRIBUTES,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "DNSyntaxAttribute",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DN_MAPPING_ATTRIBUTES))));
            ENTITY_PROPERTIES.put(DN_MAPPING_SOURCE_BASE_DN,
                    new DNPropertyDefinition(DN_MAPPING_SOURCE_BASE_DN,
                        PropertyOptionSet.EMPTY,
                        null,
                        "dataSourceBase",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DN_MAPPING_SOURCE_BASE_DN))));
            ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES,
                    new DNPropertyDefinition(EXCLUDED_SUBTREES,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "viewExclusionBase",
                        null));
            ENTITY_PROPERTIES.put(FILTER_JOIN_RULE,
                    new StringPropertyDefinition(FILTER_JOIN_RULE,
                        PropertyOptionSet.EMPTY,
                        null,
                        "filterJoinRule",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, FILTER_JOIN_RULE))));
            ENTITY_PROPERTIES.put(IS_ENABLED,
                    new BooleanPropertyDefinition(IS_ENABLED,
                        PropertyOptionSet.EMPTY,
                        null,
                        "enabled",
                        null)
                    .setDefaultStringValue(new String[] { "true" }));
            ENTITY_PROPERTIES.put(IS_READ_ONLY,
                    new BooleanPropertyDefinition(IS_READ_ONLY,
                        PropertyOptionSet.EMPTY,
                        null,
                        "readOnly",
                        null)
                    .setDefaultStringValue(new String[] { "false" }));
            ENTITY_PROPERTIES.put(IS_ROUTABLE,
                    new BooleanPropertyDefinition(IS_ROUTABLE,
                        PropertyOptionSet.EMPTY,
                        null,
                        "routable",
                        null)
                    .setDefaultStringValue(new String[] { "true" }));
            ENTITY_PROPERTIES.put(JOIN_RULE_CONTROL_ENABLED,
                    new BooleanPropertyDefinition(JOIN_RULE_CONTROL_ENABLED,
                        PropertyOptionSet.EMPTY,
                        null,
                        "joinRuleControlEnabled",
                        new SuitableVersions("6.1", null))
                    .setDefaultStringValue(new String[] { "false" }));
            // Alias label "all" instead of "none"; again only a label and localized text, so the
            // Set getter below has nothing concrete to fall back on.
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_ATTRIBUTES,
                    new StringPropertyDefinition(LEXICOGRAPHIC_ATTRIBUTES,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "lexicographicDistributionAttribute",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, LEXICOGRAPHIC_ATTRIBUTES))));
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_LOWER_BOUND,
                    new StringPropertyDefinition(LEXICOGRAPHIC_LOWER_BOUND,
                        PropertyOptionSet.EMPTY,
                        null,
                        "lexicographicDistributionLowerBound",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, LEXICOGRAPHIC_LOWER_BOUND))));
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_UPPER_BOUND,
                    new StringPropertyDefinition(LEXICOGRAPHIC_UPPER_BOUND,
                        PropertyOptionSet.EMPTY,
                        null,
                        "lexicographicDistributionUpperBound",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, LEXICOGRAPHIC_UPPER_BOUND))));
            // Hidden, order-preserving list of DN references to entries matching
            // (objectClass=attributeRule) under cn=attribute rules, cn=config. The post-delete
            // callback registered in the constructor is created with this property's name, which
            // ties the listed entries to the deletion of this view.
            ENTITY_PROPERTIES.put(MAPPING,
                    new DNReferencePropertyDefinition(MAPPING,
                        new PropertyOptionSet(PropertyOption.HIDDEN,
                            PropertyOption.ORDER_MULTI_VALUED),
                        null,
                        "attributeRule",
                        null,
                        "(objectClass=attributeRule)",
                        "cn=attribute rules, cn=config",
                        ContextI18N.getEntityName("virtual-transformation"),
                        false));
            ENTITY_PROPERTIES.put(NON_VIEWABLE_ATTR,
                    new StringPropertyDefinition(NON_VIEWABLE_ATTR,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "nonviewableAttribute",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NON_VIEWABLE_ATTR))));
            ENTITY_PROPERTIES.put(NON_WRITABLE_ATTR,
                    new StringPropertyDefinition(NON_WRITABLE_ATTR,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "nonwritableAttribute",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NON_WRITABLE_ATTR))));
            ENTITY_PROPERTIES.put(NUMERIC_ATTRIBUTES,
                    new StringPropertyDefinition(NUMERIC_ATTRIBUTES,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "numericDistributionAttribute",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_ATTRIBUTES))));
            ENTITY_PROPERTIES.put(NUMERIC_DEFAULT_DATA_VIEW,
                    new BooleanPropertyDefinition(NUMERIC_DEFAULT_DATA_VIEW,
                        PropertyOptionSet.EMPTY,
                        null,
                        "numericAllowNonNumericData",
                        null)
                    .setDefaultStringValue(new String[] { "false" }));
            ENTITY_PROPERTIES.put(NUMERIC_LOWER_BOUND,
                    new CompositePropertyDefinition(
                    // 6.3.1.1
                        new LongPropertyDefinition(NUMERIC_LOWER_BOUND,
                            PropertyOptionSet.EMPTY,
                            null,
                            "numericDistributionLowerBound",
                            new SuitableVersions("6.3.1.1", null))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_LOWER_BOUND))),
                    // before 6.3.1.1
                        new IntegerPropertyDefinition(NUMERIC_LOWER_BOUND,
                            PropertyOptionSet.EMPTY,
                            null,
                            "numericDistributionLowerBound",
                            new SuitableVersions("6.0", "6.3.1.1"))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_LOWER_BOUND)))));
            // Same Long and Integer split by version as the lower bound above.
            ENTITY_PROPERTIES.put(NUMERIC_UPPER_BOUND,
                    new CompositePropertyDefinition(
                    // 6.3.1.1
                        new LongPropertyDefinition(NUMERIC_UPPER_BOUND,
                            PropertyOptionSet.EMPTY,
                            null,
                            "numericDistributionUpperBound",
                            new SuitableVersions("6.3.1.1", null))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_UPPER_BOUND))),
                    // before 6.3.1.1
                        new IntegerPropertyDefinition(NUMERIC_UPPER_BOUND,
                            PropertyOptionSet.EMPTY,
                            null,
                            "numericDistributionUpperBound",
                            new SuitableVersions("6.0", "6.3.1.1"))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_UPPER_BOUND)))));
            // From 7.0 only and EXPLICIT_ORDER_MULTI_VALUED, so its getter returns an ArrayList
            // whose order is kept rather than a Set.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION,
                    new StringPropertyDefinition(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION,
                        new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                        null,
                        "baseDNMatchingRegexp",
                        new SuitableVersions("7.0", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, 
                            PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION))));
            // From 7.0 the filter is an explicitly ordered multi-valued list; in the range from
            // 6.0 to 7.0 it is a single value with no options. The accessors use Object because
            // the value shape differs between the two variants; the next three properties follow
            // the same split.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                    new CompositePropertyDefinition(
                    // 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                            new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                            null,
                            "baseFilterMatchingFilter",
                            new SuitableVersions("7.0", null))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID, 
                                PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER))),
                            // before 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                            PropertyOptionSet.EMPTY,
                            null,
                            "baseFilterMatchingFilter",
                            new SuitableVersions("6.0", "7.0"))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID, 
                                PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER)))));
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                    new CompositePropertyDefinition(
                    // 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                            new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                            null,
                            "dnMatchingRegex",
                            new SuitableVersions("7.0", null))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                PATTERN_MATCHING_DN_REGULAR_EXPRESSION))),
                    // before 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                            PropertyOptionSet.EMPTY,
                            null,
                            "dnMatchingRegex",
                            new SuitableVersions("6.0", "7.0"))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                PATTERN_MATCHING_DN_REGULAR_EXPRESSION)))));
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                    new CompositePropertyDefinition(
                    // 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                            new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                            null,
                            "oneFilterMatchingFilter",
                            new SuitableVersions("7.0", null))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER))),
                    // before 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                            PropertyOptionSet.EMPTY,
                            null,
                            "oneFilterMatchingFilter",
                            new SuitableVersions("6.0", "7.0"))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER)))));
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                    new CompositePropertyDefinition(
                    // 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                            new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                            null,
                            "subFilterMatchingFilter",
                            new SuitableVersions("7.0", null))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                PATTERN_MATCHING_SUBTREE_SEARCH_FILTER))),
                    // before 7.0
                        new StringPropertyDefinition(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                            PropertyOptionSet.EMPTY,
                            null,
                            "subFilterMatchingFilter",
                            new SuitableVersions("6.0", "7.0"))
                        .setDefaultValueProvider(new AliasDefaultValueProvider(
                            "all",
                            ContextI18N.getPropertyDefaultDescription(ENTITY_ID,
                                PATTERN_MATCHING_SUBTREE_SEARCH_FILTER)))));
            // Reference to another data view entry found by (objectClass=dataView) under cn=data
            // views, cn=config; primary-view and secondary-view share this shape and are both
            // MANDATORY.
            ENTITY_PROPERTIES.put(PRIMARY_VIEW,
                    new DNReferencePropertyDefinition(PRIMARY_VIEW,
                        new PropertyOptionSet(PropertyOption.MANDATORY),
                        null,
                        "primaryDataView",
                        null,
                        "(objectClass=dataView)",
                        "cn=data views, cn=config",
                        ContextI18N.getEntityName("abstract-data-view"),
                        false));
            ENTITY_PROPERTIES.put(PROCESS_BIND,
                    new BooleanPropertyDefinition(PROCESS_BIND,
                        PropertyOptionSet.EMPTY,
                        null,
                        "processBind",
                        null));
            // Default "master" names a ReplicationRole constant by its configuration name, not by
            // its ldapValue "write".
            ENTITY_PROPERTIES.put(REPLICATION_ROLE,
                    new EnumerationPropertyDefinition(REPLICATION_ROLE,
                        PropertyOptionSet.EMPTY,
                        null,
                        "distributionDataViewType",
                        null,
                        ReplicationRole.class)
                    .setDefaultStringValue(new String[] { "master" }));
            // Integer from 7.0 with lower limit 1 and default "5"; a value of 0 falls below the
            // limit.
            ENTITY_PROPERTIES.put(REQUEST_GROUPING_SIZE,
                    new IntegerPropertyDefinition(REQUEST_GROUPING_SIZE,
                        PropertyOptionSet.EMPTY,
                        null,
                        "secondaryEntryPageSize",
                        new SuitableVersions("7.0", null))
                    .setLowerLimit(new Integer(1))
                    .setDefaultStringValue(new String[] { "5" }));
            ENTITY_PROPERTIES.put(SECONDARY_VIEW,
                    new DNReferencePropertyDefinition(SECONDARY_VIEW,
                        new PropertyOptionSet(PropertyOption.MANDATORY),
                        null,
                        "secondaryDataView",
                        null,
                        "(objectClass=dataView)",
                        "cn=data views, cn=config",
                        ContextI18N.getEntityName("abstract-data-view"),
                        false));
            // Defaults to the alias "all except non-viewable-attr"; the constructor pairs it as
            // exclusive with non-viewable-attr, and writable-attr pairs the same way with
            // non-writable-attr.
            ENTITY_PROPERTIES.put(VIEWABLE_ATTR,
                    new StringPropertyDefinition(VIEWABLE_ATTR,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "viewableAttribute",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "all except non-viewable-attr",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, VIEWABLE_ATTR))));
            ENTITY_PROPERTIES.put(VLV_CONTROL_ENABLED,
                    new BooleanPropertyDefinition(VLV_CONTROL_ENABLED,
                        PropertyOptionSet.EMPTY,
                        null,
                        "useVirtualListViewControl",
                        new SuitableVersions("7.0", null))
                    .setDefaultStringValue(new String[] { "false" }));
            // Page size from 7.0 with lower limit 1 and default "1024".
            ENTITY_PROPERTIES.put(VLV_CONTROL_PAGE_SIZE,
                    new IntegerPropertyDefinition(VLV_CONTROL_PAGE_SIZE,
                        PropertyOptionSet.EMPTY,
                        null,
                        "VirtualListViewControlPageSize",
                        new SuitableVersions("7.0", null))
                    .setLowerLimit(new Integer(1))
                    .setDefaultStringValue(new String[] { "1024" }));
            // Must start with a letter followed only by letters, digits or hyphens: the default
            // "objectclass" matches, while "2cn" or "cn;x" would not.
            ENTITY_PROPERTIES.put(VLV_CONTROL_SORTING_ATTR,
                    new StringPropertyDefinition(VLV_CONTROL_SORTING_ATTR,
                        PropertyOptionSet.EMPTY,
                        null,
                        "VirtualListViewControlSortingAttribute",
                        new SuitableVersions("7.0", null))
                    .setPattern("^[a-zA-Z][-a-zA-Z0-9]*$")
                    .setDefaultStringValue(new String[] { "objectclass" }));
            ENTITY_PROPERTIES.put(WRITABLE_ATTR,
                    new StringPropertyDefinition(WRITABLE_ATTR,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "writableAttribute",
                        null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider(
                        "all except non-writable-attr",
                        ContextI18N.getPropertyDefaultDescription(ENTITY_ID, WRITABLE_ATTR))));
        }
        // Both the building path and the cached path return from inside the same synchronized
        // method, so a caller never sees a half-filled map.
        return ENTITY_PROPERTIES;
    }

    /**
     * Builds an entity for an entry not yet on the server: the name goes into the parameter map
     * for the template, newInstance is true, and nothing is read from the directory. Unlike
     * getInstance it cannot throw NamingException or a read failure; only VersionException can
     * come from the constructor.
     */
    public static JoinDataViewEntity createInstance(DirContext dirCtx,
            String nameSubstitution)
            throws VersionException {
        java.util.Map parameterMap = new HashMap();
        parameterMap.put("name", nameSubstitution);
        return new JoinDataViewEntity(dirCtx,
                nameSubstitution,
                parameterMap,
                true);
    }

    /**
     * Loads an existing entry in a fixed order: build with newInstance false, check the entry's
     * object class, read the vendor version through the same context, then read properties for
     * that version. An exception at any step reaches the caller, and no entity is returned.
     */
    public static JoinDataViewEntity getInstance(DirContext dirCtx,
            String nameSubstitution)
            throws NamingException,
            EntityReadFailureException,
            VersionException {
        java.util.Map parameterMap = new HashMap();
        parameterMap.put("name", nameSubstitution);
        JoinDataViewEntity entity = new JoinDataViewEntity(dirCtx,
                nameSubstitution,
                parameterMap,
                false);
        // Checked before any property is read, so a name that points at an entry of another type
        // fails here rather than during the property read.
        entity.checkObjectClass(dirCtx);
        // The server version string is what readPropertiesFromServer receives next, so it must be
        // read first.
        String serverVersion = VendorVersion.getValue(dirCtx);
        entity.readPropertiesFromServer(serverVersion);
        return entity;
    }

    /**
     * Lists instance names by searching for the joinDataView object class under the data views
     * container. The base template has no placeholder, so an empty parameter map is enough for the
     * substitution.
     */
    public static String[] listInstances(DirContext dirCtx)
            throws NamingException, VersionException {
        String ldapFilter = "(objectClass=joinDataView)";
        String ldapBaseDNTemplate = "cn=data views, cn=config";
        java.util.Map parameterMap = new HashMap();
        DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate,
                parameterMap);
        // The finder gets the substituted base DN and the filter; the names it finds are what
        // getInstance accepts as nameSubstitution.
        return DpcfgSimpleEntityFinder.listInstances(dirCtx,
                baseDN,
                ldapFilter);
    }

    /**
     * Private so instances come only from createInstance or getInstance. It passes the full base
     * definition map, the name template and the object classes to the superclass, then registers
     * write constraints and callbacks on this instance, so each new entity repeats the
     * registration.
     */
    private JoinDataViewEntity(DirContext dirCtx,
            String nameSubstitution,
            java.util.Map parameterMap,
            boolean newInstance)
            throws VersionException {
        super(JoinDataViewEntity.ENTITY_ID,
                JoinDataViewEntity.getPropertyDefinitionMap(),
                dirCtx,
                templateMap,
                parameterMap,
                newInstance,
                objectClassMap,
                nameSubstitution);
        // Automatic routing constraint built by DataViewEntityConstraint, registered before the
        // exclusive pairs.
        super.registerWriteConstraint(DataViewEntityConstraint.createAutomaticRoutingConstraint());
        // Each exclusive condition names two properties; the four pairs are viewable and
        // non-viewable attributes, writable and non-writable attributes, DN and filter join rules,
        // and built-in and custom distribution algorithms.
        super.registerWriteConstraint(
                ExclusivePropertyConstraint.createTargetExclusiveCondition(VIEWABLE_ATTR,
                        NON_VIEWABLE_ATTR));
        super.registerWriteConstraint(
                ExclusivePropertyConstraint.createTargetExclusiveCondition(WRITABLE_ATTR,
                        NON_WRITABLE_ATTR));
        super.registerWriteConstraint(
                ExclusivePropertyConstraint.createTargetExclusiveCondition(DN_JOIN_RULE,
                        FILTER_JOIN_RULE));
        super.registerWriteConstraint(
                ExclusivePropertyConstraint.createTargetExclusiveCondition(DISTRIBUTION_ALGORITHM, CUSTOM_DISTRIBUTION_ALGORITHM));
        // Registered as a pre-add callback, so the initial configuration step runs before the
        // entry is added.
        super.registerPreAddCallback(
                DataViewInitialConfigurationCallback.createInitialConfigurationCallback());
        // Post-delete callback built from the entity name "VirtualTransformationEntity" and the
        // mapping property, so it acts only after this view has been deleted.
        super.registerPostDeleteCallback(
                EntityChildManagerCallback.
                createDeleteReferencedEntitiesCallback(
                "VirtualTransformationEntity",
                JoinDataViewEntity.MAPPING));
    }

    /**
     * Getters of properties with a concrete default share this shape: read the stored value and,
     * if it is null, return the definition's default, so with nothing set this one returns true.
     */
    public Boolean getAllowHeuristicSearch() {
        Boolean value = (Boolean)super.getProperty(ALLOW_HEURISTIC_SEARCH);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(ALLOW_HEURISTIC_SEARCH);
        }
        return value;
    }

    /**
     * Null is refused with PropertyIsMandatoryException, so this setter cannot clear the stored
     * value; the other setters of properties with a concrete default behave the same way.
     */
    public void setAllowHeuristicSearch(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, ALLOW_HEURISTIC_SEARCH);
        super.setProperty(ALLOW_HEURISTIC_SEARCH, value);
    }

    /**
     * Returns the default false when nothing is set.
     */
    public Boolean getAllowPartialSearch() {
        Boolean value = (Boolean)super.getProperty(ALLOW_PARTIAL_SEARCH);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(ALLOW_PARTIAL_SEARCH);
        }
        return value;
    }

    public void setAllowPartialSearch(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, ALLOW_PARTIAL_SEARCH);
        super.setProperty(ALLOW_PARTIAL_SEARCH, value);
    }

    /**
     * Plain accessor with no default fallback; the Set holds the DN values of a multi-valued
     * property.
     */
    public java.util.Set getAlternateSearchBaseDN() {
        return (java.util.Set)super.getProperty(ALTERNATE_SEARCH_BASE_DN);
    }

    public void setAlternateSearchBaseDN(java.util.Set values)
            throws PropertyException {
        super.setProperty(ALTERNATE_SEARCH_BASE_DN, values);
    }

    /**
     * Typed as Object because the property is a composite of two version variants.
     */
    public Object getAttributeNameMappings() {
        return super.getProperty(ATTRIBUTE_NAME_MAPPINGS);
    }

    public void setAttributeNameMappings(Object values)
            throws PropertyException {
        super.setProperty(ATTRIBUTE_NAME_MAPPINGS, values);
    }

    /**
     * No default exists for base-dn, so this returns whatever getProperty holds, with no fallback.
     */
    public String getBaseDN() {
        return (String)super.getProperty(BASE_DN);
    }

    /**
     * Rejecting null here matches the MANDATORY option on the definition.
     */
    public void setBaseDN(String value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, BASE_DN);
        super.setProperty(BASE_DN, value);
    }

    public Boolean getContainsSharedEntries() {
        Boolean value = (Boolean)super.getProperty(CONTAINS_SHARED_ENTRIES);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(CONTAINS_SHARED_ENTRIES);
        }
        return value;
    }

    public void setContainsSharedEntries(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, CONTAINS_SHARED_ENTRIES);
        super.setProperty(CONTAINS_SHARED_ENTRIES, value);
    }

    /**
     * Accessors without a concrete default pass the value straight to the superclass, null
     * included; exclusivity with distribution-algorithm is left to the constraint registered in
     * the constructor.
     */
    public String getCustomDistributionAlgorithm() {
        return (String)super.getProperty(CUSTOM_DISTRIBUTION_ALGORITHM);
    }

    public void setCustomDistributionAlgorithm(String value)
            throws PropertyException {
        super.setProperty(CUSTOM_DISTRIBUTION_ALGORITHM, value);
    }

    public String getDescription() {
        return (String)super.getProperty(DESCRIPTION);
    }

    public void setDescription(String value)
            throws PropertyException {
        super.setProperty(DESCRIPTION, value);
    }

    /**
     * Returns one of the four DistributionAlgorithm constants, or whatever getProperty holds when
     * unset, with no fallback.
     */
    public JoinDataViewEntity.DistributionAlgorithm getDistributionAlgorithm() {
        return (JoinDataViewEntity.DistributionAlgorithm)super.getProperty(DISTRIBUTION_ALGORITHM);
    }

    public void setDistributionAlgorithm(JoinDataViewEntity.DistributionAlgorithm value)
            throws PropertyException {
        super.setProperty(DISTRIBUTION_ALGORITHM, value);
    }

    public String getDNJoinRule() {
        return (String)super.getProperty(DN_JOIN_RULE);
    }

    public void setDNJoinRule(String value)
            throws PropertyException {
        super.setProperty(DN_JOIN_RULE, value);
    }

    public java.util.Set getDNMappingAttributes() {
        return (java.util.Set)super.getProperty(DN_MAPPING_ATTRIBUTES);
    }

    public void setDNMappingAttributes(java.util.Set values)
            throws PropertyException {
        super.setProperty(DN_MAPPING_ATTRIBUTES, values);
    }

    public String getDNMappingSourceBaseDN() {
        return (String)super.getProperty(DN_MAPPING_SOURCE_BASE_DN);
    }

    public void setDNMappingSourceBaseDN(String value)
            throws PropertyException {
        super.setProperty(DN_MAPPING_SOURCE_BASE_DN, value);
    }

    public java.util.Set getExcludedSubtrees() {
        return (java.util.Set)super.getProperty(EXCLUDED_SUBTREES);
    }

    public void setExcludedSubtrees(java.util.Set values)
            throws PropertyException {
        super.setProperty(EXCLUDED_SUBTREES, values);
    }

    public String getFilterJoinRule() {
        return (String)super.getProperty(FILTER_JOIN_RULE);
    }

    public void setFilterJoinRule(String value)
            throws PropertyException {
        super.setProperty(FILTER_JOIN_RULE, value);
    }

    /**
     * Returns the default true when nothing is set.
     */
    public Boolean getIsEnabled() {
        Boolean value = (Boolean)super.getProperty(IS_ENABLED);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(IS_ENABLED);
        }
        return value;
    }

    public void setIsEnabled(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, IS_ENABLED);
        super.setProperty(IS_ENABLED, value);
    }

    /**
     * Returns the default false when nothing is set.
     */
    public Boolean getIsReadOnly() {
        Boolean value = (Boolean)super.getProperty(IS_READ_ONLY);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(IS_READ_ONLY);
        }
        return value;
    }

    public void setIsReadOnly(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, IS_READ_ONLY);
        super.setProperty(IS_READ_ONLY, value);
    }

    /**
     * Returns the default true when nothing is set.
     */
    public Boolean getIsRoutable() {
        Boolean value = (Boolean)super.getProperty(IS_ROUTABLE);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(IS_ROUTABLE);
        }
        return value;
    }

    public void setIsRoutable(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, IS_ROUTABLE);
        super.setProperty(IS_ROUTABLE, value);
    }

    /**
     * Returns the default false when nothing is set; the property applies from 6.1 on.
     */
    public Boolean getJoinRuleControlEnabled() {
        Boolean value = (Boolean)super.getProperty(JOIN_RULE_CONTROL_ENABLED);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(JOIN_RULE_CONTROL_ENABLED);
        }
        return value;
    }

    public void setJoinRuleControlEnabled(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, JOIN_RULE_CONTROL_ENABLED);
        super.setProperty(JOIN_RULE_CONTROL_ENABLED, value);
    }

    public java.util.Set getLexicographicAttributes() {
        return (java.util.Set)super.getProperty(LEXICOGRAPHIC_ATTRIBUTES);
    }

    public void setLexicographicAttributes(java.util.Set values)
            throws PropertyException {
        super.setProperty(LEXICOGRAPHIC_ATTRIBUTES, values);
    }

    public String getLexicographicLowerBound() {
        return (String)super.getProperty(LEXICOGRAPHIC_LOWER_BOUND);
    }

    public void setLexicographicLowerBound(String value)
            throws PropertyException {
        super.setProperty(LEXICOGRAPHIC_LOWER_BOUND, value);
    }

    public String getLexicographicUpperBound() {
        return (String)super.getProperty(LEXICOGRAPHIC_UPPER_BOUND);
    }

    public void setLexicographicUpperBound(String value)
            throws PropertyException {
        super.setProperty(LEXICOGRAPHIC_UPPER_BOUND, value);
    }

    /**
     * ArrayList because the property is order multi-valued; the list order is the order of the DN
     * references.
     */
    public java.util.ArrayList getMapping() {
        return (java.util.ArrayList)super.getProperty(MAPPING);
    }

    public void setMapping(java.util.ArrayList values)
            throws PropertyException {
        super.setProperty(MAPPING, values);
    }

    public java.util.Set getNonViewableAttr() {
        return (java.util.Set)super.getProperty(NON_VIEWABLE_ATTR);
    }

    public void setNonViewableAttr(java.util.Set values)
            throws PropertyException {
        super.setProperty(NON_VIEWABLE_ATTR, values);
    }

    public java.util.Set getNonWritableAttr() {
        return (java.util.Set)super.getProperty(NON_WRITABLE_ATTR);
    }

    public void setNonWritableAttr(java.util.Set values)
            throws PropertyException {
        super.setProperty(NON_WRITABLE_ATTR, values);
    }

    public java.util.Set getNumericAttributes() {
        return (java.util.Set)super.getProperty(NUMERIC_ATTRIBUTES);
    }

    public void setNumericAttributes(java.util.Set values)
            throws PropertyException {
        super.setProperty(NUMERIC_ATTRIBUTES, values);
    }

    /**
     * Returns the default false when nothing is set.
     */
    public Boolean getNumericDefaultDataView() {
        Boolean value = (Boolean)super.getProperty(NUMERIC_DEFAULT_DATA_VIEW);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(NUMERIC_DEFAULT_DATA_VIEW);
        }
        return value;
    }

    public void setNumericDefaultDataView(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, NUMERIC_DEFAULT_DATA_VIEW);
        super.setProperty(NUMERIC_DEFAULT_DATA_VIEW, value);
    }

    public Object getNumericLowerBound() {
        return super.getProperty(NUMERIC_LOWER_BOUND);
    }

    public void setNumericLowerBound(Object value)
            throws PropertyException {
        super.setProperty(NUMERIC_LOWER_BOUND, value);
    }

    public Object getNumericUpperBound() {
        return super.getProperty(NUMERIC_UPPER_BOUND);
    }

    public void setNumericUpperBound(Object value)
            throws PropertyException {
        super.setProperty(NUMERIC_UPPER_BOUND, value);
    }

    /**
     * ArrayList because the property is explicitly ordered, so position in the list carries
     * meaning.
     */
    public java.util.ArrayList getPatternMatchingBaseDNRegularExpression() {
        return (java.util.ArrayList)super.getProperty(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION);
    }

    public void setPatternMatchingBaseDNRegularExpression(java.util.ArrayList values)
            throws PropertyException {
        super.setProperty(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, values);
    }

    /**
     * Object because the value is an ordered list from 7.0 and a single value before.
     */
    public Object getPatternMatchingBaseObjectSearchFilter() {
        return super.getProperty(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER);
    }
    
    public void setPatternMatchingBaseObjectSearchFilter(Object values)
            throws PropertyException {
        super.setProperty(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, values);
    }

    public Object getPatternMatchingDNRegularExpression() {
        return super.getProperty(PATTERN_MATCHING_DN_REGULAR_EXPRESSION);
    }

    public void setPatternMatchingDNRegularExpression(Object values)
            throws PropertyException {
        super.setProperty(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, values);
    }

    public Object getPatternMatchingOneLevelSearchFilter() {
        return super.getProperty(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER);
    }

    public void setPatternMatchingOneLevelSearchFilter(Object values)
            throws PropertyException {
        super.setProperty(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, values);
    }

    public Object getPatternMatchingSubtreeSearchFilter() {
        return super.getProperty(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER);
    }

    public void setPatternMatchingSubtreeSearchFilter(Object values)
            throws PropertyException {
        super.setProperty(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, values);
    }

    /**
     * No default fallback; the setter below rejects null like the other mandatory properties.
     */
    public String getPrimaryView() {
        return (String)super.getProperty(PRIMARY_VIEW);
    }

    public void setPrimaryView(String value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, PRIMARY_VIEW);
        super.setProperty(PRIMARY_VIEW, value);
    }

    /**
     * No default was set on process-bind, so unlike the other Boolean getters this one has no
     * fallback and its setter accepts null.
     */
    public Boolean getProcessBind() {
        return (Boolean)super.getProperty(PROCESS_BIND);
    }

    public void setProcessBind(Boolean value)
            throws PropertyException {
        super.setProperty(PROCESS_BIND, value);
    }

    /**
     * Falls back to the default "master" when nothing is set.
     */
    public JoinDataViewEntity.ReplicationRole getReplicationRole() {
        JoinDataViewEntity.ReplicationRole value = (JoinDataViewEntity.ReplicationRole)super.getProperty(REPLICATION_ROLE);
        if (value == null) {
            value = (JoinDataViewEntity.ReplicationRole)super.getPropertyDefault(REPLICATION_ROLE);
        }
        return value;
    }

    public void setReplicationRole(JoinDataViewEntity.ReplicationRole value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, REPLICATION_ROLE);
        super.setProperty(REPLICATION_ROLE, value);
    }

    /**
     * Falls back to the default "5" when nothing is set.
     */
    public String getRequestGroupingSize() {
        String value = (String)super.getProperty(REQUEST_GROUPING_SIZE);
        if (value == null) {
            value = (String)super.getPropertyDefault(REQUEST_GROUPING_SIZE);
        }
        return value;
    }

    public void setRequestGroupingSize(String value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, REQUEST_GROUPING_SIZE);
        super.setProperty(REQUEST_GROUPING_SIZE, value);
    }

    public String getSecondaryView() {
        return (String)super.getProperty(SECONDARY_VIEW);
    }

    public void setSecondaryView(String value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, SECONDARY_VIEW);
        super.setProperty(SECONDARY_VIEW, value);
    }

    public java.util.Set getViewableAttr() {
        return (java.util.Set)super.getProperty(VIEWABLE_ATTR);
    }

    public void setViewableAttr(java.util.Set values)
            throws PropertyException {
        super.setProperty(VIEWABLE_ATTR, values);
    }

    public Boolean getVlvControlEnabled() {
        Boolean value = (Boolean)super.getProperty(VLV_CONTROL_ENABLED);
        if (value == null) {
            value = (Boolean)super.getPropertyDefault(VLV_CONTROL_ENABLED);
        }
        return value;
    }

    public void setVlvControlEnabled(Boolean value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, VLV_CONTROL_ENABLED);
        super.setProperty(VLV_CONTROL_ENABLED, value);
    }

    /**
     * Falls back to the default "1024" when nothing is set.
     */
    public String getVlvControlPageSize() {
        String value = (String)super.getProperty(VLV_CONTROL_PAGE_SIZE);
        if (value == null) {
            value = (String)super.getPropertyDefault(VLV_CONTROL_PAGE_SIZE);
        }
        return value;
    }

    public void setVlvControlPageSize(String value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, VLV_CONTROL_PAGE_SIZE);
        super.setProperty(VLV_CONTROL_PAGE_SIZE, value);
    }

    /**
     * Falls back to the default "objectclass" when nothing is set.
     */
    public String getVlvControlSortingAttr() {
        String value = (String)super.getProperty(VLV_CONTROL_SORTING_ATTR);
        if (value == null) {
            value = (String)super.getPropertyDefault(VLV_CONTROL_SORTING_ATTR);
        }
        return value;
    }

    public void setVlvControlSortingAttr(String value)
            throws PropertyException {
        if (value == null)
            throw new PropertyIsMandatoryException(this, VLV_CONTROL_SORTING_ATTR);
        super.setProperty(VLV_CONTROL_SORTING_ATTR, value);
    }

    /**
     * Set pass-through with no fallback; the alias default of writable-attr only labels what an
     * unset value means.
     */
    public java.util.Set getWritableAttr() {
        return (java.util.Set)super.getProperty(WRITABLE_ATTR);
    }

    public void setWritableAttr(java.util.Set values)
            throws PropertyException {
        super.setProperty(WRITABLE_ATTR, values);
    }
}
