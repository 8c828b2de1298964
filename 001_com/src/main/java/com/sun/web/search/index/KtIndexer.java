/*
 * Drives documents into a SearchEngine through a pool of conversion threads. The constructor fixes
 * the index and lock directories in the properties and settles the list of metatag fields. It then
 * opens the engine and starts a ConversionPool of five ConversionThread workers that is given this
 * indexer. Entries reach the pool through addDocument or index(FileSource), and index(String, Map)
 * is the per-document step that adds metatags and writes to the engine. shutdown() stops the pool
 * before closing the engine.
 */
package com.sun.web.search.index;

import com.sun.kt.search.SearchEngine;
import com.sun.kt.search.SearchEngineException;
import com.sun.web.search.util.SearchProperties;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class KtIndexer {
    static final int conversionThreads = 5;
    /**
     * Default metatag fields; getMetaTags may replace or extend them before they are registered in
     * the properties and given to the MetaTagIndexer.
     */
    private String[] metaTagKeys = {"author", "subject", "keywords"};

    protected FileSource source;
    protected String indexDir;
    protected ConversionPool conversionPool;
    protected IndexDirectory dir;
    protected MetaTagIndexer metaIndexer;
    protected SearchProperties searchProps;
    protected SearchEngine engine;

    public KtIndexer(IndexDirectory dir, FileSource fileSource,
                     Properties props) throws IndexException {
        this.dir = dir;
        source = fileSource;
        if (props == null) {
            searchProps = new SearchProperties();
        } else {
            // A non-null props must really be a SearchProperties, or this cast throws
            // ClassCastException.
            searchProps = (SearchProperties) props;
        }
        searchProps.put("indexDir", this.dir.getIndexDirectory().getAbsolutePath());
        searchProps.put("lockDir", this.dir.getLockDirectory().getAbsolutePath());
        // Must run before addMetatagFields and the MetaTagIndexer is built, so that both see the
        // final key list.
        getMetaTags(source);
        searchProps.addMetatagFields(metaTagKeys);
        metaIndexer = new MetaTagIndexer(metaTagKeys);
        try {
            IndexingLog.debug(this.dir.getIndexDirectory().getAbsolutePath());
            engine            = new SearchEngine(searchProps);
            Class  convThread = Class.forName("com.sun.web.search.index.ConversionThread");
            conversionPool    = new ConversionPool(convThread, conversionThreads,
                                                   this.dir, this);
            conversionPool.setExtensionSpec(
                searchProps.getProperty("conversionExtensions")
                );
            conversionPool.start();
        } catch (Exception e) {
            throw new IndexException(e);
        }
    }
    public SearchEngine getEngine() {
        return engine;
    }

    public void addDocument(String key, Map fileMap) {
        conversionPool.index(key, fileMap);
    }

    /**
     * Failures in either step are logged, not thrown, so one bad file does not stop the run; a
     * metatag failure still lets the document be indexed without those fields.
     */
    public void index(String key, Map fileMap) {
        IndexingLog.log("Indexing " + key);

        try {
            metaIndexer.addMetatags(fileMap);
        } catch (Exception e) {
            IndexingLog.log("Could not parse metatags in " + key);
        }

        try {
            engine.index(key, fileMap);
        } catch (SearchEngineException ex) {
            IndexingLog.log("Failed to index " + key + ".", ex);
        }
    }

    public void index() {
        Map    fileMap;

        while ((fileMap = source.getNextEntry()) != null) {
            // Keys entries by their sourcefile value, whereas KtIndex.addDirectory keys them by
            // dockey.
            conversionPool.index((String) fileMap.get("sourcefile"),
                                 fileMap);
        }
    }

    /**
     * Replaces the stored source, queues all its entries, then passes the source itself to the
     * pool to mark the end of input.
     */
    public void index(FileSource source) {
        this.source = source;
        index();
        /* tell the ConversionPool that there are no
         * more files. */
        conversionPool.index(source);
    }

    public void shutdown() {
        try {
            conversionPool.shutdown();
            engine.close();
        } catch(Exception e) {
        }
    }

    /** The purpose of this method is to look for indexMetatags option in the SearchProperties.
     *  If found,the comma seperated metatags will be added to keys.
     */
    public void getMetaTags(FileSource source) {

        // "all" replaces the defaults with the source's keys when it reports any. Otherwise the
        // comma-separated names are merged with the defaults in a HashSet, which drops duplicates
        // and loses order: "author,title" yields author, subject, keywords and title. Tokens are
        // not trimmed, so "author, title" adds " title".
        String value = searchProps.getProperty("indexMetatags");
        if (value == null) return;
        if (value.equalsIgnoreCase("all")) {
            //retrieve all available metatags
            String[] arr = source.getMetaTagKeys();
            if (arr != null) {
                metaTagKeys = arr;
            }
            return;
        }
        StringTokenizer st = new StringTokenizer(value,",");
        HashSet set = new HashSet();
        for (int i=0; i< metaTagKeys.length; i++) {
            set.add(metaTagKeys[i]);
        }

        while(st.hasMoreTokens()) {
            set.add(st.nextToken());
        }

        metaTagKeys = new String[set.size()];
        metaTagKeys = (String[]) set.toArray(metaTagKeys);
    }
}
