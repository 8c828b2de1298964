package com.sun.kt.search;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;

/**
 * Stand-in for the search engine's meta search (com.sun.kt.search.MetaSearchEngine): searches the
 * indexes of several engines as one, through a Lucene MultiReader.
 */
public class MetaSearchEngine implements Searcher {
    private final List engines;

    public MetaSearchEngine(List engines) {
        this.engines = engines;
    }

    public void add(SearchEngine engine) {
        engines.add(engine);
    }

    public ResultSet search(String query, String sortOrder, List filters)
            throws SearchEngineException {
        try {
            IndexReader[] readers = new IndexReader[engines.size()];
            for (int i = 0; i < readers.length; i++) {
                readers[i] = ((SearchEngine) engines.get(i)).reader();
            }
            return SearchEngine.search(new MultiReader(readers), query, sortOrder);
        } catch (IOException e) {
            throw new SearchEngineException("Cannot read the indexes", e);
        }
    }

    public void close() throws SearchEngineException {
        for (int i = 0; i < engines.size(); i++) {
            ((SearchEngine) engines.get(i)).close();
        }
    }
}
