package com.sun.web.admin.changemgr.common;

/**
 * IC_MANAGER_CACHE is the attribute that AppServletBase.attributeRemoved watches in order to close
 * cached manager handles.
 */
public class Constants {
    
    /**
     * The name of the session attribute that stores the Session Manager handle Cache
     */
     public static final String IC_MANAGER_CACHE = "ICManagerCache";     
     
}
