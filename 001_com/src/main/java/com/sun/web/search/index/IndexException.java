package com.sun.web.search.index;

/**
 * IndexException - an index could not be created, changed or read.
 */
public class IndexException extends Exception {

    public IndexException(String message) {
	super(message);
    }

    /**
     * The message is the cause's toString, so it names the cause's class; the cause is kept.
     */
    public IndexException(Throwable cause) {
	super(cause.toString(), cause);
    }
}
