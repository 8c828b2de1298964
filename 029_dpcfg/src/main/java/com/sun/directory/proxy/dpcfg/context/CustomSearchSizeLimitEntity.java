/*
 * Models one custom search size limit entry, stored under a resource-limits policy in the
 * configuration tree, that pairs a size limit with one-level and subtree search base DNs. Lazily
 * built static tables (property definitions, DN templates, object classes) feed the private
 * constructor through SimpleEntity. createInstance builds an unsaved entity, getInstance reads an
 * existing one from the server, and listInstances returns the cn values of all such entries under
 * one policy. Both factories fill the same two template parameters. The constructor also registers
 * reference callbacks on the parent policy entry, to run after add and before delete.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EntityReferenceManagerCallback;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.SizePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SizeUnit;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class CustomSearchSizeLimitEntity extends SimpleEntity {

    /**
     * Passed to the superclass as the entity identifier, and reused as the key for the
     * default-value descriptions below.
     */
    public final static String ENTITY_ID = "custom-search-size-limit";
    public final static String ONE_LEVEL_SEARCH_BASE_DN
                               = "one-level-search-base-dn";
    public final static String SEARCH_SIZE_LIMIT = "search-size-limit";
    public final static String SUBTREE_SEARCH_BASE_DN
                               = "subtree-search-base-dn";

    /**
     * Built once under the class lock by getPropertyDefinitionMap() and then shared by every
     * instance and caller.
     */
    private static Map ENTITY_PROPERTIES = null;

    /**
     * Created lazily by getCompatDealDefinitions(); one list object is shared and returned to
     * every caller.
     */
    private static ArrayList compatDeals;
    private static SuitableVersions suitableVersions = null;

    
    /**
     * Synchronized so concurrent first calls create only one SuitableVersions; later calls return
     * the cached object.
     */
    public synchronized static SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions =
                new SuitableVersions(SuitableVersions.getOriginalRelease(),
                                     null);
        }
        return suitableVersions;
    }

    /**
     * DN templates keyed by role; each $ placeholder name matches a key that the factory methods
     * put into parameterMap, and "resource-limits-policy" is what the constructor's callbacks
     * resolve.
     */
    private static Map templateMap;

    /**
     * Object classes for the "entity" role; the last one is also the filter that listInstances
     * searches for.
     */
    private static Map objectClassMap;

    static {
        templateMap = new HashMap();
        templateMap.put("entity",
                        "cn=$customSearchSizeLimit"
                        + ", cn=$resourceLimitsPolicy, cn=policies, cn=config");
        templateMap.put(
            "resource-limits-policy",
            "cn=$resourceLimitsPolicy, cn=policies, cn=config");

        objectClassMap = new HashMap();
        objectClassMap.put("entity",
                           new String[] { "top",
                                          "configEntry",
                                          "customSearchSizeLimitPolicy" });
    }

    /**
     * Combines the base property definitions with the compatibility deals for the given server
     * version and enabled flags; with no deals defined here, the deal list passed on is empty.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef,
                     Set compatFlagsEnabled) {
        Map basicMap = getPropertyDefinitionMap();
        ArrayList compatDealsList = getCompatDealDefinitions();
        return buildPropDefMap(basicMap, compatDealsList,
                               serverVersionRef, compatFlagsEnabled);
    }

    /** 
     * Retrieve the compatibilityDeals defined for this Entity.
     *
     * @return arraylist of CompatibilityDeal defined for this entity
     */
    @Override
    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * The list is filled from a freshly created, empty HashMap, so it starts out with no deals.
     */
    synchronized static public ArrayList getCompatDealDefinitions() {
        if (compatDeals == null) {
            compatDeals = new ArrayList();
            HashMap compatDealsMap = new HashMap();
            compatDeals.addAll(compatDealsMap.values());
        }
        return compatDeals;
    }

    /**
     * Defines three properties: two multi-valued DN lists, which show an alias default of "none",
     * and a single size value that defaults to "unlimited".
     */
    synchronized static public Map getPropertyDefinitionMap() {
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();
            ENTITY_PROPERTIES.put(
                ONE_LEVEL_SEARCH_BASE_DN,
                new DNPropertyDefinition(
                        ONE_LEVEL_SEARCH_BASE_DN,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "searchDnOneLevel",
                        null).setDefaultValueProvider(
                                new AliasDefaultValueProvider(
                                        "none", ContextI18N.getPropertyDefaultDescription("custom-search-size-limit", ONE_LEVEL_SEARCH_BASE_DN))));
            // Uses the empty option set, unlike the DN properties, so this property is
            // single-valued; values are sizes in BYTES units.
            ENTITY_PROPERTIES.put(
                SEARCH_SIZE_LIMIT,
                new SizePropertyDefinition(
                    SEARCH_SIZE_LIMIT,
                    PropertyOptionSet.EMPTY,
                    null,
                    "searchMaxSizeLimitByScopeAndDN",
                    null,
                    SizeUnit.BYTES).setDefaultStringValue(
                        new String[] { "unlimited" }));
            ENTITY_PROPERTIES.put(
                SUBTREE_SEARCH_BASE_DN,
                new DNPropertyDefinition(
                        SUBTREE_SEARCH_BASE_DN,
                        new PropertyOptionSet(PropertyOption.MULTI_VALUED),
                        null,
                        "searchDnSub",
                        null).setDefaultValueProvider(
                                new AliasDefaultValueProvider(
                                        "none", ContextI18N.getPropertyDefaultDescription("custom-search-size-limit", SUBTREE_SEARCH_BASE_DN))));
        }
        return ENTITY_PROPERTIES;
    }

    /**
     * Builds an entity marked as new, with no server read and no object class check; nothing is
     * written until the superclass saves it.
     */
    public static CustomSearchSizeLimitEntity
                    createInstance(
                            DirContext dirContext,
                            String resourceLimitsPolicy,
                            String customSearchSizeLimit)
            throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("resourceLimitsPolicy", resourceLimitsPolicy);
        parameterMap.put("customSearchSizeLimit", customSearchSizeLimit);
        return new CustomSearchSizeLimitEntity(
                dirContext, customSearchSizeLimit, parameterMap, /* new */ true);
    }

    /**
     * Order matters: the object class is checked before any properties are read, and the server's
     * vendor version is fetched first so readPropertiesFromServer can interpret the stored values.
     */
    public static CustomSearchSizeLimitEntity getInstance(
                    DirContext dirContext,
                    String resourceLimitsPolicy,
                    String customSearchSizeLimit)
            throws NamingException,
                   EntityReadFailureException,
                   VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("resourceLimitsPolicy", resourceLimitsPolicy);
        parameterMap.put("customSearchSizeLimit", customSearchSizeLimit);
        CustomSearchSizeLimitEntity entity =
            new CustomSearchSizeLimitEntity(
                    dirContext, customSearchSizeLimit, parameterMap,
                    /* new */ false);
        entity.checkObjectClass(dirContext);
        String serverVersion = VendorVersion.getValue(dirContext);
        entity.readPropertiesFromServer(serverVersion);
        return entity;
    }

    /**
     * Runs a one-level search under the named policy's DN, so entries deeper in the tree are not
     * listed.
     */
    public static String[] listInstances(
                               DirContext dirContext, String resourceLimitsPolicy)
            throws NamingException,
                   VersionException {
    // Must match the last object class in objectClassMap, or new entries would not be found.
    final String ldapFilter = "(objectClass=customSearchSizeLimitPolicy)";
    final String ldapBaseDNTemplate =
        "cn=$resourceLimitsPolicy, cn=policies, cn=config";

        Map parameterMap = new HashMap();
        parameterMap.put("resourceLimitsPolicy", resourceLimitsPolicy);
        DN baseDN =
            Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate,
                                                  parameterMap);
        return DpcfgSimpleEntityFinder.listInstances(dirContext,
                baseDN,
                ldapFilter);
    }

    /**
     * The name is the customSearchSizeLimit value; the parameter map must hold both template keys,
     * or getLDAPName cannot resolve the templates used below.
     */
    private CustomSearchSizeLimitEntity(DirContext dirContext,
                                        String name,
                                        Map parameterMap,
                                        boolean newInstance)
            throws VersionException {
        super(
            ENTITY_ID,
            getPropertyDefinitionMap(),
            dirContext,
            templateMap,
            parameterMap,
            newInstance,
            objectClassMap,
            name);

        // Both callbacks target the parent policy's DN, resolved from the "resource-limits-policy"
        // template, and are tied to the customSearchSizeLimitPolicy object class.
        registerPostAddCallback(
            EntityReferenceManagerCallback.createAddEntityReferenceCallback(
                getLDAPName("resource-limits-policy"),
                "customSearchSizeLimitPolicy"));

        registerPreDeleteCallback(
            EntityReferenceManagerCallback.createDeleteEntityReferenceCallback(
                getLDAPName("resource-limits-policy"),
                "customSearchSizeLimitPolicy"));
    }

    /**
     * Returns the stored set uncast beyond Set; unlike getSearchSizeLimit there is no fallback to
     * a default.
     */
    public Set getOneLevelSearchBaseDN() {
        return (Set)getProperty(ONE_LEVEL_SEARCH_BASE_DN);
    }

    public void setOneLevelSearchBaseDN(Set values) throws PropertyException
    {
        setProperty(ONE_LEVEL_SEARCH_BASE_DN, values);
    }

    /**
     * Falls back to the property default when no value is set, so callers get the value behind
     * "unlimited" rather than null.
     */
    public Long getSearchSizeLimit() {
        Long value = (Long)getProperty(SEARCH_SIZE_LIMIT);
        if (value == null) {
            value = (Long)getPropertyDefault(SEARCH_SIZE_LIMIT);
        }
        return value;
    }

    /**
     * Null is rejected with PropertyIsMandatoryException, so this setter cannot clear the limit.
     */
    public void setSearchSizeLimit(Long value) throws PropertyException {
        if (value == null) {
            throw new PropertyIsMandatoryException(this, SEARCH_SIZE_LIMIT);
        }
        setProperty(SEARCH_SIZE_LIMIT, value);
    }

    public Set getSubtreeSearchBaseDN() {
        return (Set)getProperty(SUBTREE_SEARCH_BASE_DN);
    }

    public void setSubtreeSearchBaseDN(Set values) throws PropertyException
    {
        setProperty(SUBTREE_SEARCH_BASE_DN, values);
    }

}
