package com.sun.symon.base.client.scm.manager;

import com.sun.symon.base.client.alarm.SMAlarmObjectData;
import java.io.Serializable;
import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a node of the container manager's host or container tree; a node made with a parent joins its children. */
public class SCMTreeNode implements Serializable {
    private long id;
    private String name;
    private SCMTreeNode parent;
    private Vector children = new Vector();
    private boolean folder;
    private SMAlarmObjectData alarmStatus;
    private boolean isDefault;

    public SCMTreeNode(long id, SCMTreeNode parent, String name) {
        this.id = id;
        this.name = name;
        setParent(parent);
    }

    public long getID() { return id; }
    public void setID(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public SCMTreeNode getParent() { return parent; }
    public Vector getChildren() { return children; }
    public boolean isFolder() { return folder; }
    public void setIsFolder(boolean folder) { this.folder = folder; }
    public SMAlarmObjectData getAlarmStatus() { return alarmStatus; }
    public void setAlarmStatus(SMAlarmObjectData alarmStatus) { this.alarmStatus = alarmStatus; }
    public String getAlarmSeverity() { return alarmStatus == null ? null : alarmStatus.getSeverity(); }
    public String getAlarmMessage() { return alarmStatus == null ? null : alarmStatus.getAlarmShortText(); }
    public boolean getIsDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }

    public void setParent(SCMTreeNode newParent) {
        if (parent != null) parent.children.remove(this);
        parent = newParent;
        if (parent != null) parent.children.add(this);
    }

    public String toString() { return name; }
}
