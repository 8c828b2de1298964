package com.sun.kt.search;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;

/**
 * Stand-in for the search engine (com.sun.kt.search.SearchEngine), handing on to Lucene: an engine
 * opens (creating it if need be) the Lucene index in the folder of the property indexDir.
 */
public class SearchEngine {
    private final IndexWriter writer;

    public SearchEngine(Properties props) throws SearchEngineException {
        String indexDir = props.getProperty("indexDir");
        try {
            writer = new IndexWriter(FSDirectory.open(Paths.get(indexDir)),
                new IndexWriterConfig(new StandardAnalyzer()));
            writer.commit();
        } catch (IOException e) {
            throw new SearchEngineException("Cannot open the index in " + indexDir, e);
        }
    }

    public void close() throws SearchEngineException {
        try {
            writer.close();
        } catch (IOException e) {
            throw new SearchEngineException("Cannot close the index", e);
        }
    }
}
