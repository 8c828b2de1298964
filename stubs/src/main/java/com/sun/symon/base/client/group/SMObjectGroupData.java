package com.sun.symon.base.client.group;

import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.service.SMLengthException;
import java.io.Serializable;

/** Stand-in for the Sun Management Center server API (com.sun.symon): an object group: the agents ("/host") of a domain
 * a task request runs on. */
public class SMObjectGroupData implements Serializable {
    private SMDBObjectID objectID;
    private String name;
    private String domain;
    private boolean allObjectsInDomain;
    private String filter;
    private String[] objects = new String[0];

    public SMDBObjectID getObjectID() { return objectID; }
    void setObjectID(SMDBObjectID objectID) { this.objectID = objectID; }
    public String getName() { return name; }
    public void setName(String name) throws SMLengthException {
        if (name != null && name.length() > 255) throw new SMLengthException("longer than 255: " + name);
        this.name = name;
    }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public boolean isAllObjectsInDomain() { return allObjectsInDomain; }
    public void setAllObjectsInDomain(boolean all) { this.allObjectsInDomain = all; }
    public String getFilter() { return filter; }
    public void setFilter(String filter) { this.filter = filter; }
    public String[] getObjects() { return objects; }
    public void setObjects(String[] objects) { this.objects = objects == null ? new String[0] : objects; }
}
