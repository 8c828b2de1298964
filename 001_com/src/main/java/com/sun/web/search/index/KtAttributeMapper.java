package com.sun.web.search.index;

import com.sun.kt.search.IndexableFile;

import java.util.HashMap;
import java.util.Map;

/**
 * KtAttributeMapper - the attribute map the search engine indexes for a file of a collection:
 * its key and path, its encoding, the collection and the file itself.
 */
public class KtAttributeMapper implements AttributeMapper {

    public KtAttributeMapper(String collection) {
	this.collection = collection;
    }

    public Map getAttributeMap(String file, String encoding) {
	Map map = new HashMap();
	// The path goes under three keys and the encoding under two. Each key is a separate field.
	map.put("dockey", file);
	map.put("sourcefile", file);
	map.put("filename", file);
	map.put("sourcefile-encoding", encoding);
	map.put("enc", encoding);
	// A null collection leaves the key out rather than mapping it to null.
	if (collection != null) {
	    map.put("collection", collection);
	}
	map.put("file", new IndexableFile(file, encoding));
	return map;
    }

    private String collection;	// collection the files are added to
}
