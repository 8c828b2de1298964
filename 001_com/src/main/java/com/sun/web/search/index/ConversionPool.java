package com.sun.web.search.index;

import com.sun.web.search.util.ThreadPool;

import java.util.Map;

/**
 * Pool for threads to handle Conversion of files.
*/
public class ConversionPool extends ThreadPool {
  public ConversionPool(Class theThreadClass, int theNumThreads, IndexDirectory theIndexDirectory, KtIndexer theParent) {
    super("converter", theThreadClass, theNumThreads);
    indexDirectory = theIndexDirectory;
    parent = theParent;
  }

  public KtIndexer getParent() {
    return parent;
  }

  public IndexDirectory getIndexDirectory() {
    return indexDirectory;
  }

  /**
   * adds a file to a conversionThead.
   */
  public void index(String fileName, Map kvMap) {
    // dequeue hands back an idle thread, so this blocks until a thread is free. fileName is not
    // used; the thread reads "sourcefile" from kvMap.
    ConversionThread ct = (ConversionThread) dequeue();
    ct.setCurrent(kvMap);
    // notify has to be called while holding the thread's monitor, or it throws
    // IllegalMonitorStateException.
    synchronized(ct) {
      ct.notify();
    }
  }

  /**
   * Iterate over all of the files in a FileSource and send them to conversion threads.
   */
  public void index(FileSource fs) {
    String fileName = null;
    Map kvMap = null;
    while (null != (kvMap = fs.getNextEntry())) {
      index((String) kvMap.get("sourcefile"), kvMap);
    }
  }


  /**
   * clean up conversion threads after a conversion job if finished.
   */
  public void shutdown() {
    try {
      // Dequeues numThreads threads so that every pooled thread is idle before it is terminated.
      // The first exception ends the loop, and the rest are not joined.
      for (int i=0; i<numThreads; i++) {
        ConversionThread ct = (ConversionThread) dequeue();
        ct.terminate();
        // make sure termination happens before next indexing job
        ct.join();
      }
    } catch (Exception e) {
      // bah, nothing to do.
    }
  }

  public void setExtensionSpec(String spec) {
    extensionSpec = spec;
  }

  public String getExtensionSpec() {
    return extensionSpec;
  }

  private KtIndexer parent;
  private IndexDirectory indexDirectory;
  private String extensionSpec;
}
