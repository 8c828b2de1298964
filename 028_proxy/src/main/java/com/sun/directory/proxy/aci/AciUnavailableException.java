package com.sun.directory.proxy.aci;

/**
 * This exception is thrown if there is an operational problem reading the aci entries.
 * 
 * 
 */
public class AciUnavailableException extends Exception {
    private static final long serialVersionUID = 314052131735727623L;
    String default_msg = "Access control instructions unavailable. ";
    String msg = null;

    /** Create an exception aci unavailable dynamically */
    public AciUnavailableException(String msg) {
        this.msg = msg;
    }

    /** Create an exception aci unavailable statically */
    public AciUnavailableException() {
    }

    @Override
    public String toString() {
        // The no-argument form has a null msg, so the text ends with "null".
        return default_msg + msg;
    }
}
