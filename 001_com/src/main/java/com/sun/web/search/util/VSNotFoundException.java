package com.sun.web.search.util;

import com.sun.web.search.admin.SearchAdminException;

/**
 * VSNotFoundException - the virtual server named is not in server.xml.
 */
public class VSNotFoundException extends SearchAdminException {

    public VSNotFoundException(String message) {
	// Callers catching SearchAdminException also get this one.
	super(message);
    }
}
