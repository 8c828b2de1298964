package com.sun.kt.search;

/**
 * Stand-in for the search engine's exception (com.sun.kt.search.SearchEngineException).
 */
public class SearchEngineException extends Exception {
    public SearchEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
