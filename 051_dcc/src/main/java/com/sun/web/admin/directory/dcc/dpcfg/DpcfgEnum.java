package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;

/**
* Wraps dpcfg enums so that the UI can be dpcfg-agnostic.
*/
public interface DpcfgEnum {

    /**
     * The dpcfg enumeration name; also what toString returns in the wrapper.
     */
    public String getName();
    
    /**
     * The value as stored in LDAP.
     */
    public String getValue();
    
    /**
     * May be null for values that have no dpcfg counterpart.
     */
    public AbstractEnumeration getDpcfg();
    
    /**
    * Just a short-name, one-liner description to be displayed in a dropdown
    */
    public String getUiLabelKey();
}
