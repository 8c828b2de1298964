package com.sun.kt.search;

/**
 * Stand-in for the search engine's file field value (com.sun.kt.search.IndexableFile): a file whose
 * text the engine reads and indexes, with the character encoding to read it in.
 */
public class IndexableFile {
    private final String file;
    private final String encoding;

    public IndexableFile(String file, String encoding) {
        this.file = file;
        this.encoding = encoding;
    }

    public String getFile() {
        return file;
    }

    public String getEncoding() {
        return encoding;
    }
}
