package com.sun.web.search.retrieval;

import com.meltatra.ias.config.ConfigException;
import com.meltatra.ias.server.ApplicationServer;
import com.sun.logging.LogDomains;
import com.sun.web.search.index.IndexException;
import com.sun.web.search.util.CollectionConfig;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.VSNotFoundException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SearchBean is a java bean which is used to search the collections
 * of a virtual server.
 * <br>
 * The collections that get searched by default are the enabled
 * collections of the virtual server.
 * @see com.sun.web.search.retrieval.SearchException
 */
public class SearchBean {

    // For logging and exception management 

    private static Logger _logger = null;

    private static boolean _debugLog = false;

    private static ResourceBundle _rb = null;

    private SearchConfig config = null;

    private CollectionConfig collectionconfig = null;

    private String vsid = null;

    // maximum number of hits
    private int maxHits = -1;

    // search engine
    private KtSearchEngine _engine = null;

    // result of a search
    private ResultSet resultSet = null;

    /**
     * Creates a search bean for the given virtual server.
     */
    public SearchBean(String vsid) throws SearchException{
        if (vsid == null) {
            throw new SearchException("Virtual server id should not " +
                                      "be null.");
        } else {
            // For debugging
            if (_logger == null) {
                _logger = 
                    LogDomains.getLogger("javax.enterprise.system.core.search");
                _rb = _logger.getResourceBundle();
                _debugLog = _logger.isLoggable(Level.FINE);
            }
            this.vsid = vsid;
            init();
        }
    }

    /**
     * Used from main() -- called only for testing purpose
     */
    private SearchBean(SearchConfig config) {
        this.config = config;
        this.collectionconfig = config.getCollectionConfig();
        _engine = new KtSearchEngine(config);
    }


    /**
     * Performs a search in a collection.
     * If the collection list is null, all the enabled collections
     * form the list to be searched.
     *
     * A space or * query is converted to a dockey != null query to do
     * the enumeration.
     *
     * @param query The query to be searched for
     * @param sort Field to sort the result.
     * @param collectionList List of collection names to be searched.
     * @return Resultset of the search 
     * @throws SearchException,IndexException
     */
    public ResultSet search(String query, String sort, String[] collectionList)
            throws SearchException, IndexException {

        String temp ="";
        long start =0;

        // See if the user has reset the max hits
        if (maxHits != -1) {
            // -1 means "not set", so the engine keeps its configured limit; any other value
            // overrides it for this and later searches.
            _engine.setMaxHits(maxHits);
        }

        // Passing null searches every enabled collection. Passing an empty array is not treated
        // the same way.
        if (collectionList == null) {
            // If null, then get all collections
            collectionList = getCollectionNames(null);
        }

        // For debugging
        if (_debugLog) {
            temp = "Executing search in collection(s) ";
            int length = collectionList.length;
            for (int i=0; i < length; i++) {
                temp += collectionList[i];
                if (i != length - 1) {
                    temp += ", ";
                }
            }
            temp += ".";
            _logger.log(Level.FINE,temp);
            temp = "query = " + query + " sort = " + sort + ".";
            _logger.log(Level.FINE,temp);
        }
    
        if (_debugLog) {
            start = System.currentTimeMillis();
        }
        //  Perform the search
        resultSet = _engine.search(query, sort, collectionList);

        if (_debugLog) {                
            long time = System.currentTimeMillis() - start;
            temp = "Search took " + time + "ms and returned ";
            // Guards against a null result before logging its size.
            temp += (resultSet!=null ? resultSet.size():0) + " results.";
            _logger.log(Level.FINE,temp);
        }

        return resultSet;
    }

    /**
     * Returns the maximum hit that can be retrieved from this
     * ResultSet. 
     * <B>Interface specific</B>
     *
     * @return The maximum hits allowed in any result.
     */
    public int getMaxHits() {
        return maxHits;
    }

    /**
     * Sets the max hits. Will be used for setting the max hits
     * by using the jspsetproperty in the jsp page.
     *
     * @param maxHits Max hits.
     */
    public void setMaxHits(int maxHits) {
        this.maxHits = maxHits;
    }

    /**
     * Initializing some of the member attributes
     */
    public void  init() throws SearchException {
        // The server config URL comes from the running server, so this constructor only works
        // inside a started application server.
        String configURL = ApplicationServer.getServerContext().
            getServerConfigURL();
        // Both config errors are turned into SearchException with only their message, so the
        // original stack trace is dropped.
        try {
            config = new SearchConfig(configURL, vsid, true);
            collectionconfig = new CollectionConfig(config, vsid);
        } catch (ConfigException e) {
            throw new SearchException(e.getMessage());
        } catch (VSNotFoundException e) {
            throw new SearchException(e.getMessage());
        }
        _engine = new KtSearchEngine(config);
    }

    /**
     * Returns a String[] of the enabled collections for that virtual server.
     * This is the name of the collection as set by the user not
     * the actual datastore name.
     * @param vsid_Notused Virtual server
     * @return Array of searchable collections
     */
    public String[] getCollectionNames(String vsid_Notused) 
        throws SearchException{
        Map colMap = getCollections(null);
        int length = colMap.size();
        // The array is sized first and filled from the iterator, so the map must not change while
        // it is copied.
        String enabledCollections[] = new String[length];
        Iterator itr = colMap.keySet().iterator();
        int i = 0;
        while (i < length) {
            enabledCollections[i] = (String) itr.next();
            i++;
        }
        return enabledCollections;
    }

    /**
     * Returns a Map of the enabled collections for that virtual server
     * with name of the collection as key[as set by user] and
     * CollectionInfo object as value.
     * If the collection is disabled it does not appear in the list.
     * @param vsid_notused Virtual server can be null
     * @return Map of searchable collection <Collection Name ,CollectionInfo>
     * @see com.sun.web.search.util.CollectionInfo
     */
    public Map getCollections(String vsid_notused) {
        // Only enabled collections are returned. The argument is ignored; the bean's own virtual
        // server is always used.
        return collectionconfig.getEnabledCollections();
    }

    private void setSearchConfig(SearchConfig config) {
        this.config = config;
    }

    /**
     * For demo purposes, runs a fixed query in the "oneword" collection
     * using the given server.xml and virtual server id.
     */
    public static void main(String[] args) 
        throws SearchException, IndexException, ConfigException,
        VSNotFoundException {

        // Expects four arguments, but only the first two are used; the collection and query are
        // fixed below.
        if (args.length != (2 + 2)) {
            System.out.println("java com.sun.web.search.SearchBean <server_xml_path> <vsid> <collection> <query>");
        } else {
            SearchConfig config = new SearchConfig(args[0],args[1],true);
            // Uses the private constructor, which skips the logger setup, so debug logging stays
            // off here.
            SearchBean sb = new SearchBean(config);

            String q =null;
            char[] items = { '\u4f4e', '\u6d88', '\u8cbb', '\u96fb' };
            q = new String(items);

            String[] collections=null;

            collections = new String[1];
            collections[0] = "oneword";
            // sort by score
            ResultSet rs = sb.search(q,"-score",collections);

            // The engine wraps every result set in a new object, so this null check is only a
            // guard.
            if (rs == null) {
                System.out.println("no hits");
                return;
            }

            // iterate over search results
            List results = rs.getHits(0, rs.size());
            int num = results.size();

            System.out.println("There are " + num + " hits.");

            for (int i=0; i < num; i++) {
                Result result = (Result) results.get(i);
                System.out.println(result.getScore() + "  " + result.getPath() +
                                   "   " + result.getFieldValue("collection") +
                                   "  " + result.getDate() + " " +
                                   result.getSize());
            }

        }
    }
}
