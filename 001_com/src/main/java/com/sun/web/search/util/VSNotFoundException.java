package com.sun.web.search.util;

/**
 * VSNotFoundException - the virtual server named is not in server.xml.
 */
public class VSNotFoundException extends Exception {

    public VSNotFoundException(String message) {
	super(message);
    }
}
