/*
 * Builds a named LDAP data view on top of DataViewTestData, passing a fixed LDAP type string to
 * its constructor. Every LDAP-specific property returns null or false and every setter discards
 * its argument, so only the inherited state changes.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataView;

import java.util.Set;

public class LdapDataViewTestData
    extends DataViewTestData
    implements LdapDataView {

    public LdapDataViewTestData(String name) {
        super(name, "proxygeneral.dataview.type.ldap");
    }

    /**
     * Returns null, so no editor class is reported for this view.
     */
    public Class getEditorClass() {
        return null;
    }

    /**
     * Both pool-name getters return null, and setLdapDataSourcePoolName at the end stores nothing.
     */
    public String getDataSourcesPoolName() {
        return null;
    }

    public Set getAlternateSearchBaseSuffixes() {
        return null;
    }

    public void setAlternateSearchBaseSuffixes(Set bases)
        throws PropertyException {
    }

    public Set getAttributeNameMappings() {
        return null;
    }

    public void setAttributeNameMappings(Set mappings)
        throws PropertyException {
    }

    /**
     * Always false, while the mapping attributes and suffix setters below discard their values, so
     * DN mapping cannot be turned on.
     */
    public boolean isDnMappingEnabled() {
        return false;
    }

    public Set getDnMappingAttributes() {
        return null;
    }

    public void setDnMappingAttributes(Set attrs)
        throws PropertyException {
    }

    public String getDnMappingSuffix() {
        return null;
    }

    public void setDnMappingSuffix(String suffix)
        throws PropertyException {
    }

    public Set getExcludedSuffixes() {
        return null;
    }

    public void setExcludedSuffixes(Set suffixes)
        throws PropertyException {
    }

    /**
     * Read-only and routable both read false no matter what their setters receive.
     */
    public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean ro)
        throws PropertyException {
    }

    public boolean isRoutable() {
        return false;
    }

    public void setRoutable(boolean routable)
        throws PropertyException {
    }

    public String getLdapDataSourcesPoolName() {
        return null;
    }

    public void setLdapDataSourcePoolName(String pool)
        throws PropertyException {
    }
}
