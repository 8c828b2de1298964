package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import javax.naming.NamingException;

/**
  * Interface definition for Policy.
  */
public interface Policy extends ParentObject {

    /**
     * String used to denote a resource limits policy
     */
    final public static String RESOURCE_LIMIT_TYPE = "RESOURCE";

    /**
     * String used to denote a request filtering policy
     */
    final public static String REQUEST_FILTERING_TYPE = "REQUEST";

    /**
     * String used to denote the absence of a limit
     */
    final public static String NO_LIMIT = "unlimited";

    /**
     * Integer used to denote the absence of a limit (Integer version)
     * @see #NO_LIMIT
     */
    static public final Integer INT_NO_LIMIT = new Integer(-1);

     /**
     * Change the name of this Policy.
     * @param newName new name
     * @throws NamingException if a naming error occurs.
     * @throws VersionException if a dpcfg version error occurs.
     * @throws IllegalNameException if this object has a name that cannot be changed
     */
    public void setName(String newName) throws NamingException, VersionException, IllegalNameException;


    /**
     * Get the Policy type.
     * @return  type
     */
    String getType();
    
    /**
     * Get the description.
     * @return  description
     */
    String getDescription();

    /**
     * Set the description.
     * @param newDescription the new description
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setDescription(String newDescription) throws PropertyException;

}
