package com.sun.web.search.retrieval;

import java.util.List;

/**
 * The results of a search, best first.
 */
public interface ResultSet {

    /**
     * Returns the number of results.
     */
    public int size();

    /**
     * Returns at most count results (Result objects) from the 0-based offset start.
     */
    public List getHits(int start, int count) throws SearchException;
}
