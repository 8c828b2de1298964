package com.sun.directory.proxy.util;

/**
 * Thrown when a string does not fit the name#value form.
 */
public class AVASyntaxErrorException extends Exception {
	
	private static final long serialVersionUID = -4571435596637058704L;

	/**
     * Constructs an exception without a detail message.
     */
    public AVASyntaxErrorException() {}


    /**
     * Constructs an exception with the specified detail message, which can
     * later be retrieved by the <tt>getMessage()</tt> method.
     *
     * @param   message   the detail message.
     */
    public AVASyntaxErrorException(String message) {
        super(message);
    }
}
