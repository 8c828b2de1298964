/*
 * Holds a connection handler's settings in plain fields that setters fill and getters read back,
 * with no validation and nothing stored elsewhere. Every setter declares PropertyException, but
 * each one only assigns. hasAnyCriteria reads the filter, SSL and auth-method fields to decide
 * whether any client criterion is set. getPolicyNames combines the two policy names through the
 * inherited getPropertiesAsSet helper. Route-all and affinity flags are stored but take part in no
 * other logic here.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;

import java.util.Set;

public class ConnectionHandlerTestData
    extends AbstractProxyConfigurationObject
    implements ConnectionHandler {

    /**
     * Only the name is set at construction; every other field stays null or false until its setter
     * runs.
     */
    private String name = null;
    private String description = null;
    private String priority = null;
    private String requestFilteringPolicy = null;
    private String resourceLimitingPolicy = null;
    private Set dataViews = null;
    private boolean enabled = false;

    /**
     * These fields feed hasAnyCriteria, where only null counts as unset, so an empty set still
     * counts as a criterion.
     */
    private Set domainNameFilters;
    private Set ipAddressFilters;
    private Set bindDnFilters;
    private Set allowedAuthMethods;
    /**
     * Kept as a primitive, so the Boolean accessors below convert in both directions and null
     * cannot be stored.
     */
    private boolean sslManditory;
    private String userFilter;
    private boolean routeAll;
    private boolean dataViewAffinity;

    public ConnectionHandlerTestData(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    /**
     * Returns true as soon as one check holds, in this order: user filter, bind DN, domain and IP
     * filters non-null, SSL mandatory, or an auth-method set whose size is not 3. Example: with
     * every filter null, SSL off and an auth-method set of 3 entries, the result is false; the
     * same handler with a 2-entry set, or an empty domain-name set, gives true.
     */
    public boolean hasAnyCriteria() {
        // a set of exactly three allowed auth methods counts as no restriction
        if ((getUserFilter() != null) || (getBindDNFilters() != null)
         || (getDomainNameFilters() != null) || (getIPAddressFilters() != null)
         || sslManditory
         || ((getAllowedAuthMethods() != null)
          && (getAllowedAuthMethods().size() != 3))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * EDITOR is not declared in this class, so the value comes from a supertype.
     */
    public Class getEditorClass() {
        return EDITOR;
    }
    /**
     * Callers get null, not an empty set, and must check for it before iterating.
     */
    public Set getPropertyExceptions() {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }

    /**
     * The value is stored as given, null included; no check runs, so PropertyException is never
     * raised here.
     */
    public void setDescription(String description)
        throws PropertyException {

        this.description = description;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority)
        throws PropertyException {

        this.priority = priority;
    }

    public String getRequestFilteringPolicyName() {
        return requestFilteringPolicy;
    }

    public void setRequestFilteringPolicyName(String policyName)
        throws PropertyException {

        requestFilteringPolicy = policyName;
    }

    public String getResourceLimitingPolicyName() {
        return resourceLimitingPolicy;
    }

    public void setResourceLimitingPolicyName(String policyName)
        throws PropertyException {

        resourceLimitingPolicy = policyName;
    }

    /**
     * Built fresh from the two policy-name fields on each call, so it reflects the latest setter
     * values.
     */
    public Set getPolicyNames() {
        return getPropertiesAsSet(getResourceLimitingPolicyName(),
                                  getRequestFilteringPolicyName());
    }

    /**
     * Returns the stored reference itself, so changes a caller makes to the set show up in this
     * object.
     */
    public Set getDataViews() {
        return dataViews;
    }

    public void setDataViews(Set dataViews)
        throws PropertyException {

        this.dataViews = dataViews;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled)
        throws PropertyException {

        this.enabled = enabled;
    }

    public Set getDomainNameFilters() {
        return domainNameFilters;
    }

    public void setDomainNameFilters(Set domainNameFilters)
        throws PropertyException {

        this.domainNameFilters = domainNameFilters;
    }

    public Set getIPAddressFilters() {
        return ipAddressFilters;
    }

    public void setIPAddressFilters(Set ipAddressFilters)
        throws PropertyException {

        this.ipAddressFilters = ipAddressFilters;
    }

    public Set getBindDNFilters() {
        return bindDnFilters;
    }

    public void setBindDNFilters(Set bindDNFilters)
        throws PropertyException {

        bindDnFilters = bindDNFilters;
    }

    public Set getAllowedAuthMethods() {
        return allowedAuthMethods;
    }

    public void setAllowedAuthMethods(Set allowedAuthMethods)
        throws PropertyException {

        this.allowedAuthMethods = allowedAuthMethods;
    }

    /**
     * Maps the primitive flag to the shared Boolean constants, so the result is never null.
     */
    public Boolean isSslMandatory() {
        return sslManditory ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * A null argument is treated as false. Example: after setIsSslMandatory(null), isSslMandatory
     * returns FALSE and hasAnyCriteria skips the SSL check.
     */
    public void setIsSslMandatory(Boolean sslMandatory)
        throws PropertyException {

        this.sslManditory = sslMandatory != null ?
                            sslMandatory.booleanValue() : false;
    }

    public String getUserFilter() {
        return userFilter;
    }

    public void setUserFilter(String value)
        throws PropertyException {

        userFilter = value;
    }

    /**
     * Stored only; hasAnyCriteria does not consult this flag or dataViewAffinity.
     */
    public boolean getRouteToAllDataViews() {
        return routeAll;
    }

    public void setRouteToAllDataViews(boolean routeAll)
        throws PropertyException {
        this.routeAll = routeAll;
    }   

    public boolean getDataViewAffinity() {
        return dataViewAffinity;
    }

    public void setDataViewAffinity(boolean affinity)
        throws PropertyException {
        
        dataViewAffinity = affinity;
    }
}
