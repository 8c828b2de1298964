package com.sun.web.search.retrieval;

import com.sun.kt.search.MetaSearchEngine;
import com.sun.kt.search.SearchEngineException;
import com.sun.kt.search.Searcher;
import com.sun.web.search.index.IndexDirectory;
import com.sun.web.search.util.CollectionInfo;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.SearchProperties;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * This provides the search engine for the Search Bean.
 *
 * @see com.sun.web.search.retrieval.SearchBean
 */

public class KtSearchEngine implements SearchEngine {

    // max number of hits returned in a search
    private int maxHits;

    // locale of this search engine
    private Locale locale;

    // filters for this search
    private ArrayList filters;

    private SearchConfig config;

    private SearchProperties props;

    // The search engine
    private Searcher engine; 

    /**
     * Creates a search engine for the specified configuration.
     *
     * @param config the search configuration
     */
    public KtSearchEngine(SearchConfig config){
        this.config = config;
        this.maxHits = config.getMaxhits();
        setLocale(Locale.getDefault());

        filters = new ArrayList();

        props = new SearchProperties();
    }

    /**
     * Sets the locale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Searches for a particular query within a list of collections. 
     * Space or * is converted to a dockey != null query to generate a
     * listing of all documents in the list of collections.
     *
     * @param q the query string used to search the collection
     * @param sort the field to sort results
     * @param collections list of collections in which to search
     * @return ResultSet object for this search
     */
    public ResultSet search(final String q,final String sort,
                            final String collections[])
            throws SearchException {

        try {
            // Runs with this class's own permissions so that callers with fewer permissions can
            // still open the index files.
            return (ResultSet) AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
                    public Object run() throws SearchException {
                        return searchHelper(q, sort, collections);
                    }
                }
            );
        } catch (PrivilegedActionException pae) {
            // Only SearchException can escape run(), so this cast does not fail.
            throw (SearchException)pae.getException();
        }
    }

    /*
     * searchHelper is used to do the actual search in the index
     */
    private ResultSet searchHelper(String q, String sort, 
                                   String[] collections) 
            throws SearchException {

        try {
            // This local default of 30 is computed but the result set is built from maxHits, so -1
            // is what gets passed on.
            int maxhits =  (maxHits != -1 ? maxHits : 30);
            String query = q;
            // Only an exact single space or "*" is rewritten; other blank queries are searched as
            // given. A null query throws NullPointerException here.
            if (query.equals(" ") || query.equals("*")) {
                // enumerate all documents
                query = "dockey != null";
            }

            // do MetaSearch if searching in multiple collection indexes
            MetaSearchEngine mse = new MetaSearchEngine(new ArrayList());

            // get the map of name->CollectionInfo mappings for *all*
            // collections
            Map collectionMap = 
                config.getCollectionConfig().getAllCollections();

            // do metasearch in all collections that are not empty
            CollectionInfo info; 
            com.sun.kt.search.SearchEngine se = null;
            com.sun.kt.search.SearchEngine nonEmptySE = null;
            int numNonEmpty = 0;
            // Every name must exist; one unknown name aborts the whole search even if others are
            // valid. The shared props are overwritten on each pass.
            for (int i=0; i < collections.length; i++) {
                info = (CollectionInfo) collectionMap.get(collections[i]);
                if (info == null) {
                    mse.close();
                    if (se != null && se.getNDocs() == 0) {
                        se.close();
                    }
                    throw new SearchException("No such collection - "+
                                              collections[i] + ".");
                }
                IndexDirectory indexDirectory = 
                    new IndexDirectory(info.getIndexDirectory(), false);

                String indexPath = indexDirectory.getIndexDirectory().
                    getAbsolutePath();
                String lockPath = indexDirectory.getLockDirectory().
                    getAbsolutePath();

                props.put("indexDir",indexPath);
                props.put("lockDir", lockPath);

                // an empty engine followed by another one is not used
                if (se != null && se.getNDocs() == 0) {
                    se.close();
                }
                se = new com.sun.kt.search.SearchEngine(props);
                if (se.getNDocs() != 0) {
                    numNonEmpty++;
                    nonEmptySE = se;
                    mse.add(se);
                }
            }

            // the last engine is not used if it is empty and another one is not
            if (numNonEmpty > 0 && se.getNDocs() == 0) {
                se.close();
            }
            // release the engine of the previous search before replacing it
            close();

            // With no collections given, se stays null and engine is null, so the search call
            // below throws and is wrapped in a SearchException.
            if (numNonEmpty > 1) {
                // > 1 collection is not empty
                engine = mse;
            } else if (numNonEmpty == 1) {
                // except one collection, all others are empty
                engine = nonEmptySE;
            } else {
                // every collection is empty
                engine = se; 
            }

            // An unsigned sort field is made descending, so "score" becomes "-score". An empty
            // sort string throws StringIndexOutOfBoundsException, which is wrapped below.
            if (sort.charAt(0) != '+' && sort.charAt(0) != '-') {
                // make default descending sort
                sort = "-"+sort;
            }

            com.sun.kt.search.ResultSet results = 
                engine.search(query, sort, filters);
                
            // maxHits is the configured value or the value set through setMaxHits, and may be -1.
            return (ResultSet) new KtResultSet(results, maxHits);
        } catch (Exception e) { 
            // SearchException is rethrown as is so its message is not wrapped twice.
            if (e instanceof SearchException) { 
                throw (SearchException) e;
            } else {
                throw new SearchException(e);
            }
        }
    }

    // release the resources held by the search engine
    public void close() throws SearchEngineException {
        // Only the engine from the last search is closed here; engines opened by earlier searches
        // are closed when a later search replaces them.
        if (engine != null) {
            if (engine instanceof MetaSearchEngine) {
                ((MetaSearchEngine) engine).close();
            } else if (engine instanceof com.sun.kt.search.SearchEngine) {
                ((com.sun.kt.search.SearchEngine) engine).close();
            } 
        }
    }

    /**
     * Sets the maximum number of hits returned in a search.
     *
     * @param maxHits the maximum number of hits
     */
    public void setMaxHits(int maxHits) {
        this.maxHits = maxHits;
    }
}
