/*
 * Models one named user-mapping entry under "cn=user mapping, cn=config": a client bind DN and
 * password paired with a mapped bind DN and password. A lazily built, class-wide property
 * definition map ties each property name to an LDAP attribute, and several names share one
 * attribute. createInstance builds an entity without touching the server, getInstance checks the
 * entry's object class and then loads its properties, and listInstances searches for existing
 * entries. The typed getters and setters all go through getPropertyOrDefault and setProperty by
 * property name.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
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
 * Configuration entry of a user mapping: a client bind DN and password replaced by another
 * identity when the proxy binds to its data sources.
 */
public class UserMappingEntity extends SimpleEntity {

    /**
     * Passed to the superclass constructor as the entity identifier for every instance.
     */
    static final public String ENTITY_ID = "user-mapping";

    static final public String MAPPED_BIND_DN = "mapped-bind-dn";
    static final public String MAPPED_BIND_PASSWORD = "mapped-bind-password";
    static final public String MAPPED_BIND_PWD = "mapped-bind-pwd";
    static final public String MAPPED_BIND_PWD_FILE = "mapped-bind-pwd-file";
    static final public String USER_BIND_DN = "user-bind-dn";
    static final public String USER_BIND_PASSWORD = "user-bind-password";
    static final public String USER_BIND_PWD = "user-bind-pwd";
    static final public String USER_BIND_PWD_FILE = "user-bind-pwd-file";

    /**
     * Built on first use by getPropertyDefinitionMap under the class lock, then shared by all
     * instances and by the static map builders.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    /**
     * Created lazily by getCompatDealDefinitions; nothing ever adds to it here.
     */
    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    /**
     * Synchronized so that concurrent first calls cannot create two objects; later calls return
     * the same cached SuitableVersions, built from the original release with a null second bound.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    /**
     * The "$name" placeholder in the entity template matches the "name" key that createInstance
     * and getInstance put in the parameter map.
     */
    static private Map TEMPLATE_MAP = new HashMap();
    static private Map OBJECT_CLASS_MAP = new HashMap();

    static {
        TEMPLATE_MAP.put("entity", "cn=$name, cn=user mapping, cn=config");
        // Object classes given to the superclass for this entry; "userMapping" is also the class
        // that listInstances filters on.
        OBJECT_CLASS_MAP.put("entity", new String[] {"top", "configEntry", "userMapping"});
    }

    /**
     * Hands the base property definitions, the empty compatibility deal list, the server version
     * and the enabled compatibility flags to buildPropDefMap.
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
     * Each password has three property names on one attribute: a hidden password property, a
     * CLI-specific read-only string ("-pwd"), and a CLI-specific write-only password
     * ("-pwd-file"). For example, mapped-bind-password, mapped-bind-pwd and mapped-bind-pwd-file
     * all map to "mappedPW". Only the two DN properties are mandatory.
     */
    static public synchronized Map getPropertyDefinitionMap() {
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(MAPPED_BIND_DN,
                new DNPropertyDefinition(MAPPED_BIND_DN, new PropertyOptionSet(PropertyOption.MANDATORY), null, "mappedDN", null));
            PROPERTY_DEFINITION_MAP.put(MAPPED_BIND_PASSWORD,
                new PasswordPropertyDefinition(MAPPED_BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "mappedPW", null));
            PROPERTY_DEFINITION_MAP.put(MAPPED_BIND_PWD,
                new StringPropertyDefinition(MAPPED_BIND_PWD, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.READ_ONLY), null, "mappedPW", null));
            PROPERTY_DEFINITION_MAP.put(MAPPED_BIND_PWD_FILE,
                new PasswordPropertyDefinition(MAPPED_BIND_PWD_FILE, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.WRITE_ONLY), null, "mappedPW", null));
            PROPERTY_DEFINITION_MAP.put(USER_BIND_DN,
                new DNPropertyDefinition(USER_BIND_DN, new PropertyOptionSet(PropertyOption.MANDATORY), null, "bindDN", null));
            PROPERTY_DEFINITION_MAP.put(USER_BIND_PASSWORD,
                new PasswordPropertyDefinition(USER_BIND_PASSWORD, new PropertyOptionSet(PropertyOption.HIDDEN), null, "bindPW", null));
            PROPERTY_DEFINITION_MAP.put(USER_BIND_PWD,
                new StringPropertyDefinition(USER_BIND_PWD, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.READ_ONLY), null, "bindPW", null));
            PROPERTY_DEFINITION_MAP.put(USER_BIND_PWD_FILE,
                new PasswordPropertyDefinition(USER_BIND_PWD_FILE, new PropertyOptionSet(PropertyOption.CLI_SPECIFIC, PropertyOption.WRITE_ONLY), null, "bindPW", null));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * Passes newInstance as true and reads nothing from the server, so the returned entity holds
     * no values until setters are called.
     */
    public static UserMappingEntity createInstance(DirContext dirContext, String name)
            throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        return new UserMappingEntity(dirContext, name, parameterMap, true);
    }

    public static UserMappingEntity getInstance(DirContext dirContext, String name)
            throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("name", name);
        // The object class check comes before the read, so an entry of the wrong kind fails before
        // any properties are loaded. The read uses the vendor version taken from the same context.
        UserMappingEntity entity = new UserMappingEntity(dirContext, name, parameterMap, false);
        entity.checkObjectClass(dirContext);
        entity.readPropertiesFromServer(VendorVersion.getValue(dirContext));
        return entity;
    }

    public static String[] listInstances(DirContext dirContext)
            throws NamingException, VersionException {
        Map parameterMap = new HashMap();
        // The base DN template has no placeholder, so an empty parameter map is enough for the
        // substitution.
        DN baseDN = Entity.doLDAPNameTemplateSubstitution("cn=user mapping, cn=config", parameterMap);
        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, "(objectClass=userMapping)");
    }

    /**
     * Private, so instances come only from createInstance or getInstance; the name is passed both
     * inside the parameter map and as the final argument.
     */
    private UserMappingEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance)
            throws VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, parameterMap,
              newInstance, OBJECT_CLASS_MAP, name);
    }

    public void setMappedBindDN(String value) throws PropertyException {
        setProperty(MAPPED_BIND_DN, value);
    }

    public void setUserBindDN(String value) throws PropertyException {
        setProperty(USER_BIND_DN, value);
    }

    /**
     * Each getter casts the stored or default value to String, so a property whose value is not a
     * String would throw ClassCastException.
     */
    public String getMappedBindDN() { return (String) getPropertyOrDefault(MAPPED_BIND_DN); }
    public String getMappedBindPassword() { return (String) getPropertyOrDefault(MAPPED_BIND_PASSWORD); }
    /**
     * Sets the hidden password property; the CLI-specific "-pwd" and "-pwd-file" names on the same
     * attribute have no typed accessors.
     */
    public void setMappedBindPassword(String value) throws PropertyException { setProperty(MAPPED_BIND_PASSWORD, value); }
    public String getUserBindDN() { return (String) getPropertyOrDefault(USER_BIND_DN); }
    public String getUserBindPassword() { return (String) getPropertyOrDefault(USER_BIND_PASSWORD); }
    public void setUserBindPassword(String value) throws PropertyException { setProperty(USER_BIND_PASSWORD, value); }
}
