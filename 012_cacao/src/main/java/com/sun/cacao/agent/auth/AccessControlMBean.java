package com.sun.cacao.agent.auth;

import javax.management.ObjectName;

/**
 * AccessControlMBean is an auxilliary checking MBean used to check to see if the caller of the
 * particular container has visibility to an MBean.
 */
public interface AccessControlMBean {
    /**
     * Checks to see if the caller has permission to see the named Mbean. Is a simplified version of
     * the CACAO AccessController interface.
     * 
     * @param action the action to be performed
     * @param member the member being acted upon (the attribute, the operation being invoked, the
     *        constructor being used or null if the request is for the MBean) if the type is one of
     *        the create types
     * @param objectName the name of the mbean in question
     * @return true if the caller has access to the mbean, false otherwise
     */
    public boolean isAuthorized(ObjectName objectName, String member, AccessControlActionEnum action);
}
