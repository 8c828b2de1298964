package com.sun.directory.proxy.aci;

/**
 * This exception is thrown during the parsing of a dpsaci attribute when a syntax error is present.
 * 
 * 
 */
public class AciSyntaxErrorException extends Exception {
    private static final long serialVersionUID = -7182213541924471009L;
    /**
     * toString gives this fixed text, followed by " - " and the detail when a detail was supplied.
     */
    private static final String SYNTAX_ERROR_STATIC_MSG = "Syntax error in dpsaci attribute";
    private static final String SEP = " - ";
    String msg = null;

    /** Create a syntax error exception with a message */
    public AciSyntaxErrorException(String msg) {
        this.msg = msg;
    }

    /** Create a syntax error exception without a message */
    public AciSyntaxErrorException() {
    }

    @Override
    public String toString() {
        if (msg != null) {
            return SYNTAX_ERROR_STATIC_MSG + SEP + msg;
        } else {
            return SYNTAX_ERROR_STATIC_MSG;
        }
    }

}
