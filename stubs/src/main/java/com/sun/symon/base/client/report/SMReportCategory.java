package com.sun.symon.base.client.report;

import com.sun.symon.base.client.service.SMDBObjectID;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a named folder of saved report requests. */
public class SMReportCategory implements Serializable {
    private String name;
    private String description;
    private SMDBObjectID objectID;

    public SMReportCategory(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public SMDBObjectID getObjectID() { return objectID; }
    public void setObjectID(SMDBObjectID objectID) { this.objectID = objectID; }
}
