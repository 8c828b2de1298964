package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a container master (template): a name bound to a project. */
public class SCMContainerMaster implements Serializable {
    private long masterID;
    private String masterName;
    private long projectID;
    private String description;
    private SCMProject project;

    public SCMContainerMaster(long masterID, String masterName, long projectID, String description) {
        this.masterID = masterID;
        this.masterName = masterName;
        this.projectID = projectID;
        this.description = description;
    }

    public long getMasterID() { return masterID; }
    public void setMasterID(long masterID) { this.masterID = masterID; }
    public String getMasterName() { return masterName; }
    public void setMasterName(String masterName) { this.masterName = masterName; }
    public long getProjectID() { return projectID; }
    public void setProjectID(long projectID) { this.projectID = projectID; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public SCMProject getProject() { return project; }
    public void setProject(SCMProject project) { this.project = project; }
    public String getName() { return masterName; }
    public String toString() { return masterName; }
}
