package com.sun.ichange.client.report;

import com.sun.ichange.client.common.ICObjectInfo;

/** Stand-in for the change-manager server's client API (com.sun.ichange): a report of a job of the file store, its text. */
public class ICReportData extends ICObjectInfo {
    String contents;

    public ICReportData(String path, String contents) {
        super(path);
        this.contents = contents;
    }

    public String getContents() { return contents; }
}
