/*
 * Satisfies the LdapDataSourcePool contract with fixed results and no state. Each getter returns
 * null or false, except getDataSourceNames, which gives a new empty set. Each setter and each
 * association mutator ignores its arguments, so a pool built this way never changes.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.AbstractProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourceDataSourcePoolAssociation;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSourcePool;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;

public class LdapDataSourcePoolTestData
    extends AbstractProxyConfigurationObject
    implements LdapDataSourcePool {

    /**
     * Always null, even after setName, which stores nothing.
     */
    public String getName() {
        return null;
    }

    public Class getEditorClass() {
        return null;
    }

    public Set getPropertyExceptions() {
        return null;
    }

    /**
     * Declares NamingException and IllegalNameException but has an empty body, so it never throws.
     */
    public void setName(String name)
        throws NamingException, IllegalNameException {
    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String desc)
        throws PropertyException {
    }

    /**
     * A new empty HashSet on each call: the caller may change it freely, and the next call is
     * still empty.
     */
    public Set getDataSourceNames() {
        return new HashSet();
    }

    /**
     * Null here, unlike the empty set from getDataSourceNames, so callers must handle both shapes.
     */
    public Set getDataSourceAssociations() {
        return null;
    }

    /**
     * Does nothing; associations stay null whatever names are passed.
     */
    public void synchronizeAssociationsForDataSources(Set dataSourceNames) {
    }

    /**
     * Returns null, so a caller that uses the new association at once must check for null first.
     */
    public LdapDataSourceDataSourcePoolAssociation createDataSourceAssociation(String name) {
        return null;
    }

    public LdapDataSourceDataSourcePoolAssociation getDataSourceAssociation(String name)
      throws NamingException, IllegalNameException {
        return null;
    }

    /**
     * Adding and both remove methods do nothing, and lookups still return null afterwards.
     */
    public void addDataSourceAssociation(LdapDataSourceDataSourcePoolAssociation assocation) {
    }

    public void removeDataSourceAssocation(LdapDataSourceDataSourcePoolAssociation assocation) {
    }

    public void removeDataSourceAssocationByDataSourceName(String dsName) {
    }

    /**
     * The policy reads as null and the timeout string as null; the flags below always read false.
     */
    public ClientAffinityPolicy getClientAffinityPolicy() {
        return null;
    }

    public void setClientAffinityPolicy(ClientAffinityPolicy policy)
        throws PropertyException {
    }

    public boolean isClientAffinityTimeoutUnlimited() {
        return false;
    }

    public void setClientAffinityTimeoutUnlimited(boolean b)
        throws PropertyException {
    }

    public String getClientAffinityTimeoutInSeconds() {
        return null;
    }

    public void setClientAffinityTimeoutInSeconds(String timeout)
        throws PropertyException {
    }

    public boolean isAffinityEnabled() {
        return false;
    }

    public void setAffinityEnabled(boolean b)
        throws PropertyException {
    }

    public boolean isEnabled() {
        return false;
    }

    public void setEnabled(boolean enabled)
        throws PropertyException {
    }

    /**
     * Always null, and the setter keeps nothing.
     */
    public LoadBalancingAlgorithm getLoadBalancingAlgorithm() {
        return null;
    }

    public void setLoadBalancingAlgorithm(LoadBalancingAlgorithm load)
        throws PropertyException {
    }
}
