package com.sun.web.search.retrieval;

/**
 * SearchException - a search could not be run or its results not read.
 */
public class SearchException extends Exception {

    public SearchException(String message) {
	super(message);
    }

    /**
     * The message is the cause's toString; the cause is kept.
     */
    public SearchException(Throwable cause) {
	super(cause.toString(), cause);
    }
}
