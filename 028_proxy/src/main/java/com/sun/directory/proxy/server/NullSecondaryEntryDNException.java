/*
 * Checked exception whose message is kept in its own field and returned by toString; getMessage
 * stays null.
 */
package com.sun.directory.proxy.server;

public class NullSecondaryEntryDNException extends Exception {

    private static final long serialVersionUID = 1L;

    String str = null;

    public NullSecondaryEntryDNException(String errorMessage) {
        str = errorMessage;
    }

    @Override
    public String toString() {
        return str;
    }
}
