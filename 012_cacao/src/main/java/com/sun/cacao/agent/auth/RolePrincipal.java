/*
 * Principal naming an authenticated role. Equality and hash code depend only on the name, so two
 * instances with the same role name count once in a subject's principal set.
 */
package com.sun.cacao.agent.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * Principal of an authenticated role.
 */
public class RolePrincipal implements Principal, Serializable {

    private final String name;

    public RolePrincipal(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public boolean equals(Object o) {
	return (o instanceof RolePrincipal) && name.equals(((RolePrincipal) o).name);
    }

    public int hashCode() {
	return name.hashCode();
    }

    public String toString() {
	return name;
    }
}
