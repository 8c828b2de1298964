/*
 * Tells where a report is to be found: a URL, an expiration Calendar and the report's format. It
 * is serializable and cloneable.
 */
package com.sun.management.oss.pm.measurement;

public interface ReportInfo extends java.io.Serializable, Cloneable {
    public java.net.URL getURL() throws IllegalStateException;

    public void setURL(java.net.URL value) throws IllegalArgumentException;

    public java.util.Calendar getExpirationDate() throws IllegalStateException;

    public void setExpirationDate(java.util.Calendar value) throws IllegalArgumentException;

    public ReportFormat getReportFormat() throws IllegalStateException;

    public void setReportFormat(ReportFormat value) throws IllegalArgumentException;

    public Object clone();
}
