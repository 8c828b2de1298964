package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.ProxyInstanceEditConnectionViewBean;

import java.util.Set;

import javax.naming.NamingException;

public interface ConnectionHandler extends ProxyConfigurationObject {

    /**
    * The JSP page that edits this object.
    */
    public static final Class EDITOR
        = ProxyInstanceEditConnectionViewBean.class;

    /**
     * Reserved handler names; being plain lowercase strings, comparisons against user names must
     * use the same case.
     */
    public static final String DEFAULT_CONNECTION_HANDLER_NAME
        = "default connection handler";

    public static final String DSEE_CONNECTION_HANDLER_NAME
        = "directory services administrators";

    public static final String ANONYMOUS_CONNECTION_HANDLER_NAME
        = "anonymous";

    /**
    * Sets the name of this ConnectionHandler.
    *
    * @param name the new name to assign
    */
    public void setName(String name)
        throws NamingException, 
               VersionException,
               IllegalNameException;

    /**
    * Reveals whether or not this ConnectionHandler has any criteria attached
    * to it.
    *
    * @return true if any ConnectionHandlerCriterion are attached to this
    *          ConnectionHandler, false otherwise
    */
    public boolean hasAnyCriteria();

    /**
    * Returns the description of this ConnectionHandler.
    *
    * @return the description of this ConnectionHandler
    */
    public String getDescription();

    /**
    * Sets the description of this ConnectionHandler.
    */
    public void setDescription(String description)
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    /**
    * Returns the name of the RequestFilteringPolicy attached to this
    * ConnectionHandler, or null if one is not attached.
    *
    * @return the name of the RequestFilteringPolicy attached
    * to this ConnectionHandler, or null if there is none attached
    */
    public String getRequestFilteringPolicyName();

    /**
    * Sets the name of the RequestFilteringPolicy attached to this
    * ConnectionHandler
    *
    * @param requestFilteringPolicyName the new RequestFilteringPolicy
    *                                       name to use
    */
    public void setRequestFilteringPolicyName(String requestFilteringPolicyName)
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    /**
    * Returns the name of the ResourceLimitingPolicy attached to this
    * ConnectionHandler.
    * 
    * @return the name of the ResourceLimitingPolicy attached to this
    * ConnectionHandler, or null if there is none attached
    */
    public String getResourceLimitingPolicyName();

    /**
    * Sets the name of the ResourceLimitingPolicy attached to this
    * ConnectionHandler.
    *
    * @param resourceLimitingPolicyName the new ResourceLimitingPolicy
    *                                      name to use
    */
    public void setResourceLimitingPolicyName(String resourceLimitingPolicyName)
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    /**
    * Returns all of the policy (RequestFilteringPolicy and
    * ResourceLimitingPolicy) names associated with this ConnectionHandler
    * as a Set, or null if there are none associated.
    *
    * @return a Set of policy names, or null if none are associated
    */
    public Set getPolicyNames();

    /**
    * Returns the priority of this ConnectionHandler (the order in which
    * this ConnectionHandler is "matched" in relation to other ConnectionHandlers).
    *
    * @return the priority of this ConnectionHandler as a String
    */
    public String getPriority();

    /**
    * Sets the priority of this ConnectionHandler (the order in which
    * this ConnectionHandler is "matched" in relation to other ConnectionHandlers).
    *
    * @param priority the new priority for this ConnectionHandler
    */
    public void setPriority(String priority)
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    /**
    * Returns all of the DataViews associated with this ConnectionHandler.
    *
    * @return the Set of DataViews associated with this ConnectionHandler
    */
    public Set getDataViews();
    
    
    /**
     * Replaces the whole set of attached DataViews.
     */
    public void setDataViews(Set dataViews) throws PropertyException;
    
    public boolean getRouteToAllDataViews();
    /**
     * Route-to-all and the explicit DataView set are separate properties; both are stored as
     * given.
     */
    public void setRouteToAllDataViews(boolean routeToAllDataViews) throws PropertyException;
    
    
    /**
    * Returns whether or not this ConnectionHandler is enabled.  Since
    * ConnectionHandlers are always "matched" against, this ConnectionHandler
    * will not be used for matching if it is disabled (it acts as if it was not
    * in the list of ConnectionHandlers for that particular priority).
    *
    * @return true if this ConnectionHandler is enabled, false otherwise
    */
    public boolean isEnabled();

    /**
    * Sets whether or not this ConnectionHandler is enabled or not.  Since
    * ConnectionHandlers are always "matched" against, this ConnectionHandler
    * will not be used for matching if it is disabled (it acts as if it was not
    * in the list of ConnectionHandlers for that particular priority).
    *
    * @param enabled a boolean indicating whether or not this ConnectionHandler
    *           is to be enabled
    */
    public void setEnabled(boolean enabled)
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    ////////////////
    // Criteria
    ////////////////

    // Domain
    public Set getDomainNameFilters();
    
    public void setDomainNameFilters(Set domainNameFilters) 
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;
    
    // IPAddress
    public Set getIPAddressFilters();
    
    public void setIPAddressFilters(Set ipAddressFilters) 
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;
        

    // Authmethods
    public Set getAllowedAuthMethods();
    
    public void setAllowedAuthMethods(Set allowedAuthMethods) 
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    /**
     * Values placed in the set passed to setAllowedAuthMethods.
     */
    public static final String AUTH_METHOD_ANONYMOUS = "anonymous";
    public static final String AUTH_METHOD_SIMPLE = "simple";
    public static final String AUTH_METHOD_SASL = "sasl";

    /**
     * Returns a Boolean object rather than a primitive, so null is a possible third state besides
     * true and false.
     */
    public Boolean isSslMandatory();
    
    public void setIsSslMandatory(Boolean sslMandatory) 
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;
    
    
    // Bind DN
    public Set getBindDNFilters();
    
    public void setBindDNFilters(Set bindDNFilters)
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    // User Filter
    public String getUserFilter();
    public void setUserFilter(String userFilter) 
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;

    /**
     * Whether DataView affinity is used for this handler.
     */
    public boolean getDataViewAffinity();
    public void setDataViewAffinity(boolean useAff)
        throws com.sun.directory.proxy.dpcfg.generic.PropertyException;
}
