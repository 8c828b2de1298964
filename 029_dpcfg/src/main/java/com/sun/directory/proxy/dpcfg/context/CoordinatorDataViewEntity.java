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

//-----------------------------------------------------------------------
// Class CoordinatorDataViewEntity
//-----------------------------------------------------------------------

public class CoordinatorDataViewEntity extends SimpleEntity {

    // Constants

    public final static String ENTITY_ID = "coordinator-data-view";
    public final static String ALTERNATE_SEARCH_BASE_DN = "alternate-search-base-dn";
    public final static String ATTRIBUTE_NAME_MAPPINGS = "attribute-name-mappings";
    public final static String BASE_DN = "base-dn";
    public final static String CONTAINS_SHARED_ENTRIES = "contains-shared-entries";
    public final static String COORDINATED_DATA_VIEW = "coordinated-data-view";
    public final static String CUSTOM_DISTRIBUTION_ALGORITHM = "custom-distribution-algorithm";
    public final static String DESCRIPTION = "description";
    public final static String DISTRIBUTION_ALGORITHM = "distribution-algorithm";
    public final static String DN_JOIN_RULE = "dn-join-rule";
    public final static String DN_MAPPING_ATTRIBUTES = "dn-mapping-attributes";
    public final static String DN_MAPPING_SOURCE_BASE_DN = "dn-mapping-source-base-dn";
    public final static String EXCLUDED_SUBTREES = "excluded-subtrees";
    public final static String FILTER_JOIN_RULE = "filter-join-rule";
    public final static String IS_ENABLED = "is-enabled";
    public final static String IS_READ_ONLY = "is-read-only";
    public final static String IS_ROUTABLE = "is-routable";
    public final static String LEXICOGRAPHIC_ATTRIBUTES = "lexicographic-attributes";
    public final static String LEXICOGRAPHIC_LOWER_BOUND = "lexicographic-lower-bound";
    public final static String LEXICOGRAPHIC_UPPER_BOUND = "lexicographic-upper-bound";
    public final static String MAPPING = "mapping";
    public final static String NON_VIEWABLE_ATTR = "non-viewable-attr";
    public final static String NON_WRITABLE_ATTR = "non-writable-attr";
    public final static String NUMERIC_ATTRIBUTES = "numeric-attributes";
    public final static String NUMERIC_DEFAULT_DATA_VIEW = "numeric-default-data-view";
    public final static String NUMERIC_LOWER_BOUND = "numeric-lower-bound";
    public final static String NUMERIC_UPPER_BOUND = "numeric-upper-bound";
    public final static String PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION = "pattern-matching-base-dn-regular-expression";
    public final static String PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER = "pattern-matching-base-object-search-filter";
    public final static String PATTERN_MATCHING_DN_REGULAR_EXPRESSION = "pattern-matching-dn-regular-expression";
    public final static String PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER = "pattern-matching-one-level-search-filter";
    public final static String PATTERN_MATCHING_SUBTREE_SEARCH_FILTER = "pattern-matching-subtree-search-filter";
    public final static String PROCESS_BIND = "process-bind";
    public final static String REPLICATION_ROLE = "replication-role";
    public final static String ROUTING_POLICY = "routing-policy";
    public final static String VIEWABLE_ATTR = "viewable-attr";
    public final static String WRITABLE_ATTR = "writable-attr";

    // Enumerations

    public static final class DistributionAlgorithm
        extends AbstractEnumeration {

        /**
         * The LDAP value stored for each algorithm is a fully qualified class name, not the
         * keyword. The keyword is the description value.
         */
        public final static DistributionAlgorithm PATTERN_MATCHING =
            new DistributionAlgorithm("pattern-matching", "com.sun.directory.proxy.extensions.RegexDistributionAlgorithm");

        public final static DistributionAlgorithm LEXICOGRAPHIC =
            new DistributionAlgorithm("lexicographic", "com.sun.directory.proxy.extensions.LexicographicDistributionAlgorithm");

        public final static DistributionAlgorithm NUMERIC =
            new DistributionAlgorithm("numeric", "com.sun.directory.proxy.extensions.NumericDistributionAlgorithm");

        public final static DistributionAlgorithm REPLICATION =
            new DistributionAlgorithm("replication", "com.sun.directory.proxy.extensions.ReplicationDistributionAlgorithm");

        private DistributionAlgorithm(String descriptionValue, String ldapValue) {
            super(descriptionValue, ldapValue);
        }
    }

    public static final class ReplicationRole
        extends AbstractEnumeration {

        public final static ReplicationRole CONSUMER =
            new ReplicationRole("consumer", "read");

        public final static ReplicationRole MASTER =
            new ReplicationRole("master", "write");

        private ReplicationRole(String descriptionValue, String ldapValue) {
            super(descriptionValue, ldapValue);
        }
    }

    public static final class RoutingPolicy
        extends AbstractEnumeration {

        public final static RoutingPolicy ALL_CANDIDATES =
            new RoutingPolicy("all-candidates", "ALL_CANDIDATES");

        public final static RoutingPolicy FIRST_MATCH =
            new RoutingPolicy("first-match", "FIRST_MATCH");

        public final static RoutingPolicy MIRROR =
            new RoutingPolicy("mirror", "MIRROR");

        private RoutingPolicy(String descriptionValue, String ldapValue) {
            super(descriptionValue, ldapValue);
        }
    }

    // Attributes

    private static ArrayList compatDeals = null;
    private static SuitableVersions suitableVersions = null;

    /**
     * A null upper bound leaves the range open, so this entity type is declared suitable from 7.0
     * onward with no end. It is built lazily under the class lock, so all callers share one
     * instance.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions("7.0", null);
        }
        return suitableVersions;
    }

    // Properties

    @Override
    protected ArrayList getCompatDeals() {
        // Returns the class-wide deal list, not a per-instance copy.
        return getCompatDealDefinitions();
    }

    /**
     * This method computes the map containing the definitions
     * (i.e. Property objects) of the properties of the entity, specific to
     * the given directory server's version and compatibility-mode flags.
     *
     * @param serverVer         the version of the server whose property
     *                          definitions are to be used.
     * @param compatFlagsEnabled the set of compatibility-mode flags which
     *                           are enabled.
     * @return                  the map containing the property definitions.
     */

    public static Map getPropertyDefinitionMap(
        String serverVer, Set compatFlagsEnabled) {

        Map allDefs = getPropertyDefinitionMap();
        ArrayList allDeals = getCompatDealDefinitions();
        // The full map holds every version variant and the deal entries. buildPropDefMap narrows
        // it to what applies to serverVer and the enabled compatibility flags. Both inputs come
        // from the lazily built shared structures.
        return buildPropDefMap(allDefs, allDeals, serverVer, compatFlagsEnabled);
    }

    /**
     * This method computes and returns the list containing the compatibility
     * 'deals' of the entity, used for the purpose of providing multiple
     * compatibility between different versions of the directory server.
     *
     * @return                  the list of compatibility deals.
     */

    public static synchronized ArrayList getCompatDealDefinitions() {
        // Built once, on the first call, under the class lock. Every later caller, including every
        // instance through getCompatDeals, gets the same shared list, so a caller that changes it
        // changes it for all.
        if (compatDeals == null) {
            compatDeals = new ArrayList();

            // Register the properties which provide compatibility deals
            // into a temporary map, then copy them into the global list.

            HashMap compatDealsTmpMap = new HashMap();

            // All five pattern-matching properties are registered under the same deal name,
            // "pattern-matching-algo-6". That is why they are collected in a map keyed by deal
            // first, and not appended to the list one by one.
            registerCompatDeal(compatDealsTmpMap, "pattern-matching-algo-6",
                PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION);
            registerCompatDeal(compatDealsTmpMap, "pattern-matching-algo-6",
                PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER);
            registerCompatDeal(compatDealsTmpMap, "pattern-matching-algo-6",
                PATTERN_MATCHING_DN_REGULAR_EXPRESSION);
            registerCompatDeal(compatDealsTmpMap, "pattern-matching-algo-6",
                PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER);
            registerCompatDeal(compatDealsTmpMap, "pattern-matching-algo-6",
                PATTERN_MATCHING_SUBTREE_SEARCH_FILTER);

            // The list takes the map's values in HashMap iteration order, not in registration
            // order. Nothing that reads compatDeals should depend on the position of a deal.
            compatDeals.addAll(compatDealsTmpMap.values());
        }

        return compatDeals;
    }

    /**
     * This method computes the map containing the definitions
     * (i.e. Property objects) of the properties of the entity.
     *
     * The resulting map contains more elements than what is actually defined
     * as properties of the entity. It includes the elements that provide
     * compatibility between different versions of directory servers ('deals').
     * These additional elements needs to be removed from the map, in order to
     * build property definition maps reflecting the particulars of a specific
     * directory server's version. This library performs automatically this
     * operation when users request the appropriate property definition maps.
     *
     * @return                  the map containing the property definitions.
     */

    private static Map ENTITY_PROPERTIES = null;

    public static synchronized Map getPropertyDefinitionMap() {
        // The map is built once under the class lock and then reused. Every instance is
        // constructed from this same shared map, so adding or changing a definition here affects
        // all instances and all server versions.
        if (ENTITY_PROPERTIES == null) {
            HashMap map = new HashMap();

            map.put(ALTERNATE_SEARCH_BASE_DN,
                new DNPropertyDefinition(
                    ALTERNATE_SEARCH_BASE_DN,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "viewAlternateSearchBase",
                    null));

            // This is a composite of two variants of the same property, chosen by server version.
            // From 7.0 on, a mapping may carry an optional third '#' segment. The older variant,
            // for 6.0 up to 7.0, accepts only "source#destination". For example, "cn#commonName"
            // is valid for both, while "cn#commonName#x" is valid only for the 7.0 variant. The
            // two ranges meet at "7.0", so moving one bound means moving the other.
            map.put(ATTRIBUTE_NAME_MAPPINGS,
                new CompositePropertyDefinition(
                new StringPropertyDefinition(
                    ATTRIBUTE_NAME_MAPPINGS,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "attributeMapping",
                    new SuitableVersions("7.0", null))
                .setPattern(
                    "^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+(#[-=a-zA-Z0-9]+)?$")
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, ATTRIBUTE_NAME_MAPPINGS))),
                new StringPropertyDefinition(
                    ATTRIBUTE_NAME_MAPPINGS,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "attributeMapping",
                    new SuitableVersions("6.0", "7.0"))
                .setPattern(
                    "^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+$")
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, ATTRIBUTE_NAME_MAPPINGS)))));

            // This is the only DN property marked MANDATORY. setBaseDN rejects null to match.
            map.put(BASE_DN,
                new DNPropertyDefinition(
                    BASE_DN,
                    new PropertyOptionSet(
                        PropertyOption.MANDATORY),
                    null,
                    "viewBase",
                    null));

            map.put(CONTAINS_SHARED_ENTRIES,
                new BooleanPropertyDefinition(
                    CONTAINS_SHARED_ENTRIES,
                    PropertyOptionSet.EMPTY,
                    null,
                    "containsSharedEntries",
                    null)
                .setDefaultStringValue(
                    new String[] { "false" }));

            // This property is mandatory and keeps an explicit value order, so the ArrayList order
            // given to setCoordinatedDataView is significant.
            map.put(COORDINATED_DATA_VIEW,
                new StringPropertyDefinition(
                    COORDINATED_DATA_VIEW,
                    new PropertyOptionSet(
                        PropertyOption.EXPLICIT_ORDER_MULTI_VALUED,
                        PropertyOption.MANDATORY),
                    null,
                    "coordinatedDataView",
                    null));

            // This property is declared only for servers 6.1 and later. It also requires a
            // restart.
            map.put(CUSTOM_DISTRIBUTION_ALGORITHM,
                new StringPropertyDefinition(
                    CUSTOM_DISTRIBUTION_ALGORITHM,
                    new PropertyOptionSet(
                        PropertyOption.REQUIRES_RESTART),
                    null,
                    "customDistributionAlgorithm",
                    new SuitableVersions("6.1", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, CUSTOM_DISTRIBUTION_ALGORITHM))));

            map.put(DESCRIPTION,
                new StringPropertyDefinition(
                    DESCRIPTION,
                    PropertyOptionSet.EMPTY,
                    null,
                    "description",
                    null));

            // REQUIRES_RESTART is set, so a change takes effect only after a restart. It is
            // mutually exclusive with custom-distribution-algorithm, as enforced by a write
            // constraint in the constructor.
            map.put(DISTRIBUTION_ALGORITHM,
                new EnumerationPropertyDefinition(
                    DISTRIBUTION_ALGORITHM,
                    new PropertyOptionSet(
                        PropertyOption.REQUIRES_RESTART),
                    null,
                    "distributionAlgorithm",
                    null,
                    DistributionAlgorithm.class)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, DISTRIBUTION_ALGORITHM))));

            map.put(DN_JOIN_RULE,
                new StringPropertyDefinition(
                    DN_JOIN_RULE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "dnJoinRule",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, DN_JOIN_RULE))));

            map.put(DN_MAPPING_ATTRIBUTES,
                new StringPropertyDefinition(
                    DN_MAPPING_ATTRIBUTES,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "DNSyntaxAttribute",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, DN_MAPPING_ATTRIBUTES))));

            map.put(DN_MAPPING_SOURCE_BASE_DN,
                new DNPropertyDefinition(
                    DN_MAPPING_SOURCE_BASE_DN,
                    PropertyOptionSet.EMPTY,
                    null,
                    "dataSourceBase",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, DN_MAPPING_SOURCE_BASE_DN))));

            map.put(EXCLUDED_SUBTREES,
                new DNPropertyDefinition(
                    EXCLUDED_SUBTREES,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "viewExclusionBase",
                    null));

            map.put(FILTER_JOIN_RULE,
                new StringPropertyDefinition(
                    FILTER_JOIN_RULE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "filterJoinRule",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, FILTER_JOIN_RULE))));

            map.put(IS_ENABLED,
                new BooleanPropertyDefinition(
                    IS_ENABLED,
                    PropertyOptionSet.EMPTY,
                    null,
                    "enabled",
                    null)
                .setDefaultStringValue(
                    new String[] { "true" }));

            map.put(IS_READ_ONLY,
                new BooleanPropertyDefinition(
                    IS_READ_ONLY,
                    PropertyOptionSet.EMPTY,
                    null,
                    "readOnly",
                    null)
                .setDefaultStringValue(
                    new String[] { "false" }));

            map.put(IS_ROUTABLE,
                new BooleanPropertyDefinition(
                    IS_ROUTABLE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "routable",
                    null)
                .setDefaultStringValue(
                    new String[] { "true" }));

            map.put(LEXICOGRAPHIC_ATTRIBUTES,
                new StringPropertyDefinition(
                    LEXICOGRAPHIC_ATTRIBUTES,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "lexicographicDistributionAttribute",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, LEXICOGRAPHIC_ATTRIBUTES))));

            map.put(LEXICOGRAPHIC_LOWER_BOUND,
                new StringPropertyDefinition(
                    LEXICOGRAPHIC_LOWER_BOUND,
                    PropertyOptionSet.EMPTY,
                    null,
                    "lexicographicDistributionLowerBound",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, LEXICOGRAPHIC_LOWER_BOUND))));

            map.put(LEXICOGRAPHIC_UPPER_BOUND,
                new StringPropertyDefinition(
                    LEXICOGRAPHIC_UPPER_BOUND,
                    PropertyOptionSet.EMPTY,
                    null,
                    "lexicographicDistributionUpperBound",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, LEXICOGRAPHIC_UPPER_BOUND))));

            // This property is hidden and ordered multi-valued. It holds DN references to entries
            // matching "(objectClass=attributeRule)" under "cn=attribute rules, cn=config". The
            // constructor's post-delete callback uses this property name to remove the referenced
            // entries when this entity is deleted.
            map.put(MAPPING,
                new DNReferencePropertyDefinition(
                    MAPPING,
                    new PropertyOptionSet(
                        PropertyOption.HIDDEN,
                        PropertyOption.ORDER_MULTI_VALUED),
                    null,
                    "attributeRule",
                    null,
                    "(objectClass=attributeRule)",
                    "cn=attribute rules, cn=config",
                    ContextI18N.getEntityName("virtual-transformation"),
                    false));

            map.put(NON_VIEWABLE_ATTR,
                new StringPropertyDefinition(
                    NON_VIEWABLE_ATTR,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "nonviewableAttribute",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, NON_VIEWABLE_ATTR))));

            map.put(NON_WRITABLE_ATTR,
                new StringPropertyDefinition(
                    NON_WRITABLE_ATTR,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "nonwritableAttribute",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, NON_WRITABLE_ATTR))));

            map.put(NUMERIC_ATTRIBUTES,
                new StringPropertyDefinition(
                    NUMERIC_ATTRIBUTES,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "numericDistributionAttribute",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, NUMERIC_ATTRIBUTES))));

            map.put(NUMERIC_DEFAULT_DATA_VIEW,
                new BooleanPropertyDefinition(
                    NUMERIC_DEFAULT_DATA_VIEW,
                    PropertyOptionSet.EMPTY,
                    null,
                    "numericAllowNonNumericData",
                    null)
                .setDefaultStringValue(
                    new String[] { "false" }));

            map.put(NUMERIC_LOWER_BOUND,
                new CompositePropertyDefinition(
                new LongPropertyDefinition(
                    NUMERIC_LOWER_BOUND,
                    PropertyOptionSet.EMPTY,
                    null,
                    "numericDistributionLowerBound",
                    new SuitableVersions("6.3.1.1", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, NUMERIC_LOWER_BOUND))),
                new IntegerPropertyDefinition(
                    NUMERIC_LOWER_BOUND,
                    PropertyOptionSet.EMPTY,
                    null,
                    "numericDistributionLowerBound",
                    new SuitableVersions("6.0", "6.3.1.1"))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, NUMERIC_LOWER_BOUND)))));

            map.put(NUMERIC_UPPER_BOUND,
                new CompositePropertyDefinition(
                new LongPropertyDefinition(
                    NUMERIC_UPPER_BOUND,
                    PropertyOptionSet.EMPTY,
                    null,
                    "numericDistributionUpperBound",
                    new SuitableVersions("6.3.1.1", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, NUMERIC_UPPER_BOUND))),
                new IntegerPropertyDefinition(
                    NUMERIC_UPPER_BOUND,
                    PropertyOptionSet.EMPTY,
                    null,
                    "numericDistributionUpperBound",
                    new SuitableVersions("6.0", "6.3.1.1"))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "none",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, NUMERIC_UPPER_BOUND)))));

            // Unlike its siblings, this property has only a 7.0-and-later definition and no older
            // variant. Its accessor can therefore be typed as ArrayList.
            map.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION,
                new StringPropertyDefinition(
                    PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION,
                    new PropertyOptionSet(
                        PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                    null,
                    "baseDNMatchingRegexp",
                    new SuitableVersions("7.0", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION))));

            // From 7.0 on, this filter is multi-valued with an explicit order. On 6.0 up to 7.0 it
            // is a single value. The accessor therefore uses Object, since the value's shape
            // depends on which variant applies. This property is also one of the five tied to the
            // "pattern-matching-algo-6" deal.
            map.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                new CompositePropertyDefinition(
                new StringPropertyDefinition(
                    PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                    new PropertyOptionSet(
                        PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                    null,
                    "baseFilterMatchingFilter",
                    new SuitableVersions("7.0", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER))),
                new StringPropertyDefinition(
                    PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                    PropertyOptionSet.EMPTY,
                    null,
                    "baseFilterMatchingFilter",
                    new SuitableVersions("6.0", "7.0"))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER)))));

            // This uses the same 7.0 split as the other pattern-matching properties: ordered
            // multi-value from 7.0, a single value before it.
            map.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                new CompositePropertyDefinition(
                new StringPropertyDefinition(
                    PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                    new PropertyOptionSet(
                        PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                    null,
                    "dnMatchingRegex",
                    new SuitableVersions("7.0", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_DN_REGULAR_EXPRESSION))),
                new StringPropertyDefinition(
                    PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                    PropertyOptionSet.EMPTY,
                    null,
                    "dnMatchingRegex",
                    new SuitableVersions("6.0", "7.0"))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_DN_REGULAR_EXPRESSION)))));

            // This uses the same 7.0 split as the other pattern-matching properties: ordered
            // multi-value from 7.0, a single value before it.
            map.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                new CompositePropertyDefinition(
                new StringPropertyDefinition(
                    PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                    new PropertyOptionSet(
                        PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                    null,
                    "oneFilterMatchingFilter",
                    new SuitableVersions("7.0", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER))),
                new StringPropertyDefinition(
                    PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                    PropertyOptionSet.EMPTY,
                    null,
                    "oneFilterMatchingFilter",
                    new SuitableVersions("6.0", "7.0"))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER)))));

            // This uses the same 7.0 split as the other pattern-matching properties: ordered
            // multi-value from 7.0, a single value before it.
            map.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                new CompositePropertyDefinition(
                new StringPropertyDefinition(
                    PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                    new PropertyOptionSet(
                        PropertyOption.EXPLICIT_ORDER_MULTI_VALUED),
                    null,
                    "subFilterMatchingFilter",
                    new SuitableVersions("7.0", null))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_SUBTREE_SEARCH_FILTER))),
                new StringPropertyDefinition(
                    PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                    PropertyOptionSet.EMPTY,
                    null,
                    "subFilterMatchingFilter",
                    new SuitableVersions("6.0", "7.0"))
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, PATTERN_MATCHING_SUBTREE_SEARCH_FILTER)))));

            // There is no default value here, unlike the other booleans, so getProcessBind may
            // return null.
            map.put(PROCESS_BIND,
                new BooleanPropertyDefinition(
                    PROCESS_BIND,
                    PropertyOptionSet.EMPTY,
                    null,
                    "processBind",
                    null));

            // The stored LDAP values are "read" for consumer and "write" for master. With no value
            // set, getReplicationRole falls back to the default, "master".
            map.put(REPLICATION_ROLE,
                new EnumerationPropertyDefinition(
                    REPLICATION_ROLE,
                    PropertyOptionSet.EMPTY,
                    null,
                    "distributionDataViewType",
                    null,
                    ReplicationRole.class)
                .setDefaultStringValue(
                    new String[] { "master" }));

            // This property exists only from 7.0 on. With no value set, the getter falls back to
            // "all-candidates".
            map.put(ROUTING_POLICY,
                new EnumerationPropertyDefinition(
                    ROUTING_POLICY,
                    PropertyOptionSet.EMPTY,
                    null,
                    "routingPolicy",
                    new SuitableVersions("7.0", null),
                    RoutingPolicy.class)
                .setDefaultStringValue(
                    new String[] { "all-candidates" }));

            // The default is described by an alias only. The excluding pair with non-viewable-attr
            // is enforced by a constraint in the constructor.
            map.put(VIEWABLE_ATTR,
                new StringPropertyDefinition(
                    VIEWABLE_ATTR,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "viewableAttribute",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all except non-viewable-attr",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, VIEWABLE_ATTR))));

            map.put(WRITABLE_ATTR,
                new StringPropertyDefinition(
                    WRITABLE_ATTR,
                    new PropertyOptionSet(
                        PropertyOption.MULTI_VALUED),
                    null,
                    "writableAttribute",
                    null)
                .setDefaultValueProvider(
                    new AliasDefaultValueProvider(
                        "all except non-writable-attr",
                        ContextI18N.getPropertyDefaultDescription(
                        ENTITY_ID, WRITABLE_ATTR))));

            ENTITY_PROPERTIES = map;
        }
        return ENTITY_PROPERTIES;
    }

    // Methods

    private static Map templateMap = new HashMap();

    static {
        // "$name" is filled from the "name" entry of the parameter map passed to the constructor.
        templateMap.put("entity", "cn=$name, cn=data views, cn=config");
    }

    /**
     * Create an entity of
     * type 'Data View'
     */

    public static CoordinatorDataViewEntity createInstance(
        DirContext ctx, String name)
        throws VersionException {
        // The name is both the constructor parameter and the "$name" substitution value for the
        // entity DN template.
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        return new CoordinatorDataViewEntity(ctx, name, parameterMap, true);
    }

    /**
     * Reads an entity of type 'Data View'
     */

    public static CoordinatorDataViewEntity getInstance(
        DirContext ctx, String name)
        throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        CoordinatorDataViewEntity entity =
             new CoordinatorDataViewEntity(ctx, name, parameterMap, false);
        // The object class is checked before any property is read, so an entry of another type
        // fails here rather than being parsed with these definitions.
        entity.checkObjectClass(ctx);
        // Properties are read with the server's own version so that the version-specific variants
        // of composite properties are applied.
        String serverVersion = VendorVersion.getValue(ctx);
        entity.readPropertiesFromServer(serverVersion);
        return entity;
    }

    /**
     * List instances of type 'Data View'
     */

    public static String[] listInstances(DirContext ctx)
        throws NamingException, VersionException {
        String ldapFilter = "(objectClass=CoordinatorDataView)";
        String ldapBaseDNTemplate = "cn=data views, cn=config";
        // The base DN template has no "$" placeholders, so an empty parameter map is enough.
        Map parameterMap = new HashMap();
        DN ldapBaseDN = Entity.doLDAPNameTemplateSubstitution(
                            ldapBaseDNTemplate, parameterMap);
        return DpcfgSimpleEntityFinder.listInstances(ctx, ldapBaseDN, ldapFilter);
    }

    private static Map objectClassMap;
    static {
        objectClassMap = new HashMap();
        // These object classes are written on create. "CoordinatorDataView" is also the class that
        // listInstances filters on.
        objectClassMap.put("entity", new String[] {
                 "top",
                 "configEntry",
                 "dataView",
                 "CoordinatorDataView"
            });
    }

    private CoordinatorDataViewEntity(
        DirContext ctx, String parameter, Map parameterMap, boolean isCreate)
        throws VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), ctx, templateMap, parameterMap,
              isCreate, objectClassMap, parameter);
        // Write constraints are registered after the superclass is built, so they cover every
        // later write on the instance. Each exclusive pair below rejects configurations that set
        // both properties of the pair.
        registerWriteConstraint(
            DataViewEntityConstraint.createAutomaticRoutingConstraint());
        registerWriteConstraint(
            ExclusivePropertyConstraint.createTargetExclusiveCondition(
                "viewable-attr", "non-viewable-attr"));
        registerWriteConstraint(
            ExclusivePropertyConstraint.createTargetExclusiveCondition(
                "writable-attr", "non-writable-attr"));
        registerWriteConstraint(
            ExclusivePropertyConstraint.createTargetExclusiveCondition(
                "dn-join-rule", "filter-join-rule"));
        registerWriteConstraint(
            ExclusivePropertyConstraint.createTargetExclusiveCondition(
                "distribution-algorithm", "custom-distribution-algorithm"));
        // This callback runs before the entry is added.
        registerPreAddCallback(
            DataViewInitialConfigurationCallback.createInitialConfigurationCallback());
        // When this entity is deleted, the entries referenced through "mapping" are deleted as
        // well, so these references should not be shared with other entities.
        registerPostDeleteCallback(
            EntityChildManagerCallback.createDeleteReferencedEntitiesCallback(
                "VirtualTransformationEntity", "mapping"));
    }

    /**
     * baseDNs in one or more search operations that the client can use in
     * place of the &quot;real&quot; base DN
     *
     * @return                  See summary documentation.
     */

    public Set getAlternateSearchBaseDN() {
        return (Set) getProperty("alternate-search-base-dn");
    }

    /**
     * baseDNs in one or more search operations that the client can use in
     * place of the &quot;real&quot; base DN
     *
     * @param values            See summary documentation.
     */

    public void setAlternateSearchBaseDN(Set values) throws PropertyException {
        setProperty("alternate-search-base-dn", values);
    }

    /**
     * defines source and destination names for attributes in either a request
     * or a response
     *
     * @return                  See summary documentation.
     */

    public Object getAttributeNameMappings() {
        return getProperty("attribute-name-mappings");
    }

    /**
     * defines source and destination names for attributes in either a request
     * or a response
     *
     * @param values            See summary documentation.
     */

    public void setAttributeNameMappings(Object values) throws PropertyException {
        setProperty("attribute-name-mappings", values);
    }

    /**
     * exported base DN of the naming tree or a suffix under this name space
     *
     * @return                  See summary documentation.
     */

    public String getBaseDN() {
        return (String) getProperty("base-dn");
    }

    /**
     * exported base DN of the naming tree or a suffix under this name space
     *
     * @param value            See summary documentation.
     */

    public void setBaseDN(String value) throws PropertyException {
        // Null is rejected because base-dn is mandatory. Clearing the property is therefore not
        // possible through this setter.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, BASE_DN);
        }
        setProperty("base-dn", value);
    }

    /**
     * Specifies whether the naming tree contains shared entries among
     * different data views.
     *
     * @return                  See summary documentation.
     */

    public Boolean getContainsSharedEntries() {
        // When nothing is stored, the getter returns the declared default ("false") instead of
        // null.
        Boolean value = (Boolean) getProperty("contains-shared-entries");

        if (value == null) {
            value = (Boolean) getPropertyDefault("contains-shared-entries");
        }
        return value;
    }

    /**
     * Specifies whether the naming tree contains shared entries among
     * different data views.
     *
     * @param value            See summary documentation.
     */

    public void setContainsSharedEntries(Boolean value) throws PropertyException {
        // Null is refused because the property always has a default. Clearing it would otherwise
        // be indistinguishable from the default.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, CONTAINS_SHARED_ENTRIES);
        }
        setProperty("contains-shared-entries", value);
    }

    /**
     * the names of the data view entries that share this coordinated naming
     * tree
     *
     * @return                  See summary documentation.
     */

    public ArrayList getCoordinatedDataView() {
        return (ArrayList) getProperty("coordinated-data-view");
    }

    /**
     * the names of the data view entries that share this coordinated naming
     * tree
     *
     * @param values            See summary documentation.
     */

    public void setCoordinatedDataView(ArrayList values) throws PropertyException {
        // Null is rejected because coordinated-data-view is mandatory.
        if (values == null) {
            throw new PropertyIsMandatoryException(this, COORDINATED_DATA_VIEW);
        }
        setProperty("coordinated-data-view", values);
    }

    /**
     * fully-qualified Java class name of the custom applied distribution
     * algorithm
     *
     * @return                  See summary documentation.
     */

    public String getCustomDistributionAlgorithm() {
        return (String) getProperty("custom-distribution-algorithm");
    }

    /**
     * fully-qualified Java class name of the custom applied distribution
     * algorithm
     *
     * @param value            See summary documentation.
     */

    public void setCustomDistributionAlgorithm(String value) throws PropertyException {
        setProperty("custom-distribution-algorithm", value);
    }

    /**
     * text description of the entry
     *
     * @return                  See summary documentation.
     */

    public String getDescription() {
        return (String) getProperty("description");
    }

    /**
     * text description of the entry
     *
     * @param value            See summary documentation.
     */

    public void setDescription(String value) throws PropertyException {
        setProperty("description", value);
    }

    /**
     * a keyword describing a built-in distribution algorithm
     *
     * @return                  See summary documentation.
     */

    public DistributionAlgorithm getDistributionAlgorithm() {
        return (DistributionAlgorithm) getProperty("distribution-algorithm");
    }

    /**
     * a keyword describing a built-in distribution algorithm
     *
     * @param value            See summary documentation.
     */

    public void setDistributionAlgorithm(DistributionAlgorithm value) throws PropertyException {
        setProperty("distribution-algorithm", value);
    }

    /**
     * a DN rule describing how to join two data views coming from two
     * different directories. Assertions are enclosed in curly braces and
     * followed by AND, OR, or NOT
     *
     * @return                  See summary documentation.
     */

    public String getDNJoinRule() {
        return (String) getProperty("dn-join-rule");
    }

    /**
     * a DN rule describing how to join two data views coming from two
     * different directories. Assertions are enclosed in curly braces and
     * followed by AND, OR, or NOT
     *
     * @param value            See summary documentation.
     */

    public void setDNJoinRule(String value) throws PropertyException {
        setProperty("dn-join-rule", value);
    }

    /**
     * list of the attributes in the source base entry whose values have DN
     * syntax
     *
     * @return                  See summary documentation.
     */

    public Set getDNMappingAttributes() {
        return (Set) getProperty("dn-mapping-attributes");
    }

    /**
     * list of the attributes in the source base entry whose values have DN
     * syntax
     *
     * @param values            See summary documentation.
     */

    public void setDNMappingAttributes(Set values) throws PropertyException {
        setProperty("dn-mapping-attributes", values);
    }

    /**
     * source base entry where the distribution information is stored
     *
     * @return                  See summary documentation.
     */

    public String getDNMappingSourceBaseDN() {
        return (String) getProperty("dn-mapping-source-base-dn");
    }

    /**
     * source base entry where the distribution information is stored
     *
     * @param value            See summary documentation.
     */

    public void setDNMappingSourceBaseDN(String value) throws PropertyException {
        setProperty("dn-mapping-source-base-dn", value);
    }

    /**
     * DNs that have the &quot;base-dn&quot; as parent, but are located in
     * other data distribution-path entries
     *
     * @return                  See summary documentation.
     */

    public Set getExcludedSubtrees() {
        return (Set) getProperty("excluded-subtrees");
    }

    /**
     * DNs that have the &quot;base-dn&quot; as parent, but are located in
     * other data distribution-path entries
     *
     * @param values            See summary documentation.
     */

    public void setExcludedSubtrees(Set values) throws PropertyException {
        setProperty("excluded-subtrees", values);
    }

    /**
     * a rule describing how to join two data views coming from two different
     * directories.
     *
     * @return                  See summary documentation.
     */

    public String getFilterJoinRule() {
        return (String) getProperty("filter-join-rule");
    }

    /**
     * a rule describing how to join two data views coming from two different
     * directories.
     *
     * @param value            See summary documentation.
     */

    public void setFilterJoinRule(String value) throws PropertyException {
        setProperty("filter-join-rule", value);
    }

    /**
     * Specifies whether the entry is enabled
     *
     * @return                  See summary documentation.
     */

    public Boolean getIsEnabled() {
        // When nothing is stored, the getter falls back to the default "true".
        Boolean value = (Boolean) getProperty("is-enabled");

        if (value == null) {
            value = (Boolean) getPropertyDefault("is-enabled");
        }
        return value;
    }

    /**
     * Specifies whether the entry is enabled
     *
     * @param value            See summary documentation.
     */

    public void setIsEnabled(Boolean value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, IS_ENABLED);
        }
        setProperty("is-enabled", value);
    }

    /**
     * Specifies if the entry is readable only
     *
     * @return                  See summary documentation.
     */

    public Boolean getIsReadOnly() {
        // When nothing is stored, the getter falls back to the default "false".
        Boolean value = (Boolean) getProperty("is-read-only");

        if (value == null) {
            value = (Boolean) getPropertyDefault("is-read-only");
        }
        return value;
    }

    /**
     * Specifies if the entry is readable only
     *
     * @param value            See summary documentation.
     */

    public void setIsReadOnly(Boolean value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, IS_READ_ONLY);
        }
        setProperty("is-read-only", value);
    }

    /**
     * Specifies whether LDAP requests for this data-view entry is
     * &quot;routable&quot;. When a location entry if flagged with the
     * &quot;is-routable&quot; value set to false, LDAP requests for this data
     * view entry is not directly routed to the local Directory server during
     * LDAP request processing.
     *
     * @return                  See summary documentation.
     */

    public Boolean getIsRoutable() {
        // When nothing is stored, the getter falls back to the default "true".
        Boolean value = (Boolean) getProperty("is-routable");

        if (value == null) {
            value = (Boolean) getPropertyDefault("is-routable");
        }
        return value;
    }

    /**
     * Specifies whether LDAP requests for this data-view entry is
     * &quot;routable&quot;. When a location entry if flagged with the
     * &quot;is-routable&quot; value set to false, LDAP requests for this data
     * view entry is not directly routed to the local Directory server during
     * LDAP request processing.
     *
     * @param value            See summary documentation.
     */

    public void setIsRoutable(Boolean value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, IS_ROUTABLE);
        }
        setProperty("is-routable", value);
    }

    /**
     * List of attributes that are used for the lexicographic distribution
     * algorithm.
     *
     * @return                  See summary documentation.
     */

    public Set getLexicographicAttributes() {
        return (Set) getProperty("lexicographic-attributes");
    }

    /**
     * List of attributes that are used for the lexicographic distribution
     * algorithm.
     *
     * @param values            See summary documentation.
     */

    public void setLexicographicAttributes(Set values) throws PropertyException {
        setProperty("lexicographic-attributes", values);
    }

    /**
     * The lexicographic lower bound.
     *
     * @return                  See summary documentation.
     */

    public String getLexicographicLowerBound() {
        return (String) getProperty("lexicographic-lower-bound");
    }

    /**
     * The lexicographic lower bound.
     *
     * @param value            See summary documentation.
     */

    public void setLexicographicLowerBound(String value) throws PropertyException {
        setProperty("lexicographic-lower-bound", value);
    }

    /**
     * The lexicographic upper bound.
     *
     * @return                  See summary documentation.
     */

    public String getLexicographicUpperBound() {
        return (String) getProperty("lexicographic-upper-bound");
    }

    /**
     * The lexicographic upper bound.
     *
     * @param value            See summary documentation.
     */

    public void setLexicographicUpperBound(String value) throws PropertyException {
        setProperty("lexicographic-upper-bound", value);
    }

    /**
     * Attribute rules that can generate one or more view attributes based on
     * other real attributes.
     *
     * @return                  See summary documentation.
     */

    public ArrayList getMapping() {
        return (ArrayList) getProperty("mapping");
    }

    /**
     * Attribute rules that can generate one or more view attributes based on
     * other real attributes.
     *
     * @param values            See summary documentation.
     */

    public void setMapping(ArrayList values) throws PropertyException {
        // The order of the list is kept, as mapping is ordered multi-valued.
        setProperty("mapping", values);
    }

    /**
     * list of attributes not viewable by the client
     *
     * @return                  See summary documentation.
     */

    public Set getNonViewableAttr() {
        return (Set) getProperty("non-viewable-attr");
    }

    /**
     * list of attributes not viewable by the client
     *
     * @param values            See summary documentation.
     */

    public void setNonViewableAttr(Set values) throws PropertyException {
        setProperty("non-viewable-attr", values);
    }

    /**
     * Excludes specific attributes that are not writable
     *
     * @return                  See summary documentation.
     */

    public Set getNonWritableAttr() {
        return (Set) getProperty("non-writable-attr");
    }

    /**
     * Excludes specific attributes that are not writable
     *
     * @param values            See summary documentation.
     */

    public void setNonWritableAttr(Set values) throws PropertyException {
        setProperty("non-writable-attr", values);
    }

    /**
     * Used for the numeric distribution algorithm. Contains a list of
     * attributes that define the behavior of the algorithm.
     *
     * @return                  See summary documentation.
     */

    public Set getNumericAttributes() {
        return (Set) getProperty("numeric-attributes");
    }

    /**
     * Used for the numeric distribution algorithm. Contains a list of
     * attributes that define the behavior of the algorithm.
     *
     * @param values            See summary documentation.
     */

    public void setNumericAttributes(Set values) throws PropertyException {
        setProperty("numeric-attributes", values);
    }

    /**
     * Specifies whether non-numeric data is allowed by the numeric
     * distribution algorithm for this data view.
     *
     * @return                  See summary documentation.
     */

    public Boolean getNumericDefaultDataView() {
        // When nothing is stored, the getter falls back to the default "false". The LDAP attribute
        // behind this property is numericAllowNonNumericData.
        Boolean value = (Boolean) getProperty("numeric-default-data-view");

        if (value == null) {
            value = (Boolean) getPropertyDefault("numeric-default-data-view");
        }
        return value;
    }

    /**
     * Specifies whether non-numeric data is allowed by the numeric
     * distribution algorithm for this data view.
     *
     * @param value            See summary documentation.
     */

    public void setNumericDefaultDataView(Boolean value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, NUMERIC_DEFAULT_DATA_VIEW);
        }
        setProperty("numeric-default-data-view", value);
    }

    /**
     * Specifies the lower bound for numeric matching.
     *
     * @return                  See summary documentation.
     */

    public Object getNumericLowerBound() {
        // The result is a Long or an Integer, depending on which version variant applies.
        return getProperty("numeric-lower-bound");
    }

    /**
     * Specifies the lower bound for numeric matching.
     *
     * @param value            See summary documentation.
     */

    public void setNumericLowerBound(Object value) throws PropertyException {
        setProperty("numeric-lower-bound", value);
    }

    /**
     * Specifies the upper bound for numeric matching.
     *
     * @return                  See summary documentation.
     */

    public Object getNumericUpperBound() {
        return getProperty("numeric-upper-bound");
    }

    /**
     * Specifies the upper bound for numeric matching.
     *
     * @param value            See summary documentation.
     */

    public void setNumericUpperBound(Object value) throws PropertyException {
        setProperty("numeric-upper-bound", value);
    }

    /**
     * A Java regular expression that must match the baseDN for a particular
     * data-view to process the request. The expression can optionally
     * contain one capturing group that can be used in
     * dn-mapping-attributes property.
     *
     * @return                  See summary documentation.
     */

    public ArrayList getPatternMatchingBaseDNRegularExpression() {
        return (ArrayList) getProperty("pattern-matching-base-dn-regular-expression");
    }

    /**
     * A Java regular expression that must match the baseDN for a particular
     * data-view to process the request. The expression can optionally
     * contain one capturing group that can be used in
     * dn-mapping-attributes property.
     *
     * @param values            See summary documentation.
     */

    public void setPatternMatchingBaseDNRegularExpression(ArrayList values) throws PropertyException {
        setProperty("pattern-matching-base-dn-regular-expression", values);
    }

    /**
     * A Java regular expression that must match the LDAP search filter for a
     * base object search for a particular data-view to process the request
     *
     * @return                  See summary documentation.
     */

    public Object getPatternMatchingBaseObjectSearchFilter() {
        // The result is an ordered list from 7.0 on and a single value before it.
        return getProperty("pattern-matching-base-object-search-filter");
    }

    /**
     * A Java regular expression that must match the LDAP search filter for a
     * base object search for a particular data-view to process the request
     *
     * @param values            See summary documentation.
     */

    public void setPatternMatchingBaseObjectSearchFilter(Object values) throws PropertyException {
        // The shape of the value must fit the variant for the target server version.
        setProperty("pattern-matching-base-object-search-filter", values);
    }

    /**
     * A Java regular expression that must match the DN for a particular
     * data-view to process the request
     *
     * @return                  See summary documentation.
     */

    public Object getPatternMatchingDNRegularExpression() {
        return getProperty("pattern-matching-dn-regular-expression");
    }

    /**
     * A Java regular expression that must match the DN for a particular
     * data-view to process the request
     *
     * @param values            See summary documentation.
     */

    public void setPatternMatchingDNRegularExpression(Object values) throws PropertyException {
        setProperty("pattern-matching-dn-regular-expression", values);
    }

    /**
     * A Java regular expression that must match the LDAP search filter for a
     * one-level search for a particular data-view to process the request.
     *
     * @return                  See summary documentation.
     */

    public Object getPatternMatchingOneLevelSearchFilter() {
        return getProperty("pattern-matching-one-level-search-filter");
    }

    /**
     * A Java regular expression that must match the LDAP search filter for a
     * one-level search for a particular data-view to process the request.
     *
     * @param values            See summary documentation.
     */

    public void setPatternMatchingOneLevelSearchFilter(Object values) throws PropertyException {
        setProperty("pattern-matching-one-level-search-filter", values);
    }

    /**
     * A Java regular expression that must match the LDAP search filter for a
     * subtree search for a particular data-view to process the request.
     *
     * @return                  See summary documentation.
     */

    public Object getPatternMatchingSubtreeSearchFilter() {
        return getProperty("pattern-matching-subtree-search-filter");
    }

    /**
     * A Java regular expression that must match the LDAP search filter for a
     * subtree search for a particular data-view to process the request.
     *
     * @param values            See summary documentation.
     */

    public void setPatternMatchingSubtreeSearchFilter(Object values) throws PropertyException {
        setProperty("pattern-matching-subtree-search-filter", values);
    }

    /**
     * Specifies whether bind requests are processed by this data view.
     *
     * @return                  See summary documentation.
     */

    public Boolean getProcessBind() {
        // This returns null when unset, since no default is declared.
        return (Boolean) getProperty("process-bind");
    }

    /**
     * Specifies whether bind requests are processed by this data view.
     *
     * @param value            See summary documentation.
     */

    public void setProcessBind(Boolean value) throws PropertyException {
        setProperty("process-bind", value);
    }

    /**
     * the role of the data view in a replication topology, designating
     * whether it is part of a &quot;master&quot; or &quot;consumer.&quot;;
     * The value specifies the type of requests that can be relayed to the
     * distribution data view. A request type that does not match the
     * specified value will not be relayed to the distribution paths. Write
     * requests can be processed by &quot;master&quot; distribution paths
     * while read requests can be processed by both &quot;master&quot; and
     * &quot;consumer&quot; distribution paths.
     *
     * @return                  See summary documentation.
     */

    public ReplicationRole getReplicationRole() {
        // This falls back to the declared default "master" when unset.
        ReplicationRole value = (ReplicationRole) getProperty("replication-role");

        if (value == null) {
            value = (ReplicationRole) getPropertyDefault("replication-role");
        }
        return value;
    }

    /**
     * the role of the data view in a replication topology, designating
     * whether it is part of a &quot;master&quot; or &quot;consumer.&quot;;
     * The value specifies the type of requests that can be relayed to the
     * distribution data view. A request type that does not match the
     * specified value will not be relayed to the distribution paths. Write
     * requests can be processed by &quot;master&quot; distribution paths
     * while read requests can be processed by both &quot;master&quot; and
     * &quot;consumer&quot; distribution paths.
     *
     * @param value            See summary documentation.
     */

    public void setReplicationRole(ReplicationRole value) throws PropertyException {
        // Null is rejected, since the property always resolves to a default.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, REPLICATION_ROLE);
        }
        setProperty("replication-role", value);
    }

    /**
     * the rule for resolving the request among the distribution paths that
     * are candidates for the resolution.
     *
     * @return                  See summary documentation.
     */

    public RoutingPolicy getRoutingPolicy() {
        // This falls back to the declared default "all-candidates" when unset.
        RoutingPolicy value = (RoutingPolicy) getProperty("routing-policy");

        if (value == null) {
            value = (RoutingPolicy) getPropertyDefault("routing-policy");
        }
        return value;
    }

    /**
     * the rule for resolving the request among the distribution paths that
     * are candidates for the resolution.
     *
     * @param value            See summary documentation.
     */

    public void setRoutingPolicy(RoutingPolicy value) throws PropertyException {
        // Null is rejected, since the property always resolves to a default.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, ROUTING_POLICY);
        }
        setProperty("routing-policy", value);
    }

    /**
     * list of attributes viewable by the client
     *
     * @return                  See summary documentation.
     */

    public Set getViewableAttr() {
        return (Set) getProperty("viewable-attr");
    }

    /**
     * list of attributes viewable by the client
     *
     * @param values            See summary documentation.
     */

    public void setViewableAttr(Set values) throws PropertyException {
        setProperty("viewable-attr", values);
    }

    /**
     * Contains the list of attributes in the read-only data view that can be
     * modified by the client through the external interface.
     *
     * @return                  See summary documentation.
     */

    public Set getWritableAttr() {
        return (Set) getProperty("writable-attr");
    }

    /**
     * Contains the list of attributes in the read-only data view that can be
     * modified by the client through the external interface.
     *
     * @param values            See summary documentation.
     */

    public void setWritableAttr(Set values) throws PropertyException {
        setProperty("writable-attr", values);
    }
}
