package com.sun.ichange.client.common;

import java.util.Date;

/** Stand-in for the change-manager server's client API (com.sun.ichange): an object the server holds at a path
    (a file of the file store, or a group or host of the topology), by its subclass. */
public class ICObjectInfo implements java.io.Serializable, Cloneable {
    private String path;
    private String state = "-";
    private final Date created = new Date();

    protected ICObjectInfo(String path) {
        this.path = path;
    }

    public String getName() { return path.substring(path.lastIndexOf('/') + 1); }
    public String getPath() { return path; }
    public String getState() { return state; }
    public Date getCreationDate() { return created; }
    public void setState(String state) { this.state = state; }
    void setPath(String path) { this.path = path; }

    /** This object's copy at another path (its values copied where a subclass holds changeable ones). */
    protected ICObjectInfo copy(String path) {
        try {
            ICObjectInfo c = (ICObjectInfo) clone();
            c.path = path;
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
