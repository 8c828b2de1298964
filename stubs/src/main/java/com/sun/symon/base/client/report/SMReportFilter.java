package com.sun.symon.base.client.report;

import java.util.Date;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): which samples a report takes: object type, interval and dates. */
public class SMReportFilter implements Serializable {
    private String managedObject;
    private String objectType;
    private int interval;
    private Date startDate;
    private Date endDate;

    public SMReportFilter(String managedObject, String objectType, int interval, Date startDate, Date endDate) {
        this.managedObject = managedObject;
        this.objectType = objectType;
        this.interval = interval;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getManagedObject() { return managedObject; }
    public void setManagedObject(String managedObject) { this.managedObject = managedObject; }
    public String getObjectType() { return objectType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }
    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
}
