/*
 * Keeps an in-memory map from collection name to Index, filled at construction from every
 * configured collection. Each index opens on its existing IndexDirectory without initializing the
 * engine. Creation, lookup and deletion all go through this map, so each name has at most one
 * Index here.
 */
package com.sun.web.search.index;

import com.sun.web.search.util.CollectionInfo;
import com.sun.web.search.util.SearchConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * manages collections.
 */

public class IndexManager {
  public IndexManager(SearchConfig theConfig) throws IndexException {
    config = theConfig;
    init();
  }

  /**
   * create a new collection.
   */
  public Index createIndex(String collectionName, IndexDirectory directory, String root, String uri) throws IndexException {
    Index i = (Index) collectionMap.get(collectionName);
    // A duplicate name is rejected before any KtIndex is built, so the existing entry is never
    // replaced.
    if (i != null) {
      throw new IndexException("Index exists.");
    }
    i = new KtIndex(config, collectionName, directory);
    collectionMap.put(collectionName, i);
    return i;
  }

  /**
   * get a collection.
   */
  public Index getIndex(String collectionName) {
    return (Index) collectionMap.get(collectionName);
  }

  /**
   * delete a collection.
   */
  public void deleteIndex(String collectionName) throws IndexException {
    Index i = getIndex(collectionName);
    if (i != null) {
      // The map entry is removed only after delete returns, so an IndexException from delete
      // leaves the collection still listed.
      i.delete();
      collectionMap.remove(collectionName);
    }
  }

  /**
   * list collections.
   */
  public String[] getIndexNames() {
    Set s = collectionMap.keySet();
    String[] arr = new String[s.size()];
    arr = (String[]) s.toArray(arr);
    return arr;
  }

  /**
   * list collections.
   */
  public Iterator getIndices() {
    return collectionMap.values().iterator();
  }

  /**
   * initialize indices.
   */
  private void init() throws IndexException {
    Iterator it = config.getCollectionConfig().getAllCollections().entrySet().iterator();
    // The map is cleared first so that the configuration alone decides its contents; if two
    // configured collections share a name, createIndex throws and init stops partway.
    collectionMap.clear();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      CollectionInfo colInfo = (CollectionInfo) entry.getValue();
      createIndex(colInfo.getName(),
		  new IndexDirectory(colInfo.getIndexDirectory(), false),
		  colInfo.getRootDirectory(), colInfo.getUri());
    }
  }

  private HashMap collectionMap = new HashMap();
  private SearchConfig config;
}
