package com.sun.kt.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the search engine's result set (com.sun.kt.search.ResultSet): the hits of a query
 * (Result objects) in their sort order.
 */
public class ResultSet {
    private final List hits;

    ResultSet(List hits) {
        this.hits = hits;
    }

    public int size() {
        return hits.size();
    }

    /** Returns at most n hits from the 0-based position start. */
    public List getResults(int start, int n) {
        int from = Math.min(Math.max(start, 0), hits.size());
        return new ArrayList(hits.subList(from, Math.min(hits.size(), from + Math.max(n, 0))));
    }
}
