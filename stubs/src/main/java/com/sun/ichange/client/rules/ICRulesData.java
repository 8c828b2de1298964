package com.sun.ichange.client.rules;

import com.sun.ichange.client.common.ICObjectInfo;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a set of audit (BART) rules of the file store, its text. */
public class ICRulesData extends ICObjectInfo {
    String contents;

    public ICRulesData(String path, String contents) {
        super(path);
        this.contents = contents;
    }

    public String getContents() { return contents; }
}
