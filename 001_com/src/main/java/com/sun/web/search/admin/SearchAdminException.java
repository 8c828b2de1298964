package com.sun.web.search.admin;

/**
 * SearchAdminException - a collection could not be administered as asked.
 */
public class SearchAdminException extends Exception {

    /**
     * Base of VSNotFoundException.
     */
    public SearchAdminException(String message) {
	super(message);
    }
}
