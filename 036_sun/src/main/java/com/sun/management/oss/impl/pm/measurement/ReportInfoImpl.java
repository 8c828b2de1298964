/*
 * Holds where a report can be fetched, when it expires and its format, as plain fields with
 * setters.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.ReportFormat;
import com.sun.management.oss.pm.measurement.ReportInfo;

public class ReportInfoImpl implements ReportInfo {
    private java.net.URL uRL;
    private java.util.Calendar expirationDate;
    private ReportFormat reportFormat;

    public java.net.URL getURL() {
        return uRL;
    }

    public void setURL(java.net.URL value) {
        this.uRL = value;
    }

    public java.util.Calendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(java.util.Calendar value) {
        this.expirationDate = value;
    }

    public ReportFormat getReportFormat() {
        return reportFormat;
    }

    public void setReportFormat(ReportFormat value) {
        this.reportFormat = value;
    }

    /**
     * Object.clone copies the fields shallowly, so a copy shares the same Calendar and URL
     * objects. If the class is not Cloneable, the CloneNotSupportedException becomes an
     * InternalError.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
