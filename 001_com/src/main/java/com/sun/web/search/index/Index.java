/*
 * Declares the operations on one search collection's index: its name, path and properties, adding
 * files from a directory or single documents keyed by a string, removing them by key or by filter,
 * upkeep such as optimize, flush, reindex and delete, and counts of documents handled.
 */
package com.sun.web.search.index;

import com.sun.web.search.retrieval.SearchException;

import java.util.Map;
import java.util.Properties;

/**
 * The index of one search collection.
 */
public interface Index {

    public String getName();

    public String getPath();

    public Properties getProperties();

    public void delete() throws IndexException;

    public void optimize() throws IndexException;

    public void addDirectory(String srcDir, String encoding, FileFilter filter)
        throws IndexException;

    /**
     * The same as the shorter form, with an explicit choice of whether subdirectories are walked.
     */
    public void addDirectory(String srcDir, boolean recursive, String encoding,
                             FileFilter filter) throws IndexException;

    public void reindex() throws IndexException, SearchException;

    public void addDocument(String key, Map fields) throws IndexException;

    public void removeDocument(String key) throws IndexException;

    /**
     * Can throw SearchException as well as IndexException, as reindex can.
     */
    public void removeDocuments(FileFilter filter) throws IndexException, SearchException;

    public void flush() throws IndexException;

    /**
     * This and the next two counters report documents processed, updated and removed as outdated.
     */
    public int getNumProcessedDocs();

    public int getNumUpdatedDocs();

    public int getNumRemOutdatedDocs();
}
