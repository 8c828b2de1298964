/*
 * Runs as a pooled worker that takes one attribute map at a time and converts its source file to
 * HTML when the file's extension is in the pool's extension spec or is PDF. It then passes the map
 * to the parent indexer under its dockey. setPool must run before any map is handled, because it
 * takes the parent, directory and extension spec from the ConversionPool and builds the converter
 * from them.
 */
package com.sun.web.search.index;

import com.sun.kt.search.IndexableFile;
import com.sun.web.search.util.ExtensionChecker;
import com.sun.web.search.util.PooledThread;
import com.sun.web.search.util.ThreadPool;

import java.util.Map;

/**
 * Thread object for converting and indexing files.
 */
public class ConversionThread extends PooledThread {
  public ConversionThread() {
    super();
  }

  public void setPool(ThreadPool tp) {
    super.setPool(tp);
    parent = ((ConversionPool) tp).getParent();
    dir = ((ConversionPool) tp).getIndexDirectory();
    converter = new FileConverter(dir);
    extensionChecker = new ExtensionChecker(((ConversionPool) tp).getExtensionSpec());
    // PDF is added after the configured spec, so PDF files are converted even when the spec leaves
    // them out.
    extensionChecker.addExtension("PDF");
  }


  protected void objectHandler() {
    String file = null;
    try {
      Map mp = (Map) current;
      file = (String) mp.get("sourcefile");
      if (needsConversion(file)) {
	String convertedFile = null;
	// A null result means conversion failed, so the method returns without indexing; the map still
	// holds the original file.
	if (null != (convertedFile = converter.convert(file))) {
	  String enc = (String)mp.get("enc");
	  IndexingLog.log("indexing " + convertedFile + " instead of " + file);
	  // add the entries to the map
	  mp.put("sourcefile", convertedFile);
	  mp.put("filename", convertedFile);
	  // The new IndexableFile reads the converted file with the same encoding the map gave for the
	  // source file.
	  mp.put("file", new IndexableFile(convertedFile, enc));
	} else {
	  // conversion failed someway. don't index this file
	  IndexingLog.log("converting " + file + " failed or is unsupported on this platform");
	  return;
	}
      }
      parent.index((String) mp.get("dockey"), mp);
    } catch (Exception e) {
      IndexingLog.log("indexing " + file + " failed.", e);
    }
  }

  protected void terminateHandler() {}

  protected boolean needsConversion(String fileName) {
    return extensionChecker.checkExtension(fileName);
  }

  protected KtIndexer parent;
  protected FileConverter converter;
  protected IndexDirectory dir;
  protected ExtensionChecker extensionChecker;
}
