package com.sun.symon.base.client.report;

import com.sun.symon.base.client.service.SMDBObjectID;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a saved report request: its template and category. */
public class SMReportRequest implements Serializable {
    private String name;
    private String requestTypeName;
    private SMReportCategory category;
    private String owner;
    private String schedule;
    private int maxRecords;
    private SMReportTemplate template;
    private int requestType;
    private SMDBObjectID objectID;

    public SMReportRequest(String name, String requestTypeName, SMReportCategory category, String owner, String schedule, int maxRecords, SMReportTemplate template) {
        this.name = name;
        this.requestTypeName = requestTypeName;
        this.category = category;
        this.owner = owner;
        this.schedule = schedule;
        this.maxRecords = maxRecords;
        this.template = template;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRequestTypeName() { return requestTypeName; }
    public void setRequestTypeName(String requestTypeName) { this.requestTypeName = requestTypeName; }
    public SMReportCategory getCategory() { return category; }
    public void setCategory(SMReportCategory category) { this.category = category; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getSchedule() { return schedule; }
    public void setSchedule(String schedule) { this.schedule = schedule; }
    public int getMaxRecords() { return maxRecords; }
    public void setMaxRecords(int maxRecords) { this.maxRecords = maxRecords; }
    public SMReportTemplate getTemplate() { return template; }
    public void setTemplate(SMReportTemplate template) { this.template = template; }
    public int getRequestType() { return requestType; }
    public void setRequestType(int requestType) { this.requestType = requestType; }
    public SMDBObjectID getObjectID() { return objectID; }
    public void setObjectID(SMDBObjectID objectID) { this.objectID = objectID; }
}
