package com.sun.web.search.retrieval;

import java.util.Locale;

/**
 * The search engine behind the Search Bean.
 */
public interface SearchEngine {

    public void setLocale(Locale locale);

    /**
     * collections lists the collections the query is run against.
     */
    public ResultSet search(String q, String sort, String collections[])
            throws SearchException;

    public void setMaxHits(int maxHits);
}
