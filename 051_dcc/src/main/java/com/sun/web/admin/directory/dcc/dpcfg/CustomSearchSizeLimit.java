package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.GenericCustomSearchSizeViewBean;

import java.util.Set;

public interface CustomSearchSizeLimit extends ProxyConfigurationObject {

    /**
    * The JSP page that edits this object.
    */
    public static final Class EDITOR 
        = GenericCustomSearchSizeViewBean.class;

    /**
    * Constant which specifies that there is no limit (i.e. unlimited)
    */
    public static final String NO_LIMIT = "unlimited";

    /**
     * Constant which specifies that there is no limit (i.e. unlimited)
     */
    public static final Integer INT_NO_LIMIT = new Integer(-1);

    ////////////////////////////////////////
    // Getters
    ////////////////////////////////////////

    /**
     *  Gets the OneLevelSearchBaseDN
     *  Notes:
     *  1. The dn has not been normalized. Take as it is from the directory
     *  2. There uses the UTF default encoding, to construct a DN regardless of
     * what are decoded as. This DN should not be used to search the directory,
     * Some what like an unprocessed url
     * @return the OneLevelSearchBaseDN as a Set
    */
    public Set getOneLevelSearchBaseDN();

    /**
     *  Gets the SubTtreeLevelSearchBaseDN
     *  Notes:
     *  1. The dn has not been normalized. Take as it is from the directory
     *  2. There uses the UTF default encoding, to construct a DN regardless of
     * what are decoded as. This DN should not be used to search the directory,
     * Some what like an unprocessed url
     * @return the SubTreeLevelSearchBaseDN as a Set
    */
    public Set getSubTreeLevelSearchBaseDN();

    /**
    * Return the search limit setting as an iplanet ui constant (see NO_LIMIT).
    *
    * @return a String representing the search size limit
    */
    public String getSearchSizeLimit();

    ////////////////////////////////////////
    // Setters
    ////////////////////////////////////////
    
    /**
    * Sets the OneLevelSearchBaseDN
    *
    * @param dn the new OneLevelSearchBaseDN as a Set (non-null)
    */
    public void setOneLevelSearchBaseDN(Set dn)
        throws PropertyException;

    /**
    * Sets the SubTreeLevelSearchBaseDN
    *
    * @param dn the new SubTreeLevelSearchBaseDN as a Set (non-null)
    */
    public void setSubTreeLevelSearchBaseDN(Set dn)
        throws PropertyException;

    /**
    * Sets the search limit.  Accepts an iplanet ui constant denoting NO_LIMIT,
    * or a String parseable by Integer.parseInt (it will be parsed to a non-negative
    * integer regardless of whether the input String
    * denotes a negative integer).  All values must be converted
    * to positive numbers, since client should not need to know about any.
    *
    * @param searchSizeLimit a String representing the size to set
    *       the search limit to
    */
    public void setSearchSizeLimit(String searchSizeLimit)
        throws PropertyException;
}
