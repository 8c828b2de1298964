/*
 * Models the configuration entry that attaches an LDAP data source to a data source pool. It holds
 * a hidden, mandatory DN reference to the source plus six per-operation weights. Its structure
 * matches the JDBC attachment class. Definition caches are class-wide and built lazily.
 * createInstance sets the reference to the source name, and getInstance checks object classes and
 * reads properties for the server's vendor version. listInstances searches a pool. Weight getters
 * fall back to the definition default when no value is stored, and every setter refuses null.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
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
 * Class used to configure a ldap Data Source attached to a
 * data source pool
 */
public class AttachedLDAPDataSourceEntity extends SimpleEntity {
    //
    // Constants
    //

    
    /**
     * Entity ID.
     */
    public final static String ENTITY_ID = "attached-ldap-data-source";
    /**
     * Names of the six per-operation weights. Each weight is an integer property in which the word
     * disabled stands for 0.
     */
    public final static String ADD_WEIGHT = "add-weight";
    public final static String BIND_WEIGHT = "bind-weight";
    public final static String COMPARE_WEIGHT = "compare-weight";
    public final static String DELETE_WEIGHT = "delete-weight";
    /**
     * Name of the DN reference to the attached LDAP data source entry.
     */
    public final static String LDAP_DATA_SOURCE = "ldap-data-source";
    public final static String MODIFY_DN_WEIGHT = "modify-dn-weight";
    public final static String MODIFY_WEIGHT = "modify-weight";
    public final static String SEARCH_WEIGHT = "search-weight";

    /**
     * Class-wide caches, filled on first use by the synchronized getters below and then shared by
     * every instance.
     */
    private static Map  ENTITY_PROPERTIES = null;
    private static ArrayList compatDeals = null;
    private static SuitableVersions suitableVersions = null;

    /**
     * Built once from the original release and a null second argument, then returned unchanged to
     * every caller.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null)
            suitableVersions = new SuitableVersions(
                SuitableVersions.getOriginalRelease(), null);
        return suitableVersions;
    }
    

    /**
     * DN template for one attached entry. Both $dataSource and $dataSourcePool must be present in
     * the parameter map passed to the constructor.
     */
    private static Map templateMap = new HashMap();
    static {
        templateMap.put("entity", "cn=$dataSource, cn=$dataSourcePool, cn=datasource pools, cn=config");
    }
    
    /**
     * Object classes handed to the superclass for the entity; ldapLoadBalancingConfig is also the
     * class that listInstances filters on.
     */
    private static Map objectClassMap = null;
    static {
        objectClassMap = new HashMap();
        objectClassMap.put("entity", 
                           new String[] {
                               "top", "configEntry", 
                               "loadBalancingConfig", 
                               "ldapLoadBalancingConfig"
                           });
    }

    /**
     * Return Map of PropertyDefinitions for this Entity class.
     *
     * @param targetVersion the target server version
     * @param installedCompatFlags the compat-flags that are enabled.
     * @return the Map representing this Entity class
     */
    public static Map getPropertyDefinitionMap(
                        String targetVersion, Set installedCompatFlags) {
        // Starts from the full cached definition map and lets buildPropDefMap adjust it using the
        // compatibility deals, the target version and the enabled flags.
        Map entityPropDefMap = getPropertyDefinitionMap() ;
        ArrayList deals = getCompatDealDefinitions();
        return buildPropDefMap(entityPropDefMap, deals, targetVersion, 
                               installedCompatFlags);
    }
    
    /**
     * get, build compatdeals
    */
    @Override
    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }
    
    /**
     * get, build compatdeals.
    */
    public static synchronized ArrayList getCompatDealDefinitions() {
        // Created once, then filled from a freshly built map that holds no entries, so the list is
        // empty when first returned.
        if (compatDeals == null) {
            compatDeals = new ArrayList();
        HashMap compatDealsMap = new HashMap();
        compatDeals.addAll(compatDealsMap.values());
        }
        return compatDeals;
    }

    public static synchronized Map getPropertyDefinitionMap() {
        // Built once; the same map instance is returned on every call, so a change made by any
        // caller affects all later entities.
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();
            // Every weight follows one pattern: no options, a lower limit of 1, disabled as an
            // alias for 0, and disabled as the default text. So 3 is a valid weight, disabled is
            // stored as 0, and an unset weight reports disabled through its getter.
            ENTITY_PROPERTIES.put(ADD_WEIGHT,
            new IntegerPropertyDefinition(ADD_WEIGHT,
                PropertyOptionSet.EMPTY,
                null,
                "addWeight", null).
                setLowerLimit(new Integer(1)).
                setAlias("disabled", 0).
                setDefaultStringValue(new String[] {"disabled"}));
            ENTITY_PROPERTIES.put(BIND_WEIGHT,
            new IntegerPropertyDefinition(BIND_WEIGHT,
                PropertyOptionSet.EMPTY,
                null,
                "bindWeight", null).
                setLowerLimit(new Integer(1)).
                setAlias("disabled", 0).
                setDefaultStringValue(new String[] {"disabled"}));
            ENTITY_PROPERTIES.put(COMPARE_WEIGHT,
           new IntegerPropertyDefinition(COMPARE_WEIGHT,
                PropertyOptionSet.EMPTY,
                null,
                "compareWeight", null).
                setLowerLimit(new Integer(1)).
                setAlias("disabled", 0).
                setDefaultStringValue(new String[] {"disabled"}));
            ENTITY_PROPERTIES.put(DELETE_WEIGHT,
           new IntegerPropertyDefinition(DELETE_WEIGHT,
                PropertyOptionSet.EMPTY,
                null,
                "deleteWeight", null).
                setLowerLimit(new Integer(1)).
                setAlias("disabled", 0).
                setDefaultStringValue(new String[] {"disabled"}));

            // Hidden and mandatory; candidate targets are entries with objectClass ldapDataSource
            // under cn=data sources, cn=config.
            ENTITY_PROPERTIES.put(LDAP_DATA_SOURCE,
            new DNReferencePropertyDefinition(LDAP_DATA_SOURCE,
                new PropertyOptionSet(PropertyOption.HIDDEN, 
                                   PropertyOption.MANDATORY),    
                null,                                     // Default DN Value
                "ldapServer", null,
                "(objectClass=ldapDataSource)",
                "cn=data sources, cn=config",
                // error message when given a value that meet required
                // criteria but the referenced object does not exist
                ContextI18N.getEntityName(LDAP_DATA_SOURCE),
                // allow syntactically valid value even if referenced
                // object does not exist?
                true));

            // Follows the same weight pattern as the four weights above, keyed to modifyDNWeight.
            ENTITY_PROPERTIES.put(MODIFY_DN_WEIGHT,
            new IntegerPropertyDefinition(MODIFY_DN_WEIGHT,
                PropertyOptionSet.EMPTY,
                null,
                "modifyDNWeight", null).
                setLowerLimit(new Integer(1)).
                setAlias("disabled", 0).
                setDefaultStringValue(new String[] {"disabled"}));
            ENTITY_PROPERTIES.put(MODIFY_WEIGHT,
          new IntegerPropertyDefinition(MODIFY_WEIGHT,
                PropertyOptionSet.EMPTY,
                null,
                "modifyWeight", null).
                setLowerLimit(new Integer(1)).
                setAlias("disabled", 0).
                setDefaultStringValue(new String[] {"disabled"}));
            // Last of the six weights, built the same way as the others.
            ENTITY_PROPERTIES.put(SEARCH_WEIGHT,
          new IntegerPropertyDefinition(SEARCH_WEIGHT,
                PropertyOptionSet.EMPTY,
                null,
                "searchWeight", null).
                setLowerLimit(new Integer(1)).
                setAlias("disabled", 0).
                setDefaultStringValue(new String[] {"disabled"}));

        }
        return ENTITY_PROPERTIES;
    }
 
    
    /**
     * Makes an unsaved entity whose DN comes from the pool and source names, with the reference
     * property set to the source name. For example, pool p1 and source s1 give cn=s1, cn=p1,
     * cn=datasource pools, cn=config. Weights are left unset, so they read back as disabled.
     * Property errors are wrapped in RuntimeException because this factory does not declare them.
     */
    public static AttachedLDAPDataSourceEntity createInstance(DirContext dirContext, 
                               String dataSourcePool, String dataSource)
        throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("dataSourcePool", dataSourcePool);
        parameterMap.put("dataSource", dataSource);
        AttachedLDAPDataSourceEntity ds0 = new AttachedLDAPDataSourceEntity(dirContext,
                                                         dataSource, parameterMap, 
                                                         true);
        try {
            //
            // Set LDAP-target property value
            //
            ds0.setPropertyString(LDAP_DATA_SOURCE, new String[] {dataSource});
            return ds0;
        } catch (EntityPropertyUnknownException e) {
            throw new RuntimeException(e);
        } catch (PropertyException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Reads an existing entry. The object class check runs before any property is read, and the
     * vendor version fetched next lets readPropertiesFromServer interpret the values for that
     * server.
     */
    public static AttachedLDAPDataSourceEntity getInstance(DirContext dirContext,
                               String dataSourcePool, String dataSource)
        throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("dataSourcePool", dataSourcePool);
        parameterMap.put("dataSource", dataSource);

        AttachedLDAPDataSourceEntity ds0 =  new AttachedLDAPDataSourceEntity(dirContext,
                                                          dataSource, parameterMap,
                                                          false);
        ds0.checkObjectClass(dirContext);
        String sversion = VendorVersion.getValue(dirContext);
        ds0.readPropertiesFromServer(sversion);
        return ds0;
    }

    /** return array of instances (may be an empty array) */
    public static String[] listInstances(DirContext dirContext, String dataSourcePool) 
         throws NamingException, VersionException {
        // Matches only LDAP attachments, so JDBC attachments in the same pool are excluded from
        // the list.
        String ldapFilter = "(objectClass=ldapLoadBalancingConfig)";
        String ldapBaseDNTemplate = "cn=$dataSourcePool, cn=datasource pools, cn=config";
        Map parameterMap = new HashMap();
        parameterMap.put("dataSourcePool", dataSourcePool);
        DN baseDN;
        // Fills $dataSourcePool in the pool template; pool p1 gives base cn=p1, cn=datasource
        // pools, cn=config.
        baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);
        String list[] = DpcfgSimpleEntityFinder.listInstances(
                                 dirContext, baseDN, ldapFilter);
        return list;
    }


    //
    // Private Constructors
    //
    
    /**
     * Builds internal representation of a LDAP Data Source Entity.
     *
     * @param dirContext the directory context to access the server instance
     * @param dataSource the dataSource for which attach LDAPDataSource
     * @param newInstance true if instance is being created, false
     *      if instance is read from server
     * @throws VersionException if server version is not supported
     */
    private AttachedLDAPDataSourceEntity(DirContext dirContext,
                 String dataSource, Map parameterMap,
                 boolean newInstance)
      throws VersionException {
        // The source name both fills the DN template through parameterMap and is passed as the
        // last superclass argument. Evaluating getPropertyDefinitionMap here builds the
        // definitions no later than the first construction.
        super(ENTITY_ID, getPropertyDefinitionMap(),
                dirContext, templateMap, parameterMap,
                newInstance, objectClassMap, dataSource);
    }

    
    //
    // Public Methods
    //
    
    public String getAddWeight() {
        // When no value is stored, falls back to the definition default, so an unset weight
        // reports its default instead of null.
        String val = (String)getProperty(ADD_WEIGHT);
        if (val == null)
            val = (String) getPropertyDefault(ADD_WEIGHT);
        return val;
    }
    
    public void setAddWeight(String str) throws PropertyException {
        // Null is rejected with PropertyIsMandatoryException even though weights carry no options.
        // To go back to the default, pass disabled explicitly.
        if (str == null) 
            throw new PropertyIsMandatoryException(this,ADD_WEIGHT);
        setProperty(ADD_WEIGHT, str);
    }
    
    public String getBindWeight() {
        // Same default fallback as getAddWeight.
        String val = (String)getProperty(BIND_WEIGHT);
        if (val == null)
            val = (String) getPropertyDefault(BIND_WEIGHT);
        return val;
    }
    
    public void setBindWeight(String str) throws PropertyException {
        if (str == null) 
            throw new PropertyIsMandatoryException(this,BIND_WEIGHT);
        setProperty(BIND_WEIGHT, str);
    }
    
    public String getCompareWeight() {
        // Same default fallback as getAddWeight.
        String val = (String)getProperty(COMPARE_WEIGHT);
        if (val == null)
            val = (String) getPropertyDefault(COMPARE_WEIGHT);
        return val;
    }
    
    public void setCompareWeight(String str) throws PropertyException {
        if (str == null) 
            throw new PropertyIsMandatoryException(this,COMPARE_WEIGHT);
        setProperty(COMPARE_WEIGHT, str);
    }
    
    public String getDeleteWeight() {
        // Same default fallback as getAddWeight.
        String val = (String)getProperty(DELETE_WEIGHT);
        if (val == null)
            val = (String) getPropertyDefault(DELETE_WEIGHT);
        return val;
    }
    
    public void setDeleteWeight(String str) throws PropertyException {
        if (str == null) 
            throw new PropertyIsMandatoryException(this,DELETE_WEIGHT);
        setProperty(DELETE_WEIGHT, str);
    }
    
    public String getLDAPDataSource() {
        // No default fallback: the reference has no default value, so this returns whatever is
        // stored, cast to String.
        return (String)getProperty(LDAP_DATA_SOURCE);
    }

    public void setLDAPDataSource(String str) throws PropertyException {
        // Null is refused before setProperty, which keeps the mandatory reference from being
        // cleared through this setter.
        if (str == null) 
            throw new PropertyIsMandatoryException(this,LDAP_DATA_SOURCE);
        setProperty(LDAP_DATA_SOURCE, str);
    }
    
    public String getModifyDNWeight() {
        // Same default fallback as the other weight getters.
        String val = (String)getProperty(MODIFY_DN_WEIGHT);
        if (val == null)
            val = (String) getPropertyDefault(MODIFY_DN_WEIGHT);
        return val;
    }
    
    public void setModifyDNWeight(String str) throws PropertyException {
        if (str == null) 
            throw new PropertyIsMandatoryException(this,MODIFY_DN_WEIGHT);
        setProperty(MODIFY_DN_WEIGHT, str);
    }
    
    public String getModifyWeight() {
        // Same default fallback as the other weight getters.
        String val = (String)getProperty(MODIFY_WEIGHT);
        if (val == null)
            val = (String) getPropertyDefault(MODIFY_WEIGHT);
        return val;
    }
    
    public void setModifyWeight(String str) throws PropertyException {
        if (str == null) 
            throw new PropertyIsMandatoryException(this,MODIFY_WEIGHT);
        setProperty(MODIFY_WEIGHT, str);
    }
    
    public String getSearchWeight() {
        // Same default fallback as the other weight getters.
        String val = (String)getProperty(SEARCH_WEIGHT);
        if (val == null)
            val = (String) getPropertyDefault(SEARCH_WEIGHT);
        return val;
    }
    
    public void setSearchWeight(String str) throws PropertyException {
        // Like every setter here, this refuses null instead of clearing the value.
        if (str == null) 
            throw new PropertyIsMandatoryException(this,SEARCH_WEIGHT);
        setProperty(SEARCH_WEIGHT, str);
    }
    
}
