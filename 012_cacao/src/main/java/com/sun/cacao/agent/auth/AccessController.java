package com.sun.cacao.agent.auth;

import java.security.Principal;

import javax.management.ObjectName;

/**
 * The access controller interface. Note that the Daemon Access Controller is special, see:
 * com.sun.cacao.agent.auth.AccessControlDispatcher.DaemonAccessController.
 * <p>
 * Access controllers are registered per Principal Class.
 */
public interface AccessController {
    /**
     * The check.
     * 
     * @param principal the principal in question
     * @param classloader the classloader for the object being requested
     * @param classname the classname of the object being requested
     * @param member the member being acted upon, or null
     * @param objectName the name of the mbean in question
     * @param action the action that caller wants to perform
     * @return true if the caller has access to the mbean, false otherwise
     */
    public boolean checkMBeanPermission(Principal principal, ClassLoader classloader,
            String classname, String member, ObjectName objectName, AccessControlActionEnum action)
            throws SecurityException;
}
