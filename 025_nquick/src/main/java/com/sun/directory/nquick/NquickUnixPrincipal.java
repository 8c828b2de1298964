package com.sun.directory.nquick;

import java.security.Principal;

/**
 * This class implements the "java.security.Principal" interface for Unix
 */
public class NquickUnixPrincipal implements Principal {
    private String unixName;

    public NquickUnixPrincipal (String unixName) {
	this.unixName = unixName;
    }

    public String getName() {
	return unixName;
    }
    
    public String toString() {
	return unixName;
    }
}
