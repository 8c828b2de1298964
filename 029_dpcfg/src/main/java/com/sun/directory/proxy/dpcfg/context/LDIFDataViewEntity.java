/*
 * Defines the configuration entry of a data view backed by an LDIF file, stored under the
 * data-views container. It follows the same pattern as the other entities here: a lazily built
 * property definition map, DN and object-class templates, and the factory methods createInstance,
 * getInstance and listInstances. Its constructor also registers a write constraint, a pre-add
 * callback, and a post-delete callback that removes the transformation entities referenced by its
 * mapping property.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EntityChildManagerCallback;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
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
 * Configuration entry of an LDIF data view: a data view whose entries come from an LDIF file.
 */
public class LDIFDataViewEntity extends SimpleEntity {

    /**
     * Identifier passed to the superclass constructor for every instance of this entity.
     */
    static final public String ENTITY_ID = "ldif-data-view";

    /**
     * Property-name constants; each one is a key of PROPERTY_DEFINITION_MAP and is used by the
     * accessors.
     */
    static final public String ALTERNATE_SEARCH_BASE_DN = "alternate-search-base-dn";
    static final public String BASE_DN = "base-dn";
    static final public String DESCRIPTION = "description";
    static final public String EXCLUDED_SUBTREES = "excluded-subtrees";
    static final public String IS_ENABLED = "is-enabled";
    static final public String IS_ROUTABLE = "is-routable";
    static final public String LDIF_FILE_NAME = "ldif-file-name";
    static final public String MAPPING = "mapping";

    /**
     * Stays null until the first call to getPropertyDefinitionMap(); after that, all instances
     * share it.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    /**
     * Built once under the class lock from the original release; later calls return the cached
     * object.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    static private Map TEMPLATE_MAP = new HashMap();
    static private Map OBJECT_CLASS_MAP = new HashMap();

    static {
        // The $name placeholder matches the "name" key that the factory methods put into the
        // parameter map.
        TEMPLATE_MAP.put("entity", "cn=$name, cn=data views, cn=config");
        OBJECT_CLASS_MAP.put("entity", new String[] {"top", "configEntry", "dataView", "ldifDataView"});
    }

    /**
     * Combines the shared base map with this class's compatibility deal list, which is left empty
     * here.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * No compatibility deal is registered for this entity, so the list stays empty.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (COMPAT_DEALS == null) {
            COMPAT_DEALS = new ArrayList();
        }
        return COMPAT_DEALS;
    }

    /**
     * Builds the map once under the class lock. The base DN and the LDIF file name are mandatory,
     * and the alternate search bases and excluded subtrees are multi-valued DNs.
     */
    static public synchronized Map getPropertyDefinitionMap() {
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(ALTERNATE_SEARCH_BASE_DN,
                new DNPropertyDefinition(ALTERNATE_SEARCH_BASE_DN, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "viewAlternateSearchBase", null));
            PROPERTY_DEFINITION_MAP.put(BASE_DN,
                new DNPropertyDefinition(BASE_DN, new PropertyOptionSet(PropertyOption.MANDATORY), null, "viewBase", null));
            PROPERTY_DEFINITION_MAP.put(DESCRIPTION,
                new StringPropertyDefinition(DESCRIPTION, PropertyOptionSet.EMPTY, null, "description", null));
            PROPERTY_DEFINITION_MAP.put(EXCLUDED_SUBTREES,
                new DNPropertyDefinition(EXCLUDED_SUBTREES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "viewExclusionBase", null));
            PROPERTY_DEFINITION_MAP.put(IS_ENABLED,
                new BooleanPropertyDefinition(IS_ENABLED, PropertyOptionSet.EMPTY, null, "enabled", null).setDefaultStringValue(new String[] {"false"}));
            // Routable defaults to true, while enabled defaults to false.
            PROPERTY_DEFINITION_MAP.put(IS_ROUTABLE,
                new BooleanPropertyDefinition(IS_ROUTABLE, PropertyOptionSet.EMPTY, null, "routable", null).setDefaultStringValue(new String[] {"true"}));
            PROPERTY_DEFINITION_MAP.put(LDIF_FILE_NAME,
                new StringPropertyDefinition(LDIF_FILE_NAME, new PropertyOptionSet(PropertyOption.MANDATORY), null, "ldifFile", null));
            // Mapping is a hidden, ordered, multi-valued list of DN references to "attributeRule"
            // entries under the attribute-rules container. The referenced entity is named with the
            // "virtual-transformation" entity name.
            PROPERTY_DEFINITION_MAP.put(MAPPING,
                new DNReferencePropertyDefinition(MAPPING, new PropertyOptionSet(PropertyOption.HIDDEN, PropertyOption.ORDER_MULTI_VALUED), null, "attributeRule", null, "(objectClass=attributeRule)", "cn=attribute rules, cn=config", ContextI18N.getEntityName("virtual-transformation"), false));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * Builds a new entity without reading anything from the server.
     */
    public static LDIFDataViewEntity createInstance(DirContext dirContext, String name)
            throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        return new LDIFDataViewEntity(dirContext, name, parameterMap, true);
    }

    /**
     * Checks the object classes before reading the properties from the server; failures propagate.
     */
    public static LDIFDataViewEntity getInstance(DirContext dirContext, String name)
            throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        LDIFDataViewEntity entity = new LDIFDataViewEntity(dirContext, name, parameterMap, false);
        entity.checkObjectClass(dirContext);
        entity.readPropertiesFromServer(VendorVersion.getValue(dirContext));
        return entity;
    }

    /**
     * The filter selects entries whose object class is "ldifDataView" under the data-views
     * container.
     */
    public static String[] listInstances(DirContext dirContext)
            throws NamingException, VersionException {
        Map parameterMap = new HashMap();
        DN baseDN = Entity.doLDAPNameTemplateSubstitution("cn=data views, cn=config", parameterMap);
        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, "(objectClass=ldifDataView)");
    }

    /**
     * The constraint and both callbacks are registered on every instance, whether it is new or
     * read from the server. The post-delete callback targets "VirtualTransformationEntity" entries
     * referenced through the "mapping" property.
     */
    private LDIFDataViewEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance)
            throws VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, parameterMap,
              newInstance, OBJECT_CLASS_MAP, name);
        registerWriteConstraint(DataViewEntityConstraint.createAutomaticRoutingConstraint());
        registerPreAddCallback(DataViewInitialConfigurationCallback.createInitialConfigurationCallback());
        registerPostDeleteCallback(EntityChildManagerCallback.createDeleteReferencedEntitiesCallback("VirtualTransformationEntity", "mapping"));
    }

    public void setBaseDN(String value) throws PropertyException {
        setProperty(BASE_DN, value);
    }

    public void setLDIFFileName(String value) throws PropertyException {
        setProperty(LDIF_FILE_NAME, value);
    }

    /**
     * Reads with getProperty, not getPropertyOrDefault; mapping defines no default value.
     */
    public ArrayList getMapping() {
        return (ArrayList) getProperty(MAPPING);
    }

    public void setMapping(ArrayList value) throws PropertyException {
        setProperty(MAPPING, value);
    }

    public String getDescription() { return (String) getPropertyOrDefault(DESCRIPTION); }
    public void setDescription(String value) throws PropertyException { setProperty(DESCRIPTION, value); }
    public String getBaseDN() { return (String) getPropertyOrDefault(BASE_DN); }
    public Boolean getIsEnabled() { return (Boolean) getPropertyOrDefault(IS_ENABLED); }
    public void setIsEnabled(Boolean value) throws PropertyException { setProperty(IS_ENABLED, value); }
}
