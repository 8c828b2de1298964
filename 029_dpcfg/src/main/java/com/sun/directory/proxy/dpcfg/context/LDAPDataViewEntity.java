/*
 * Describes the "ldap-data-view" configuration entity, kept under "cn=data views, cn=config". It
 * declares the property names and builds, once, a shared map of property definitions: each gives a
 * property's option flags, a second attribute-style name, a default and, for some, a
 * SuitableVersions range. It also builds a shared list of compat deals for the pattern-matching
 * properties. Static factories create a new instance, load an existing one (object-class check,
 * then server version, then property read), or list existing names by an objectClass filter. The
 * private constructor hands the definition map, DN template and object classes to SimpleEntity and
 * registers write constraints and add/delete callbacks. The typed accessors wrap
 * getProperty/setProperty; several getters fall back to the declared default and several setters
 * reject null.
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
 * All property storage, reading and writing is inherited from SimpleEntity; this class only
 * supplies definitions, constraints, callbacks and typed accessors.
 */
public class LDAPDataViewEntity extends SimpleEntity {

    // Entity identifier
    public static final String ENTITY_ID = "ldap-data-view";


    // Property name ID
    public static final String ALTERNATE_SEARCH_BASE_DN                          = "alternate-search-base-dn";
    /**
     * Each constant is both the key in ENTITY_PROPERTIES and the first argument of its definition,
     * so renaming one without the other would break lookups by getProperty/setProperty.
     */
    public static final String ATTRIBUTE_NAME_MAPPINGS                           = "attribute-name-mappings";
    public static final String BASE_DN                                           = "base-dn";
    public static final String CONTAINS_SHARED_ENTRIES                           = "contains-shared-entries";
    public static final String CUSTOM_DISTRIBUTION_ALGORITHM                     = "custom-distribution-algorithm";
    public static final String DESCRIPTION                                       = "description";
    public static final String DISTRIBUTION_ALGORITHM                            = "distribution-algorithm";
    public static final String DN_JOIN_RULE                                      = "dn-join-rule";
    public static final String DN_MAPPING_ATTRIBUTES                             = "dn-mapping-attributes";
    public static final String DN_MAPPING_SOURCE_BASE_DN                         = "dn-mapping-source-base-dn";
    public static final String EXCLUDED_SUBTREES                                 = "excluded-subtrees";
    public static final String FILTER_JOIN_RULE                                  = "filter-join-rule";
    public static final String IS_ENABLED                                        = "is-enabled";
    public static final String IS_READ_ONLY                                      = "is-read-only";
    public static final String IS_ROUTABLE                                       = "is-routable";
    public static final String LDAP_DATA_SOURCE_POOL                             = "ldap-data-source-pool";
    public static final String LEXICOGRAPHIC_ATTRIBUTES                          = "lexicographic-attributes";
    public static final String LEXICOGRAPHIC_LOWER_BOUND                         = "lexicographic-lower-bound";
    public static final String LEXICOGRAPHIC_UPPER_BOUND                         = "lexicographic-upper-bound";
    public static final String MAPPING                                           = "mapping";
    public static final String NON_VIEWABLE_ATTR                                 = "non-viewable-attr";
    public static final String NON_WRITABLE_ATTR                                 = "non-writable-attr";
    public static final String NUMERIC_ATTRIBUTES                                = "numeric-attributes";
    public static final String NUMERIC_DEFAULT_DATA_VIEW                         = "numeric-default-data-view";
    public static final String NUMERIC_LOWER_BOUND                               = "numeric-lower-bound";
    public static final String NUMERIC_UPPER_BOUND                               = "numeric-upper-bound";
    /**
     * The five pattern-matching names are repeated as string literals in getCompatDealDefinitions,
     * so renaming a constant here needs the same change there.
     */
    public static final String PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION       = "pattern-matching-base-dn-regular-expression";
    public static final String PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER        = "pattern-matching-base-object-search-filter";
    public static final String PATTERN_MATCHING_DN_REGULAR_EXPRESSION            = "pattern-matching-dn-regular-expression";
    public static final String PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER          = "pattern-matching-one-level-search-filter";
    public static final String PATTERN_MATCHING_SUBTREE_SEARCH_FILTER            = "pattern-matching-subtree-search-filter";
    public static final String PROCESS_BIND                                      = "process-bind";
    public static final String REPLICATION_ROLE                                  = "replication-role";
    public static final String VIEWABLE_ATTR                                     = "viewable-attr";
    public static final String WRITABLE_ATTR                                     = "writable-attr";

    // Lazily built property definitions and compat deals
    private static Map ENTITY_PROPERTIES = null;
    /**
     * Stays null until the first call of getCompatDealDefinitions, which fills it under the class
     * lock; afterwards every caller gets this same list object.
     */
    private static ArrayList compatDeals; 

    //suitable version of entity
    private static SuitableVersions suitableVersions = null;
    /**
     * Builds the entity's SuitableVersions on first call and caches it, from the original release
     * with a null second bound; synchronized so concurrent first callers cannot create two
     * different instances.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if(suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(),null);
        }
        return suitableVersions;
    }
    
    // Entry template
    private static Map templateMap = new HashMap <String, String>();
    /**
     * Filled in the static block below under the same "entity" key as templateMap; both maps go to
     * the SimpleEntity constructor.
     */
    private static Map objectClassMap ;

    static {
        // The $name placeholder matches the "name" key that createInstance and getInstance put
        // into their parameter maps, so a view called "v1" yields "cn=v1, cn=data views,
        // cn=config".
        templateMap.put("entity", "cn=$name, cn=data views, cn=config");
        objectClassMap = new HashMap<String, String[]>();
        // listInstances filters on ldapDataView, which is one of these object classes.
        objectClassMap.put("entity",new String[]{"top", "configEntry", "dataView", "ldapDataView", });
    }

    // Enumerated Value Classes
    public static final class DistributionAlgorithm extends AbstractEnumeration {
        /**
         * The second argument goes to AbstractEnumeration as the LDAP value; for every
         * distribution algorithm it is a fully qualified class name, while the first is the name
         * used in this configuration model.
         */
        public static final DistributionAlgorithm PATTERN_MATCHING = new DistributionAlgorithm("pattern-matching", "com.sun.directory.proxy.extensions.RegexDistributionAlgorithm");
        public static final DistributionAlgorithm LEXICOGRAPHIC = new DistributionAlgorithm("lexicographic", "com.sun.directory.proxy.extensions.LexicographicDistributionAlgorithm");
        public static final DistributionAlgorithm NUMERIC = new DistributionAlgorithm("numeric", "com.sun.directory.proxy.extensions.NumericDistributionAlgorithm");
        public static final DistributionAlgorithm REPLICATION = new DistributionAlgorithm("replication", "com.sun.directory.proxy.extensions.ReplicationDistributionAlgorithm");

        /**
         * Private so these four constants are the only DistributionAlgorithm values an
         * EnumerationPropertyDefinition built on this class can hold.
         */
        private DistributionAlgorithm(String name, String ldapValue) {
            super(name, ldapValue);
        }
    }

    // Enumerated Value Classes
    public static final class ReplicationRole extends AbstractEnumeration {
        /**
         * The model name and the LDAP value differ: consumer is stored as "read" and master as
         * "write"; master is also the declared default for replication-role.
         */
        public static final ReplicationRole CONSUMER = new ReplicationRole("consumer", "read");
        public static final ReplicationRole MASTER = new ReplicationRole("master", "write");

        /**
         * Private so CONSUMER and MASTER are the only instances.
         */
        private ReplicationRole(String name, String ldapValue) {
            super(name, ldapValue);
        }
    }

    // Property Definition Map accessors
    public static Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        // Starts from the full, version-independent definition map and the compat deal list, then
        // lets buildPropDefMap derive the map for the given server version and set of enabled
        // compat flags.
        Map basicMap = getPropertyDefinitionMap();
        ArrayList compatDealsList = getCompatDealDefinitions();
        return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
    } // getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled)
    
    /**
     * Returns the same static list the public method caches, so instance code and static callers
     * work from one set of deals.
     */
    @Override
    protected ArrayList getCompatDeals() {
        return LDAPDataViewEntity.getCompatDealDefinitions();
    }

   
    /**
     * Synchronized lazy initialiser: the first call builds the list, every later call returns the
     * cached object unchanged, so callers that modify it change it for everyone.
     */
    public synchronized static ArrayList getCompatDealDefinitions() {
        // return compat deals list if initialized already
        if (compatDeals != null){
            return compatDeals;
        }
        // else, init and return compat deals List for entity
        compatDeals = new ArrayList();
        // Only the map's values are copied into the list, so list order follows HashMap iteration
        // and not the order of the registerCompatDeal calls below.
        HashMap dealMap = new HashMap(); // to store deals for:property names

        // All five registrations share this one compat flag reference; four of these properties
        // have a 6.0–7.0 definition with no options and a 7.0+ explicit-order multi-valued one in
        // the definition map, and base-dn-regular-expression has only the 7.0+ form.
        String attrRef = "pattern-matching-algo-6";
        registerCompatDeal(dealMap, attrRef, "pattern-matching-base-dn-regular-expression"); // pattern-matching-base-dn-regular-expression
        registerCompatDeal(dealMap, attrRef, "pattern-matching-base-object-search-filter"); // pattern-matching-base-object-search-filter
        registerCompatDeal(dealMap, attrRef, "pattern-matching-dn-regular-expression"); // pattern-matching-dn-regular-expression
        registerCompatDeal(dealMap, attrRef, "pattern-matching-one-level-search-filter"); // pattern-matching-one-level-search-filter
        registerCompatDeal(dealMap, attrRef, "pattern-matching-subtree-search-filter"); // pattern-matching-subtree-search-filter

        // The list is built from the map's values only after every deal has been registered.
        compatDeals.addAll(dealMap.values());
        return compatDeals;
    } // getCompatDealDefinitions()
    
    /**
     * Built once under the class lock and then returned as the same mutable map on every call.
     * Each definition takes the property name, an option set, null, a second attribute-style name
     * (for example viewBase for base-dn) and a SuitableVersions range, with null where the
     * property has no version range; CompositePropertyDefinition wraps two definitions of one
     * property for different version ranges.
     */
    public static synchronized Map getPropertyDefinitionMap() {
        if(ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();
            // Multi-valued DN property with no default provider, so its getter has nothing to fall
            // back on.
            ENTITY_PROPERTIES.put(ALTERNATE_SEARCH_BASE_DN,
                    new DNPropertyDefinition(ALTERNATE_SEARCH_BASE_DN, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "viewAlternateSearchBase", null)
            );
            // Two versions of the syntax: from 7.0 a value may carry an optional third #-separated
            // part made of letters, digits, '-' and '=', while 6.0 up to 7.0 allows only
            // name#name. For example "cn#commonName" matches both patterns, but
            // "cn#commonName#x=y" matches only the 7.0+ one; both names must start with a letter.
            ENTITY_PROPERTIES.put(ATTRIBUTE_NAME_MAPPINGS,
                    new CompositePropertyDefinition(new StringPropertyDefinition(ATTRIBUTE_NAME_MAPPINGS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "attributeMapping", new SuitableVersions("7.0", null))
                    .setPattern("^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+(#[-=a-zA-Z0-9]+)?$")
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "attribute-name-mappings"))),
                    new StringPropertyDefinition(ATTRIBUTE_NAME_MAPPINGS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "attributeMapping", new SuitableVersions("6.0", "7.0"))
                    .setPattern("^[a-zA-Z][-a-zA-Z0-9]*+#[a-zA-Z][-a-zA-Z0-9]*+$")
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "attribute-name-mappings"))))
            );
            // Declared MANDATORY, and setBaseDN also rejects null before calling setProperty.
            ENTITY_PROPERTIES.put(BASE_DN,
                    new DNPropertyDefinition(BASE_DN, new PropertyOptionSet(PropertyOption.MANDATORY), null, "viewBase", null)
            );
            // The default is given as the string "false"; getContainsSharedEntries falls back to
            // getPropertyDefault when no value is set.
            ENTITY_PROPERTIES.put(CONTAINS_SHARED_ENTRIES,
                    new BooleanPropertyDefinition(CONTAINS_SHARED_ENTRIES, PropertyOptionSet.EMPTY, null, "containsSharedEntries", null)
                    .setDefaultStringValue(new String[] {"false"})
            );
            // Only has a version range from 6.1 onward; the constructor also makes it mutually
            // exclusive with distribution-algorithm, and both carry REQUIRES_RESTART.
            ENTITY_PROPERTIES.put(CUSTOM_DISTRIBUTION_ALGORITHM,
                    new StringPropertyDefinition(CUSTOM_DISTRIBUTION_ALGORITHM, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "customDistributionAlgorithm", new SuitableVersions("6.1", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "custom-distribution-algorithm")))
            );
            ENTITY_PROPERTIES.put(DESCRIPTION,
                    new StringPropertyDefinition(DESCRIPTION, PropertyOptionSet.EMPTY, null, "description", null)
            );
            // Values are limited to the DistributionAlgorithm constants through the class
            // argument; with no value set the default is described by the "none" alias.
            ENTITY_PROPERTIES.put(DISTRIBUTION_ALGORITHM,
                    new EnumerationPropertyDefinition(DISTRIBUTION_ALGORITHM, new PropertyOptionSet(PropertyOption.REQUIRES_RESTART), null, "distributionAlgorithm", null, DistributionAlgorithm.class)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "distribution-algorithm")))
            );
            // Made mutually exclusive with filter-join-rule by a write constraint registered in
            // the constructor.
            ENTITY_PROPERTIES.put(DN_JOIN_RULE,
                    new StringPropertyDefinition(DN_JOIN_RULE, PropertyOptionSet.EMPTY, null, "dnJoinRule", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "dn-join-rule")))
            );
            // Multi-valued and stored under the second name DNSyntaxAttribute, with the "none"
            // alias as default description.
            ENTITY_PROPERTIES.put(DN_MAPPING_ATTRIBUTES,
                    new StringPropertyDefinition(DN_MAPPING_ATTRIBUTES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "DNSyntaxAttribute", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "dn-mapping-attributes")))
            );
            // Single DN with "none" as default alias, unlike base-dn, which is mandatory.
            ENTITY_PROPERTIES.put(DN_MAPPING_SOURCE_BASE_DN,
                    new DNPropertyDefinition(DN_MAPPING_SOURCE_BASE_DN, PropertyOptionSet.EMPTY, null, "dataSourceBase", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "dn-mapping-source-base-dn")))
            );
            // Multi-valued DNs with no default provider.
            ENTITY_PROPERTIES.put(EXCLUDED_SUBTREES,
                    new DNPropertyDefinition(EXCLUDED_SUBTREES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "viewExclusionBase", null)
            );
            // Exclusive with dn-join-rule through the constructor's write constraint, so a view
            // can have at most one kind of join rule set as far as that constraint allows.
            ENTITY_PROPERTIES.put(FILTER_JOIN_RULE,
                    new StringPropertyDefinition(FILTER_JOIN_RULE, PropertyOptionSet.EMPTY, null, "filterJoinRule", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "filter-join-rule")))
            );
            // Default "true", which getIsEnabled returns when nothing is set.
            ENTITY_PROPERTIES.put(IS_ENABLED,
                    new BooleanPropertyDefinition(IS_ENABLED, PropertyOptionSet.EMPTY, null, "enabled", null)
                    .setDefaultStringValue(new String[] {"true"})
            );
            // Default "false"; read by getIsReadOnly through the same fallback pattern.
            ENTITY_PROPERTIES.put(IS_READ_ONLY,
                    new BooleanPropertyDefinition(IS_READ_ONLY, PropertyOptionSet.EMPTY, null, "readOnly", null)
                    .setDefaultStringValue(new String[] {"false"})
            );
            // Default "true"; the getter falls back to it when no value is set.
            ENTITY_PROPERTIES.put(IS_ROUTABLE,
                    new BooleanPropertyDefinition(IS_ROUTABLE, PropertyOptionSet.EMPTY, null, "routable", null)
                    .setDefaultStringValue(new String[] {"true"})
            );
            // Mandatory reference to another configuration entry: candidates are searched with
            // "(objectClass=ldapDataSourcePool)" under "cn=datasource pools, cn=config", and the
            // displayed entity name comes from ContextI18N.
            ENTITY_PROPERTIES.put(LDAP_DATA_SOURCE_POOL,
                    new DNReferencePropertyDefinition(LDAP_DATA_SOURCE_POOL, new PropertyOptionSet(PropertyOption.MANDATORY), null, "dataSourcePool", null, "(objectClass=ldapDataSourcePool)", "cn=datasource pools, cn=config", ContextI18N.getEntityName("ldap-data-source-pool"), false)
            );
            // Its default alias is "all", not "none" as for most string properties here.
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_ATTRIBUTES,
                    new StringPropertyDefinition(LEXICOGRAPHIC_ATTRIBUTES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "lexicographicDistributionAttribute", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "lexicographic-attributes")))
            );
            // Lexicographic bounds are plain strings with no pattern check in their definitions.
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_LOWER_BOUND,
                    new StringPropertyDefinition(LEXICOGRAPHIC_LOWER_BOUND, PropertyOptionSet.EMPTY, null, "lexicographicDistributionLowerBound", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "lexicographic-lower-bound")))
            );
            ENTITY_PROPERTIES.put(LEXICOGRAPHIC_UPPER_BOUND,
                    new StringPropertyDefinition(LEXICOGRAPHIC_UPPER_BOUND, PropertyOptionSet.EMPTY, null, "lexicographicDistributionUpperBound", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "lexicographic-upper-bound")))
            );
            // Hidden, order-preserving reference to attributeRule entries under "cn=attribute
            // rules, cn=config"; getMapping therefore casts to ArrayList, and the post-delete
            // callback in the constructor is built from this property's name.
            ENTITY_PROPERTIES.put(MAPPING,
                    new DNReferencePropertyDefinition(MAPPING, new PropertyOptionSet(PropertyOption.HIDDEN, PropertyOption.ORDER_MULTI_VALUED), null, "attributeRule", null, "(objectClass=attributeRule)", "cn=attribute rules, cn=config", ContextI18N.getEntityName("virtual-transformation"), false)
            );
            // Exclusive with viewable-attr through the constructor's write constraint.
            ENTITY_PROPERTIES.put(NON_VIEWABLE_ATTR,
                    new StringPropertyDefinition(NON_VIEWABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "nonviewableAttribute", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "non-viewable-attr")))
            );
            // Exclusive with writable-attr through the constructor's write constraint.
            ENTITY_PROPERTIES.put(NON_WRITABLE_ATTR,
                    new StringPropertyDefinition(NON_WRITABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "nonwritableAttribute", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "non-writable-attr")))
            );
            // Like lexicographic-attributes, the default alias is "all".
            ENTITY_PROPERTIES.put(NUMERIC_ATTRIBUTES,
                    new StringPropertyDefinition(NUMERIC_ATTRIBUTES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "numericDistributionAttribute", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "numeric-attributes")))
            );
            // Stored under the second name numericAllowNonNumericData with default "false";
            // getNumericDefaultDataView falls back to that default.
            ENTITY_PROPERTIES.put(NUMERIC_DEFAULT_DATA_VIEW,
                    new BooleanPropertyDefinition(NUMERIC_DEFAULT_DATA_VIEW, PropertyOptionSet.EMPTY, null, "numericAllowNonNumericData", null)
                    .setDefaultStringValue(new String[] {"false"})
            );
            ENTITY_PROPERTIES.put(NUMERIC_LOWER_BOUND,
                    new CompositePropertyDefinition(new LongPropertyDefinition(NUMERIC_LOWER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionLowerBound", new SuitableVersions("6.3.1.1",null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "numeric-lower-bound"))),
                    new IntegerPropertyDefinition(NUMERIC_LOWER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionLowerBound", new SuitableVersions("6.0","6.3.1.1"))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "numeric-lower-bound"))))
            );
            ENTITY_PROPERTIES.put(NUMERIC_UPPER_BOUND,
                    new CompositePropertyDefinition(new LongPropertyDefinition(NUMERIC_UPPER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionUpperBound", new SuitableVersions("6.3.1.1", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "numeric-upper-bound"))),
                    new IntegerPropertyDefinition(NUMERIC_UPPER_BOUND, PropertyOptionSet.EMPTY, null, "numericDistributionUpperBound", new SuitableVersions("6.0", "6.3.1.1"))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("none", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "numeric-upper-bound"))))
            );
            // Unlike the other four pattern-matching properties this one has only a 7.0+
            // definition, so it is not composite and its getter casts straight to ArrayList.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION,
                    new StringPropertyDefinition(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "baseDNMatchingRegexp", new SuitableVersions("7.0", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-base-dn-regular-expression")))
            );
            // 7.0+ explicit-order multi-valued form versus a 6.0–7.0 form with no options; the
            // value type depends on which definition applies, so the accessors use Object.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER,
                    new CompositePropertyDefinition(new StringPropertyDefinition(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "baseFilterMatchingFilter", new SuitableVersions("7.0", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-base-object-search-filter"))),
                    new StringPropertyDefinition(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, PropertyOptionSet.EMPTY, null, "baseFilterMatchingFilter", new SuitableVersions("6.0", "7.0"))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-base-object-search-filter"))))
            );
            // Same two-range shape as the base-object search filter: explicit-order multi-valued
            // from 7.0, no options from 6.0 up to 7.0.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_DN_REGULAR_EXPRESSION,
                    new CompositePropertyDefinition(new StringPropertyDefinition(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "dnMatchingRegex", new SuitableVersions("7.0",null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-dn-regular-expression"))),
                    new StringPropertyDefinition(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, PropertyOptionSet.EMPTY, null, "dnMatchingRegex", new SuitableVersions("6.0","7.0"))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-dn-regular-expression"))))
            );
            // Same two-range composite shape as the other pattern-matching filters, stored as
            // oneFilterMatchingFilter.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER,
                    new CompositePropertyDefinition(new StringPropertyDefinition(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "oneFilterMatchingFilter", new SuitableVersions("7.0", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-one-level-search-filter"))),
                    new StringPropertyDefinition(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, PropertyOptionSet.EMPTY, null, "oneFilterMatchingFilter", new SuitableVersions("6.0","7.0"))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-one-level-search-filter"))))
            );
            // Same two-range composite shape, stored as subFilterMatchingFilter.
            ENTITY_PROPERTIES.put(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER,
                    new CompositePropertyDefinition(new StringPropertyDefinition(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, new PropertyOptionSet(PropertyOption.EXPLICIT_ORDER_MULTI_VALUED), null, "subFilterMatchingFilter", new SuitableVersions("7.0", null))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-subtree-search-filter"))),
                    new StringPropertyDefinition(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, PropertyOptionSet.EMPTY, null, "subFilterMatchingFilter", new SuitableVersions("6.0","7.0"))
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "pattern-matching-subtree-search-filter"))))
            );
            // No default and no default provider, so getProcessBind has nothing to fall back on.
            ENTITY_PROPERTIES.put(PROCESS_BIND,
                    new BooleanPropertyDefinition(PROCESS_BIND, PropertyOptionSet.EMPTY, null, "processBind", null)
            );
            // Stored under distributionDataViewType; the "master" default is what
            // getReplicationRole returns when no value is set.
            ENTITY_PROPERTIES.put(REPLICATION_ROLE,
                    new EnumerationPropertyDefinition(REPLICATION_ROLE, PropertyOptionSet.EMPTY, null, "distributionDataViewType", null, ReplicationRole.class)
                    .setDefaultStringValue(new String[] {"master"})
            );
            // Default alias "all except non-viewable-attr"; the constructor also makes
            // viewable-attr and non-viewable-attr exclusive.
            ENTITY_PROPERTIES.put(VIEWABLE_ATTR,
                    new StringPropertyDefinition(VIEWABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "viewableAttribute", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all except non-viewable-attr", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "viewable-attr")))
            );
            // Writable counterpart of viewable-attr, with its own exclusive partner
            // non-writable-attr.
            ENTITY_PROPERTIES.put(WRITABLE_ATTR,
                    new StringPropertyDefinition(WRITABLE_ATTR, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "writableAttribute", null)
                    .setDefaultValueProvider(new AliasDefaultValueProvider("all except non-writable-attr", ContextI18N.getPropertyDefaultDescription("ldap-data-view", "writable-attr"))));
        }

        // The caller receives the shared map itself, so any change to it affects every later
        // entity.
        return ENTITY_PROPERTIES;
    } // getPropertyDefinitionMap

    // Public Factory Constructors

    /**
     * Creates a new instance of an LDAPDataViewEntity with the given name.
     */
    public static LDAPDataViewEntity createInstance(DirContext dirContext, String name) throws VersionException {
        // The only parameter is the name for the $name template placeholder; the constructor is
        // called with newInstance true and nothing is read from the server.
        Map parameterMap = new HashMap();
        parameterMap.put("name",name);
        return new LDAPDataViewEntity(dirContext, name, parameterMap, true);
    } // createInstance

    /**
     * Creates an instance of an <code>LDAPDataViewEntity</code> that corresponds to the
     * existing server data view mapped by the given <code>name</code>.
     */
    public static LDAPDataViewEntity getInstance(DirContext dirContext, String name) throws NamingException, EntityReadFailureException, VersionException {
        // Same parameter map as createInstance, but the entity is built with newInstance false and
        // then filled from the server.
        Map parameterMap = new HashMap();
        parameterMap.put("name",name);
        LDAPDataViewEntity entity = new LDAPDataViewEntity(dirContext, name, parameterMap, false);
        // The object-class check runs before any property read, so a name that points at a
        // different kind of entry fails before the read.
        entity.checkObjectClass(dirContext);
        // The server version is read first so readPropertiesFromServer can apply the definitions
        // matching it, for example the int or long form of the numeric bounds.
        String serverVersion = VendorVersion.getValue(dirContext);
        entity.readPropertiesFromServer(serverVersion);      
        return entity;
    } // getInstance

    /**
     * List instances of the entity that are present in the directory.
     */
    public static String[] listInstances(DirContext dirContext) throws NamingException, VersionException {
        // Matches the ldapDataView object class listed in objectClassMap.
        String ldapFilter = "(objectClass=ldapDataView)";
        String ldapBaseDNTemplate = "cn=data views, cn=config";
        // Left empty because the base DN template has no placeholders to substitute.
        Map parameterMap = new HashMap();
        DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);
        // Returns whatever names DpcfgSimpleEntityFinder finds under the base DN for this filter.
        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, ldapFilter);
    } // listInstances

    // End Public Factory Constructors

    // Private Constructor
    private LDAPDataViewEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance) throws VersionException {
        // getPropertyDefinitionMap builds the shared map on first use, so the first constructed
        // entity triggers that build.
        super("ldap-data-view", getPropertyDefinitionMap(), dirContext, templateMap, parameterMap, newInstance, objectClassMap, name);

        // Register constraints
        registerWriteConstraint(DataViewEntityConstraint.createAutomaticRoutingConstraint());
        // Each pair here is registered as mutually exclusive; the four pairs cover
        // viewable/non-viewable, writable/non-writable, the two join rules and the two
        // distribution algorithm properties.
        registerWriteConstraint(ExclusivePropertyConstraint.createTargetExclusiveCondition("viewable-attr", "non-viewable-attr"));
        registerWriteConstraint(ExclusivePropertyConstraint.createTargetExclusiveCondition("writable-attr", "non-writable-attr"));
        registerWriteConstraint(ExclusivePropertyConstraint.createTargetExclusiveCondition("dn-join-rule", "filter-join-rule"));
        registerWriteConstraint(ExclusivePropertyConstraint.createTargetExclusiveCondition("distribution-algorithm", "custom-distribution-algorithm"));

        // Register callbacks
        registerPreAddCallback(DataViewInitialConfigurationCallback.createInitialConfigurationCallback());
        // Built from the name of the mapping property and "VirtualTransformationEntity", to run
        // after this entity is deleted.
        registerPostDeleteCallback(EntityChildManagerCallback.createDeleteReferencedEntitiesCallback("VirtualTransformationEntity", "mapping"));
    } // Constructor

    // Getters/Setters
    public java.util.Set getAlternateSearchBaseDN() { return (java.util.Set) getProperty(ALTERNATE_SEARCH_BASE_DN); }
    /**
     * Passes the set straight to setProperty; no null check since the property is optional.
     */
    public void setAlternateSearchBaseDN(java.util.Set values)
        throws PropertyException {
        setProperty(ALTERNATE_SEARCH_BASE_DN, values);
    }

    /**
     * Object because attribute-name-mappings has a composite, version-dependent definition.
     */
    public Object getAttributeNameMappings() { return getProperty(ATTRIBUTE_NAME_MAPPINGS); }
    public void setAttributeNameMappings(Object values)
        throws PropertyException {

        setProperty(ATTRIBUTE_NAME_MAPPINGS, values);
    }

    /**
     * No default fallback, since base-dn is mandatory and has no default provider.
     */
    public String getBaseDN() { return (String) getProperty(BASE_DN); }
    public void setBaseDN(String value)
        throws PropertyException {
        // Rejects null before setProperty so a mandatory property can never be cleared through
        // this setter.
        if(value == null) throw new PropertyIsMandatoryException(this, BASE_DN);
        setProperty(BASE_DN, value);
    }

    /**
     * Returns the stored value, or when none is set the default from getPropertyDefault; with
     * nothing set that is the declared "false".
     */
    public Boolean getContainsSharedEntries() {
        Boolean value = (Boolean) getProperty(CONTAINS_SHARED_ENTRIES);
        if(value == null) {
            value = (Boolean) getPropertyDefault(CONTAINS_SHARED_ENTRIES);
        }
        return value;
    }
    public void setContainsSharedEntries(Boolean value)
        throws PropertyException {
        // Rejects null even though the definition is not MANDATORY, so this setter cannot clear
        // the value.
        if(value == null) throw new PropertyIsMandatoryException(this, CONTAINS_SHARED_ENTRIES);
        setProperty(CONTAINS_SHARED_ENTRIES, value);
    }

    /**
     * No fallback: there is a default provider for the description of "none" but this getter only
     * returns the stored value.
     */
    public String getCustomDistributionAlgorithm() { return (String) getProperty(CUSTOM_DISTRIBUTION_ALGORITHM); }
    public void setCustomDistributionAlgorithm(String value)
        throws PropertyException {
        setProperty(CUSTOM_DISTRIBUTION_ALGORITHM, value);
    }

    public String getDescription() { return (String) getProperty(DESCRIPTION); }
    public void setDescription(String value)
        throws PropertyException {
        setProperty(DESCRIPTION, value);
    }

    /**
     * Cast to the enumeration class, so it holds one of the four DistributionAlgorithm constants
     * or whatever getProperty returns when unset.
     */
    public DistributionAlgorithm getDistributionAlgorithm() { return (DistributionAlgorithm) getProperty(DISTRIBUTION_ALGORITHM); }
    public void setDistributionAlgorithm(DistributionAlgorithm value)
        throws PropertyException {
        setProperty(DISTRIBUTION_ALGORITHM, value);
    }

    /**
     * Exclusive with getFilterJoinRule's property through the constructor's write constraint.
     */
    public String getDNJoinRule() { return (String) getProperty(DN_JOIN_RULE); }
    public void setDNJoinRule(String value)
        throws PropertyException {
        setProperty(DN_JOIN_RULE, value);
    }

    public java.util.Set getDNMappingAttributes() { return (java.util.Set) getProperty(DN_MAPPING_ATTRIBUTES); }
    public void setDNMappingAttributes(java.util.Set values)
        throws PropertyException {
        setProperty(DN_MAPPING_ATTRIBUTES, values);
    }

    public String getDNMappingSourceBaseDN() { return (String) getProperty(DN_MAPPING_SOURCE_BASE_DN); }
    public void setDNMappingSourceBaseDN(String value)
        throws PropertyException {
        setProperty(DN_MAPPING_SOURCE_BASE_DN, value);
    }

    public java.util.Set getExcludedSubtrees() { return (java.util.Set) getProperty(EXCLUDED_SUBTREES); }
    public void setExcludedSubtrees(java.util.Set values)
        throws PropertyException {
        setProperty(EXCLUDED_SUBTREES, values);
    }

    public String getFilterJoinRule() { return (String) getProperty(FILTER_JOIN_RULE); }
    public void setFilterJoinRule(String value)
        throws PropertyException {
        setProperty(FILTER_JOIN_RULE, value);
    }

    /**
     * Falls back to getPropertyDefault, which with nothing set is the declared "true".
     */
    public Boolean getIsEnabled() {
        Boolean value = (Boolean) getProperty(IS_ENABLED);
        if(value == null) {
            value = (Boolean) getPropertyDefault(IS_ENABLED);
        }
        return value;
    }
    public void setIsEnabled(Boolean value)
        throws PropertyException {
        // Null is refused, so is-enabled can only be set to true or false here.
        if(value == null) throw new PropertyIsMandatoryException(this, IS_ENABLED);
        setProperty(IS_ENABLED, value);
    }

    /**
     * Falls back to the declared default "false" when nothing is stored.
     */
    public Boolean getIsReadOnly() {
        Boolean value = (Boolean) getProperty(IS_READ_ONLY);
        if(value == null) {
            value = (Boolean) getPropertyDefault(IS_READ_ONLY);
        }
        return value;
    }
    public void setIsReadOnly(Boolean value)
        throws PropertyException {
        if(value == null) throw new PropertyIsMandatoryException(this, IS_READ_ONLY);
        setProperty(IS_READ_ONLY, value);
    }

    /**
     * Falls back to the declared default "true" when nothing is stored.
     */
    public Boolean getIsRoutable() {
        Boolean value = (Boolean) getProperty(IS_ROUTABLE);
        if(value == null) {
            value = (Boolean) getPropertyDefault(IS_ROUTABLE);
        }
        return value;
    }
    public void setIsRoutable(Boolean value)
        throws PropertyException {
        if(value == null) throw new PropertyIsMandatoryException(this, IS_ROUTABLE);
        setProperty(IS_ROUTABLE, value);
    }

    /**
     * Returns the referenced data source pool value as a String.
     */
    public String getLDAPDataSourcePool() { return (String) getProperty(LDAP_DATA_SOURCE_POOL); }
    public void setLDAPDataSourcePool(String value)
        throws PropertyException {
        // Same null rule as setBaseDN, matching the MANDATORY option on this definition.
        if(value == null) throw new PropertyIsMandatoryException(this, LDAP_DATA_SOURCE_POOL);
        setProperty(LDAP_DATA_SOURCE_POOL, value);
    }

    public java.util.Set getLexicographicAttributes() { return (java.util.Set) getProperty(LEXICOGRAPHIC_ATTRIBUTES); }
    public void setLexicographicAttributes(java.util.Set values)
        throws PropertyException {
        setProperty(LEXICOGRAPHIC_ATTRIBUTES, values);
    }

    public String getLexicographicLowerBound() { return (String) getProperty(LEXICOGRAPHIC_LOWER_BOUND); }
    public void setLexicographicLowerBound(String value)
        throws PropertyException {
        setProperty(LEXICOGRAPHIC_LOWER_BOUND, value);
    }

    public String getLexicographicUpperBound() { return (String) getProperty(LEXICOGRAPHIC_UPPER_BOUND); }
    public void setLexicographicUpperBound(String value)
        throws PropertyException {
        setProperty(LEXICOGRAPHIC_UPPER_BOUND, value);
    }

    /**
     * ArrayList rather than Set because the definition is ORDER_MULTI_VALUED.
     */
    public ArrayList getMapping() { return (ArrayList) getProperty(MAPPING); }
    public void setMapping(ArrayList values)
        throws PropertyException {
        setProperty(MAPPING, values);
    }

    public java.util.Set getNonViewableAttr() { return (java.util.Set) getProperty(NON_VIEWABLE_ATTR); }
    public void setNonViewableAttr(java.util.Set values)
        throws PropertyException {
        setProperty(NON_VIEWABLE_ATTR, values);
    }

    public java.util.Set getNonWritableAttr() { return (java.util.Set) getProperty(NON_WRITABLE_ATTR); }
    public void setNonWritableAttr(java.util.Set values)
        throws PropertyException {
        setProperty(NON_WRITABLE_ATTR, values);
    }

    /**
     * Multi-valued set whose default description is the "all" alias.
     */
    public java.util.Set getNumericAttributes() { return (java.util.Set) getProperty(NUMERIC_ATTRIBUTES); }
    public void setNumericAttributes(java.util.Set values)
        throws PropertyException {
        setProperty(NUMERIC_ATTRIBUTES, values);
    }

    /**
     * Falls back to the declared "false" when nothing is stored.
     */
    public Boolean getNumericDefaultDataView() {
        Boolean value = (Boolean) getProperty(NUMERIC_DEFAULT_DATA_VIEW);
        if(value == null) {
            value = (Boolean) getPropertyDefault(NUMERIC_DEFAULT_DATA_VIEW);
        }
        return value;
    }
    public void setNumericDefaultDataView(Boolean value)
        throws PropertyException {
        if(value == null) throw new PropertyIsMandatoryException(this, NUMERIC_DEFAULT_DATA_VIEW);
        setProperty(NUMERIC_DEFAULT_DATA_VIEW, value);
    }

    public Object getNumericLowerBound() { return getProperty(NUMERIC_LOWER_BOUND); }
    public void setNumericLowerBound(Object value)
        throws PropertyException {
        setProperty(NUMERIC_LOWER_BOUND, value);
    }

    /**
     * Same version-dependent long/int typing as the lower bound.
     */
    public Object getNumericUpperBound() { return getProperty(NUMERIC_UPPER_BOUND); }
    public void setNumericUpperBound(Object value)
        throws PropertyException {
        setProperty(NUMERIC_UPPER_BOUND, value);
    }

    /**
     * Cast to ArrayList because this property has only the 7.0+ explicit-order multi-valued
     * definition.
     */
    public ArrayList getPatternMatchingBaseDNRegularExpression() { return (ArrayList) getProperty(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION); }
    public void setPatternMatchingBaseDNRegularExpression(ArrayList values)
        throws PropertyException {
        setProperty(PATTERN_MATCHING_BASE_DN_REGULAR_EXPRESSION, values);
    }

    /**
     * Object because the 6.0–7.0 and 7.0+ definitions differ in options and so in value shape.
     */
    public Object getPatternMatchingBaseObjectSearchFilter() { return getProperty(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER); }
    public void setPatternMatchingBaseObjectSearchFilter(Object values)
        throws PropertyException {

        setProperty(PATTERN_MATCHING_BASE_OBJECT_SEARCH_FILTER, values);
    }

    /**
     * Object for the same version-dependent reason as the other composite pattern-matching
     * properties.
     */
    public Object getPatternMatchingDNRegularExpression() { return getProperty(PATTERN_MATCHING_DN_REGULAR_EXPRESSION); }
    public void setPatternMatchingDNRegularExpression(Object values)
        throws PropertyException {

        setProperty(PATTERN_MATCHING_DN_REGULAR_EXPRESSION, values);
    }

    /**
     * Object, following the composite definition of this property.
     */
    public Object getPatternMatchingOneLevelSearchFilter() { return getProperty(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER); }
    public void setPatternMatchingOneLevelSearchFilter(Object values)
        throws PropertyException {

        setProperty(PATTERN_MATCHING_ONE_LEVEL_SEARCH_FILTER, values);
    }

    /**
     * Object, following the composite definition of this property.
     */
    public Object getPatternMatchingSubtreeSearchFilter() { return getProperty(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER); }
    public void setPatternMatchingSubtreeSearchFilter(Object values)
        throws PropertyException {

        setProperty(PATTERN_MATCHING_SUBTREE_SEARCH_FILTER, values);
    }

    /**
     * Unlike the other Boolean getters there is no getPropertyDefault fallback, and setProcessBind
     * has no null check.
     */
    public Boolean getProcessBind() { return (Boolean) getProperty(PROCESS_BIND); }
    public void setProcessBind(Boolean value)
        throws PropertyException {
        setProperty(PROCESS_BIND, value);
    }

    /**
     * Falls back to the declared default, so with nothing stored it yields MASTER.
     */
    public ReplicationRole getReplicationRole() {
        ReplicationRole value = (ReplicationRole) getProperty(REPLICATION_ROLE);
        if(value == null) {
            value = (ReplicationRole) getPropertyDefault(REPLICATION_ROLE);
        }
        return value;
    }
    public void setReplicationRole(ReplicationRole value)
        throws PropertyException {
        // Null refused, so only CONSUMER or MASTER can be set.
        if(value == null) throw new PropertyIsMandatoryException(this, REPLICATION_ROLE);
        setProperty(REPLICATION_ROLE, value);
    }

    /**
     * Set of attribute names; exclusive with getNonViewableAttr's property.
     */
    public java.util.Set getViewableAttr() { return (java.util.Set) getProperty(VIEWABLE_ATTR); }
    public void setViewableAttr(java.util.Set values)
        throws PropertyException {
        setProperty(VIEWABLE_ATTR, values);
    }

    /**
     * Set of attribute names; exclusive with getNonWritableAttr's property.
     */
    public java.util.Set getWritableAttr() { return (java.util.Set) getProperty(WRITABLE_ATTR); }
    public void setWritableAttr(java.util.Set values)
        throws PropertyException {
        setProperty(WRITABLE_ATTR, values);
    }


} // LDAPDataViewEntity
