package com.sun.symon.base.client.task;

import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.service.SMLengthException;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a task: its name, type and operations. */
public class SMTaskData implements Serializable {
    static final int MAX_NAME = 255;
    private SMDBObjectID objectID;
    private String name;
    private String taskType;
    private String description;
    private SMTaskOperationData[] operations = new SMTaskOperationData[0];

    static String check(String s) throws SMLengthException {
        if (s != null && s.length() > MAX_NAME) throw new SMLengthException("longer than " + MAX_NAME + ": " + s);
        return s;
    }

    public SMDBObjectID getObjectID() { return objectID; }
    void setObjectID(SMDBObjectID objectID) { this.objectID = objectID; }
    public String getName() { return name; }
    public void setName(String name) throws SMLengthException { this.name = check(name); }
    public String getTaskType() { return taskType; }
    public void setTaskType(String taskType) throws SMLengthException { this.taskType = check(taskType); }
    public String getDescription() { return description; }
    public void setDescription(String description) throws SMLengthException { this.description = check(description); }
    public SMTaskOperationData[] getOperations() { return operations; }
    public void setOperations(SMTaskOperationData[] operations) { this.operations = operations; }
}
