/*
 * Declares the JMX RBAC authorization operations; TYPE is the property type RbacAccessController
 * requests from the dispatcher.
 */
package com.sun.cacao.rbac;

import java.util.Set;

/**
 * Interface for RBAC authorization operations
 * 
 */
public interface RbacAuthorizationMBean {
    public final static String TYPE = "rbac";

    public Set getAuths();

    public boolean checkAuthorizations(String authorizations, boolean anyAuthorization);
}
