package com.sun.symon.base.client.util;

import com.sun.symon.base.client.report.SMReportRequest;
import java.util.Date;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): reads the dates out of a report request's filter. */
public class CrReportRequestParser implements Serializable {
    private SMReportRequest request;

    public CrReportRequestParser(SMReportRequest request) {
        this.request = request;
    }

    public Date getStartDate() { return request.getTemplate().getFilter().getStartDate(); }
    public Date getEndDate() { return request.getTemplate().getFilter().getEndDate(); }
}
