package com.sun.directory.wps.registry.ldapfilter;

/**
 * A string that is no LDAP search filter.
 */
public class FilterParserException extends Exception {
    /**
     * Messages give an index into the trimmed, possibly parenthesised filter.
     */
    public FilterParserException(String message) {
        super(message);
    }
}
