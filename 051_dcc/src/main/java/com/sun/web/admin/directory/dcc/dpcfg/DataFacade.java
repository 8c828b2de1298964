package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.common.DN;
import com.sun.directory.dcc.core.ADSServerCacheEntry;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.proxy.dpcfg.context.AccessLogEntity;
import com.sun.directory.proxy.dpcfg.context.AttachedLDAPDataSourceEntity;
import com.sun.directory.proxy.dpcfg.context.ConnectionHandlerEntity;
import com.sun.directory.proxy.dpcfg.context.CustomSearchSizeLimitEntity;
import com.sun.directory.proxy.dpcfg.context.ErrorLogEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataSourcePoolEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPListenerEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPSListenerEntity;
import com.sun.directory.proxy.dpcfg.context.LDIFDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.RequestFilteringPolicyEntity;
import com.sun.directory.proxy.dpcfg.context.ResourceLimitsPolicyEntity;
import com.sun.directory.proxy.dpcfg.context.SearchDataHidingRuleEntity;
import com.sun.directory.proxy.dpcfg.context.ServerEntity;
import com.sun.directory.proxy.dpcfg.context.UserMappingEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.ServerStatus;
import com.sun.web.admin.directory.dcc.dpcfg.test.ConnectionHandlerTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.DataSourceTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.DataViewTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.LdapDataViewTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.LdifDataViewTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.LogSettingsTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.RequestFilteringPolicyTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.ResourceLimitsPolicyTestData;
import com.sun.web.admin.directory.dcc.dpcfg.test.ServerConfigurationTestData;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.AbstractEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.AccessControlDataViewEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.AccessLogSettingsEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.ConnectionHandlerEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.CustomSearchSizeLimitEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.DataSourceEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.ErrorLogSettingsEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.LdapDataSourceDataSourcePoolAssocationEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.LdapDataSourceEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.LdapDataSourcePoolEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.LdapDataViewEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.LdifDataViewEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.RequestFilteringPolicyEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.ResourceLimitsPolicyEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.SearchDataHidingRuleEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.ServerConfigurationEntityWrapper;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.UserMappingEntityWrapper;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Facade to the Directory Proxy Server configuration
 */
public abstract class DataFacade {

    /**
     * This is read once, when the class loads. Changing the system property later has no effect on
     * facades created afterwards.
     */
    private static boolean DPS_CONSOLE_TEST_MODE = false;

    static {
        String dpsConsoleTestMode =
                System.getProperty("sun.directory.dcc.proxy.test");
        // Only the value "true" in any letter case enables test mode. A missing property or any
        // other value keeps the directory-backed facade.
        if (Boolean.TRUE.toString().equalsIgnoreCase(dpsConsoleTestMode)) {
            DPS_CONSOLE_TEST_MODE = true;
        }
    }

    /**
     * The default priority of the <code>ConnectionHandler</code>.
     */
    public final static int CONNECTION_HANDLER_LOWEST_PRIORITY = 100;

    /**
     * The DN of the schema entry.
     */
    public final static DN SCHEMA_DN = new DN("cn=schema");

    /**
     * Creates a new instance of DataFacade
     * @param ctx the DirContext
     * @param sce the server cache entry providing the decryption key
     */
    public static DataFacade getInstance(DirContext ctx, ServerCacheEntry sce)
            throws DataFacadeException {
        DataFacade facade = null;
        // In test mode the context and cache entry are ignored, and the shared in-memory singleton
        // is returned.
        if (DPS_CONSOLE_TEST_MODE) {
            facade = TestDataFacade.getInstance();
        } else {
            // Every failure, including unchecked errors such as the IllegalArgumentException for a
            // null context, is wrapped in DataFacadeException. Callers therefore only need to
            // handle that one type.
            try {
                String decryptionKey = getDecryptionKey(sce);
                facade = new DpcfgDataFacade(ctx , decryptionKey);
            } catch (Throwable t) {
                throw new DataFacadeException(t);
            }
        }
        return facade;
    }

    /**
     * Creates a new instance of DataFacade
     * @param provider the DirContextProvider, which provides a directory
     *        context and server configuration
     * @return an instance of a DataFacade
     */
    public static DataFacade getInstance(DirContextProvider provider)
            throws DataFacadeException {
        DataFacade facade = null;
        if (DPS_CONSOLE_TEST_MODE) {
            facade = TestDataFacade.getInstance();
        } else {
            // Both the context and the server entry come from the provider. Any exception either
            // call raises is wrapped the same way as in the other factory.
            try {
                DirContext dirContext = provider.getDirContext();
                String decryptionKey = getDecryptionKey(provider.getServer());
                facade = new DpcfgDataFacade(dirContext , decryptionKey);
            } catch (Throwable t) {
                throw new DataFacadeException(t);
            }
        }
        return facade;
    }

    /**
     * Creates a new instance of a <code>ConnectionHandler</code>.
     * @param name the chosen name for the <code>ConnectionHandler</code>
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new <code>ConnectionHandler</code>
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public ConnectionHandler
        createConnectionHandler(String name, boolean isSystem)
        throws IllegalNameException, NamingException, VersionException {
        name = transformName(name, isSystem, getConnectionHandlerNames());
        return createConnectionHandler(name);
    }

    /**
     * Creates a new instance of a LdapDataSource
     * @param name the chosen name for the LdapDataSource
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new LdapDataSource
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public LdapDataSource createLdapDataSource(String name, boolean isSystem)
            throws IllegalNameException, NamingException, VersionException {
            name = transformName(name, isSystem, getLdapDataSourceNames());
            return createLdapDataSource(name);
    }

    /**
     * Creates a new instance of a LdapDataView
     * @param name the chosen name for the LdapDataView
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new LdapDataView
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public LdapDataView createLdapDataView(String name, boolean isSystem)
            throws IllegalNameException, NamingException, VersionException {
        name = transformName(name, isSystem, getLdapDataViewNames());
        return createLdapDataView(name);
    }

    /**
     * Creates a new instance of a LdifDataView
     * @param name the chosen name for the LdifDataView
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new LdifDataView
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public LdifDataView createLdifDataView(String name, boolean isSystem)
            throws IllegalNameException, NamingException, VersionException {
        name = transformName(name, isSystem, getLdifDataViewNames());
        return createLdifDataView(name);
    }

    /**
     * Creates a new instance of a AccessControlDataView
     * @param name the chosen name for the AccessControlDataView
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new AccessControlDataView
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public AccessControlDataView
        createAccessControlDataView(String name, boolean isSystem)
        throws IllegalNameException, NamingException, VersionException {
        name = transformName(name, isSystem, getAccessControlDataViewNames());
        return createAccessControlDataView(name);
    }

    /**
     * Creates a new instance of a RequestFilteringPolicy
     * @param name the chosen name for the RequestFilteringPolicy
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new RequestFilteringPolicy
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public RequestFilteringPolicy
        createRequestFilteringPolicy(String name, boolean isSystem)
        throws IllegalNameException, NamingException, VersionException {
        name = transformName(name, isSystem, getRequestFilteringPolicyNames());
        return createRequestFilteringPolicy(name);
    }

    /**
     * Creates a new instance of a ResourceLimitsPolicy
     * @param name the chosen name for the ResourceLimitsPolicy
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new ResourceLimitsPolicy
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public ResourceLimitsPolicy
        createResourceLimitsPolicy(String name, boolean isSystem)
        throws IllegalNameException, NamingException, VersionException {
        name = transformName(name, isSystem, getResourceLimitsPolicyNames());
        return createResourceLimitsPolicy(name);
    }

    /**
     * Creates a new instance of a CustomSearchSizeLimit
     * @param resourcePolicyName the name of the parent ResourceLimitsPolicy
     * It is assumed that the policy name is already converted to the correct
     * string if necessary (ie before the method is called).
     * @param name the chosen name for the CustomSearchSizeLimit
     * @param isSystem not used
     * @return a new CustomSearchSizeLimit
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public CustomSearchSizeLimit
        createCustomSearchSizeLimit(final String resourcePolicyName,
                                    String name,
                                    boolean isSystem)
        throws IllegalNameException, NamingException, VersionException {
        return createCustomSearchSizeLimit(resourcePolicyName, name);
    }

    /**
     * Creates a new instance of a SearchDataHidingRuleEntity
     * @param requestFilteringPolicyName the name of the parent
     * RequestFilteringPolicy
     * It is assumed that the policy name is already converted to the correct
     * string if necessary (ie before the method is called).
     * @param name the chosen name for the SearchDataHidingRule
     * @param isSystem not used
     * @return a new SearchDataHidingRule
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public SearchDataHidingRule
        createSearchDataHidingRule(final String requestFilteringPolicyName,
                                    String name,
                                    boolean isSystem)
        throws IllegalNameException, NamingException, VersionException {
        return createSearchDataHidingRule(requestFilteringPolicyName, name);
    }

    /**
     * Creates a new instance of a UserMapping object
     * @param name the chosen name for the UserMapping
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new UserMapping object
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public UserMapping createUserMapping(String name, boolean isSystem)
            throws IllegalNameException, NamingException, VersionException {
        name = transformName(name, isSystem, getUserMappingNames());
        return createUserMapping(name);
    }

    /**
     * Creates a new instance of a LdapDataSourcePool
     * @param name the chosen name for the LdapDataSourcePool
     * @param isSystem prepends a "dscc" to the name if true
     * @return a new LdapDataSourcePool
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public LdapDataSourcePool createLdapDataSourcePool(String name,
                                                       boolean isSystem)
            throws IllegalNameException, NamingException, VersionException {
            name = transformName(name,
                                 isSystem,
                                 getLdapDataSourcePoolNames());
            return createLdapDataSourcePool(name);
    }

    /**
     * Creates a new instance of a LdapDataSourceDataSourcePoolAssociation.
     * @param poolName the name of the LdapDataSourcePool
     * @param sourceName the name of the LdapDataSource
     * @return a new LdapDataSourceDataSourcePoolAssociation
     * @throws NamingException if there is a naming violation
     * @throws IllegalNameException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public LdapDataSourceDataSourcePoolAssociation
        createLdapDataSourceDataSourcePoolAssocation(String poolName,
                                                     String sourceName)
            throws IllegalNameException, NamingException, VersionException {
        // Both the pool and the source must already exist before an association between them is
        // created. The pool is checked first, so if both are missing, the error names the pool.
        if (!getLdapDataSourcePoolNames().contains(poolName)) {
            throw new IllegalNameException("uidpcfg.noobject", poolName);
        }
        if (!getLdapDataSourceNames().contains(sourceName)) {
            throw new IllegalNameException("uidpcfg.noobject", sourceName);
        }
        return createLdapDataSourceDataSourcePoolAssociation(poolName,
                                                             sourceName);
    }


    /**
     * Returns the name of the directory server configuration to which this
     * is a facade, eg. the host name and port number.
     * @return the name of the directory server configuration to which this
     *         is a facade
     */
    public abstract String getName();

    /**
     * Gets the names of all the <code>ConnectionHandler</code>s.
     * @return a set of connection handler names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set getConnectionHandlerNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdapDataSource</code>s.
     * @return a set of LdapDataSource names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getLdapDataSourceNames()
        throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdapDataSourcePool</code>s.
     * @return a set of LdapDataSourcePool names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getLdapDataSourcePoolNames()
        throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdapDataView</code>s.
     * @return a set of LdapDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getLdapDataViewNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdifDataView</code>s.
     * @return a set of LdifDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getLdifDataViewNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>AccessControlDataView</code>s.
     * @return a set of AccessControlDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getAccessControlDataViewNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>JoinDataView</code>s.
     * @return a set of JoinDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *        versions
     */
    public abstract Set getJoinDataViewNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>RoutingDataView</code>s.
     * @return a set of RoutingDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getRoutingDataViewNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>JdbcDataView</code>s.
     * @return a set of JdbcDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set getJdbcDataViewNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>RequestFilteringPolicy</code>s.
     * @return a set of RequestFilteringPolicy names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getRequestFilteringPolicyNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>ResourceLimitsPolicy</code>s.
     * @return a set of ResourceLimitsPolicy names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set getResourceLimitsPolicyNames()
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>ConnectionHandler</code>s.
     * @param filter the filter, passed as an argument to exclude
     *               objects
     * @return a set of connection handler names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set
        getConnectionHandlerNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdapDataSource</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of LdapDataSource names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
         versions
     */
    public abstract Set getLdapDataSourceNames(ConfigurationObjectFilter filter)
        throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdapDataSourcePool</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of LdapDataSourcePool names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
         versions
     */
    public abstract Set
        getLdapDataSourcePoolNames(ConfigurationObjectFilter filter)
        throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdapDataView</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of LdapDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set
        getLdapDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>LdifDataView</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of LdifDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set
        getLdifDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>AccessControlDataView</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of AccessControlDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set
        getAccessControlDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>JoinDataView</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of JoinDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set
        getJoinDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>RoutingDataView</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of RoutingDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract Set
        getRoutingDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>JdbcDataView</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of JdbcDataView names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set
        getJdbcDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;


    /**
     * Gets the names of all the <code>RequestFilteringPolicy</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of RequestFilteringPolicy names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
        versions
     */
    public abstract Set
        getRequestFilteringPolicyNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
       * Gets the names of all the <code>ResourceLimitsPolicy</code>s.
     * @param filter the fiter used to exclude objects
     * @return a set of ResourceLimitsPolicy names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set
        getResourceLimitsPolicyNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>CustomSearchSizeLimit</code>s
     * for a given <code>ResourceLimitsPolicy</code>
     * @param policyName the parent <code>ResourceLimitsPolicy</code>
     *        for these <code>CustomSearchSizeLimit</code>s
     * It is assumed that the policyName is already converted to the correct
     * string if necessary (ie before the method is called).
     * @return a set of <code>CustomSearchSizeLimit</code> names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set getCustomSearchSizeLimitNamesForResourceLimitsPolicy(
        String policyName)
        throws NamingException, VersionException;

    /**
     * Gets the names of all the <code>SearchDataHidingRule</code>s
     * for a given <code>RequestFilteringPolicy</code>
     * @param policyName the parent <code>RequestFilteringPolicy</code>
     *        for these <code>SearchDataHidingRule</code>s
     * It is assumed that the policyName is already converted to the correct
     * string if necessary (ie before the method is called).
     * @return a set of <code>SearchDataHidingRule</code> names
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract Set getSearchDataHidingRuleNamesForRequestFilteringPolicy(
        String policyName)
        throws NamingException, VersionException;

    /**
     * @return the names of the <code>UserMapping</code>s
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
    */
    public abstract Set getUserMappingNames()
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>UserMapping</code>
     * @return the <code>UserMapping</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract UserMapping getUserMapping(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>ConnectionHandler</code>
     * @return a <code>ConnectionHandler</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract ConnectionHandler getConnectionHandler(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>LdapDataSource</code>
     * @return a <code>LdapDataSource</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
         versions
     */
    public abstract LdapDataSource getLdapDataSource(String name)
        throws NamingException, VersionException;

    /**
     * @param name the name of the <code>LdapDataSourcePool</code>
     * @return a <code>LdapDataSourcePool</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
         versions
     */
    public abstract LdapDataSourcePool getLdapDataSourcePool(String name)
        throws NamingException, VersionException;

    /**
     * @param poolName the name of the <code>LdapDataSourcePool</code>
     * in the association
     * @param sourceName the name of the <code>LdapDataSource</code>
     * in the association
     * @return a <code>LdapDataSourceDataSourcePoolAssociation</code>
     * for a given <code>LdapDataSourcePool</code> and a given
     * <code>LdapDataSource</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
         versions
     */
    public abstract LdapDataSourceDataSourcePoolAssociation
        getLdapDataSourceDataSourcePoolAssociation(String poolName,
                                                   String sourceName)
        throws NamingException, VersionException;


    /**
     * @param name the name of the <code>LdapDataView</code>
     * @return a <code>LdapDataView</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract  LdapDataView getLdapDataView(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>LdifDataView</code>
     * @return a <code>LdifDataView</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract LdifDataView getLdifDataView(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>AccessControlDataView</code>
     * @return a <code>AccessControlDataView</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract AccessControlDataView getAccessControlDataView(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>JoinDataView</code>
     * @return a <code>JoinDataView</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract DataView getJoinDataView(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>RoutingDataView</code>
     * @return a <code>RoutingDataView</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract DataView getRoutingDataView(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>JdbcDataView</code>
     * @return a <code>JdbcDataView</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract DataView getJdbcDataView(String name)
            throws NamingException, VersionException;

    /**
     * @param name the name of the <code>RequestFilteringPolicy</code>
     * @return a <code>RequestFilteringPolicy</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract RequestFilteringPolicy getRequestFilteringPolicy(
        String name) throws NamingException, VersionException;

    /**
     * @param name the name of the <code>ResourceLimitsPolicy</code>
       * @return a <code>ResourceLimitsPolicy</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract ResourceLimitsPolicy getResourceLimitsPolicy(String name)
            throws NamingException, VersionException;

    /**
     * @return <code>ServerConfiguration</code> for this directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract ServerConfiguration getServerConfiguration()
            throws NamingException, VersionException;

    /**
     * @return <code>ErrorLogSettings</code> for this directory server
     * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract ErrorLogSettings getErrorLogSettings() throws
            NamingException, VersionException;

    /**
     * @return <code>AccessLogSettings</code> for this directory server
     * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract AccessLogSettings getAccessLogSettings()
            throws NamingException, VersionException;

    /**
     * Deletes a <code>ConnectionHandler</code> from the directory server
     * configuration.
     * @param name the name of the <code>ConnectionHandler</code>
     * @return the deleted <code>ConnectionHandler</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract ConnectionHandler deleteConnectionHandler(String name)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>DataSource</code> from the directory server
     * configuration.
     * @param name the name of the <code>DataSource</code>
     * @return the deleted <code>DataSource</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract DataSource
        deleteDataSource(String name)
        throws NamingException, PropertyException,
               EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>LdapDataSourcePool</code> from the
         * directory server configuration.
     * @param name the name of the <code>LdapDataSourcePool</code>
     * @return the deleted <code>LdapDataSourcePool</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
     *         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract LdapDataSourcePool
        deleteLdapDataSourcePool(String name)
            throws NamingException, PropertyException,
                   EntityPropertyDependencyException, VersionException;


    /**
     * Deletes a <code>LdapDataSourceDataSourcePoolAssociation</code>
     * from the directory server configuration.
     * @param poolName the pool name in the association
     * @param soureName the data source name in the association
     * @return the deleted <code>DataSourceDataSourcePoolAssociation</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract LdapDataSourceDataSourcePoolAssociation
        deleteLdapDataSourceDataSourcePoolAssocation(String poolName,
                                                     String soureName)
            throws NamingException, PropertyException,
                   EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>LdapDataView</code> from the directory server
     * configuration.
     * @param name the name of the <code>LdapDataView</code>
     * @return the deleted <code>LdapDataView</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract LdapDataView deleteLdapDataView(String name)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>LdifDataView</code> from the directory server
     * configuration.
     * @param name the name of the <code>LdifDataView</code>
     * @return the deleted <code>LdifDataView</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract LdifDataView deleteLdifDataView(String name)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>RequestFilteringPolicy</code> from the directory
     * server configuration.
     * @param name the name of the <code>RequestFilteringPolicy</code>
     * @return the deleted <code>RequestFilteringPolicy</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
           depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract RequestFilteringPolicy deleteRequestFilteringPolicy(
        String name)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>ResourceLimitsPolicy</code> from the directory
     * server configuration.
     * @param name the name of the <code>ResourceLimitsPolicy</code>
     * @return the deleted <code>ResourceLimitsPolicy</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
     *         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract ResourceLimitsPolicy deleteResourceLimitsPolicy(String name)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>UserMapping</code> from the directory server
     * configuration.
     * @param name the name of the <code>UserMapping</code>
     * @return the deleted <code>UserMapping</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
           depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract UserMapping deleteUserMapping(String name)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException;

    /**
     * Deletes a <code>ProxyConfigurationObject</code> from the directory
     * server configuration.
     * @param obj the <code>ProxyConfigurationObject</code> to be deleted
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
     *         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public abstract void delete(ProxyConfigurationObject obj)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException;


    /**
     * Called to commit a <code>ProxyConfigurationObject</code> to the
     * directory server configuration.
     * @param obj the <code>ProxyConfigurationObject</code> being added
     * @return the result of the commit
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
     *         depends on the object being deleted
     * @throws PropertyException if a property value is incorrect
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract boolean commit(ProxyConfigurationObject obj)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, PropertyException,
            VersionException;

    /**
     * Called to copy a <code>ProxyConfigurationObject</code> to the
     * directory server configuration of another data facade.
     * @param obj the <code>ProxyConfigurationObject</code> being added
     * @param df the data facade to copy to
     * @exception NamingException if there is a naming violation
     * @exception PropertyException if a property value is incorrect
     * @exception PropertyException if a property value is incorrect
     * @exception EntityPropertyDependencyException if 1 or more entities
     * depends on the object being deleted
     * @exception DataFacadeException if there is a version error
     * @exception VersionException if there is a mismatch in directory
       versions
     */
    public abstract void copy(ProxyConfigurationObject obj, DataFacade df,
                              boolean force)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, DataFacadeException,
            VersionException;

    /**
     * Returns a <code>CustomSearchSizeLimit</code> that has the given name.
     * @param resourcePolicyName the name of the parent <code>ResourceLimitsPolicy</code>
     * It is assumed that the policy name is already converted to the correct
     * string if necessary (ie before the method is called).
     * @param name name of <code>CustomSearchSizeLimit</code> to be returned
     * @return <code>CustomSearchSizeLimit</code> having the specificed name
     * @throws NamingException if there is a naming violation
     * @throws EntityReadFailureException if the <code>CustomSearchSizeLimit</code> cannot be read
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract CustomSearchSizeLimit getCustomSearchSizeLimit(
        final String resourcePolicyName, String name)
            throws NamingException, EntityReadFailureException,
           VersionException;

    /**
     * Returns a <code>SearchDataHidingRule</code> that has the given name.
     * @param requestFilteringPolicyName the name of the parent
     * <code>RequestFilteringPolicy</code>
     * It is assumed that the policy name is already converted to the correct
     * string if necessary (ie before the method is called).
     * @param name name of <code>SearchDataHidingRule</code> to be returned
     * @return <code>SearchDataHidingRule</code> having the specificed name
     * @throws NamingException if there is a naming violation
     * @throws EntityReadFailureException if the <code>SearchDataHidingRule</code> cannot be read
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public abstract SearchDataHidingRule getSearchDataHidingRule(
        final String requestFilteringPolicyName, String name)
            throws NamingException, EntityReadFailureException,
           VersionException;

    /**
     * @param name the name of the <code>DataSource</code>
     * @return a <code>DataSource</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public DataSource getDataSource(String name)
            throws NamingException, VersionException {
            return getLdapDataSource(name);
    }

    /**
     * @param name the name of the <code>Policy</code>
     * @return a <code>Policy</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Policy getPolicy(String name)
            throws NamingException, VersionException {
        // This looks the name up in the request filtering policies and then in the resource limits
        // policies. If the same name exists in both, the resource limits policy wins because it is
        // assigned last. A null name or an unknown name returns null.
        Policy policy = null;
        if (name != null) {
            Set requestPoliciesNames = getRequestFilteringPolicyNames();
            for (Iterator iterator =
                     requestPoliciesNames.iterator(); iterator.hasNext(); ) {
                String requestPolicyName = (String)iterator.next();
                if (name.equals(requestPolicyName)) {
                    policy = getRequestFilteringPolicy(name);
                }
            }
            Set resourcePoliciesNames = getResourceLimitsPolicyNames();
            for (Iterator iterator =
                     resourcePoliciesNames.iterator(); iterator.hasNext(); ) {
                String resourcePolicyName = (String)iterator.next();
                if (name.equals(resourcePolicyName)) {
                    policy = getResourceLimitsPolicy(name);
                }
            }
        }
        return policy;
    }

    /**
     * @return the names of <code>Policy</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public Set getPolicyNames() throws NamingException, VersionException {
        Set dataViewNames = new HashSet();
        dataViewNames.addAll(getRequestFilteringPolicyNames());
        dataViewNames.addAll(getResourceLimitsPolicyNames());
        // The names are merged into a set, so a name used by both kinds of policy appears only
        // once.
        return Collections.unmodifiableSet(dataViewNames);
    }

    /**
     * @param filter the fiter used to exclude objects
     * @return the names of <code>DataSource</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getDataSourceNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
        Set dataSourceNames = new HashSet();
        dataSourceNames.addAll(getLdapDataSourceNames(filter));
        return Collections.unmodifiableSet(dataSourceNames);
    }

    /**
     * @return the names of <code>DataSource</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getDataSourceNames()
            throws NamingException, VersionException {
        Set dataSourceNames = new HashSet();
        dataSourceNames.addAll(getLdapDataSourceNames());
        return Collections.unmodifiableSet(dataSourceNames);
    }

    /**
     * @param filter the fiter used to exclude objects
     * @return the names of <code>DataView</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
        // Names from all six view kinds share one set. Duplicate names across kinds therefore
        // collapse into one entry.
        Set dataViewNames = new HashSet();
        dataViewNames.addAll(getLdapDataViewNames(filter));
        dataViewNames.addAll(getLdifDataViewNames(filter));
        dataViewNames.addAll(getAccessControlDataViewNames(filter));
        dataViewNames.addAll(getJoinDataViewNames(filter));
        dataViewNames.addAll(getRoutingDataViewNames(filter));
        dataViewNames.addAll(getJdbcDataViewNames(filter));
        return Collections.unmodifiableSet(dataViewNames);
    }

    /**
     * @return the names of <code>DataView</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getDataViewNames() throws NamingException, VersionException {
        Set dataViewNames = new HashSet();
        dataViewNames.addAll(getLdapDataViewNames());
        dataViewNames.addAll(getLdifDataViewNames());
        dataViewNames.addAll(getAccessControlDataViewNames());
        dataViewNames.addAll(getJoinDataViewNames());
        dataViewNames.addAll(getRoutingDataViewNames());
        dataViewNames.addAll(getJdbcDataViewNames());
        return Collections.unmodifiableSet(dataViewNames);
    }

    /**
     * @param name the name of the <code>DataView</code>
     * @return the <code>DataView</code> with a given name
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public DataView getDataView(String name) throws NamingException,
            VersionException {
        // Only LDAP, LDIF and access-control views are searched here, and in that order; a later
        // match overrides an earlier one. Join, routing and JDBC views are never returned by this
        // method, even though they are listed in the data view names.
        DataView dataView = null;
        if (name != null) {
            Set ldapDataViewNames = getLdapDataViewNames();
            for (Iterator iterator =
                     ldapDataViewNames.iterator(); iterator.hasNext(); ) {
                String ldapDataViewName = (String)iterator.next();
                if (name.equals(ldapDataViewName)) {
                    dataView = getLdapDataView(name);
                }
            }
            Set ldifDataViewNames = getLdifDataViewNames();
            for (Iterator iterator =
                     ldifDataViewNames.iterator(); iterator.hasNext(); ) {
                String ldifDataViewName = (String)iterator.next();
                if (name.equals(ldifDataViewName)) {
                    dataView = getLdifDataView(name);
                }
            }

            Set aciDataViewNames = getAccessControlDataViewNames();
            for (Iterator iterator = aciDataViewNames.iterator();
                 iterator.hasNext(); ) {
                String aciDataViewName = (String)iterator.next();
                if (name.equals(aciDataViewName)) {
                    dataView = getAccessControlDataView(name);
                }
            }
        }
        return dataView;
    }

    /**
     * @param policyName the name of the <code>Policy</code>
     * @return the name of the <code>ConnectionHandler</code> with a given
     *         <code>Policy</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public final Set getConnectionHandlerNamesForPolicy(String policyName)
            throws NamingException, VersionException {
        Set connectionHandlers = new HashSet();
        if (policyName != null) {
            Set allConnectionHandlers = getConnectionHandlers();
            for (Iterator iterator =
                     allConnectionHandlers.iterator(); iterator.hasNext(); ) {
                ConnectionHandler ch = (ConnectionHandler)iterator.next();
                // Collecting both policy names in a set lets one contains() call match either the
                // request filtering policy or the resource limits policy. A null policy name on
                // the handler matches nothing, because policyName is checked for null first.
                Set chPolicies = new HashSet();
                chPolicies.add(ch.getRequestFilteringPolicyName());
                chPolicies.add(ch.getResourceLimitingPolicyName());
                if (chPolicies.contains(policyName)) {
                    connectionHandlers.add(ch.getName());
                }
            }
        }
        return Collections.unmodifiableSet(connectionHandlers);
    }

    /**
     * @param dataViewName the name of the <code>DataView</code>
     * @return the name of the <code>ConnectionHandler</code> with a given
     *         <code>DataView</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public final Set getConnectionHandlerNamesForDataView(String dataViewName)
            throws NamingException, VersionException {
        Set connectionHandlers = new HashSet();
        if (dataViewName != null) {
            Set allConnectionHandlers = getConnectionHandlers();
            for (Iterator iterator =
                     allConnectionHandlers.iterator(); iterator.hasNext(); ) {
                ConnectionHandler ch = (ConnectionHandler)iterator.next();
                Set dataViewNames = ch.getDataViews();
                // A handler with no data view set is skipped instead of failing.
                if ((dataViewNames != null) &&
                        (dataViewNames.contains(dataViewName))) {
                    connectionHandlers.add(ch.getName());
                }
            }
        }
        return Collections.unmodifiableSet(connectionHandlers);
    }

    /**
     * Returns the next priority value to be assigned to a
     * <code>ConnectionHandler</code>
     * @return the next priority value to be assigned to a
     * <code>ConnectionHandler</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public int getNewConnectionHandlerPriority()
            throws NamingException, VersionException {
        int newPriority = -1;
        Set takenPriorities = new HashSet();
        Set connectionHandlers = getConnectionHandlers();
        for (Iterator iterator =
             connectionHandlers.iterator(); iterator.hasNext(); ) {
            ConnectionHandler connectionHandler =
                (ConnectionHandler)iterator.next();
            // Priorities are collected from getPriority as returned and are not parsed, so they
            // match only exact decimal strings.
            takenPriorities.add(connectionHandler.getPriority());
        }
        // Priorities are searched downward from 100 to 0, and the first value not already used is
        // chosen. For example, if handlers hold "100" and "99", the result is 98. If every value
        // from 0 to 100 is taken, the result is -1.
        for (int i = CONNECTION_HANDLER_LOWEST_PRIORITY;  i >= 0;  i--) {
            // Handler priorities are compared as strings, so the candidate is converted with
            // Integer.toString. A stored value such as "099" would not match 99, and 99 would
            // count as free.
            if (!takenPriorities.contains(Integer.toString(i))) {
                newPriority = i;
                break;
            }
        }
        return newPriority;
    }

    /**
     * @param dataSourceName the name of the <code>DataSource</code>
     * @return the names of the <code>LdapDataSourcePool</code>s containing
     *         the given <code>DataSource</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public final Set getLdapDataSourcePoolNamesForDataSource(String
        dataSourceName)
        throws NamingException, VersionException {

        Set dataSourcePools = new HashSet();
        if (dataSourceName != null) {
            Set allDataSourcePools = getLdapDataSourcePools();
            for (Iterator iterator =
                     allDataSourcePools.iterator(); iterator.hasNext(); ) {
                LdapDataSourcePool dv = (LdapDataSourcePool)iterator.next();
                Set dataSourceNames = dv.getDataSourceNames();
                if (dataSourceNames.contains(dataSourceName)) {
                    dataSourcePools.add(dv.getName());
                }
            }
        }
        return Collections.unmodifiableSet(dataSourcePools);
    }

    /**
     * @param dataSourcePoolName the name of the
     * <code>LdapDataSourcePool</code>
     * @return the names of the <code>LdapDataView</code>s using the given
     *         <code>LdapDataSourcePool</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getDataViewNamesForDataSourcePool(String
                                                       dataSourcePoolName)
        throws NamingException, VersionException {
        Set dataViewNames = new HashSet();
        if (dataSourcePoolName != null) {
            Set allDataViews = getLdapDataViews();
            for (Iterator iterator =
                     allDataViews.iterator(); iterator.hasNext(); ) {
                LdapDataView dv = (LdapDataView)iterator.next();
                // Calling equals on the argument means a data view with no pool name simply does
                // not match.
                if (dataSourcePoolName.equals
                    (dv.getLdapDataSourcesPoolName())) {
                        dataViewNames.add(dv.getName());
                 }
            }
        }
        return Collections.unmodifiableSet(dataViewNames);
    }

    /**
     * @return all the <code>ConnectionHandler</code>s in the directory server
     * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getConnectionHandlers()
            throws NamingException, VersionException {
        Set connectionHandlers = new HashSet();
        Set names = getConnectionHandlerNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            connectionHandlers.add(getConnectionHandler(name));
        }
        return Collections.unmodifiableSet(connectionHandlers);
    }

    /**
     * @return all the <code>UserMapping</code>s in the directory server
     * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getUserMappings() throws NamingException,
            VersionException {
        Set userMappings = new HashSet();
        Set names = getUserMappingNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            userMappings.add(getUserMapping(name));
        }
        return Collections.unmodifiableSet(userMappings);
    }

    /**
     * @return all the <code>Policy</code>s in the directory server
     * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getPolicies() throws NamingException, VersionException {
        Set policies = new HashSet();
        Set names = getPolicyNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            policies.add(getPolicy(name));
        }
        return Collections.unmodifiableSet(policies);
    }

    /**
     * @return all the <code>ResourceLimitPolicy</code>s in the directory
       * server configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getResourceLimitPolicies()
            throws NamingException, VersionException {
        Set policies = new HashSet();
        Set names = getResourceLimitsPolicyNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            // Each name is resolved through getPolicy. If the same name exists in both policy
            // kinds, the object returned may be the resource limits policy.
            policies.add(getPolicy(name));
        }
        return Collections.unmodifiableSet(policies);
    }

    /**
     * @return all the <code>RequestFilteringPolicy</code>s in the directory
     * server configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getRequestFilteringPolicies()
            throws NamingException, VersionException {
        Set policies = new HashSet();
        Set names = getRequestFilteringPolicyNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            // The same caveat applies here. getPolicy prefers the resource limits policy, so a
            // name shared by both kinds can yield a resource limits policy in this set.
            policies.add(getPolicy(name));
        }
        return Collections.unmodifiableSet(policies);
    }

    /**
     * @return all the <code>LdapDataSource</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set
        getLdapDataSources() throws NamingException, VersionException {
        Set dataSources = new HashSet();
        Set names = getLdapDataSourceNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataSources.add(getLdapDataSource(name));
        }
        return Collections.unmodifiableSet(dataSources);
    }

    /**
     * @return all the <code>LdapDataSourcePool</code>s in the directory server
         * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set
        getLdapDataSourcePools() throws NamingException, VersionException {
        Set dataSourcePools = new HashSet();
        Set names = getLdapDataSourcePoolNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataSourcePools.add(getLdapDataSourcePool(name));
        }
        return Collections.unmodifiableSet(dataSourcePools);
    }


    /**
     * @param  poolName the name of the <code>LdapDataSourcePool</code>
     * @return  all the <code>LdapDataSourceDataSourcePoolAssociation</code>
     * in the directory server configuration for a given
     * <code>LdapDataSourcePool</code>
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getLdapDataSourceDataSourcePoolAssociations
        (String poolName)
        throws NamingException, VersionException {
        Set assocations = new HashSet();
        Set sourceNames = getLdapDataSourceNamesForDataSourcePool(poolName);
        for (Iterator iterator = sourceNames.iterator(); iterator.hasNext(); ) {
            String sourceName = (String)iterator.next();
            assocations.add
                (getLdapDataSourceDataSourcePoolAssociation(poolName,
                                                            sourceName));
        }
        return Collections.unmodifiableSet(assocations);
    }

    /**
     * @return all the <code>DataSource</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getDataSources() throws NamingException, VersionException {
        return getLdapDataSources();
    }

    /**
     * @return all the <code>LdapDataView</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getLdapDataViews() throws NamingException, VersionException {
        Set dataViews = new HashSet();
        Set names = getLdapDataViewNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataViews.add(getLdapDataView(name));
        }
        return Collections.unmodifiableSet(dataViews);
    }

    /**
     * @return all the <code>LdifDataView</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getLdifDataViews() throws NamingException, VersionException {
        Set dataViews = new HashSet();
        Set names = getLdifDataViewNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataViews.add(getLdifDataView(name));
        }
        return Collections.unmodifiableSet(dataViews);
    }

    /**
     * @return all the <code>AccessControlDataView</code>s in the directory
     * server configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getAccessControlDataViews()
            throws NamingException, VersionException {
        Set dataViews = new HashSet();
        Set names = getAccessControlDataViewNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataViews.add(getAccessControlDataView(name));
        }
        return Collections.unmodifiableSet(dataViews);
    }

    /**
     * @return all the <code>JoinDataView</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getJoinDataViews()
            throws NamingException, VersionException {
        Set dataViews = new HashSet();
        Set names = getJoinDataViewNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataViews.add(getJoinDataView(name));
        }
        return Collections.unmodifiableSet(dataViews);
    }

    /**
     * @return all the <code>RoutingDataView</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getRoutingDataViews()
            throws NamingException, VersionException {
        Set dataViews = new HashSet();
        Set names = getRoutingDataViewNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataViews.add(getRoutingDataView(name));
        }
        return Collections.unmodifiableSet(dataViews);
    }


    /**
     * @return all the <code>JdbcDataView</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Set getJdbcDataViews()
            throws NamingException, VersionException {
        Set dataViews = new HashSet();
        Set names = getJdbcDataViewNames();
        for (Iterator iterator = names.iterator(); iterator.hasNext(); ) {
            String name = (String)iterator.next();
            dataViews.add(getJdbcDataView(name));
        }
        return Collections.unmodifiableSet(dataViews);
    }

    /**
     * @return all the <code>DataViews</code>s in the directory server
       * configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final Set getDataViews()
            throws NamingException, VersionException {
        // The result is the union of every view kind's objects. Because the wrappers are held in a
        // HashSet, membership depends on how each wrapper implements equals.
        Set dataViews = new HashSet();
        dataViews.addAll(getLdapDataViews());
        dataViews.addAll(getLdifDataViews());
        dataViews.addAll(getAccessControlDataViews());
        dataViews.addAll(getJoinDataViews());
        dataViews.addAll(getRoutingDataViews());
        dataViews.addAll(getJdbcDataViews());
        return Collections.unmodifiableSet(dataViews);
    }

    /**
     * @param name the name of the <code>Datasource</code>
     * @return true iff a <code>Datasource</code> with the given
       * given name exists in the directory server configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final boolean dataSourceExists(String name)
            throws NamingException, VersionException {
        boolean exists = false;
        if (name != null) {
            // Existence is decided by the name set of this facade, so a subclass override of
            // getDataSourceNames changes the answer.
            exists = getDataSourceNames().contains(name);
        }
        return exists;
    }

    /**
     * @param name the name of the <code>DataView</code>
     * @return true iff a <code>DataView</code> with the given
       * given name exists in the directory server configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final boolean dataViewExists(String name)
            throws NamingException, VersionException {
        boolean exists = false;
        if (name != null) {
            exists = getDataViewNames().contains(name);
        }
        return exists;
    }

    /**
     * @param name the name of the <code>Policy</code>
     * @return true iff a <code>Policy</code> with the given
       * given name exists in the directory server configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public final boolean policyExists(String name)
            throws NamingException, VersionException {
        boolean exists = false;
        if (name != null) {
            exists = getPolicyNames().contains(name);
        }
        return exists;
    }

    /**
     * @param name the name of the <code>ConnectionHandler</code>
     * @return true iff a <code>ConnectionHandler</code> with the given
     *         given name exists in the directory server configuration
     * @throws NamingException if there is a naming violation
     * @throws VersionException if there is a mismatch in directory
     *         versions
     */
    public final boolean connectionHandlerExists(String name)
            throws NamingException, VersionException {
        boolean exists = false;
        if (name != null) {
            exists = getConnectionHandlerNames().contains(name);
        }
        return exists;
    }

    /**
     * Deletes a <code>Policy</code> from the directory server
     * configuration.
     * @param name the name of the <code>Policy</code>
     * @return the deleted <code>Policy</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
     *         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public Policy deletePolicy(String name)
            throws NamingException, PropertyException,
            EntityPropertyDependencyException, VersionException {
        // The type string selects which specific delete runs. A policy of any other type is
        // returned but not deleted. An unknown name makes getPolicy return null, so this call
        // fails with a NullPointerException.
        Policy policy = getPolicy(name);
        String type = policy.getType();
        if ("REQUEST".equals(type)) {
            deleteRequestFilteringPolicy(name);
        } else if ("RESOURCE".equals(type)) {
            deleteResourceLimitsPolicy(name);
        }
        return policy;
    }


    /**
     * Deletes a <code>DataView</code> from the directory server
     * configuration.
     * @param name the name of the <code>DataView</code>
     * @return the deleted <code>DataView</code>
     * @throws NamingException if there is a naming violation
     * @throws PropertyException if a property value is incorrect
     * @throws EntityPropertyDependencyException if 1 or more entities
         depends on the object being deleted
     * @throws VersionException if there is a mismatch in directory
       versions
     */
    public DataView deleteDataView(String name) throws NamingException,
            PropertyException, EntityPropertyDependencyException,
            VersionException {
        // Only LDAP and LDIF views are deleted through this method. Any other view type is
        // returned without being removed. An unknown name leads to a NullPointerException on the
        // next line.
        DataView dataView = getDataView(name);
        String type = dataView.getTypeNameKey();
        if ("proxygeneral.dataview.type.ldap".equals(type)) {
            deleteLdapDataView(name);
        } else if ("proxygeneral.dataview.type.ldif".equals(type)) {
            deleteLdifDataView(name);
        }
        return dataView;
    }

    /**
     * Determines the set of <code>DataSourceStatus</code>s for a given
     * <code>DataSource</code>.
     * @param dataSource the data source
     * @param serverCacheEntry DPS server cache entry
         * @param serverId the server id (hostname:port)
     * @return  a set of <code>DataSourceStatus</code>s for a given
     * <code>DataSource</code>
     */
    public abstract Set getDataSourceStatus(DataSource dataSource,
                                            DPSServerCacheEntry serverCacheEntry,
                                            String serverId);

    protected abstract ConnectionHandler createConnectionHandler(String name)
            throws VersionException;

    protected abstract LdapDataSource createLdapDataSource(String name)
            throws VersionException;

    protected abstract LdapDataSourcePool createLdapDataSourcePool(String name)
            throws VersionException;

    protected abstract LdapDataSourceDataSourcePoolAssociation
        createLdapDataSourceDataSourcePoolAssociation(String poolName,
                                                      String sourceName)
            throws VersionException;

    protected abstract LdapDataView createLdapDataView(String name) throws
            VersionException;

    protected abstract LdifDataView createLdifDataView(String name) throws
            VersionException;

    protected abstract AccessControlDataView createAccessControlDataView
            (String name) throws VersionException;

    protected abstract RequestFilteringPolicy
        createRequestFilteringPolicy(String name)
            throws VersionException;

    protected abstract ResourceLimitsPolicy
        createResourceLimitsPolicy(String name)
            throws VersionException;

    protected abstract CustomSearchSizeLimit
        createCustomSearchSizeLimit(final String resourcePolicyName,
                                    String name)
            throws VersionException;

    protected abstract SearchDataHidingRule
        createSearchDataHidingRule(final String policyName,
                                    String name)
            throws VersionException;

    protected abstract UserMapping createUserMapping(String name)
            throws VersionException;

    /**
     * This collects the names of the objects that the filter does not exclude. A null filter keeps
     * every object, and a null set gives an empty result. The returned set cannot be modified.
     */
    protected Set
        getFilteredObjectNames(Set configObjects,
                               ConfigurationObjectFilter filter) {
        Set names = new HashSet();
        if (configObjects != null) {
            for (Iterator iterator =
                     configObjects.iterator(); iterator.hasNext(); ) {
                ProxyConfigurationObject proxyConfigurationObject =
                    (ProxyConfigurationObject)iterator.next();
                if (filter != null) {
                    if (filter.exclude(proxyConfigurationObject)) {
                        continue;
                    }
                }
                names.add(proxyConfigurationObject.getName());
            }
        }
        return Collections.unmodifiableSet(names);
    }

    /**
     * This validates a name and applies the "dscc" prefix rule, then checks it for uniqueness. A
     * null or blank name always fails. If isSystem is true, the name is prefixed unless it already
     * starts with "dscc"; for example, "foo" becomes "dsccfoo" and "dsccfoo" stays as it is. If
     * isSystem is false, any name that starts with "dscc" is rejected, which reserves that prefix
     * for system objects.
     */
    public String transformName(String name,
                                boolean isSystem,
                                Set namesAlreadyTaken)
        throws IllegalNameException {
        // The blank check uses trim, but the name that is returned keeps any surrounding spaces.
        if ((name == null) || (name.trim().length() == 0)) {
            throw new IllegalNameException("uidpcfg.invalidname.null");
        }
        String newName = null;
        if (isSystem) {
            if (name.startsWith("dscc")) {
                newName = name;
            } else {
                newName = "dscc" + name;
            }
        } else {
            if (name.startsWith("dscc")) {
                throw new IllegalNameException
                    ("uidpcfg.invalidname.invalid", name);
            } else {
                newName = name;
            }
        }

        // Uniqueness is checked against the transformed name, but the error reports the name as
        // passed in. A null set of taken names skips the uniqueness check.
        if ((namesAlreadyTaken != null) &&
            namesAlreadyTaken.contains(newName)) {
            throw new IllegalNameException
                ("uidpcfg.invalidname.nonunique", name);
        }
        return newName;
    }

    /**
     * @return  a set of <code>DataViews</code> associated with the
     * <code>SCHEMA_DN</code> DN.
         * @see #SCHEMA_DN
     * @throws NamingException
     * @throws DataFacadeException
     * @throws VersionException if there is a mismatch in directory
         * versions
     */
    public Set getSchemaDataViews()
            throws NamingException, DataFacadeException, VersionException
    {
        Set schemaDataViews = new HashSet();
        Set dataViews = getDataViews();
        for (Iterator iterator =
                 dataViews.iterator(); iterator.hasNext(); ) {
            DataView dataView = (DataView)iterator.next();
            // Each suffix is parsed as a DN so that the comparison with "cn=schema" follows DN
            // rules instead of raw string equality.
            if (SCHEMA_DN.equals(new DN(dataView.getSuffix()))) {
                schemaDataViews.add(dataView);
            }
        }
        return schemaDataViews;
    }

    /**
     * @param sce the ServerCacheEntry for the DPS server
     * @return the ads ipath for a server. This value is used for
     *         decryption.
     */
    private static String getDecryptionKey(ServerCacheEntry sce) {
        // The key is the "ipath" property of the ADS entry. It is null when the cache entry, its
        // ADS entry or the property is missing.
        String decryptionKey = null;
        if (sce != null) {
            ADSServerCacheEntry adssce = sce.getADSEntry();
            if (adssce != null) {
                decryptionKey = (String)adssce.getProperties().get("ipath");
            }
        }
        return decryptionKey;
    }

    /**
     * @return the key used for decryption by this facade
     */
    public abstract String getDecryptionKey();

    /**
     * @param pool the name of the <code>LdapDataSourcePool</code>
     * @return the names of the data sources attached to the pool
     */
    public abstract Set getLdapDataSourceNamesForDataSourcePool(
                                                         String pool)
            throws NamingException, VersionException;

    private static class DpcfgDataFacade extends DataFacade {

        private DirContext ctx = null;
        private String decryptionKey = null;

        /**
         * @param ctx the DirContext
         * @param decryptionKey the key used for decryption
         */
        public DpcfgDataFacade(DirContext ctx, String decryptionKey) {
            // A context is required because every operation in this class reads from or writes to
            // the directory through it. A null decryption key is accepted.
            if (ctx == null) {
                throw new IllegalArgumentException
                    ("directory context cannot be null");
            }
            this.ctx = ctx;
            this.decryptionKey = decryptionKey;
        }

        public String getDecryptionKey() {
            return decryptionKey;
        }

        /**
         * This returns the provider URL from the context environment. If the environment cannot be
         * read, it returns an empty string instead of throwing.
         */
        public String getName() {
            String name = "";
            try {
                name =
                    (String)ctx.getEnvironment().get("java.naming.provider.url");
            } catch (NamingException ne) {}
            return name;
        }

        public boolean commit(ProxyConfigurationObject configObject)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            AbstractEntityWrapper wrapper =
                (AbstractEntityWrapper)configObject;
            return (wrapper.commit());
        }

        public void copy(ProxyConfigurationObject configObject,
                         DataFacade df,
                         boolean force)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, DataFacadeException,
                VersionException {
            AbstractEntityWrapper newObject = null;
            // The copy only happens when both sides use the directory-backed implementation,
            // because only there is a target DirContext available. Any other combination returns
            // silently without copying.
            if (configObject instanceof AbstractEntityWrapper &&
                df instanceof DpcfgDataFacade) {
                // Make a new copy of the entity wrapper to write to the entity
                newObject =
                    (AbstractEntityWrapper)((AbstractEntityWrapper)
                                            configObject).clone();
                Set entities = newObject.getEntities();
                for (Iterator iterator =
                         entities.iterator(); iterator.hasNext(); ) {
                    Entity entity = (Entity)iterator.next();
                    Set uncopiableProperties =
                        configObject.getUncopiablePropertiesForTarget(df);
                    // Every entity is copied from the original wrapper, configObject, and not from
                    // the clone. The clone is used only to enumerate the entities and child
                    // entities. Uncopiable properties are looked up again for each entity, and the
                    // true flag is passed on every call.
                    entity.copyEntityToAnotherServer(((DpcfgDataFacade)df).ctx,
                                                     ((AbstractEntityWrapper) configObject),
                                                     uncopiableProperties,
                                                     true);
                }
                // Child entities are copied after the main entities. The child entries are written
                // under their parent, so the parent must exist on the target before them.
                Set children = newObject.getChildEntities();
                for (Iterator iterator =
                         children.iterator(); iterator.hasNext(); ) {
                    Entity entity = (Entity)iterator.next();
                    Set uncopiableProperties =
                        configObject.getUncopiablePropertiesForTarget(df);
                    entity.copyEntityToAnotherServer(((DpcfgDataFacade)df).ctx,
                                                     ((AbstractEntityWrapper) configObject),
                                                     uncopiableProperties,
                                                     true);
                }
            }
        }


        public ConnectionHandler createConnectionHandler(String name)
                throws VersionException {
            ConnectionHandlerEntity entity =
                ConnectionHandlerEntity.createInstance(ctx, name);

            // Set priority of the new ConnectionHandler
            try {
                int priority = getNewConnectionHandlerPriority();
                entity.setPriority(Integer.toString(priority));
            } catch (Exception e) {
                CCDebug.trace1("error setting priority for new connection handler", e);
            }
            return new ConnectionHandlerEntityWrapper(entity, true, this);
        }

        public LdapDataSource createLdapDataSource(String name)
            throws VersionException {
            LDAPDataSourceEntity entity =
                LDAPDataSourceEntity.createInstance(ctx, name);
            return  new LdapDataSourceEntityWrapper(entity, true, this);
        }

        protected LdapDataSourcePool  createLdapDataSourcePool(String name)
            throws VersionException {
            LDAPDataSourcePoolEntity  entity =
                LDAPDataSourcePoolEntity.createInstance(ctx, name);
            return
                 new LdapDataSourcePoolEntityWrapper(entity, true, this);
        }

        protected LdapDataSourceDataSourcePoolAssociation
            createLdapDataSourceDataSourcePoolAssociation
            (String poolName, String sourceName)
            throws VersionException {
            AttachedLDAPDataSourceEntity entity =
                AttachedLDAPDataSourceEntity.createInstance
                (ctx, poolName, sourceName);
            // The source name is set explicitly on the association entity, and any failure while
            // doing so is ignored. The wrapper is returned in either case.
            try {
                entity.setLDAPDataSource(sourceName);
            } catch (Exception e) {
            }
            return
                new LdapDataSourceDataSourcePoolAssocationEntityWrapper
                (entity, poolName, true, this);
        }

        public RequestFilteringPolicy createRequestFilteringPolicy(String name)
                throws VersionException {
            RequestFilteringPolicyEntity entity =
                RequestFilteringPolicyEntity.createInstance(ctx, name);
            return new RequestFilteringPolicyEntityWrapper(entity, true, this);
        }

        public ResourceLimitsPolicy createResourceLimitsPolicy(String name)
                throws VersionException {
            ResourceLimitsPolicyEntity entity =
                ResourceLimitsPolicyEntity.createInstance(ctx, name);
            return new ResourceLimitsPolicyEntityWrapper(entity, true, this);
        }

        protected CustomSearchSizeLimit createCustomSearchSizeLimit
            (String resourcePolicyName, String limitName)
            throws VersionException {
            CustomSearchSizeLimitEntity customSearchSizeLimit =
                CustomSearchSizeLimitEntity.createInstance(ctx,
                                                           resourcePolicyName,
                                                           limitName);
            return new CustomSearchSizeLimitEntityWrapper(customSearchSizeLimit,
                                                          true, this);
        }

        protected SearchDataHidingRule createSearchDataHidingRule
        (String requestFilteringPolicyName, String ruleName)
                throws VersionException {
            SearchDataHidingRuleEntity searchDataHidingRule =
                SearchDataHidingRuleEntity.createInstance(ctx,
                                                          requestFilteringPolicyName,
                                                          ruleName);
            return
                new SearchDataHidingRuleEntityWrapper(searchDataHidingRule, true, this);
        }

        public LdapDataView createLdapDataView(String name)
                throws VersionException {
            LDAPDataViewEntity entity =
                LDAPDataViewEntity.createInstance(ctx, name);
            return new LdapDataViewEntityWrapper(entity, true, this);
        }

        public LdifDataView createLdifDataView(String name)
                throws VersionException {
            LDIFDataViewEntity entity =
                LDIFDataViewEntity.createInstance(ctx, name);
            return new LdifDataViewEntityWrapper(entity, true, this);
        }

        /**
         * Access-control views are not supported by the directory-backed facade. Creating one
         * yields null, and lookups return null or empty sets.
         */
        public AccessControlDataView createAccessControlDataView(String name)
                throws VersionException {
            // NO-OP
            return null;
        }

        /**
         * The filtered variants load every full object first and then filter, which costs one
         * directory read per object.
         */
        public Set getConnectionHandlerNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            Set configObjects = getConnectionHandlers();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getLdapDataSourceNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            Set configObjects = getLdapDataSources();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getLdapDataSourcePoolNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            Set configObjects = getLdapDataSourcePools();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getLdapDataViewNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            Set configObjects = getLdapDataViews();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getLdifDataViewNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            Set configObjects = getLdifDataViews();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getAccessControlDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            Set configObjects = getAccessControlDataViews();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getJoinDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            Set configObjects = getJoinDataViews();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getRoutingDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            Set configObjects = getRoutingDataViews();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getJdbcDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            Set configObjects = getJdbcDataViews();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getRequestFilteringPolicyNames(ConfigurationObjectFilter
                                                  filter)
                throws NamingException, VersionException {
            Set configObjects = getRequestFilteringPolicies();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getResourceLimitsPolicyNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            Set configObjects = getResourceLimitPolicies();
            return getFilteredObjectNames(configObjects, filter);
        }

        public Set getLdapDataSourceNames()
            throws NamingException, VersionException {
            String namesArray[] = LDAPDataSourceEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet
                                               (Arrays.asList(namesArray)));
        }

        public Set getLdapDataSourcePoolNames()
            throws NamingException, VersionException {
            String namesArray[] = LDAPDataSourcePoolEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet
                                               (Arrays.asList(namesArray)));
        }

        public Set getLdapDataSourceNamesForDataSourcePool
            (String pool)
            throws NamingException, VersionException {
            String sourceNamesArray[] =
                AttachedLDAPDataSourceEntity.listInstances
                (ctx, pool);
            return Collections.unmodifiableSet(new HashSet(Arrays.asList(sourceNamesArray)));
        }

        /**
         * This override reads the request and resource policy names straight from the directory.
         * The set is pre-sized to the sum of both lists, and a name present in both lists is kept
         * once.
         */
        public Set getPolicyNames() throws NamingException, VersionException {
            String requestPoliciesNames[] =
                RequestFilteringPolicyEntity.listInstances(ctx);
            List requestPoliciesNamesList =
                Arrays.asList(requestPoliciesNames);
            String resourcePoliciesNames[] =
                ResourceLimitsPolicyEntity.listInstances(ctx);
            List resourcePoliciesNamesList =
                Arrays.asList(resourcePoliciesNames);
            Set namesSet = new HashSet(requestPoliciesNamesList.size() +
                                       resourcePoliciesNamesList.size());
            namesSet.addAll(requestPoliciesNamesList);
            namesSet.addAll(resourcePoliciesNamesList);
            return Collections.unmodifiableSet(namesSet);
        }

        /**
         * Only LDAP and LDIF view names exist in this implementation. The other view kinds always
         * return empty sets.
         */
        public Set getDataViewNames() throws NamingException, VersionException {
            String ldapDataViewNames[] = LDAPDataViewEntity.listInstances(ctx);
            List ldapDataViewNamesList = Arrays.asList(ldapDataViewNames);
            String ldifDataViewNames[] = LDIFDataViewEntity.listInstances(ctx);
            List ldifDataViewNamesList = Arrays.asList(ldifDataViewNames);

            Set namesSet = new HashSet(ldapDataViewNamesList.size() +
                                       ldifDataViewNamesList.size());
            namesSet.addAll(ldapDataViewNamesList);
            namesSet.addAll(ldifDataViewNamesList);
            return Collections.unmodifiableSet(namesSet);
        }

        public Set getDataSourceStatus(DataSource dataSource,
                                       DPSServerCacheEntry serverCacheEntry,
                                       String serverId) {

            // The server ID is derived from the cache entry only when the caller did not supply
            // one. The null check further down therefore applies to the derived value as well.
            if (serverId == null) {
                serverId = ViewBeanUtils.getServerID(serverCacheEntry);
            }

            Set<DataSourceStatus> serverStatuses =
                    new HashSet<DataSourceStatus>();
            if (dataSource == null) {
                throw new IllegalArgumentException("data source is null");
            }

            if (serverId == null) {
                throw new IllegalArgumentException("server ID is null");
            }

            // Check the monitoring entry:
            // cn=ldap server <data source>,cn=rsap,cn=<server id>,
            //   cn=instance,cn=<product>,cn=product,cn=monitor

            StringBuffer monitorDnStringBuffer = new StringBuffer();
            monitorDnStringBuffer.append("cn=ldap server ");
            monitorDnStringBuffer.append(dataSource.getName());
            monitorDnStringBuffer.append(",cn=rsap,cn=");
            monitorDnStringBuffer.append(serverId);
            String serverVersion = serverCacheEntry.getVersionNumber();

            // Any version string that contains the character 6 anywhere selects the monitor
            // subtree named "dps6.0"; every other version selects the one named "dps". For
            // example, "6.3" picks the first branch. serverCacheEntry must not be null here, even
            // when serverId was passed in directly.
            if (serverVersion.indexOf("6") !=
                    -1) {
                monitorDnStringBuffer.append(",cn=instance,cn=");
                monitorDnStringBuffer.append("dps6.0");
                monitorDnStringBuffer.append(",cn=product,cn=monitor");
            } else {
                monitorDnStringBuffer.append(",cn=instance,cn=");
                monitorDnStringBuffer.append("dps");
                monitorDnStringBuffer.append(",cn=product,cn=monitor");
            }

            // The DN is escaped before it goes to ctx.search because JNDI treats a slash in a
            // string name as a composite-name separator and gives quotes and double backslashes
            // special meaning. Without the escaping, a data source name containing a slash would
            // be parsed as a multi-part name.
            String monitorDnString =
                    JndiEscapeDn(monitorDnStringBuffer.toString());

            try {
                SearchControls constraints = new SearchControls();
                constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
                NamingEnumeration ne = ctx.search
                    (monitorDnString, "(objectclass=*)", constraints);
                if (ne != null) {
                    if (ne.hasMoreElements()) {
                        Object o = ne.next();
                        if (o instanceof SearchResult) {
                            SearchResult sr = (SearchResult)o;
                            Attributes attrs = sr.getAttributes();
                            if (attrs != null) {
                                Attribute startedAttr =
                                    attrs.get("started");
                                if (startedAttr != null) {
                                    // A status is decided only from the first entry the subtree
                                    // search returns. "true" in any letter case means AVAILABLE,
                                    // and any other value means UNAVAILABLE.
                                    if ("true".equalsIgnoreCase((String)startedAttr.get())) {
                                        serverStatuses.add(DataSourceStatus.AVAILABLE);
                                    } else {
                                        serverStatuses.add(DataSourceStatus.UNAVAILABLE);
                                    }
                                } else {
                                    CCDebug.trace2("started attribute not found");
                                }
                            } else {
                                CCDebug.trace2("search returned no attributes");
                            }
                        } else {
                            CCDebug.trace2("search returned " +
                                           "non-SearchResult");
                        }
                    } else {
                        CCDebug.trace2("search returned empty naming enumeration");

                    }
                } else {
                    CCDebug.trace2("search returned null naming enumeration");
                }
                // If the search ran but produced no status (no entry, no attributes, no "started"
                // attribute, or a non-SearchResult), the caller still gets exactly one element,
                // ERROR_SEARCHING, and never an empty set from this path.
                if (serverStatuses.size() == 0) {
                    serverStatuses.add(DataSourceStatus.ERROR_SEARCHING);
                }
            } catch (NameNotFoundException nnfe) {
                // If the host name in the server ID is fully qualified,
                // retry with the host name stripped of its domain part.
                try {
                    // This assumes serverId has the form host:port. With no colon, indexOf returns
                    // -1 and substring throws; the inner catch only traces that exception, so the
                    // result stays empty.
                    String hostName = serverId.substring(0,
                                                         serverId.indexOf(":"));
                    int dotPos = hostName.indexOf(".");
                    if (dotPos != -1) {
                        StringBuffer newServerId = new StringBuffer();
                        // Not fully qualified hostname
                        String newHostName = hostName.substring(0, dotPos);
                        // The suffix keeps the leading colon and the port, so it can be appended
                        // straight after the short host name.
                        String suffix =
                            serverId.substring(serverId.indexOf(":"));
                        newServerId.append(newHostName);
                        newServerId.append(suffix);

                        serverStatuses.addAll
                            (getDataSourceStatus(dataSource, serverCacheEntry,
                                                 newServerId.toString()));
                    } else {
                        CCDebug.trace1("monitoring entry not found");
                    }
                } catch (Exception e) {
                    CCDebug.trace1("tried to fix server ID after entry not found but " +
                                   "exception ", e);
                }

            } catch (Exception e) {
                CCDebug.trace1("error determining data source status", e);
            }
            return serverStatuses;
        }

        public Set getConnectionHandlerNames()
                throws NamingException, VersionException {
            String namesArray[] = ConnectionHandlerEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet
                                               (Arrays.asList(namesArray)));
        }

        public Set getDataSourceNames() throws NamingException, VersionException {
            String namesArray[] = LDAPDataSourceEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet
                                               (Arrays.asList(namesArray)));
        }

        public Set
            getLdapDataViewNames() throws NamingException, VersionException {
            String namesArray[] = LDAPDataViewEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet(Arrays.asList(namesArray)));
        }

        public Set getLdifDataViewNames()
            throws NamingException, VersionException {
            String namesArray[] = LDIFDataViewEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet(Arrays.asList(namesArray)));
        }

        public Set getAccessControlDataViewNames()
            throws NamingException, VersionException {
            return new HashSet();
        }

        public Set getJoinDataViewNames()
            throws NamingException, VersionException {
            return new HashSet();
        }

        public Set getRoutingDataViewNames()
            throws NamingException, VersionException {
            return new HashSet();
        }

        public Set getJdbcDataViewNames()
            throws NamingException, VersionException {
            return new HashSet();
        }

        public Set
            getRequestFilteringPolicyNames() throws NamingException, VersionException {
            String namesArray[] = RequestFilteringPolicyEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet(Arrays.asList(namesArray)));
        }

        public Set
            getResourceLimitsPolicyNames() throws NamingException, VersionException {
            String namesArray[] = ResourceLimitsPolicyEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet(Arrays.asList(namesArray)));
        }

        public Set getCustomSearchSizeLimitNamesForResourceLimitsPolicy
            (String resourcePolicyName)
            throws NamingException, VersionException {
            String namesArray[] =
                CustomSearchSizeLimitEntity.listInstances(ctx, resourcePolicyName);
            return Collections.unmodifiableSet(new HashSet(Arrays.asList(namesArray)));
        }

        public Set getSearchDataHidingRuleNamesForRequestFilteringPolicy(
        String requestFilteringPolicyName)
            throws NamingException, VersionException {
            String namesArray[] =
                SearchDataHidingRuleEntity.listInstances(ctx,
                                                         requestFilteringPolicyName);
            return Collections.unmodifiableSet(new HashSet
                                               (Arrays.asList(namesArray)));
        }

        public CustomSearchSizeLimit getCustomSearchSizeLimit
            (final String resourcePolicyName, String name)
            throws NamingException,
                   EntityReadFailureException, VersionException {
            CustomSearchSizeLimitEntity size =
                CustomSearchSizeLimitEntity.getInstance(ctx, resourcePolicyName, name);
            return new CustomSearchSizeLimitEntityWrapper(size, false, this);
        }

        public SearchDataHidingRule getSearchDataHidingRule
            (final String requestFilteringPolicyName, String name)
            throws NamingException,
                   EntityReadFailureException, VersionException {
            SearchDataHidingRuleEntity sdhe =
                SearchDataHidingRuleEntity.getInstance(ctx, requestFilteringPolicyName, name);
            return new SearchDataHidingRuleEntityWrapper(sdhe, false, this);
        }

        public ConnectionHandler getConnectionHandler(String name)
                throws NamingException, VersionException {
            ConnectionHandlerEntity entity = null;
            Set propertyExceptions = null;
            // A read failure is not fatal here. The partially read entity carried by the exception
            // is wrapped together with its property errors, so the caller can still show and edit
            // the object. The same pattern is used by every getter below.
            try {
                entity = ConnectionHandlerEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (ConnectionHandlerEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new ConnectionHandlerEntityWrapper(entity, false,
                                                      propertyExceptions, this);
        }


        public LdapDataSource getLdapDataSource(String name)
            throws NamingException, VersionException {
            LDAPDataSourceEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity = LDAPDataSourceEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (LDAPDataSourceEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new LdapDataSourceEntityWrapper(entity, false,
                                                   propertyExceptions, this);
        }

        public LdapDataSourcePool getLdapDataSourcePool(String name)
            throws NamingException, VersionException {
            LDAPDataSourcePoolEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity = LDAPDataSourcePoolEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (LDAPDataSourcePoolEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new LdapDataSourcePoolEntityWrapper(entity, false,
                                                   propertyExceptions, this);
        }

        public LdapDataSourceDataSourcePoolAssociation
            getLdapDataSourceDataSourcePoolAssociation(String poolName,
                                                       String sourceName)
            throws NamingException, VersionException {
            AttachedLDAPDataSourceEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity =
                    AttachedLDAPDataSourceEntity.getInstance(ctx,
                                                             poolName,
                                                             sourceName);
            } catch (EntityReadFailureException e) {
                entity = (AttachedLDAPDataSourceEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new
                LdapDataSourceDataSourcePoolAssocationEntityWrapper(entity,
                                                                    poolName,
                                                                    false,
                                                                    propertyExceptions,
                                                                    this);
        }


        public LdapDataView getLdapDataView(String name)
                throws NamingException, VersionException {
            LDAPDataViewEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity = LDAPDataViewEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (LDAPDataViewEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new LdapDataViewEntityWrapper(entity, false,
                                                 propertyExceptions, this);
        }

        public LdifDataView getLdifDataView(String name)
                throws NamingException, VersionException {
            LDIFDataViewEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity = LDIFDataViewEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (LDIFDataViewEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new LdifDataViewEntityWrapper(entity, false,
                                                 propertyExceptions, this);
        }

        public AccessControlDataView getAccessControlDataView(String name)
                throws NamingException, VersionException {
            return null;
        }

        public DataView getJoinDataView(String name)
            throws NamingException, VersionException {
            return null;
        }

        public DataView getRoutingDataView(String name)
            throws NamingException, VersionException {
            return null;
        }

        public DataView getJdbcDataView(String name)
            throws NamingException, VersionException {
            return null;
        }

        public RequestFilteringPolicy getRequestFilteringPolicy(String name)
                throws NamingException, VersionException {
            RequestFilteringPolicyEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity = RequestFilteringPolicyEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (RequestFilteringPolicyEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new RequestFilteringPolicyEntityWrapper(entity,
                                                           false, propertyExceptions, this);
        }

        public ResourceLimitsPolicy getResourceLimitsPolicy(String name)
                throws NamingException, VersionException {
            ResourceLimitsPolicyEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity = ResourceLimitsPolicyEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (ResourceLimitsPolicyEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new ResourceLimitsPolicyEntityWrapper(entity, false, propertyExceptions, this);
        }

        public ServerConfiguration getServerConfiguration()
                throws NamingException, VersionException {
            // The three sub-entities are read independently, and their property errors are merged
            // into one set. A failure in one entity still lets the others load.
            Set propertyExceptions = new HashSet();

            // Server global configuration properties
            ServerEntity globalEntity = null;
            try {
                globalEntity = new ServerEntity(ctx);
            } catch (EntityReadFailureException e) {
                globalEntity = (ServerEntity)e.getEntity();
                propertyExceptions.addAll(e.getPropertyExceptions());
            }

            // LDAP listener configuration properties
            LDAPListenerEntity ldapEntity = null;
            try {
                ldapEntity = new LDAPListenerEntity(ctx);
            } catch (EntityReadFailureException e) {
                ldapEntity = (LDAPListenerEntity)e.getEntity();
                propertyExceptions.addAll(e.getPropertyExceptions());
            }

            // LDAPS listener configuration properties
            LDAPSListenerEntity ldapsEntity = null;
            try {
                ldapsEntity = new LDAPSListenerEntity(ctx);
            } catch (EntityReadFailureException e) {
                ldapsEntity = (LDAPSListenerEntity)e.getEntity();
                propertyExceptions.addAll(e.getPropertyExceptions());
            }
            return new ServerConfigurationEntityWrapper(globalEntity,
                                                        ldapEntity,
                                                        ldapsEntity,
                                                        propertyExceptions,
                                                        this);
        }

        public ErrorLogSettings getErrorLogSettings()
                throws NamingException, VersionException {
            Set propertyExceptions = new HashSet();
            ErrorLogEntity errorLogEntity = null;
            try {
                errorLogEntity = new ErrorLogEntity(ctx);
            } catch (EntityReadFailureException e) {
                errorLogEntity = (ErrorLogEntity)e.getEntity();
                propertyExceptions.addAll(e.getPropertyExceptions());
            }
            return new ErrorLogSettingsEntityWrapper(errorLogEntity,
                                                     propertyExceptions, this);
        }

        public AccessLogSettings getAccessLogSettings()
                throws NamingException, VersionException {
            Set propertyExceptions = new HashSet();
            AccessLogEntity accessLogEntity = null;
            try {
                accessLogEntity = new AccessLogEntity(ctx);
            } catch (EntityReadFailureException e) {
                accessLogEntity = (AccessLogEntity)e.getEntity();
                propertyExceptions.addAll(e.getPropertyExceptions());
            }
            return new AccessLogSettingsEntityWrapper(accessLogEntity,
                                                      propertyExceptions, this);
        }

        public ConnectionHandler deleteConnectionHandler(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            ConnectionHandlerEntityWrapper wrapper =
                (ConnectionHandlerEntityWrapper)getConnectionHandler(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public DataSource deleteDataSource(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            DataSourceEntityWrapper wrapper =
                (DataSourceEntityWrapper)getDataSource(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public LdapDataSourcePool deleteLdapDataSourcePool(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            LdapDataSourcePoolEntityWrapper wrapper =
                (LdapDataSourcePoolEntityWrapper)
                getLdapDataSourcePool(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public LdapDataSourceDataSourcePoolAssociation
            deleteLdapDataSourceDataSourcePoolAssocation(String poolName,
                                                         String soureName)
            throws NamingException, PropertyException,
                   EntityPropertyDependencyException, VersionException {
            LdapDataSourceDataSourcePoolAssocationEntityWrapper wrapper =
                (LdapDataSourceDataSourcePoolAssocationEntityWrapper)
                getLdapDataSourceDataSourcePoolAssociation(poolName,
                                                           soureName);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public LdapDataView deleteLdapDataView(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            LdapDataViewEntityWrapper wrapper =
                (LdapDataViewEntityWrapper)getLdapDataView(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public LdifDataView deleteLdifDataView(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            LdifDataViewEntityWrapper wrapper =
                (LdifDataViewEntityWrapper)getLdifDataView(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public AccessControlDataView deleteAccessControlDataView(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            // getAccessControlDataView always returns null here, so the wrapper passed on is null.
            AccessControlDataViewEntityWrapper wrapper =
                (AccessControlDataViewEntityWrapper)getAccessControlDataView(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }


        public RequestFilteringPolicy deleteRequestFilteringPolicy(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            RequestFilteringPolicyEntityWrapper wrapper =
                (RequestFilteringPolicyEntityWrapper)
                getRequestFilteringPolicy(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public ResourceLimitsPolicy deleteResourceLimitsPolicy(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            ResourceLimitsPolicyEntityWrapper wrapper =
                (ResourceLimitsPolicyEntityWrapper)
                getResourceLimitsPolicy(name);
            // Remove entities
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        public Set getUserMappingNames()
                throws NamingException, VersionException {
            String namesArray[] = UserMappingEntity.listInstances(ctx);
            return Collections.unmodifiableSet(new HashSet
                                               (Arrays.asList(namesArray)));
        }

        public UserMapping getUserMapping(String name)
                throws NamingException, VersionException {
            UserMappingEntity entity = null;
            Set propertyExceptions = null;
            try {
                entity = UserMappingEntity.getInstance(ctx, name);
            } catch (EntityReadFailureException e) {
                entity = (UserMappingEntity)e.getEntity();
                propertyExceptions = e.getPropertyExceptions();
            }
            return new UserMappingEntityWrapper(entity,
                                                false, propertyExceptions, this);
        }

        public UserMapping deleteUserMapping(String name)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            UserMappingEntityWrapper wrapper =
                (UserMappingEntityWrapper)getUserMapping(name);
            removeEntitiesFromServer(wrapper);
            return wrapper;
        }

        /**
         * This clears references through obj before the type check. As a result, references may
         * already be cleared when an IllegalArgumentException is then thrown for a non-wrapper
         * object. removeEntitiesFromServer clears references again.
         */
        public void delete(ProxyConfigurationObject obj)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            // Remove any references to this object
            obj.removeReferences();

            // Delete the object
            if (obj instanceof AbstractEntityWrapper) {
                removeEntitiesFromServer((AbstractEntityWrapper)obj);
            } else {
                throw new IllegalArgumentException("unexpected object " + obj);
            }
        }

        protected UserMapping createUserMapping(String name)
                throws VersionException {
            UserMappingEntity entity =
                UserMappingEntity.createInstance(ctx, name);
            return new UserMappingEntityWrapper(entity, true, this);
        }

        /**
         * This deletes a configuration object from the directory in three steps, and their order
         * matters. References from other objects are cleared first so that no dangling links
         * remain. Child entries are removed next, because a directory server generally refuses to
         * delete an entry that still has children. The object's own entities are removed last.
         */
        private void
            removeEntitiesFromServer(AbstractEntityWrapper wrapper)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
            // Remove all references to the entity
            wrapper.removeReferences();

            // Remove child entries
            Set children = wrapper.getChildEntities();
            for (Iterator iterator =
                     children.iterator(); iterator.hasNext(); ) {
                SimpleEntity entity = (SimpleEntity)iterator.next();
                entity.removeEntityFromServer();
            }

            // Remove entity
            Set entities = wrapper.getEntities();
            for (Iterator iterator =
                     entities.iterator(); iterator.hasNext(); ) {
                SimpleEntity entity = (SimpleEntity)iterator.next();
                entity.removeEntityFromServer();
            }
        }

// ================== Helper functions for escaping the DN ====================
        public static char[] JNDI_ESCAPE_CHARS = {'\\' , '\'' , '"'};

        /**
         * This escapes a DN string for use as a JNDI string name. A backslash is placed before
         * every double quote and every slash. A backslash is also placed before a backslash that
         * is immediately followed by another backslash. For example, a\\b becomes a\\\b, and a/b
         * becomes a\/b. A single backslash and a single quote are left unchanged, even though the
         * single quote appears in the character list above. A null argument returns null.
         */
        public static String JndiEscapeDn(String dn)
        {
            if (dn == null) {
                return null;
            }
            StringBuffer buf = new StringBuffer();
            char[] array = dn.toCharArray();
            for (int x = 0; x < array.length; x++) {
                // Escape double quotes
                if (array[x] == '"') {
                    buf.append('\\');
                }
                // Escape a backslash that is followed by another backslash
                else if (array[x] == '\\' && array.length > x + 1 &&
                         array[x + 1] == '\\') {
                    buf.append('\\');
                }
                // Escape slashes
                else if (array[x] == '/') {
                    buf.append('\\');
                }
                buf.append(array[x]);
            }
            return buf.toString();
        }
    }


    /**
     * This is an in-memory facade used when the test-mode system property is set. It is a lazily
     * created singleton. The lazy creation is not synchronized, so concurrent first calls may each
     * create an instance.
     */
    private static class TestDataFacade extends DataFacade {
        private static TestDataFacade _instance = null;
        private Map connectionHandlers = new HashMap();
        private Map policies = new HashMap();
        private Map dataSources = new HashMap();
        private Map dataViews = new HashMap();
        private Map userMappings = new HashMap();
        private Map customSizes = new HashMap();
        private ServerConfiguration serverConfiguration = null;

        public static TestDataFacade getInstance() {
            if (_instance == null) {
                _instance = new TestDataFacade();
            }
            return _instance;
        }

        /**
         * This fills the facade with fixed sample objects. Any exception is printed, and the
         * facade keeps whatever was added before the failure.
         */
        public TestDataFacade() {
            try {
                DataView dv1 = new LdapDataViewTestData("dv1");
                dv1.setDescription("A data view called 1");
                dv1.setSuffix("ou=sun");
                dv1.setEnabled(true);

                DataView dv2 = new LdifDataViewTestData("dv2");
                dv2.setDescription("A data view called 2");
                dv2.setSuffix("ou=ibm");
                dv2.setEnabled(false);
                dataViews.put(dv1.getName(), dv1);
                dataViews.put(dv2.getName(), dv2);

                DataSource ds1 = new DataSourceTestData("ds1");
                DataSource ds2 = new DataSourceTestData("ds2");
                dataSources.put(ds1.getName(), ds1);
                dataSources.put(ds2.getName(), ds2);

                RequestFilteringPolicy p1 = new RequestFilteringPolicyTestData("Policy1");
                p1.setDescription("Policy1 description");

                ResourceLimitsPolicy p2 = new ResourceLimitsPolicyTestData("Policy2");
                p2.setDescription("Policy2 description");

                p1.setAddAllowed(true);
                p1.setSearchAllowed(true);
                p1.setCompareAllowed(false);

                p2.setMaxHops("10");

                policies.put(p1.getName(), p1);
                policies.put(p2.getName(), p2);

                HashSet dataViewNames = new HashSet();
                dataViewNames.add(p1.getName());
                dataViewNames.add(p2.getName());

                ConnectionHandler c1 = new ConnectionHandlerTestData("Connection1");
                c1.setDescription("ConnectionHandlerTestData to Internet");
                c1.setDataViews(dataViewNames);
                c1.setPriority("1");
                c1.setEnabled(true);

                ConnectionHandler c2 = new ConnectionHandlerTestData("Connection2");
                c2.setDescription("ConnectionHandlerTestData to Internet");
                c1.setDataViews(dataViewNames);
                c2.setPriority("2");
                c2.setEnabled(true);

                ConnectionHandler c3 = new ConnectionHandlerTestData("Connection3");
                c3.setDescription("ConnectionHandlerTestData to Internet");
                c1.setDataViews(dataViewNames);
                c3.setPriority("2");
                c3.setEnabled(true);

                ConnectionHandler c4 = new ConnectionHandlerTestData("Connection4");
                c4.setDescription("ConnectionHandlerTestData to Internet");
                c1.setDataViews(dataViewNames);
                c4.setPriority("2");
                c4.setEnabled(true);

                ConnectionHandler c5 = new ConnectionHandlerTestData("Connection5");
                c5.setDescription("ConnectionHandlerTestData to Internet");
                c5.setDataViews(dataViewNames);
                c5.setPriority("2");
                c5.setEnabled(false);

                connectionHandlers.put(c1.getName(), c1);
                connectionHandlers.put(c2.getName(), c2);
                connectionHandlers.put(c3.getName(), c3);
                connectionHandlers.put(c4.getName(), c4);
                connectionHandlers.put(c5.getName(), c5);
                serverConfiguration = new ServerConfigurationTestData();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public ConnectionHandler createConnectionHandler(String name)
                throws VersionException {
            return new ConnectionHandlerTestData(name);
        }

        public LdapDataSource createLdapDataSource(String name)
        throws VersionException {
            return null;
        }

        protected LdapDataSourcePool createLdapDataSourcePool(String name)
        throws VersionException {
            return null;
        }

        protected LdapDataSourceDataSourcePoolAssociation
            createLdapDataSourceDataSourcePoolAssociation(String poolName,
                                                          String sourceName)
            throws VersionException{
            return null;
        }


        protected CustomSearchSizeLimit
            createCustomSearchSizeLimit(final String resourcePolicyName,
                                        String name)
            throws VersionException {
            return null;
        }

        public Policy createPolicy(String name, String type)
                throws VersionException {
            Policy policy = null;
            if ("REQUEST".equals(type)) {
                policy = new RequestFilteringPolicyTestData(name);
            } else if ("RESOURCE".equals(type)) {
                policy = new ResourceLimitsPolicyTestData(name);
            }
            return policy;
        }


        public DataSource createDataSource(String name)
                throws VersionException {
            return new DataSourceTestData(name);
        }

        public LdapDataView createLdapDataView(String name)
                throws VersionException {
            return null;
        }

        public LdifDataView createLdifDataView(String name)
                throws VersionException {
            return null;
        }

        protected AccessControlDataView createAccessControlDataView(String name)
                throws VersionException {
            return null;
        }

        public DataView createDataView(String name, String type)
                throws VersionException {
            return new DataViewTestData(name, type);
        }

        public RequestFilteringPolicy createRequestFilteringPolicy(String name)
                throws VersionException {
            return null;
        }

        public ResourceLimitsPolicy createResourceLimitsPolicy(String name)
                throws VersionException {
            return null;
        }

        public UserMapping createUserMapping(String name)
                throws VersionException {
            return null;
        }

        /**
         * An empty key is returned because the test facade decrypts nothing.
         */
        public String getDecryptionKey() {
            return "";
        }

        public Set getLdapDataSourceNamesForDataSourcePool
            (String pool)
            throws NamingException, VersionException {
            return null;
        }

        public Set getSchemaAttributes()
            throws NamingException, VersionException {
            return null;
        }

        public int getNumberOfInstances() {
            // The map is assigned when the object is created, so this null check can only succeed
            // if that assignment changes.
            if (connectionHandlers != null) {
                return connectionHandlers.size();
            } else {
                return 0;
            }
        }

        public String getName() {
            return "Test Configuration";
        }

        /**
         * This returns the live key view of the map. Removing a name from it removes the handler,
         * and a later commit or delete changes a set the caller already holds.
         */
        public Set getConnectionHandlerNames()
                throws NamingException, VersionException {
            return connectionHandlers.keySet();
        }

        public Set getLdapDataSourceNames()
            throws NamingException, VersionException {
            return null;
        }

        public Set getLdapDataSourcePoolNames()
            throws NamingException, VersionException {
            return null;
        }

        public Set getPolicyNames() throws NamingException, VersionException {
            return policies.keySet();
        }

        public Set getDataViewNames() throws NamingException, VersionException {
            return dataViews.keySet();
        }

        public Set getDataSourceNames()
        throws NamingException, VersionException {
            return dataSources.keySet();
        }

        public Set
            getLdapDataViewNames() throws NamingException, VersionException {
            Set names = new HashSet();
            Set keys = dataViews.keySet();
            if (keys != null) {
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                    String name = (String)iterator.next();
                    DataView dv = (DataView)dataViews.get(name);
                    if (dv instanceof LdapDataView) {
                        names.add(name);
                    }
                }
            }
            return names;
        }

        public Set getLdifDataViewNames()
                throws NamingException, VersionException {
            Set names = new HashSet();
            Set keys = dataViews.keySet();
            if (keys != null) {
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                    String name = (String)iterator.next();
                    DataView dv = (DataView)dataViews.get(name);
                    if (dv instanceof LdifDataView) {
                        names.add(name);
                    }
                }
            }
            return names;
        }

        public Set getAccessControlDataViewNames()
            throws NamingException, VersionException {
            Set names = new HashSet();
            Set keys = dataViews.keySet();
            if (keys != null) {
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                    String name = (String)iterator.next();
                    DataView dv = (DataView)dataViews.get(name);
                    if (dv instanceof AccessControlDataView) {
                        names.add(name);
                    }
                }
            }
            return names;
        }

        public Set getJoinDataViewNames()
            throws NamingException, VersionException {
            return null;
        }

        public Set getRoutingDataViewNames()
            throws NamingException, VersionException {
            return null;
        }

        public Set getJdbcDataViewNames()
            throws NamingException, VersionException {
            return null;
        }

        public Set
            getRequestFilteringPolicyNames() throws NamingException, VersionException {
            HashSet names = new HashSet();
            Set keys = policies.keySet();
            if (keys != null) {
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                    String name = (String)iterator.next();
                    Policy policy = (Policy)policies.get(name);
                    if (policy instanceof RequestFilteringPolicy) {
                        names.add(name);
                    }
                }
            }
            return names;
        }

        public Set
            getResourceLimitsPolicyNames() throws NamingException, VersionException {
            HashSet names = new HashSet();
            Set keys = policies.keySet();
            if (keys != null) {
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                    String name = (String)iterator.next();
                    Policy policy = (Policy)policies.get(name);
                    if (policy instanceof ResourceLimitsPolicy) {
                        names.add(name);
                    }
                }
            }
            return names;
        }

        public Set getConnectionHandlerNames(ConfigurationObjectFilter filter) throws
                NamingException, VersionException {
            return null;
        }

        public Set getLdapDataSourceNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            return null;
        }

        public Set getLdapDataSourcePoolNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            return null;
        }

        public Set getLdapDataViewNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            return null;
        }

        public Set getLdifDataViewNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            return null;
        }

        public Set getAccessControlDataViewNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            return null;
        }

        public Set getJoinDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            return null;
        }

        public Set getRoutingDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            return null;
        }

        public Set getJdbcDataViewNames(ConfigurationObjectFilter filter)
            throws NamingException, VersionException {
            return null;
        }

        public Set getRequestFilteringPolicyNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            return null;
        }

        public Set getResourceLimitsPolicyNames(ConfigurationObjectFilter filter)
                throws NamingException, VersionException {
            return null;
        }

        public Set getUserMappingNames()
                throws NamingException, VersionException {
            return userMappings.keySet();
        }

        public ConnectionHandler getConnectionHandler(String name) {
            return (ConnectionHandler)(connectionHandlers.get(name));
        }

        public LdapDataSource getLdapDataSource(String name)
            throws NamingException, VersionException {
            return null;
        }

        public LdapDataSourcePool getLdapDataSourcePool(String name)
            throws NamingException, VersionException {
            return null;
        }

        public LdapDataSourceDataSourcePoolAssociation
        getLdapDataSourceDataSourcePoolAssociation(String poolName,
                                                   String sourceName)
            throws NamingException, VersionException {
            return null;
        }

        public Policy getPolicy(String name)
                throws NamingException, VersionException {
            return (Policy)policies.get(name);
        }

        public DataSource getDataSource(String name)
                throws NamingException, VersionException {
            return (DataSource)dataSources.get(name);
        }

        public LdapDataView getLdapDataView(String name)
                throws NamingException, VersionException {
            DataView dv = (DataView)dataViews.get(name);
            if ((dv != null) && (dv instanceof LdapDataView)) {
                return (LdapDataView)dv;
            }
            return null;
        }

        public LdifDataView getLdifDataView(String name)
                throws NamingException, VersionException {
            DataView dv = (DataView)dataViews.get(name);
            if ((dv != null) && (dv instanceof LdifDataView)) {
                return (LdifDataView)dv;
            }
            return null;
        }

        public AccessControlDataView getAccessControlDataView(String name)
                throws NamingException, VersionException {
            DataView dv = (DataView)dataViews.get(name);
            if ((dv != null) && (dv instanceof AccessControlDataView)) {
                return (AccessControlDataView)dv;
            }
            return null;
        }

        public DataView getJoinDataView(String name)
                throws NamingException, VersionException {
            return null;
        }

        public DataView getRoutingDataView(String name)
                throws NamingException, VersionException {
            return null;
        }

        public DataView getJdbcDataView(String name)
                throws NamingException, VersionException {
            return null;
        }

        public RequestFilteringPolicy getRequestFilteringPolicy(String name)
                throws NamingException, VersionException {
            Policy policy = (Policy)policies.get(name);
            if ((policy != null) && (policy instanceof RequestFilteringPolicy)) {
                return (RequestFilteringPolicy)policy;
            }
            return null;
        }

        public ResourceLimitsPolicy getResourceLimitsPolicy(String name)
                throws NamingException, VersionException {
            Policy policy = (Policy)policies.get(name);
            if ((policy != null) && (policy instanceof ResourceLimitsPolicy)) {
                return (ResourceLimitsPolicy)policy;
            }
            return null;
        }

        public ServerConfiguration getServerConfiguration()
                throws NamingException, VersionException {
            return new ServerConfigurationTestData();
        }

        public ErrorLogSettings getErrorLogSettings()
                throws NamingException, VersionException {
            return new LogSettingsTestData();
        }

        public AccessLogSettings getAccessLogSettings()
                throws NamingException, VersionException {
            return null;
        }

        public DataView getDataView(String name)
                throws NamingException, VersionException {
            return (DataView)dataViews.get(name);
        }

        public UserMapping getUserMapping(String name)
                throws NamingException, VersionException {
            return (UserMapping)userMappings.get(name);
        }

        /**
         * This removes by name and returns the removed handler. It returns null when no handler
         * with that name exists.
         */
        public ConnectionHandler deleteConnectionHandler(String name) {
            ConnectionHandler ch = getConnectionHandler(name);
            connectionHandlers.remove(name);
            return ch;
        }

        public Policy deletePolicy(String name)
                throws NamingException, VersionException {
            Policy p = getPolicy(name);
            policies.remove(name);
            return p;
        }

        /**
         * This always reports a single ServerStatus.STARTED, whatever data source or server is
         * passed in.
         */
        public Set getDataSourceStatus(DataSource dataSource,
                                          DPSServerCacheEntry serverCacheEntry,
                                          String serverId) {
            Set set = new HashSet();
            set.add(ServerStatus.STARTED);
            return set;
        }

        public UserMapping deleteUserMapping(String name)
                throws NamingException, VersionException {
            UserMapping ch = getUserMapping(name);
            userMappings.remove(name);
            return ch;
        }

        public void delete(ProxyConfigurationObject obj)
                throws NamingException, VersionException {
        }

        /**
         * Only policies and connection handlers are stored. Any other object is accepted and
         * reported as committed but is not kept, and the call always returns true.
         */
        public boolean commit(ProxyConfigurationObject configObject)
                throws NamingException, PropertyException, VersionException {
            if ((configObject instanceof RequestFilteringPolicy) ||
                (configObject instanceof ResourceLimitsPolicy)) {
                Policy p = (Policy)configObject;
                policies.put(p.getName(), configObject);
            } else if (configObject instanceof ConnectionHandler) {
                ConnectionHandler connectionHandler =
                    (ConnectionHandler)configObject;
                connectionHandlers.put(connectionHandler.getName(),
                                       configObject);
            }
            return true;
        }

        public void copy(ProxyConfigurationObject configObject,
                         DataFacade df,
                         boolean force)
                throws NamingException, PropertyException,
                EntityPropertyDependencyException, VersionException {
        }

        public DataSource deleteDataSource(String name)
                throws NamingException, VersionException {
            DataSource ds = getDataSource(name);
            dataSources.remove(name);
            return ds;
        }

        public LdapDataSourcePool deleteLdapDataSourcePool(String name)
            throws NamingException, VersionException {
            return null;
        }

        public LdapDataSourceDataSourcePoolAssociation
        deleteLdapDataSourceDataSourcePoolAssocation(String poolName,
                                                     String soureName)
            throws NamingException, VersionException {
            return null;
        }

        public LdapDataView deleteLdapDataView(String name)
                throws NamingException, VersionException {
            // The view is removed only when it is of the LDAP kind. A view of another kind stays
            // in the map, and the method returns null.
            DataView dv = (DataView)dataViews.get(name);
            if ((dv != null) && (dv instanceof LdapDataView)) {
                dataViews.remove(name);
                return (LdapDataView)dv;
            }
            return null;
        }

        public LdifDataView deleteLdifDataView(String name)
                throws NamingException, VersionException {
            DataView dv = (DataView)dataViews.get(name);
            if ((dv != null) && (dv instanceof LdifDataView)) {
                dataViews.remove(name);
                return (LdifDataView)dv;
            }
            return null;
        }

        public AccessControlDataView deleteAccessControlDataView(String name)
                throws NamingException, VersionException {
            DataView dv = (DataView)dataViews.get(name);
            if ((dv != null) && (dv instanceof AccessControlDataView)) {
                dataViews.remove(name);
                return (AccessControlDataView)dv;
            }
            return null;
        }



        public RequestFilteringPolicy deleteRequestFilteringPolicy(String name)
                throws NamingException, VersionException {
            return null;
        }

        public ResourceLimitsPolicy deleteResourceLimitsPolicy(String name)
                throws NamingException, VersionException {
            return null;
        }

        public DataView deleteDataView(String name)
                throws NamingException, VersionException {
            DataView dv = getDataView(name);
            dataViews.remove(name);
            return dv;
        }

        public Set getCustomSearchSizeLimitNamesForResourceLimitsPolicy
            (String pool)
            throws NamingException, VersionException {
            return null;
        }

        public  CustomSearchSizeLimit getCustomSearchSizeLimit
        (String resourcePolicyName, String name)
            throws NamingException, VersionException {
            return null;
        }

        public Set getSearchDataHidingRuleNamesForRequestFilteringPolicy
            (String policy)
            throws NamingException, VersionException {
            return null;
        }

        public  SearchDataHidingRule getSearchDataHidingRule
            (final String requestFilteringPolicyName, String ruleName)
            throws NamingException,
            EntityReadFailureException,  VersionException {
            return null;
        }



        protected SearchDataHidingRule
            createSearchDataHidingRule(final String policyName,
                                       String name) {
            return null;
        }
    }
}
