/*
 * Describes the directory entry for one attribute rule. It combines a table of six property
 * definitions with a DN template and an object class list, all built once and shared by every
 * instance. Instances come only from createInstance, which reads nothing from the directory, or
 * getInstance, which checks the entry's object class and then reads its properties. listInstances
 * searches a fixed base for attributeRule entries. The versioned getPropertyDefinitionMap passes
 * the base table and the compat deal list, which is created empty, to buildPropDefMap.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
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
 * Configuration entry of a virtual transformation (an attribute rule of a data view), stored under
 * "cn=attribute rules, cn=config" and named "<data view>_<transformation>".
 */
public class VirtualTransformationEntity extends SimpleEntity {

    /**
     * Identifier handed to the superclass constructor for every instance.
     */
    static final public String ENTITY_ID = "virtual-transformation";

    /**
     * Property names are the keys of PROPERTY_DEFINITION_MAP and the names the setters pass to
     * setProperty; each is paired there with another attribute name, e.g. action with
     * transformation.
     */
    static final public String ACTION = "action";
    static final public String ATTR_NAME = "attr-name";
    static final public String INTERNAL_VALUE = "internal-value";
    static final public String MODEL = "model";
    static final public String TRANSFORMATION_CONDITION = "transformation-condition";
    static final public String VIEW_VALUE = "view-value";

    /**
     * Each Model pairs an external id with a second key, so the external and stored spellings can
     * differ, e.g. write with STORE and read with VIRTUAL.
     */
    public static final class Model extends AbstractEnumeration {
        private Model(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final Model MAPPING = new Model("mapping", "MAPPING");
        public static final Model WRITE = new Model("write", "STORE");
        public static final Model READ = new Model("read", "VIRTUAL");
    }

    /**
     * Six rule actions, each pairing an id with a key, e.g. def-value with ADD VALUE IF NO VALUE
     * and remove-attr with DELETE.
     */
    public static final class Action extends AbstractEnumeration {
        private Action(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final Action ADD_ATTR = new Action("add-attr", "ADD");
        public static final Action ADD_ATTR_VALUE = new Action("add-attr-value", "ADD VALUE");
        public static final Action ATTR_VALUE_MAPPING = new Action("attr-value-mapping", "REPLACE VALUE");
        public static final Action DEF_VALUE = new Action("def-value", "ADD VALUE IF NO VALUE");
        public static final Action REMOVE_ATTR = new Action("remove-attr", "DELETE");
        public static final Action REMOVE_ATTR_VALUE = new Action("remove-attr-value", "DELETE VALUE");
    }

    /**
     * Null until the first call to getPropertyDefinitionMap() fills it; after that every caller
     * and instance gets this same map.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    /**
     * Null until getCompatDealDefinitions creates it; it is only reached through that synchronized
     * method.
     */
    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    /**
     * Synchronized so that concurrent first calls create a single SuitableVersions and later calls
     * all return it.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    /**
     * Both maps use the key "entity"; the $name placeholder in the template matches the "name"
     * entry each factory method puts in its parameter map.
     */
    static private Map TEMPLATE_MAP = new HashMap();
    static private Map OBJECT_CLASS_MAP = new HashMap();

    static {
        TEMPLATE_MAP.put("entity", "cn=$name, cn=attribute rules, cn=config");
        OBJECT_CLASS_MAP.put("entity", new String[] {"top", "configEntry", "attributeRule"});
    }

    /**
     * Result depends on the server version string and the enabled compatibility flags; the actual
     * selection is done by the inherited buildPropDefMap.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

    /**
     * Instance-level access to the same shared list that static callers get.
     */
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
     * Built once under the class lock. Action, attr-name and model are mandatory, and action and
     * model accept only values of the Action and Model classes. Internal-value and view-value are
     * multi-valued, and transformation-condition has no options. Each definition carries a second
     * attribute name used as it stands, e.g. transformation-condition with
     * tranformObjectClassCondition.
     */
    static public synchronized Map getPropertyDefinitionMap() {
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(ACTION,
                new EnumerationPropertyDefinition(ACTION, new PropertyOptionSet(PropertyOption.MANDATORY), null, "transformation", null, Action.class));
            PROPERTY_DEFINITION_MAP.put(ATTR_NAME,
                new StringPropertyDefinition(ATTR_NAME, new PropertyOptionSet(PropertyOption.MANDATORY), null, "attributeName", null));
            PROPERTY_DEFINITION_MAP.put(INTERNAL_VALUE,
                new StringPropertyDefinition(INTERNAL_VALUE, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "internalAttributeValue", null));
            PROPERTY_DEFINITION_MAP.put(MODEL,
                new EnumerationPropertyDefinition(MODEL, new PropertyOptionSet(PropertyOption.MANDATORY), null, "model", null, Model.class));
            PROPERTY_DEFINITION_MAP.put(TRANSFORMATION_CONDITION,
                new StringPropertyDefinition(TRANSFORMATION_CONDITION, PropertyOptionSet.EMPTY, null, "tranformObjectClassCondition", null));
            PROPERTY_DEFINITION_MAP.put(VIEW_VALUE,
                new StringPropertyDefinition(VIEW_VALUE, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "viewAttributeValue", null));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * Passes true for a new instance, so nothing is read from the directory; the mandatory action,
     * attr-name and model values still have to be set through the setters.
     */
    public static VirtualTransformationEntity createInstance(DirContext dirContext, String name)
            throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        return new VirtualTransformationEntity(dirContext, name, parameterMap, true);
    }

    /**
     * The object class is checked before any property is read, so an entry of the wrong kind fails
     * there. The read uses the vendor version obtained from the same context, and any naming, read
     * or version failure propagates unchanged.
     */
    public static VirtualTransformationEntity getInstance(DirContext dirContext, String name)
            throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        VirtualTransformationEntity entity = new VirtualTransformationEntity(dirContext, name, parameterMap, false);
        entity.checkObjectClass(dirContext);
        entity.readPropertiesFromServer(VendorVersion.getValue(dirContext));
        return entity;
    }

    /**
     * The parameter map is empty because the base DN has no placeholder; only entries matching
     * (objectClass=attributeRule) under that base are returned as names.
     */
    public static String[] listInstances(DirContext dirContext)
            throws NamingException, VersionException {
        Map parameterMap = new HashMap();
        DN baseDN = Entity.doLDAPNameTemplateSubstitution("cn=attribute rules, cn=config", parameterMap);
        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, "(objectClass=attributeRule)");
    }

    /**
     * Private, so instances exist only through the factory methods; every instance receives the
     * shared definition, template and object class maps.
     */
    private VirtualTransformationEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance)
            throws VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, parameterMap,
              newInstance, OBJECT_CLASS_MAP, name);
    }

    /**
     * Each setter hands its value to setProperty under its property name; any rejected value
     * surfaces as a PropertyException.
     */
    public void setAction(Action value) throws PropertyException {
        setProperty(ACTION, value);
    }

    public void setAttrName(String value) throws PropertyException {
        setProperty(ATTR_NAME, value);
    }

    /**
     * Takes a Set because internal-value is defined as multi-valued.
     */
    public void setInternalValue(Set value) throws PropertyException {
        setProperty(INTERNAL_VALUE, value);
    }

    public void setModel(Model value) throws PropertyException {
        setProperty(MODEL, value);
    }

    /**
     * Takes a Set because view-value is multi-valued, like internal-value.
     */
    public void setViewValue(Set value) throws PropertyException {
        setProperty(VIEW_VALUE, value);
    }


}
