package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.ProxyInstanceEditRequestPolicyViewBean;

import java.util.Set;

/**
  * Interface definition for RequestFilteringPolicy.
  */
public interface RequestFilteringPolicy extends Policy {

    /**
     * The editor view bean class shown for request filtering policies.
     */
    final public static Class EDITOR = ProxyInstanceEditRequestPolicyViewBean.class;

    /**
     * Compare option values passed to setCompareOptions together with the attribute set they
     * govern.
     */
    static final public String COMPARE_OPTION_ALLOW_ALL_ATTRIBUTES = "allow-all";
    /**
     * With this option the attribute set lists the only attributes that may be compared.
     */
    static final public String COMPARE_OPTION_ALLOW_SPECIFIED_ATTRIBUTES = "allow-specified";
    /**
     * With this option the attribute set lists attributes that may not be compared.
     */
    static final public String COMPARE_OPTION_FORBID_SPECIFIED_ATTRIBUTES = "forbid-specified";

    /**
     * Scope names matching the three search scope flags: base, one level and entire subtree.
     */
    static final public String ALLOWED_SEARCH_SCOPE_BASE = "base";
    static final public String ALLOWED_SEARCH_SCOPE_ONE = "one-level";
    static final public String ALLOWED_SEARCH_SCOPE_SUBTREE = "subtree";

    /**
     * Change add allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setAddAllowed(boolean enabled) throws PropertyException;

    /**
     * Change compare allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setCompareAllowed(boolean enabled) throws PropertyException;

    /**
     * Change search allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setSearchAllowed(boolean enabled) throws PropertyException;

    /**
     * Change bind allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setBindAllowed(boolean enabled) throws PropertyException;

    /**
     * Change delete allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setDeleteAllowed(boolean enabled) throws PropertyException;

    /**
     * Change extended operation allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setExtendedOperationAllowed(boolean enabled) throws PropertyException;

    /**
     * Change modify allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setModifyAllowed(boolean enabled) throws PropertyException;

    /**
     * Change modify DN allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setModifyDNAllowed(boolean enabled) throws PropertyException;

    /**
     * Change inequality search allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setInequalitySearchAllowed(boolean enabled) throws PropertyException;

    /**
     * Change "base" search scope allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setSearchScopeBaseDN(boolean enabled) throws PropertyException;

    /**
     * Change "one-level" search scope allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setSearchScopeOneLevel(boolean enabled) throws PropertyException;

    /**
     * Change "entire subtree" search scope allowed flag.
     * @param enabled new value
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     */
    void setSearchScopeEntireSubtree(boolean enabled) throws PropertyException;

    /**
     * Change compare options
     * @param  options  the new options
     * @param  attributes   list of attributes used by options
     * @throws com.sun.directory.proxy.dpcfg.generic.PropertyException if dpcfg rejects the change
     * @throws dpcfg.UiPropertyException
     */
    void setCompareOptions(String options, java.util.Set attributes) throws PropertyException, UiPropertyException;

    /**
     * Get add allowed flag
     * @return add allowed flag
     */
    boolean getAddAllowed();

    /**
     * Get compare allowed flag
     * @return compare allowed flag
     */
    boolean getCompareAllowed();

    /**
     * Get bind allowed flag
     * @return bind allowed flag
     */
    boolean getBindAllowed();

    /**
     * Get delete operations allowed flag
     * @return delete operations allowed flag
     */
    boolean getDeleteAllowed();

    /**
     * Get modify allowed flag
     * @return modify allowed flag
     */
    boolean getModifyAllowed();

    /**
     * Get modify DN allowed flag
     * @return modify DN allowed flag
     */
    boolean getModifyDNAllowed();


   /**
     * Get extended operation allowed flag
     * @return extended operation allowed flag
     */
    boolean getExtendedOperationAllowed();


    /**
     * Get search operation allowed flag
     * @return search operation allowed flag
     */
    boolean getSearchAllowed();

     /**
     * Get inequality search allowed flag
     * @return inequality search allowed flag
     */
    boolean getInequalitySearchAllowed();

     /**
     * Get "base" (only) search scope allowed flag
     * @return "base"(only) search scope allowed flag
     */
    boolean getSearchScopeBaseDN();
    
    /**
     * Get "one-level" (only) search scope allowed flag
     * @return "one-level" (only) search scope allowed flag
     */
    boolean getSearchScopeOneLevel();

    /**
     * Get "entire-subtree" (or less) search scope allowed flag
     * @return "entire-subtree" (or less) search scope allowed flag
     */
    boolean getSearchScopeEntireSubtree();


    /**
     * Get compare options.
     * @return compare options
     */
    String getCompareOptions();

    /**
     * Get attribute list used by compare options
     * @return list of attributes use by compare options
     */
    java.util.Set getAttributes();

    /**
     * Get Prohibited Suffixes
     * @return set of prohibited suffixes
     */
    Set/*<String>*/ getProhibitedSuffixes();

    /**
     * Set prohibited suffixes
     * @param prohibited set of prohibited suffixes
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setProhibitedSuffixes(Set/*<String>*/ prohibited) throws PropertyException;
    
    /**
     * Get Allowed Suffixes
     * @return set of allowed suffixes
     */
    Set/*<String>*/ getAllowedSuffixes();

    /**
     * Set allowed suffixes
     * @param allowed set of allowed suffixes
     * @throws dpcfg.PropertyException if dpcfg rejects the change
     */
    void setAllowedSuffixes(Set/*<String>*/ allowed) throws PropertyException;

 
}
