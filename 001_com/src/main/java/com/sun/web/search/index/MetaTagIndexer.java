/*
 * Copies selected HTML meta tag values into a document's field map before indexing. When the page
 * declares a different, valid charset, it also switches the document's encoding.
 */
package com.sun.web.search.index;

import com.sun.kt.search.IndexableFile;
import com.sun.web.search.util.Util;

import java.io.IOException;
import java.util.Map;

/** This class is used for extracting meta-tags from files
 */
public class MetaTagIndexer {
    private String[] keys;
    public MetaTagIndexer(String[] keys) {
        this.keys = keys;
    }

    /**
     * Only entries with both enc and filename set, and a name ending in HTML or HTM in any case,
     * are parsed. If parsing with enc throws, the parse is retried with null, which MetaTagParser
     * reads as 8859_1.
     */
    public void addMetatags(Map fileMap) {
        String enc      = (String)fileMap.get("enc");
        String fileName = (String)fileMap.get("filename");
        if (enc == null || fileName == null) {
            return;
        }
        if (!fileName.toUpperCase().endsWith("HTML") &&
            !fileName.toUpperCase().endsWith("HTM")) {
            return;
        }
        try {
            Map data = null;
            try {
                data = MetaTagParser.parse(fileName, enc);
            } catch (Exception e) {
                data = MetaTagParser.parse(fileName, null);
            }
            if (data == null || data.isEmpty()) {
                return;
            }

            // copy the denoted metatags into fileMap
            for (int i = 0; i < keys.length; i++) {
                String value = (String)data.get(keys[i]);
                if (value != null) {
                    fileMap.put(keys[i], value);
                }
            }

            // check the charset value in the meta tag
            String charSet = (String)data.get("charset");
            // A declared charset that differs from enc replaces enc, sourcefile-encoding and the
            // file object, so the engine reads the text with the declared charset.
            if (charSet != null
                && !charSet.equalsIgnoreCase(enc)
                && Util.isValidEncoding(charSet)) {
                IndexingLog.log("Using charset " + charSet + " for "
                                + fileMap.get("sourcefile"));
                fileMap.put("enc", charSet);
                fileMap.put("sourcefile-encoding", charSet);
                fileMap.put("file", new IndexableFile(fileName, charSet));
            }
        } catch (IOException e) {
            IndexingLog.log("Error in opening the file : " + fileName, e);
        }
    }
}
