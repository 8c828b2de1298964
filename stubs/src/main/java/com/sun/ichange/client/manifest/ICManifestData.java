package com.sun.ichange.client.manifest;

import com.sun.ichange.client.common.ICObjectInfo;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a file inventory (BART manifest) of the file store, its text. */
public class ICManifestData extends ICObjectInfo {
    String contents;

    public ICManifestData(String path, String contents) {
        super(path);
        this.contents = contents;
    }

    public String getContents() { return contents; }
}
