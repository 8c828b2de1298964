/*
 * A permission carrying one authorization name, as the authorization service's createPermission
 * builds it; implication, equality and hashing all rest on that name alone, and there are no
 * actions.
 */
package com.sun.management.services.authorization;

import java.security.BasicPermission;
import java.security.Permission;

public class SolarisRbacPermission extends BasicPermission {

    public SolarisRbacPermission(String name) {
        super(name);
    }

    public boolean implies(Permission permission) {

        if (!(permission instanceof SolarisRbacPermission))
            return false;

        // BasicPermission matching lets a name ending in ".*" imply names under that prefix, e.g.
        // "a.b.*" implies "a.b.c".
        return super.implies (permission);
    }

    public boolean equals(Object obj) {

        if ((obj == null) || !(obj instanceof SolarisRbacPermission))
            return false;

        SolarisRbacPermission cmp = (SolarisRbacPermission) obj;

        if (cmp.getName().equals(this.getName()))
            return true;
        else
            return false;
    }

    public String getActions() {
        return null;
    }

    /**
     * Hashes only the name, so permissions that equals treats as equal share a hash.
     */
    public int hashCode() {

        return this.getName().hashCode();
    }
}
