package com.sun.symon.base.client.scm.manager;

import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a Solaris project (type A, U or G) with its match expression, users and groups. */
public class SCMProject implements Serializable {
    private long projectID;
    private String projectName;
    private String type;
    private String matchExpression;
    private String primaryUsers;
    private String primaryGroup;
    private String otherUsers;
    private String otherGroups;

    public SCMProject(long projectID, String projectName, String type, String matchExpression, String primaryUsers, String primaryGroup, String otherUsers, String otherGroups) {
        this.projectID = projectID;
        this.projectName = projectName;
        this.type = type;
        this.matchExpression = matchExpression;
        this.primaryUsers = primaryUsers;
        this.primaryGroup = primaryGroup;
        this.otherUsers = otherUsers;
        this.otherGroups = otherGroups;
    }

    public long getProjectID() { return projectID; }
    public void setProjectID(long projectID) { this.projectID = projectID; }
    public String getProjectName() { return projectName; }
    public void setProjectName(String projectName) { this.projectName = projectName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMatchExpression() { return matchExpression; }
    public void setMatchExpression(String matchExpression) { this.matchExpression = matchExpression; }
    public String getPrimaryUsers() { return primaryUsers; }
    public void setPrimaryUsers(String primaryUsers) { this.primaryUsers = primaryUsers; }
    public String getPrimaryGroup() { return primaryGroup; }
    public void setPrimaryGroup(String primaryGroup) { this.primaryGroup = primaryGroup; }
    public String getOtherUsers() { return otherUsers; }
    public void setOtherUsers(String otherUsers) { this.otherUsers = otherUsers; }
    public String getOtherGroups() { return otherGroups; }
    public void setOtherGroups(String otherGroups) { this.otherGroups = otherGroups; }
    public String toString() { return projectName + "(" + projectID + "," + type + ")"; }
}
