/*
 * Names the console user a login authenticated, with equality by class and user name.
 */
package com.sun.management.services.authentication;

import java.io.Serializable;
import java.security.Principal;

/**
 * The console user a login authenticated.
 */
public class UserPrincipal implements Principal, Serializable {
    private String userName;

    public UserPrincipal(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return userName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean equals(Object o) {
        // Requires the exact same class, so a UserPrincipal never equals a UserRolePrincipal.
        // String.valueOf also lets two null names compare equal.
        return o != null && o.getClass() == getClass()
            && String.valueOf(userName).equals(String.valueOf(((UserPrincipal) o).userName));
    }

    public int hashCode() {
        // Uses the same null-tolerant conversion as equals, so equal principals hash alike.
        return String.valueOf(userName).hashCode();
    }

    public String toString() {
        return getName();
    }
}
