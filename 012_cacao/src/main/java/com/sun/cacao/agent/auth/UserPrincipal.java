/*
 * Wraps a user name as a Principal whose equality, hash code and string form all come from the
 * name alone, so two instances with the same name are interchangeable in sets and maps.
 */
package com.sun.cacao.agent.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * Principal of an authenticated user.
 */
public class UserPrincipal implements Principal, Serializable {

    private final String name;

    public UserPrincipal(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public boolean equals(Object o) {
	return (o instanceof UserPrincipal) && name.equals(((UserPrincipal) o).name);
    }

    public int hashCode() {
	return name.hashCode();
    }

    public String toString() {
	return name;
    }
}
