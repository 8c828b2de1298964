package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import javax.naming.NamingException;

/**
* A DataView specifies a way in which to access the data.  Each DataView
* is associated with a single data source, and an optional set of Criteria.
*/
public interface DataView extends ProxyConfigurationObject {
    
    /**
     * Reserved name of the root view.
     */
    public static final String ROOT_DATA_VIEW_NAME = "root data view";
    
    /*WARNING:
     * Types of DataSources attached to a DataView are determined based on the following Constants
     * i.e. if you change the values for a constant, be sure to change the xxEntity.TYPE to match.
     * This value is used in the UI to display the data source type to the user.
    */
    public static final String TYPE_LDAP
        = "proxygeneral.dataview.type.ldap";
    /**
     * These keys double as the type identifiers matched against the entity types, so changing one
     * changes both the UI label and the matching.
     */
    public static final String TYPE_LDIF
        = "proxygeneral.dataview.type.ldif";
    public static final String TYPE_ACI
        = "proxygeneral.dataview.type.aci";
    public static final String TYPE_JOIN
        = "proxygeneral.dataview.type.join";
    public static final String TYPE_ROUTING
        = "proxygeneral.dataview.type.routing";
    public static final String TYPE_JDBC
        = "proxygeneral.dataview.type.jdbc";
    
    /**
    * Sets the name of this DataView.
    *
    * @param name the new name to assign to this DataView
    */
    public void setName(String name)
        throws NamingException, 
               VersionException,
               IllegalNameException;

    /**
    * Returns the description of this DataView, or null if none
    *
    * @return the description of this DataView, or null if one is not set
    */
    public String getDescription();

    /**
    * Sets the description of this DataView.  Use a zero-length String
    * to remove a description.
    *
    * @param description the description of this DataView
    */
    public void setDescription(String description)
        throws PropertyException;

    /**
    * Returns the suffix of this DataView
    *
    * @return the suffix of this DataView
    */
    public String getSuffix();

    /**
    * Sets the suffix of this DataView
    *
    * @param suffix the suffix of this DataView
    */
    public void setSuffix(String suffix)
        throws PropertyException;

    /**
    * Returns the type of underlying data source attached to this DataView as a value
    * from this class.  Possible values are:
    * <ul>
    * <li> <a>TYPE_ACI</a>
    * <li> <a>TYPE_LDAP</a>
    * <li> <a>TYPE_LDIF</a>
    * <li> <a>TYPE_JOIN</a>
    * <li> <a>TYPE_ROUTING</a>
    * <li> <a>TYPE_JDBC</a>
    * </ul>
    *
    * @return the type of the data source as a value from this class
    */
    public String getTypeNameKey();

    /**
    * Returns whether this DataView is enabled.
    *
    * @return true if this DataView is Enabled, false otherwise
    */
    public boolean isEnabled();

    /**
    * Sets whether this DataView is enabled.
    *
    * @param enabled true if this DataView is enabled, false otherwise
    */
    public void setEnabled(boolean enabled)
        throws PropertyException;

    /**
    * Returns whether this is a schema DataView (i.e. has "cn=schema" as
    * its suffix).
    *
    * @return whether the suffix of this DataView's suffix is
    *               "cn=schema"
    */
    public boolean isSchemaDataView();
}
