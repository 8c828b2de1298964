package com.sun.web.search.index;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ArrayFileSource - file source backed by an array of file names.
 */
public class ArrayFileSource extends FileSource {
    /**
     * Uses one encoding for every file; encodingArray stays null, so getNextEntry never indexes
     * it.
     */
    public ArrayFileSource(String collection, String[] files, String encoding) {
	init(collection, files);
	this.encoding = encoding;
	this.encodingArray = null;
    }

    /**
     * Uses one encoding per file; encodings must be at least as long as files, or getNextEntry
     * throws ArrayIndexOutOfBoundsException.
     */
    public ArrayFileSource(String collection, String[] files, String[] encodings) {
	init(collection, files);
	this.encodingArray = encodings;
	this.encoding = null;
    }

    /**
     * Starts iteration at the first file. attributeMapper is left null, so setAttributeMapper must
     * be called before getNextEntry.
     */
    protected void init(String collection, String[] files) {
	this.collection = collection;
	this.filter = null;
	this.attributeMapper = null;
	this.files = files;
	this.currentIndex = 0;
    }

    protected ArrayFileSource() {
	this.collection = null;
	this.directory = null;
	this.encoding =null;
	this.encodingArray = null;
	this.files = null;
    }

    /*
     *  Sets an attributeMapper to modify the attribute map generated for
     *  each file.
     *  For details on attributeMappers see the implementations of
     *  com.sun.web.search.index.AttributeMapper interface.
     */
    public void setAttributeMapper(AttributeMapper attributeMapper) {
	this.attributeMapper = attributeMapper;
    }

    /*
     *  Builds the next attribute map from the next file let. If there are no
     *  more files, getNextEntry returns null.
     */
    public Map getNextEntry () {
	String file = null;
	String fileEncoding = null;
	long fileSize = 0;

	// An empty array returns null on the first call. A null array throws NullPointerException
	// here.
	if (currentIndex == files.length) {
	    return null;
	}

	file = files[currentIndex];
	// A non-null single encoding always wins over encodingArray.
	fileEncoding = encoding == null ? encodingArray[currentIndex] : encoding;
	currentIndex++;
	// currentIndex has already advanced, so a failure in the mapper skips this file instead of
	// retrying it.
	return attributeMapper.getAttributeMap(file, fileEncoding);
    }

    public String[] getMetaTagKeys() {
	String file = null;
	String fileEncoding = null;
	Map keyMap = new HashMap();
	Map metaTagMap = null;

	for (int i = 0; i < files.length; i++) {
	    file = files[i];
	    fileEncoding = encoding == null ? encodingArray[i] : encoding;
	    // One file that is not HTML makes the whole result null, even if earlier files gave keys.
	    if (!(file.toUpperCase().endsWith("HTML") || file.toUpperCase().endsWith("HTM"))) {
		return null;
	    }
	    try {
		try {
		    metaTagMap = MetaTagParser.parse(file, fileEncoding);
		} catch (Exception e) {
		    // If parsing with the given encoding fails, retries once with a null encoding. A
		    // second failure falls to the outer handlers.
		    metaTagMap = MetaTagParser.parse(file, null);
		}
		if (metaTagMap != null && !metaTagMap.isEmpty()) {
		    keyMap.putAll(metaTagMap);
		}
	    } catch (IOException ex) {
		IndexingLog.log("Error in opening the file : "
		                    + file, ex);
	    } catch (Exception mpe) {
		IndexingLog.log("Error in meta Tag Murging  ",
			    mpe);
	    }
	}
	if (keyMap.isEmpty()) {
	    return null;
	}
	// Only the keys are returned; when files share a key, the value from the later file replaces
	// the earlier one.
	return (String[]) keyMap.keySet().toArray(new String[keyMap.size()]);
    }



    protected String collection;	//collection to which all files will be added
    protected String directory;	// directory which contains files

    // one of these will be null
    protected String encoding;	// if specified - this is the encoding for all of the files
    protected String[] encodingArray; // if specified - this has the encoding for each file

    protected String[] files;	// list of files to index
    protected AttributeMapper attributeMapper; // attribute map generator for files

    private int currentIndex;	// track which file this is.
}
