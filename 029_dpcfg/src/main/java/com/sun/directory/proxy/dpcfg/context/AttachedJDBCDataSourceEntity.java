/*
 * Models the configuration entry that attaches a JDBC data source to a data source pool, stored
 * under the pool with a DN built from both names. createInstance builds a new in-memory entity
 * with its single hidden, mandatory reference property already set. getInstance reads an existing
 * entry after checking its object classes and fetching the server's vendor version. Definitions,
 * compatibility deals and suitable versions are built lazily once per class and shared by every
 * instance. listInstances searches one pool for attached entries.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.DNReferencePropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyUnknownException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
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
 * Class used to configure a jdbc Data Source attached to a
 * data source pool
 */
public class AttachedJDBCDataSourceEntity extends SimpleEntity {
    //
    // Constants
    //

    
    /**
     * Entity ID.
     */
    public final static String ENTITY_ID = "attached-jdbc-data-source";
    /**
     * Name of the only property defined for this entity: a DN reference to a JDBC data source
     * entry.
     */
    public final static String JDBC_DATA_SOURCE = "jdbc-data-source";

    /**
     * Class-wide caches, filled on first use by the synchronized getters below and then reused as
     * is.
     */
    private static Map  ENTITY_PROPERTIES = null;
    private static ArrayList compatDeals = null;
    private static SuitableVersions suitableVersions = null;

    /**
     * Built once from the original release and a null second argument; every later caller gets
     * that same object.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null)
            suitableVersions = new SuitableVersions(
                SuitableVersions.getOriginalRelease(), null);
        return suitableVersions;
    }
    

    /**
     * DN template for one attached entry. $dataSource and $dataSourcePool are filled from each
     * instance's parameter map, so both keys must be present there.
     */
    private static Map templateMap = new HashMap();
    static {
        templateMap.put("entity", "cn=$dataSource, cn=$dataSourcePool, cn=datasource pools, cn=config");
    }
    
    /**
     * Object classes handed to the superclass for the entity entry; jdbcLoadBalancingConfig is
     * also the class that listInstances filters on.
     */
    private static Map objectClassMap = null;
    static {
        objectClassMap = new HashMap();
        objectClassMap.put("entity", 
                           new String[] {
                               "top", "configEntry", 
                               "loadBalancingConfig", 
                               "jdbcLoadBalancingConfig"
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
        // Created once, then filled from the values of a freshly built map that holds no entries,
        // so the list is empty when first returned.
        if (compatDeals == null) {
            compatDeals = new ArrayList();
        HashMap compatDealsMap = new HashMap();
        compatDeals.addAll(compatDealsMap.values());
        }
        return compatDeals;
    }

    public static synchronized Map getPropertyDefinitionMap() {
        // The map is built once and the same instance is returned every time, so a change made by
        // any caller is seen by all later entities.
        if (ENTITY_PROPERTIES == null) {
            ENTITY_PROPERTIES = new HashMap();

            // Candidate targets are entries with objectClass jdbcDataSource under cn=data sources,
            // cn=config; the error name comes from the bundle key for this property.
            ENTITY_PROPERTIES.put(JDBC_DATA_SOURCE,
            new DNReferencePropertyDefinition(JDBC_DATA_SOURCE,
                new PropertyOptionSet(PropertyOption.HIDDEN, 
                                   PropertyOption.MANDATORY),    
                null,                                     // Default DN Value
                "jdbcServer", null,
                "(objectClass=jdbcDataSource)",
                "cn=data sources, cn=config",
                // error message when given a value that meet required
                // criteria but the referenced object does not exist
                ContextI18N.getEntityName(JDBC_DATA_SOURCE),
                // allow syntactically valid value even if referenced
                // object does not exist?
                true));
        }
        return ENTITY_PROPERTIES;
    }
 
    
    /**
     * Makes an unsaved entity whose DN comes from the pool and source names and whose reference
     * property holds the source name itself. For example, pool p1 and source s1 fill the template
     * as cn=s1, cn=p1, cn=datasource pools, cn=config, referencing s1. Property errors are not
     * declared by this factory, so they surface as a RuntimeException wrapping the cause.
     */
    public static AttachedJDBCDataSourceEntity createInstance(DirContext dirContext, 
                               String dataSourcePool, String dataSource)
        throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("dataSourcePool", dataSourcePool);
        parameterMap.put("dataSource", dataSource);
        AttachedJDBCDataSourceEntity ds0 = new AttachedJDBCDataSourceEntity(dirContext,
                                                         dataSource, parameterMap, 
                                                         true);
        try {
            //
            // Set JDBC-target property value
            //
            ds0.setPropertyString(JDBC_DATA_SOURCE, new String[] {dataSource});
            return ds0;
        } catch (EntityPropertyUnknownException e) {
            throw new RuntimeException(e);
        } catch (PropertyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads an existing entry. The object class check runs before anything is read, and the vendor
     * version is fetched next, so readPropertiesFromServer can interpret values for that server.
     */
    public static AttachedJDBCDataSourceEntity getInstance(DirContext dirContext,
                               String dataSourcePool, String dataSource)
        throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("dataSourcePool", dataSourcePool);
        parameterMap.put("dataSource", dataSource);
        AttachedJDBCDataSourceEntity ds0 =  new AttachedJDBCDataSourceEntity(dirContext,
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
        // Matches only JDBC attachments, so LDAP attachments in the same pool are not listed.
        String ldapFilter = "(objectClass=jdbcLoadBalancingConfig)";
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
     * Builds internal representation of a JDBC Data Source Entity.
     *
     * @param dirContext the directory context to access the server instance
     * @param dataSource the dataSource for which attach JDBCDataSource
     * @param newInstance true if instance is being created, false
     *      if instance is read from server
     * @throws VersionException if server version is not supported
     */
    private AttachedJDBCDataSourceEntity(DirContext dirContext,
                 String dataSource, Map parameterMap, 
                                    boolean newInstance) 
      throws VersionException {
        // The source name both fills the DN template through parameterMap and is passed as the
        // last superclass argument. Calling getPropertyDefinitionMap here ensures the definitions
        // exist once the first entity is constructed.
        super(ENTITY_ID, getPropertyDefinitionMap(),
                dirContext, templateMap, parameterMap,
                newInstance, objectClassMap, dataSource);
    }

    
    //
    // Public Methods
    //
    

    public String getJDBCDataSource() {
        // Casts the stored value to String with no fallback to a default, unlike the weight
        // getters of the LDAP attachment class.
        return (String)getProperty(JDBC_DATA_SOURCE);
    }

    /**
     * Null is rejected up front with PropertyIsMandatoryException; any other value goes to
     * setProperty.
     */
    public void setJDBCDataSource(String str) throws PropertyException {
        if (str == null) 
            throw new PropertyIsMandatoryException(this,JDBC_DATA_SOURCE);
        setProperty(JDBC_DATA_SOURCE, str);
    }
    
}
