/*
 * Wraps the search engine's result set, capping how many hits it reports and converting each
 * engine result it hands out into a KtResult.
 */
package com.sun.web.search.retrieval;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search by the search engine, limited to maxHits (-1: no limit).
 */
public class KtResultSet implements ResultSet {

    private com.sun.kt.search.ResultSet results;

    private int maxHits;

    public KtResultSet(com.sun.kt.search.ResultSet results, int maxHits) {
        this.results = results;
        this.maxHits = maxHits;
    }

    public int size() {
        int n = results.size();
        // With 25 results and maxHits 10 this gives 10; with maxHits -1 or 40 it gives 25.
        return (maxHits != -1 && maxHits < n) ? maxHits : n;
    }

    public List getHits(int start, int count) throws SearchException {
        ArrayList hits = new ArrayList();
        // Clips the page to the capped size: with size 10, start 8 and count 5, end is 10 and only
        // 2 results are asked for.
        int end = Math.min(size(), start + count);
        try {
            List list = results.getResults(start, end - start);
            for (int i = 0; i < list.size(); i++) {
                hits.add(new KtResult((com.sun.kt.search.Result) list.get(i)));
            }
        } catch (Exception e) {
            // Any failure while fetching or converting results is wrapped in a SearchException.
            throw new SearchException(e);
        }
        return hits;
    }
}
