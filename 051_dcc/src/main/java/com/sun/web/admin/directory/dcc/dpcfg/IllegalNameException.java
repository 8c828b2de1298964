/*
 * Exception built from a key, optionally with one name passed to its superclass as a one-element
 * array.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

public class IllegalNameException extends UiPropertyException {
    public IllegalNameException(final String key) {
        super(key);
    }

    public IllegalNameException(final String key, final String name) {
        super(key, new Object[]{name});
    }
}
