package com.sun.symon.base.client.group;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.service.SMNoSuchObjectException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the server's object groups, held in memory by name. */
public class SMObjectGroup {
    private static final Map groups = new LinkedHashMap();

    public SMObjectGroup(SMRawDataRequest raw, boolean gui) { }

    public SMDBObjectID save(SMObjectGroupData data) throws SMAPIException {
        if (data.getName() == null) throw new SMAPIException("an object group needs a name");
        synchronized (groups) {
            SMObjectGroupData old = (SMObjectGroupData) groups.get(data.getName());
            data.setObjectID(old != null ? old.getObjectID() : data.getObjectID() != null ? data.getObjectID() : new SMDBObjectID());
            groups.put(data.getName(), data);
        }
        return data.getObjectID();
    }

    public SMObjectGroupData load(SMDBObjectID id) throws SMNoSuchObjectException {
        synchronized (groups) {
            for (Iterator i = groups.values().iterator(); i.hasNext();) {
                SMObjectGroupData data = (SMObjectGroupData) i.next();
                if (data.getObjectID().equals(id)) return data;
            }
        }
        throw new SMNoSuchObjectException("no such object " + id);
    }

    public SMObjectGroupData load(String name) throws SMNoSuchObjectException {
        synchronized (groups) {
            SMObjectGroupData data = (SMObjectGroupData) groups.get(name);
            if (data == null) throw new SMNoSuchObjectException("no object group " + name);
            return data;
        }
    }

    public void delete(SMDBObjectID id) throws SMNoSuchObjectException {
        synchronized (groups) {
            for (Iterator i = groups.values().iterator(); i.hasNext();) {
                if (((SMObjectGroupData) i.next()).getObjectID().equals(id)) {
                    i.remove();
                    return;
                }
            }
        }
        throw new SMNoSuchObjectException("no object group " + id);
    }

    public void close() { }
}
