package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import javax.naming.NamingException;

/**
* Specifies methods available to a DataSource
*/
public interface DataSource extends ProxyConfigurationObject {

    /**
     * May be rejected with IllegalNameException, for example for reserved or duplicate names,
     * besides directory and version errors.
     */
    public void setName(String name)
        throws NamingException, 
               VersionException,
               IllegalNameException;

    /**
    * Returns the description of this DataSource.
    *
    * @return the description, or null if one is not set
    */
    public String getDescription();

    /**
    * Sets the description.
    *
    * @param description the new description (non-null)
    */
    public void setDescription(String description)
        throws PropertyException;

    /**
    * Returns the display name for the overall type of this DataSource.
    *
    * @return the non-null String representing the DataSource type
    */
    public String getType();

    /**
     * Takes the same display value that getType returns.
     */
    public void setType(String type)
        throws PropertyException;

    /**
    * Returns whether or not this DataSource is enabled.
    *
    * @return true if this DataSource is enabled, false otherwise
    */
    public boolean isEnabled();

    /**
    * Sets whether or not this DataSource is enabled.
    *
    * @param enabled true if this DataSource is enabled
    */
    public void setEnabled(boolean enabled)
        throws PropertyException;
}
