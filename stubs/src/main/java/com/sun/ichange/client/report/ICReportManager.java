package com.sun.ichange.client.report;

import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICManager;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICReportManager, the reports jobs write
    into the file store, their text held in memory. */
public class ICReportManager extends ICManager {
    public ICReportManager(SMRawDataRequest request) {
        super(request);
    }

    private ICReportData report(String path) throws ICAPIException {
        if (!(load(path) instanceof ICReportData)) throw new ICSoftException("Not a report: " + path);
        return (ICReportData) load(path);
    }

    public String[] getLinesOfReport(String path, int start, int count) throws ICAPIException {
        return lines(report(path).contents, start, count);
    }

    public int getTotalLines(String path) throws ICAPIException {
        return lines(report(path).contents, 0, Integer.MAX_VALUE).length;
    }

    public String exportReport(String path, String url) throws ICAPIException {
        return write(url, report(path).contents);
    }
}
