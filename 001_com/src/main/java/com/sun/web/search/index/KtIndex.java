/*
 * Maintains one named search index on disk: it adds whole directory trees, re-indexes entries
 * whose source files changed, and removes entries by key or by filter. Each bulk operation resets
 * the three counters and lazily creates a KtIndexer bound to a file source. It then feeds
 * documents to that indexer and ends with flush(), which shuts the indexer down and drops it so
 * the next operation builds a fresh one. reindex() and removeDocuments() first query the index
 * itself for every stored dockey and decide per hit what to process. reindex() also gathers
 * entries whose files vanished and deletes them afterwards.
 */
package com.sun.web.search.index;

import com.sun.kt.search.SearchEngine;
import com.sun.web.search.retrieval.KtResultSet;
import com.sun.web.search.retrieval.KtSearchEngine;
import com.sun.web.search.retrieval.Result;
import com.sun.web.search.retrieval.SearchException;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.SearchProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class KtIndex
    implements Index
{
    /**
     * Created on demand by ensureIndexer and set back to null by flush; addDocument uses it
     * directly, so it only works after ensureIndexer has run in the current cycle.
     */
    protected KtIndexer indexer;

    private String name;
    private SearchConfig config;
    private Properties props;
    private IndexDirectory dir;

    private int numProcessedDocs;   // number of documents processed to update the index
    private int numUpdatedDocs;     // number of documents modified(re-indexed) during indexing
    private int numRemOutdatedDocs; // number of unavailable documents removed from the index
    /**
     * Built by merging the config properties; each new KtIndexer receives it and writes indexDir
     * and lockDir into it, and close() sets the same two keys.
     */
    private SearchProperties searchProps;

    /**
     * Filled only when loadFilesArrays runs with filterModifiedOnly true, and reset to null at
     * each load, so it holds the missing paths from the latest scan only.
     */
    private ArrayList outdatedList; // temporary store for outdated file paths

    public KtIndex(SearchConfig _config, String _name,
                   IndexDirectory dir) throws IndexException {
        this.config = _config;
        this.name = _name;
        this.props = _config.getProperties();
        this.dir = dir;
        searchProps = new SearchProperties();
        searchProps.merge(props);
        indexer = null; // lazy initialization
        clearStats();
    }

    /**
     * Builds the indexer once per flush cycle; if one already exists, the given source is ignored
     * and the indexer keeps the source it was built with. Any construction failure is rethrown as
     * an IndexException carrying the cause's text.
     */
    private synchronized void ensureIndexer(FileSource source) throws IndexException {
        try {
            if (indexer == null) {
                indexer = new KtIndexer(dir, source, searchProps);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IndexException(ex.toString());
        }
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return dir.getIndexDirectory().getAbsolutePath();
    }

    public Properties getProperties() {
        return props;
    }

    public void delete() throws IndexException {
        dir.cleanup();
    }

    public void optimize() throws IndexException {
        throw new UnsupportedOperationException("KtIndex.optimize() unimplemented");
    }

    public void addDirectory(String srcDir, String encoding, FileFilter filter)
        throws IndexException {

        addDirectory(srcDir, true, encoding, filter);
    }

    /**
     * Walks srcDir through a DirectoryFileSource and queues each entry with the conversion pool
     * under its dockey, counting it as processed; the closing flush shuts the indexer down.
     */
    public void addDirectory(String srcDir, boolean recursive, String encoding,
                             FileFilter filter) throws IndexException {
        clearStats();

        if (encoding == null) {
            // Without an explicit encoding, files are read as ISO-8859-1.
            encoding = "ISO-8859-1";
        }
        if (filter == null) {
            // With no filter given, the default filter is driven by the excludeExtensions
            // property, which may be absent and then passes null.
            String excludeExts = (String) props.get("excludeExtensions");
            filter = new ExtensionFileFilter(excludeExts);
        }
        DirectoryFileSource source = new DirectoryFileSource(srcDir, recursive,
                                                    encoding, filter,
                                                    new KtAttributeMapper(name));
        Map fileMap = null;
        ensureIndexer(source);
        while ((fileMap = source.getNextEntry()) != null) {
            String key = (String) fileMap.get("dockey");
            addDocument(key, fileMap);
            numProcessedDocs++;
        }
        flush();
    }

    /**
     * Rebuilds only the entries whose source file changed since indexing, reusing the encoding
     * stored with each entry, then deletes entries whose file no longer exists.
     */
    public void reindex()
        throws IndexException, SearchException {

        clearStats();

        ArrayList filePathBuffer = new ArrayList();
        ArrayList encodingsBuffer = new ArrayList();

        /* load only the necessary values */
        loadFilesArrays(filePathBuffer, encodingsBuffer, true, null);

        /* create Filesource instance */
        int bufsize = filePathBuffer.size();
        // Nothing is handed to the indexer when no file changed, but the outdated entries are
        // still removed below.
        if (bufsize > 0) {
            String[] filePathBuf = new String[bufsize];
            String[] encodingsBuf = new String[bufsize];
            String[] filePaths = (String[]) filePathBuffer.toArray(filePathBuf);
            String[] encodings = (String[]) encodingsBuffer.toArray(encodingsBuf);
            ArrayFileSource source = new ArrayFileSource(name, filePaths, encodings);
            source.setAttributeMapper(new KtAttributeMapper(name));
            /* start indexing */
            ensureIndexer(source);
            // index(source) drains the array source into the conversion pool and then tells the
            // pool the source is finished.
            indexer.index(source);
        }

        /* remove outdated documents */
        if (outdatedList != null && outdatedList.size() > 0) {
            for (Iterator itr = outdatedList.iterator(); itr.hasNext();) {
                String filePath = (String) itr.next();
                removeDocument(filePath);
            }
        }
        flush();
    }

    public void addDocument(String key, Map fields) throws IndexException {
        try {
            indexer.addDocument(key, fields);
        } catch (Exception ex) {
            throw new IndexException(ex.toString());
        }
    }

    /**
     * The empty FileSource only satisfies ensureIndexer; deletion goes straight to the engine,
     * using as the key the path that loadFilesArrays read from each result.
     */
    public void removeDocument(String key) throws IndexException {
        ensureIndexer(new FileSource());
        SearchEngine engine = indexer.getEngine();
        IndexingLog.log("Deleting " + key);
        engine.delete(key);
    }

    /**
     * Deletes every indexed entry whose path the filter accepts; a null filter selects all
     * entries, since loadFilesArrays keeps every hit then.
     */
    public void removeDocuments(FileFilter filter)
        throws IndexException, SearchException {

        clearStats();
        ArrayList filePathBuffer = new ArrayList();
        loadFilesArrays(filePathBuffer, null, false, filter);
        if (filePathBuffer.size() > 0) {
            for (Iterator itr = filePathBuffer.iterator(); itr.hasNext(); ) {
                String key = (String) itr.next();
                removeDocument(key);
            }
        }
        flush();
    }

    /**
     * When no indexer was built in this cycle, close() opens and closes a SearchEngine on the
     * index directory instead. Clearing indexer afterwards forces the next operation to build a
     * new one with its own source.
     */
    public void flush() throws IndexException {
        try {
            if (indexer != null) {
                indexer.shutdown();
            } else {
                close();
            }
            indexer = null;
        } catch (Exception ex) {
            throw new IndexException(ex.toString());
        }
    }

    /* fetch entries from the index and store them in lists */
    private void loadFilesArrays(ArrayList filePathBuffer, ArrayList encodingsBuffer, boolean filterModifiedOnly, FileFilter filter)
        throws IndexException, SearchException {

        KtSearchEngine ktSE = new KtSearchEngine(config);
        KtResultSet srs = null;

        //load all keys from this index
        String[] searchIndexDirs = new String[] {this.name};
        // A max of -1 together with the query "dockey != null" is used to fetch every document in
        // this index rather than a top slice.
        ktSE.setMaxHits(-1);

        //get all the docs in this index
        srs = (KtResultSet) ktSE.search("dockey != null", "-score", searchIndexDirs);

        // A null result set leaves the buffers empty; the index is closed and the callers find
        // nothing to process.
        if (srs == null) {
            close();
            return;
        }

        List hits = srs.getHits(0, srs.size());
        String filePath;
        int j = 0;
        outdatedList = null;
        for (int i = 0; i < hits.size(); i++) {
            // Every hit counts as processed, whether or not it is kept.
            numProcessedDocs++;
            Result result = (Result) hits.get(i);
            filePath = result.getPath();
            File indexEntryFile = new File(filePath);
            if (filterModifiedOnly) {
                //if original file not exists, remove from index
                if (! indexEntryFile.exists()) {
                    numRemOutdatedDocs++;
                    IndexingLog.log("removing " + filePath);
                    if (outdatedList == null) {
                        outdatedList = new ArrayList();
                    }
                    outdatedList.add(filePath);
                    continue;
                }

                //skip if original file not modified since it was indexed
                Date idxModTime = result.getDate();
                Date aktModTime = new Date(indexEntryFile.lastModified());
                // An entry is kept only when the stored date differs from the file's current
                // modification time; for example, a file saved again after indexing gets a new
                // lastModified and is re-indexed.
                if (idxModTime.equals(aktModTime)) {
                    IndexingLog.log("skipping unmodified " + filePath);
                    continue;
                } else {
                    IndexingLog.log(filePath + "has been modified since indexing.");
                }
            }
            //apply file filter on all others or keep as is
            if ((filter == null) || (filter.accept(filePath))){
                filePathBuffer.add(filePath);
                numUpdatedDocs++;
                // removeDocuments passes null here because it needs only paths; when present, this
                // list stays position-aligned with filePathBuffer for ArrayFileSource.
                if (encodingsBuffer != null) {
                    encodingsBuffer.add(result.getEncoding());
                }
            }
        }
    }

    /* initializes newly generated stats */
    protected void clearStats() {
        numProcessedDocs   = 0;
        numUpdatedDocs     = 0;
        numRemOutdatedDocs = 0;
    }

    public int getNumProcessedDocs() {
        return numProcessedDocs;
    }

    public int getNumUpdatedDocs() {
        return numUpdatedDocs;
    }

    public int getNumRemOutdatedDocs() {
        return numRemOutdatedDocs;
    }

    /* close the index */
    protected void close() {
        // Opens an engine on the index and lock directories only to close it; any failure is
        // swallowed, so flush never fails through this path.
        try {
            searchProps.put("indexDir", dir.getIndexDirectory().getAbsolutePath());
            searchProps.put("lockDir", dir.getLockDirectory().getAbsolutePath());
            SearchEngine engine = new SearchEngine(searchProps);
            engine.close();
        } catch (Exception ignore) {
        }
    }
}
