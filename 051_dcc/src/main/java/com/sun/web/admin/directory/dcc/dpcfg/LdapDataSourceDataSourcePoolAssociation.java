package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

/**
 * Links one LDAP data source to one data source pool. The pool and data source names can only be
 * read here, while the per-operation weights can be set. Weights are passed as strings, so it is
 * up to the implementation to check that they are numeric, and each setter may throw
 * PropertyException when a value is rejected.
 */
public interface LdapDataSourceDataSourcePoolAssociation
extends ProxyConfigurationObject {

    /**
     * Get the name of the LDAP datasource pool to which this datasource
     * association belongs.
     *
     * @return String name of the DataSourcePool.
     */
    public String getDataSourcePoolName();

    /**
     * Get the name of the LDAP datasource that belongs to this datasource
     * pool.
     *
     * @return String name of the DataSource.
     */
    public String getDataSourceName();

    /**
     * Get the bind weight of the DataSource.
     */
    public String getBindWeight();

    /**
     * Set the bind weight for the DataSource.
     */
    public void setBindWeight(String bindWeight)
    throws PropertyException;

    /**
     * Get the compare weight of the DataSource.
     */
    public String getCompareWeight();

    /**
     * Set the compare weight for the DataSource.
     */
    public void setCompareWeight(String compareWeight)
    throws PropertyException;

    /**
     * Get the search weight of the DataSource.
     */
    public String getSearchWeight();

    /**
     * Set the search weight for the DataSource.
     */
    public void setSearchWeight(String searchWeight)
    throws PropertyException;

    /**
     * Get the add weight of the DataSource.
     */
    public String getAddWeight();

    /**
     * Set the add weight for the DataSource.
     */
    public void setAddWeight(String addWeight)
    throws PropertyException;

    /**
     * Get the delete weight of the DataSource.
     */
    public String getDeleteWeight();

    /**
     * Set the delete weight for the DataSource.
     */
    public void setDeleteWeight(String deleteWeight)
    throws PropertyException;

    /**
     * Get the modify weight of the DataSource.
     */
    public String getModifyWeight();

    /**
     * Set the modify weight for the DataSource.
     */
    public void setModifyWeight(String modifyWeight)
    throws PropertyException;

    /**
     * Get the MODIFYDN weight of the DataSource.
     */
    public String getModifyDnWeight();

    /**
     * Set the MODIFYDN weight for the DataSource.
     */
    public void setModifyDnWeight(String modifyDnWeight)
    throws PropertyException;
}
