package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.CompositePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DateFormatPropertyDefinition;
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

public class JDBCDataViewEntity extends SimpleEntity {

    public static final String ENTITY_ID = "jdbc-data-view";
    public static final String ALTERNATE_SEARCH_BASE_DN = "alternate-search-base-dn";
    public static final String ATTRIBUTE_NAME_MAPPINGS = "attribute-name-mappings";
    public static final String BASE_DN = "base-dn";
    public static final String CONTAINS_SHARED_ENTRIES = "contains-shared-entries";
    public static final String CUSTOM_DISTRIBUTION_ALGORITHM =
            "custom-distribution-algorithm";
    public static final String DESCRIPTION = "description";
    public static final String DISTRIBUTION_ALGORITHM = "distribution-algorithm";
    public static final String DN_JOIN_RULE = "dn-join-rule";
    public static final String DN_MAPPING_ATTRIBUTES = "dn-mapping-attributes";
    public static final String DN_MAPPING_SOURCE_BASE_DN =
            "dn-mapping-source-base-dn";
    public static final String EXCLUDED_SUBTREES = "excluded-subtrees";
    public static final String FILTER_JOIN_RULE = "filter-join-rule";
    public static final String IS_ENABLED = "is-enabled";
    public static final String IS_READ_ONLY = "is-read-only";
    public static final String IS_ROUTABLE = "is-routable";
    public static final String JDBC_ATTR_DATE_FORMAT = "jdbc-attr-date-format";
    public static final String JDBC_ATTR_TIME_FORMAT = "jdbc-attr-time-format";
    public static final String JDBC_ATTR_TIMESTAMP_FORMAT =
            "jdbc-attr-timestamp-format";
    public static final String JDBC_DATA_SOURCE_POOL = "jdbc-data-source-pool";
    public static final String LEXICOGRAPHIC_ATTRIBUTES = "lexicographic-attributes";
    public static final String LEXICOGRAPHIC_LOWER_BOUND =
            "lexicographic-lower-bound";
    public static final String LEXICOGRAPHIC_UPPER_BOUND =
            "lexicographic-upper-bound";
    public static final String MAPPING = "mapping";
    public static final String NON_VIEWABLE_ATTR = "non-viewable-attr";
    public static final String NON_WRITABLE_ATTR = "non-writable-attr";
    public static final String NUMERIC_ATTRIBUTES = "numeric-attributes";
    public static final String NUMERIC_DEFAULT_DATA_VIEW =
            "numeric-default-data-view";
    public static final String NUMERIC_LOWER_BOUND = "numeric-lower-bound";
    public static final String NUMERIC_UPPER_BOUND = "numeric-upper-bound";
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
    public static final String PROCESS_BIND = "process-bind";
    public static final String REPLICATION_ROLE = "replication-role";
    public static final String VIEWABLE_ATTR = "viewable-attr";
    public static final String WRITABLE_ATTR = "writable-attr";
    private static Map ENTITY_PROPERTIES = null;
    private static ArrayList compatDeals;
    private static SuitableVersions suitableVersions = null;

    /**
     * Lazily built under the class lock; from the original release onward with no upper version
     * limit.
     */
    public synchronized static SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            SuitableVersions mySuitities =
                    new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
            suitableVersions = mySuitities;
        }
        return suitableVersions;
    }

    /**
     * Each value pairs a public label with the extension class name written to LDAP. Only these
     * four are offered; any other class goes in CUSTOM_DISTRIBUTION_ALGORITHM, which the
     * constructor makes exclusive with this one.
     */
    public static final class DistributionAlgorithm extends AbstractEnumeration {

        private DistributionAlgorithm(String epublic_label,
                String eldap_label) {
            super(epublic_label, eldap_label);
        }
        public final static DistributionAlgorithm PATTERN_MATCHING =
                new DistributionAlgorithm("pattern-matching",
                "com.sun.directory.proxy.extensions.RegexDistributionAlgorithm");
        public final static DistributionAlgorithm LEXICOGRAPHIC =
                new DistributionAlgorithm("lexicographic",
                "com.sun.directory.proxy.extensions.LexicographicDistributionAlgorithm");
        public final static DistributionAlgorithm NUMERIC =
                new DistributionAlgorithm("numeric",
                "com.sun.directory.proxy.extensions.NumericDistributionAlgorithm");
        public final static DistributionAlgorithm REPLICATION =
                new DistributionAlgorithm("replication",
                "com.sun.directory.proxy.extensions.ReplicationDistributionAlgorithm");
    }

    /**
     * Public labels consumer/master are stored on the server as "read"/"write".
     */
    public static final class ReplicationRole extends AbstractEnumeration {

        private ReplicationRole(String epublic_label,
                String eldap_label) {
            super(epublic_label, eldap_label);
        }
        public final static ReplicationRole CONSUMER =
                new ReplicationRole("consumer", "read");
        public final static ReplicationRole MASTER =
                new ReplicationRole("master", "write");
    }

    /**
     * Narrows the full definition map to what applies to one server version and set of
     * compatibility flags. The full map and the deals are built once and shared; only the result
     * is computed per call.
     */
    public static Map getPropertyDefinitionMap(String vas_version,
            Set compat_flags) {
        Map properties = getPropertyDefinitionMap();
        ArrayList compatdeals = getCompatDealDefinitions();
        return buildPropDefMap(properties, compatdeals, vas_version,
                compat_flags);
    }

    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * Built once and cached. All five pattern-matching properties are registered under the one
     * deal name "pattern-matching-algo-6"; since the HashMap is keyed by that name, only its
     * values are added, and the result is the grouped deals rather than one entry per property.
     * Callers share the returned list, so changing it changes it for all instances.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (compatDeals == null) {
            compatDeals = new ArrayList();
            HashMap deals = new HashMap();
            registerCompatDeal(deals, "pattern-matching-algo-6",
                    "pattern-matching-base-dn-regular-expression");
            registerCompatDeal(deals, "pattern-matching-algo-6",
                    "pattern-matching-base-object-search-filter");
            registerCompatDeal(deals, "pattern-matching-algo-6",
                    "pattern-matching-dn-regular-expression");
            registerCompatDeal(deals, "pattern-matching-algo-6",
                    "pattern-matching-one-level-search-filter");
            registerCompatDeal(deals, "pattern-matching-algo-6",
                    "pattern-matching-subtree-search-filter");
            compatDeals.addAll(deals.values());
        }
        return compatDeals;
    }

    /**
     * Built lazily under the class lock and cached for the life of the class. Every instance gets
     * this same map, so a definition added here appears on all data views. Keys are the public
     * property names; the LDAP attribute names are passed separately to each definition.
     */
    public static synchronized Map getPropertyDefinitionMap() {
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();
            ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN,
                    (new DNPropertyDefinition(ALTERNATE_SEARCH_BASE_DN,
                    new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                    null, "viewAlternateSearchBase", null)));
            // Two definitions share this key, picked by server version: from 7.0 on a mapping may
            // carry an optional third "#" part (e.g. "cn#name#x"), while before 7.0 (6.0 up to but
            // not including 7.0) only "ldapAttr#jdbcAttr" is accepted. Both are multi-valued,
            // stored under "attributeMapping", and default to the "none" alias.
            ENTITY_PROPERTIES.put(ATTRIBUTE_NAME_MAPPINGS, (new CompositePropertyDefinition(((new StringPropertyDefinition(ATTRIBUTE_NAME_MAPPINGS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "attributeMapping", new SuitableVersions("7.0", null))).setPattern("^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+(#[-=a-zA-Z0-9]+)?$")).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, ATTRIBUTE_NAME_MAPPINGS))), (new StringPropertyDefinition(ATTRIBUTE_NAME_MAPPINGS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "attributeMapping", new SuitableVersions("6.0", "7.0"))).setPattern("^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+$").setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, ATTRIBUTE_NAME_MAPPINGS))))));
            // Mandatory with no default, so setBaseDN rejects null and a new entry must be given
            // one.
            ENTITY_PROPERTIES.put(BASE_DN,
                    (new DNPropertyDefinition(BASE_DN, new PropertyOptionSet(
                    PropertyOption.MANDATORY), null, "viewBase", null)));
            ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES,
                    ((BooleanPropertyDefinition) (new BooleanPropertyDefinition(CONTAINS_SHARED_ENTRIES, PropertyOptionSet.EMPTY, null, "containsSharedEntries", null)).setDefaultStringValue((new String[]{
                        "false"}))));
            ENTITY_PROPERTIES.put(CUSTOM_DISTRIBUTION_ALGORITHM,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(CUSTOM_DISTRIBUTION_ALGORITHM, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "customDistributionAlgorithm", new SuitableVersions("6.1", null))).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, CUSTOM_DISTRIBUTION_ALGORITHM)))));
            ENTITY_PROPERTIES.put(DESCRIPTION, (new StringPropertyDefinition(
                    DESCRIPTION, PropertyOptionSet.EMPTY, null, "description", null)));
            ENTITY_PROPERTIES.put(DISTRIBUTION_ALGORITHM,
                    ((EnumerationPropertyDefinition) (new EnumerationPropertyDefinition(DISTRIBUTION_ALGORITHM, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "distributionAlgorithm", null, DistributionAlgorithm.class)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DISTRIBUTION_ALGORITHM)))));
            ENTITY_PROPERTIES.put(DN_JOIN_RULE,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(DN_JOIN_RULE, PropertyOptionSet.EMPTY, null, "dnJoinRule", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DN_JOIN_RULE)))));
            ENTITY_PROPERTIES.put(DN_MAPPING_ATTRIBUTES,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(DN_MAPPING_ATTRIBUTES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "DNSyntaxAttribute", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DN_MAPPING_ATTRIBUTES)))));
            ENTITY_PROPERTIES.put(DN_MAPPING_SOURCE_BASE_DN,
                    ((DNPropertyDefinition) (new DNPropertyDefinition(DN_MAPPING_SOURCE_BASE_DN, PropertyOptionSet.EMPTY, null, "dataSourceBase", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, DN_MAPPING_SOURCE_BASE_DN)))));
            ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES,
                    (new DNPropertyDefinition(EXCLUDED_SUBTREES,
                    new PropertyOptionSet(PropertyOption.MULTI_VALUED), null,
                    "viewExclusionBase", null)));
            ENTITY_PROPERTIES.put(FILTER_JOIN_RULE,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(FILTER_JOIN_RULE, PropertyOptionSet.EMPTY, null, "filterJoinRule", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, FILTER_JOIN_RULE)))));
            ENTITY_PROPERTIES.put(IS_ENABLED,
                    ((BooleanPropertyDefinition) (new BooleanPropertyDefinition(IS_ENABLED, PropertyOptionSet.EMPTY, null, "enabled", null)).setDefaultStringValue((new String[]{
                        "true"}))));
            ENTITY_PROPERTIES.put(IS_READ_ONLY,
                    ((BooleanPropertyDefinition) (new BooleanPropertyDefinition(IS_READ_ONLY, PropertyOptionSet.EMPTY, null, "readOnly", null)).setDefaultStringValue((new String[]{
                        "false"}))));
            ENTITY_PROPERTIES.put(IS_ROUTABLE,
                    ((BooleanPropertyDefinition) (new BooleanPropertyDefinition(IS_ROUTABLE, PropertyOptionSet.EMPTY, null, "routable", null)).setDefaultStringValue((new String[]{
                        "true"}))));
            // The three JDBC format properties exist only from 7.0.
            ENTITY_PROPERTIES.put(JDBC_ATTR_DATE_FORMAT,
                    ((DateFormatPropertyDefinition) (new DateFormatPropertyDefinition(JDBC_ATTR_DATE_FORMAT, PropertyOptionSet.EMPTY, null, "jdbcAttrDateFormat", new SuitableVersions("7.0", null))).setDefaultStringValue((new String[]{
                        "yyyy-MM-dd"}))));
            ENTITY_PROPERTIES.put(JDBC_ATTR_TIME_FORMAT,
                    ((DateFormatPropertyDefinition) (new DateFormatPropertyDefinition(JDBC_ATTR_TIME_FORMAT, PropertyOptionSet.EMPTY, null, "jdbcAttrTimeFormat", new SuitableVersions("7.0", null))).setDefaultStringValue((new String[]{
                        "HH:mm:ss"}))));
            ENTITY_PROPERTIES.put(JDBC_ATTR_TIMESTAMP_FORMAT,
                    ((DateFormatPropertyDefinition) (new DateFormatPropertyDefinition(JDBC_ATTR_TIMESTAMP_FORMAT, PropertyOptionSet.EMPTY, null, "jdbcAttrTimestampFormat", new SuitableVersions("7.0", null))).setDefaultStringValue((new String[]{
                        "yyyy-MM-dd HH:mm:ss"}))));
            // Mandatory reference: the value must name an entry matching
            // "(objectClass=jdbcDataSourcePool)" under "cn=datasource pools, cn=config".
            ENTITY_PROPERTIES.put(JDBC_DATA_SOURCE_POOL,
                    (new DNReferencePropertyDefinition(JDBC_DATA_SOURCE_POOL,
                    new PropertyOptionSet(PropertyOption.MANDATORY), null,
                    "dataSourcePool", null, "(objectClass=jdbcDataSourcePool)",
                    "cn=datasource pools, cn=config", ContextI18N.getEntityName("jdbc-data-source-pool"),
                    false)));
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_ATTRIBUTES,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(LEXICOGRAPHIC_ATTRIBUTES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "lexicographicDistributionAttribute", null)).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, LEXICOGRAPHIC_ATTRIBUTES)))));
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_LOWER_BOUND,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(LEXICOGRAPHIC_LOWER_BOUND, PropertyOptionSet.EMPTY, null, "lexicographicDistributionLowerBound", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, LEXICOGRAPHIC_LOWER_BOUND)))));
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_UPPER_BOUND,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(LEXICOGRAPHIC_UPPER_BOUND, PropertyOptionSet.EMPTY, null, "lexicographicDistributionUpperBound", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, LEXICOGRAPHIC_UPPER_BOUND)))));
            // Hidden and order-preserving: it lists attribute-rule entries in the order they are
            // applied. The post-delete callback registered in the constructor uses this property
            // to find the entries to remove with the view.
            ENTITY_PROPERTIES.put(MAPPING,
                    (new DNReferencePropertyDefinition(MAPPING, new PropertyOptionSet(
                    PropertyOption.HIDDEN, PropertyOption.ORDER_MULTI_VALUED),
                    null, "attributeRule", null, "(objectClass=attributeRule)",
                    "cn=attribute rules, cn=config", ContextI18N.getEntityName("virtual-transformation"),
                    false)));
            ENTITY_PROPERTIES.put(NON_VIEWABLE_ATTR,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(NON_VIEWABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "nonviewableAttribute", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NON_VIEWABLE_ATTR)))));
            ENTITY_PROPERTIES.put(NON_WRITABLE_ATTR,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(NON_WRITABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "nonwritableAttribute", null)).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NON_WRITABLE_ATTR)))));
            ENTITY_PROPERTIES.put(NUMERIC_ATTRIBUTES,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(NUMERIC_ATTRIBUTES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "numericDistributionAttribute", null)).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_ATTRIBUTES)))));
            ENTITY_PROPERTIES.put(NUMERIC_DEFAULT_DATA_VIEW,
                    ((BooleanPropertyDefinition) (new BooleanPropertyDefinition(NUMERIC_DEFAULT_DATA_VIEW, PropertyOptionSet.EMPTY, null, "numericAllowNonNumericData", null)).setDefaultStringValue((new String[]{
                        "false"}))));
            ENTITY_PROPERTIES.put(NUMERIC_LOWER_BOUND,
                    (new CompositePropertyDefinition(((LongPropertyDefinition) (new LongPropertyDefinition(NUMERIC_LOWER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionLowerBound", new SuitableVersions("6.3.1.1", null))).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_LOWER_BOUND)))), (new IntegerPropertyDefinition(NUMERIC_LOWER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionLowerBound", new SuitableVersions("6.0", "6.3.1.1"))).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_LOWER_BOUND))))));
            ENTITY_PROPERTIES.put(NUMERIC_UPPER_BOUND,
                    (new CompositePropertyDefinition((new LongPropertyDefinition(NUMERIC_UPPER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionUpperBound", new SuitableVersions("6.3.1.1", null))).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_UPPER_BOUND))), (new IntegerPropertyDefinition(NUMERIC_UPPER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionUpperBound", new SuitableVersions("6.0", "6.3.1.1"))).setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, NUMERIC_UPPER_BOUND))))));
            // Unlike its siblings this has no pre-7.0 form, so it is absent from the map built for
            // older servers.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "baseDNMatchingRegexp", new SuitableVersions("7.0", null))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION)))));
            // From 7.0 this filter list keeps an explicit order across values; before 7.0 (from
            // 6.0) it is a single value, which is why the accessors take and return Object (a List
            // or a String).
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                    (new CompositePropertyDefinition(((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "baseFilterMatchingFilter", new SuitableVersions("7.0", null))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER)))), ((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, PropertyOptionSet.EMPTY, null, "baseFilterMatchingFilter", new SuitableVersions("6.0", "7.0"))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER)))))));
            // Multi-valued with explicit order from 7.0, single-valued from 6.0 up to 7.0; it
            // shares the "pattern-matching-algo-6" compat deal with the other pattern-matching
            // keys.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                    (new CompositePropertyDefinition(((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "dnMatchingRegex", new SuitableVersions("7.0", null))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_DN_REGULAR_EXPRESSION)))), ((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, PropertyOptionSet.EMPTY, null, "dnMatchingRegex", new SuitableVersions("6.0", "7.0"))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_DN_REGULAR_EXPRESSION)))))));
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                    (new CompositePropertyDefinition(((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "oneFilterMatchingFilter", new SuitableVersions("7.0", null))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER)))), ((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, PropertyOptionSet.EMPTY, null, "oneFilterMatchingFilter", new SuitableVersions("6.0", "7.0"))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER)))))));
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                    (new CompositePropertyDefinition(((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "subFilterMatchingFilter", new SuitableVersions("7.0", null))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_SUBTREE_SEARCH_FILTER)))), ((StringPropertyDefinition) (new StringPropertyDefinition(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, PropertyOptionSet.EMPTY, null, "subFilterMatchingFilter", new SuitableVersions("6.0", "7.0"))).setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, PATTERN_MATCHING_SUBTREE_SEARCH_FILTER)))))));
            // No default is given, so getProcessBind can return null when the attribute is unset.
            ENTITY_PROPERTIES.put(PROCESS_BIND,
                    (new BooleanPropertyDefinition(PROCESS_BIND,
                    PropertyOptionSet.EMPTY, null, "processBind", null)));
            // Stored in "distributionDataViewType" with the LDAP labels "read"/"write"; defaults
            // to master.
            ENTITY_PROPERTIES.put(REPLICATION_ROLE,
                    ((EnumerationPropertyDefinition) (new EnumerationPropertyDefinition(REPLICATION_ROLE, PropertyOptionSet.EMPTY, null, "distributionDataViewType", null, ReplicationRole.class)).setDefaultStringValue((new String[]{
                        "master"}))));
            // The "all except non-viewable-attr" alias ties the default to NON_VIEWABLE_ATTR; the
            // constructor also forbids setting both.
            ENTITY_PROPERTIES.put(VIEWABLE_ATTR,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(VIEWABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "viewableAttribute", null)).setDefaultValueProvider(new AliasDefaultValueProvider("all except non-viewable-attr", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, VIEWABLE_ATTR)))));
            ENTITY_PROPERTIES.put(WRITABLE_ATTR,
                    ((StringPropertyDefinition) (new StringPropertyDefinition(WRITABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "writableAttribute", null)).setDefaultValueProvider(new AliasDefaultValueProvider("all except non-writable-attr", ContextI18N.getPropertyDefaultDescription(ENTITY_ID, WRITABLE_ATTR)))));
        }
        return ENTITY_PROPERTIES;
    }

    /**
     * Builds a new, unsaved entity for the given name; bind_necessary true marks that it must be
     * added before it exists on the server.
     */
    public static JDBCDataViewEntity
            createInstance(DirContext dctx, String name)
            throws VersionException {
        Map parameter_map = new HashMap();
        parameter_map.put("name", name);
        return new JDBCDataViewEntity(dctx, name, parameter_map,
                true);
    }

    /**
     * Loads an existing view: checks the object class first, then reads the server's vendor
     * version so that only properties valid for that version are read.
     */
    public static JDBCDataViewEntity
            getInstance(DirContext dctx, String name) throws NamingException,
            EntityReadFailureException, VersionException {
        Map parameter_map = new HashMap();
        parameter_map.put("name", name);
        JDBCDataViewEntity instance = new JDBCDataViewEntity(dctx,
                name, parameter_map, false);
        instance.checkObjectClass(dctx);
        String vas_version = VendorVersion.getValue(dctx);
        instance.readPropertiesFromServer(vas_version);
        return instance;
    }

    /**
     * Lists data views of this kind by searching "(objectClass=jdbcDataView)" under the data views
     * container; the template has no placeholders, so an empty parameter map is enough.
     */
    public static String[]
            listInstances(DirContext dctx) throws NamingException,
            VersionException {
        String ldap_filter = "(objectClass=jdbcDataView)";
        String ldap_base_dn_template = "cn=data views, cn=config";
        Map parameter_map = new HashMap();
        DN dn =
                Entity.doLDAPNameTemplateSubstitution(ldap_base_dn_template,
                parameter_map);
        return DpcfgSimpleEntityFinder.listInstances(dctx, dn, ldap_filter);
    }
    // -----------------------------------------------------------
    // Static section
    private static Map templateMap = new HashMap();

    static {
        // "$name" is replaced from the "name" parameter that createInstance and getInstance always
        // supply.
        templateMap.put("entity", "cn=$name, cn=data views, cn=config");
    }
    private static Map objectClassMap;

    static {
        objectClassMap = new HashMap();
        // Object classes written when the entry is created; "jdbcDataView" is also the class
        // listInstances searches for.
        objectClassMap.put("entity",
                new String[]{"top", "configEntry", "dataView", "jdbcDataView"});
    }

    /** Creates a new instance of JDBCDataViewEntity
     */
    private JDBCDataViewEntity(DirContext dctx, String name, Map parameter_map,
            boolean bind_necessary) throws
            VersionException {
        // Every instance uses the full, unfiltered definition map; trimming to a server version is
        // done when properties are read or written.
        super(ENTITY_ID, getPropertyDefinitionMap(), dctx, templateMap,
                parameter_map, bind_necessary, objectClassMap, name);

        // conflicts
        registerWriteConstraint(
                DataViewEntityConstraint.createAutomaticRoutingConstraint());
        // An attribute list and its exclusion list cannot both be set; the same rule applies to
        // the writable pair and to the two join-rule styles.
        registerWriteConstraint(ExclusivePropertyConstraint.
                createTargetExclusiveCondition(VIEWABLE_ATTR, NON_VIEWABLE_ATTR));
        registerWriteConstraint(ExclusivePropertyConstraint.
                createTargetExclusiveCondition(WRITABLE_ATTR, NON_WRITABLE_ATTR));
        registerWriteConstraint(ExclusivePropertyConstraint.
                createTargetExclusiveCondition(DN_JOIN_RULE, FILTER_JOIN_RULE));
        // A view may use a built-in algorithm or a custom class, never both.
        registerWriteConstraint(ExclusivePropertyConstraint.
                createTargetExclusiveCondition(
                DISTRIBUTION_ALGORITHM,
                CUSTOM_DISTRIBUTION_ALGORITHM));

        // creation defaults
        registerPreAddCallback(
                DataViewInitialConfigurationCallback.createInitialConfigurationCallback());

        // deletion mgmt
        registerPostDeleteCallback(
                EntityChildManagerCallback.createDeleteReferencedEntitiesCallback(
                "VirtualTransformationEntity",
                MAPPING));
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="viewAlternateSearchBase"
     */
    public Set getAlternateSearchBaseDN() {
        return ((Set) (getProperty(ALTERNATE_SEARCH_BASE_DN)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type DN
     *              )
     *  @exception PropertyException
     */
    public void setAlternateSearchBaseDN(Set value)
            throws PropertyException {
        setProperty(ALTERNATE_SEARCH_BASE_DN, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="attributeMapping"
     */
    public Object getAttributeNameMappings() {
        return getProperty(ATTRIBUTE_NAME_MAPPINGS);
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setAttributeNameMappings(Object value) throws
            PropertyException {
        setProperty(ATTRIBUTE_NAME_MAPPINGS, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="viewBase"
     */
    public String getBaseDN() {
        return ((String) (getProperty(BASE_DN)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setBaseDN(String value) throws PropertyException {
        // Null is rejected here instead of clearing the value, because the base DN is mandatory.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, BASE_DN);
        } else {
            setProperty(BASE_DN, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     */
    public Boolean getContainsSharedEntries() {
        // Falls back to the declared default ("false") when the entry has no stored value, so this
        // never returns null while a default is set.
        Boolean property_value =
                ((Boolean) (getProperty(CONTAINS_SHARED_ENTRIES)));
        if (property_value == null) {
            property_value =
                    ((Boolean) (getPropertyDefault(CONTAINS_SHARED_ENTRIES)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.Boolean
     *              )
     *  @exception PropertyException
     */
    public void setContainsSharedEntries(Boolean value)
            throws PropertyException {
        // Null cannot be used to reset to the default; it raises PropertyIsMandatoryException even
        // though the property itself is optional.
        if (value == null) {
            throw new PropertyIsMandatoryException(this,
                    CONTAINS_SHARED_ENTRIES);
        } else {
            setProperty(CONTAINS_SHARED_ENTRIES, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="customDistributionAlgorithm"
     *  ldap-version="6.1"
     */
    public String getCustomDistributionAlgorithm() {
        return ((String) (getProperty(CUSTOM_DISTRIBUTION_ALGORITHM)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setCustomDistributionAlgorithm(String value)
            throws PropertyException {
        setProperty(CUSTOM_DISTRIBUTION_ALGORITHM, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="description"
     */
    public String getDescription() {
        return ((String) (getProperty(DESCRIPTION)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setDescription(String value) throws PropertyException {
        setProperty(DESCRIPTION, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="distributionAlgorithm"
     */
    public DistributionAlgorithm getDistributionAlgorithm() {
        return ((DistributionAlgorithm) (getProperty(DISTRIBUTION_ALGORITHM)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance DistributionAlgorithm
     *              )
     *  @exception PropertyException
     */
    public void setDistributionAlgorithm(DistributionAlgorithm value)
            throws PropertyException {
        setProperty(DISTRIBUTION_ALGORITHM, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value   ldap-label="dnJoinRule"
     */
    public String getDNJoinRule() {
        return ((String) (getProperty(DN_JOIN_RULE)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setDNJoinRule(String value) throws PropertyException {
        setProperty(DN_JOIN_RULE, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="DNSyntaxAttribute"
     */
    public Set getDNMappingAttributes() {
        return ((Set) (getProperty(DN_MAPPING_ATTRIBUTES)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setDNMappingAttributes(Set value)
            throws PropertyException {
        setProperty(DN_MAPPING_ATTRIBUTES, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="dataSourceBase"
     */
    public String getDNMappingSourceBaseDN() {
        return ((String) (getProperty(DN_MAPPING_SOURCE_BASE_DN)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setDNMappingSourceBaseDN(String value)
            throws PropertyException {
        setProperty(DN_MAPPING_SOURCE_BASE_DN, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="viewExclusionBase"
     */
    public Set getExcludedSubtrees() {
        return ((Set) (getProperty(EXCLUDED_SUBTREES)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type DN
     *              )
     *  @exception PropertyException
     */
    public void setExcludedSubtrees(Set value)
            throws PropertyException {
        setProperty(EXCLUDED_SUBTREES, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="filterJoinRule"
     */
    public String getFilterJoinRule() {
        return ((String) (getProperty(FILTER_JOIN_RULE)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setFilterJoinRule(String value)
            throws PropertyException {
        setProperty(FILTER_JOIN_RULE, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="enabled"
     */
    public Boolean getIsEnabled() {
        // Unset means the default "true".
        Boolean property_value = ((Boolean) (getProperty(IS_ENABLED)));
        if (property_value == null) {
            property_value = ((Boolean) (getPropertyDefault(IS_ENABLED)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.Boolean
     *              )
     *  @exception PropertyException
     */
    public void setIsEnabled(Boolean value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, IS_ENABLED);
        } else {
            setProperty(IS_ENABLED, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="readOnly"
     */
    public Boolean getIsReadOnly() {
        // Unset means the default "false".
        Boolean property_value = ((Boolean) (getProperty(IS_READ_ONLY)));
        if (property_value == null) {
            property_value = ((Boolean) (getPropertyDefault(IS_READ_ONLY)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.Boolean
     *              )
     *  @exception PropertyException
     */
    public void setIsReadOnly(Boolean value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, IS_READ_ONLY);
        } else {
            setProperty(IS_READ_ONLY, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="routable"
     */
    public Boolean getIsRoutable() {
        // Unset means the default "true".
        Boolean property_value = ((Boolean) (getProperty(IS_ROUTABLE)));
        if (property_value == null) {
            property_value = ((Boolean) (getPropertyDefault(IS_ROUTABLE)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.Boolean
     *              )
     *  @exception PropertyException
     */
    public void setIsRoutable(Boolean value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, IS_ROUTABLE);
        } else {
            setProperty(IS_ROUTABLE, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="jdbcAttrDateFormat"
     *  ldap-version="7.0"
     */
    public String getJDBCAttrDateFormat() {
        // Returns "yyyy-MM-dd" when unset; on servers older than 7.0 the property does not exist.
        String property_value =
                ((String) (getProperty(JDBC_ATTR_DATE_FORMAT)));
        if (property_value == null) {
            property_value =
                    ((String) (getPropertyDefault(JDBC_ATTR_DATE_FORMAT)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setJDBCAttrDateFormat(String value)
            throws PropertyException {
        // Null is refused; pass the default string explicitly to restore it.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, JDBC_ATTR_DATE_FORMAT);
        } else {
            setProperty(JDBC_ATTR_DATE_FORMAT, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="jdbcAttrTimeFormat"
     *  ldap-version="7.0"
     */
    public String getJDBCAttrTimeFormat() {
        String property_value =
                ((String) (getProperty(JDBC_ATTR_TIME_FORMAT)));
        if (property_value == null) {
            property_value =
                    ((String) (getPropertyDefault(JDBC_ATTR_TIME_FORMAT)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setJDBCAttrTimeFormat(String value)
            throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, JDBC_ATTR_TIME_FORMAT);
        } else {
            setProperty(JDBC_ATTR_TIME_FORMAT, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="jdbcAttrTimestampFormat"
     *  ldap-version="7.0"
     */
    public String getJDBCAttrTimestampFormat() {
        String property_value =
                ((String) (getProperty(JDBC_ATTR_TIMESTAMP_FORMAT)));
        if (property_value == null) {
            property_value =
                    ((String) (getPropertyDefault(JDBC_ATTR_TIMESTAMP_FORMAT)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setJDBCAttrTimestampFormat(String value)
            throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, JDBC_ATTR_TIMESTAMP_FORMAT);
        } else {
            setProperty(JDBC_ATTR_TIMESTAMP_FORMAT, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="dataSourcePool"
     */
    public String getJDBCDataSourcePool() {
        return ((String) (getProperty(JDBC_DATA_SOURCE_POOL)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setJDBCDataSourcePool(String value)
            throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, JDBC_DATA_SOURCE_POOL);
        } else {
            setProperty(JDBC_DATA_SOURCE_POOL, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="lexicographicDistributionAttribute"
     */
    public Set getLexicographicAttributes() {
        return ((Set) (getProperty(LEXICOGRAPHIC_ATTRIBUTES)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setLexicographicAttributes(Set value)
            throws PropertyException {
        setProperty(LEXICOGRAPHIC_ATTRIBUTES, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="lexicographicDistributionLowerBound"
     */
    public String getLexicographicLowerBound() {
        return ((String) (getProperty(LEXICOGRAPHIC_LOWER_BOUND)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setLexicographicLowerBound(String value)
            throws PropertyException {
        setProperty(LEXICOGRAPHIC_LOWER_BOUND, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="lexicographicDistributionUpperBound"
     */
    public String getLexicographicUpperBound() {
        return ((String) (getProperty(LEXICOGRAPHIC_UPPER_BOUND)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setLexicographicUpperBound(String value)
            throws PropertyException {
        setProperty(LEXICOGRAPHIC_UPPER_BOUND, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value ldap-label="attributeRule"
     */
    public ArrayList getMapping() {
        return ((ArrayList) (getProperty(MAPPING)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.List.
     *              Each value must be of the type DNReferenceValue
     *              )
     *  @exception PropertyException
     */
    public void setMapping(ArrayList value)
            throws PropertyException {
        setProperty(MAPPING, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="nonviewableAttribute"
     */
    public Set getNonViewableAttr() {
        return ((Set) (getProperty(NON_VIEWABLE_ATTR)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setNonViewableAttr(Set value)
            throws PropertyException {
        setProperty(NON_VIEWABLE_ATTR, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="nonwritableAttribute"
     */
    public Set getNonWritableAttr() {
        return ((Set) (getProperty(NON_WRITABLE_ATTR)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setNonWritableAttr(Set value)
            throws PropertyException {
        setProperty(NON_WRITABLE_ATTR, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="numericDistributionAttribute"
     */
    public Set getNumericAttributes() {
        return ((Set) (getProperty(NUMERIC_ATTRIBUTES)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setNumericAttributes(Set value)
            throws PropertyException {
        setProperty(NUMERIC_ATTRIBUTES, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="numericAllowNonNumericData"
     */
    public Boolean getNumericDefaultDataView() {
        // Unset means the default "false".
        Boolean property_value =
                ((Boolean) (getProperty(NUMERIC_DEFAULT_DATA_VIEW)));
        if (property_value == null) {
            property_value =
                    ((Boolean) (getPropertyDefault(NUMERIC_DEFAULT_DATA_VIEW)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.Boolean
     *              )
     *  @exception PropertyException
     */
    public void setNumericDefaultDataView(Boolean value)
            throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this,
                    NUMERIC_DEFAULT_DATA_VIEW);
        } else {
            setProperty(NUMERIC_DEFAULT_DATA_VIEW, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="numericDistributionLowerBound"
     */
    public Object getNumericLowerBound() {
        // Returns a Long or an Integer depending on which composite branch applies to the server
        // version.
        return getProperty(NUMERIC_LOWER_BOUND);
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance long
     *              | must be instance int
     *              )
     *  @exception PropertyException
     */
    public void setNumericLowerBound(Object value)
            throws PropertyException {
        setProperty(NUMERIC_LOWER_BOUND, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="numericDistributionUpperBound"
     */
    public Object getNumericUpperBound() {
        return getProperty(NUMERIC_UPPER_BOUND);
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance long
     *              | must be instance int
     *              )
     *  @exception PropertyException
     */
    public void setNumericUpperBound(Object value)
            throws PropertyException {
        setProperty(NUMERIC_UPPER_BOUND, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="baseDNMatchingRegexp"
     *  ldap-version="7.0"
     */
    public ArrayList getPatternMatchingBaseDNRegularExpression() {
        // Unlike the other pattern-matching getters this is always a List, since the property has
        // only a 7.0 form.
        return ((ArrayList) (getProperty(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.List.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setPatternMatchingBaseDNRegularExpression(ArrayList value)
            throws PropertyException {
        setProperty(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="baseFilterMatchingFilter"
     *  ldap-version="7.0"
     */
    public Object getPatternMatchingBaseObjectSearchFilter() {
        // May be a List (7.0 and later) or a single String (before 7.0).
        return getProperty(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER);
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.List.
     *              Each value must be of the type String
     *              | must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setPatternMatchingBaseObjectSearchFilter(Object value)
            throws PropertyException {
        setProperty(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="dnMatchingRegex"
     *  ldap-version="7.0"
     */
    public Object getPatternMatchingDNRegularExpression() {
        return getProperty(PATTERN_MATCHING_DN_REGULAR_EXPRESSION);
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.List.
     *              Each value must be of the type String
     *              | must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setPatternMatchingDNRegularExpression(Object value)
            throws PropertyException {
        setProperty(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="oneFilterMatchingFilter"
     *  ldap-version="7.0"
     */
    public Object getPatternMatchingOneLevelSearchFilter() {
        return getProperty(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER);
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.List.
     *              Each value must be of the type String
     *              | must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setPatternMatchingOneLevelSearchFilter(Object value)
            throws PropertyException {
        setProperty(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="subFilterMatchingFilter"
     *  ldap-version="7.0"
     */
    public Object getPatternMatchingSubtreeSearchFilter() {
        return getProperty(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER);
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.List.
     *              Each value must be of the type String
     *              | must be instance java.lang.String
     *              )
     *  @exception PropertyException
     */
    public void setPatternMatchingSubtreeSearchFilter(Object value)
            throws PropertyException {
        setProperty(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value  ldap-label="processBind"
     */
    public Boolean getProcessBind() {
        return ((Boolean) (getProperty(PROCESS_BIND)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.lang.Boolean
     *              )
     *  @exception PropertyException
     */
    public void setProcessBind(Boolean value)
            throws PropertyException {
        setProperty(PROCESS_BIND, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="distributionDataViewType"
     */
    public ReplicationRole getReplicationRole() {
        // Unset means the default "master".
        ReplicationRole property_value =
                ((ReplicationRole) (getProperty(REPLICATION_ROLE)));
        if (property_value == null) {
            property_value =
                    ((ReplicationRole) (getPropertyDefault(REPLICATION_ROLE)));
        }
        return property_value;
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance ReplicationRole
     *              )
     *  @exception PropertyException
     */
    public void setReplicationRole(ReplicationRole value)
            throws PropertyException {
        // Null is refused so the role cannot be left undefined.
        if (value == null) {
            throw new PropertyIsMandatoryException(this, REPLICATION_ROLE);
        } else {
            setProperty(REPLICATION_ROLE, value);
        }
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="viewableAttribute"
     */
    public Set getViewableAttr() {
        return ((Set) (getProperty(VIEWABLE_ATTR)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setViewableAttr(Set value)
            throws PropertyException {
        setProperty(VIEWABLE_ATTR, value);
    }

    /**
     *  Retrieves the value for the property.
     *  @return value
     *  ldap-label="writableAttribute"
     */
    public Set getWritableAttr() {
        return ((Set) (getProperty(WRITABLE_ATTR)));
    }

    /**
     *  Replaces the value for the property.
     *  @param value (must be instance java.util.Set.
     *              Each value must be of the type String
     *              )
     *  @exception PropertyException
     */
    public void setWritableAttr(Set value)
            throws PropertyException {
        setProperty(WRITABLE_ATTR, value);
    }
}
