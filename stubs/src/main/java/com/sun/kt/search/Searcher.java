package com.sun.kt.search;

import java.util.List;

/**
 * Stand-in for the search engine's searcher (com.sun.kt.search.Searcher): what runs a query, one
 * index (SearchEngine) or several (MetaSearchEngine). The sort order is + or - and a field name or
 * "score".
 */
public interface Searcher {
    ResultSet search(String query, String sortOrder, List filters) throws SearchEngineException;
}
