package com.sun.symon.base.client.task;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.service.SMNoSuchObjectException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the server's task store, held in memory by name. */
public class SMTask {
    static final Map tasks = new LinkedHashMap();

    public SMTask(SMRawDataRequest raw, boolean gui) { }

    /** Saves the task under its name (replacing one of that name); returns its id. */
    public SMDBObjectID save(SMTaskData data) throws SMAPIException {
        if (data.getName() == null) throw new SMAPIException("a task needs a name");
        synchronized (tasks) {
            SMTaskData old = (SMTaskData) tasks.get(data.getName());
            data.setObjectID(old != null ? old.getObjectID() : data.getObjectID() != null ? data.getObjectID() : new SMDBObjectID());
            tasks.put(data.getName(), data);
        }
        return data.getObjectID();
    }

    public SMTaskData load(SMDBObjectID id) throws SMNoSuchObjectException {
        synchronized (tasks) {
            for (Iterator i = tasks.values().iterator(); i.hasNext();) {
                SMTaskData data = (SMTaskData) i.next();
                if (data.getObjectID().equals(id)) return data;
            }
        }
        throw new SMNoSuchObjectException("no such object " + id);
    }

    public SMTaskData load(String name) throws SMNoSuchObjectException {
        synchronized (tasks) {
            SMTaskData data = (SMTaskData) tasks.get(name);
            if (data == null) throw new SMNoSuchObjectException("no task " + name);
            return data;
        }
    }

    public void delete(SMDBObjectID id) throws SMNoSuchObjectException {
        synchronized (tasks) {
            for (Iterator i = tasks.values().iterator(); i.hasNext();) {
                if (((SMTaskData) i.next()).getObjectID().equals(id)) {
                    i.remove();
                    return;
                }
            }
        }
        throw new SMNoSuchObjectException("no task " + id);
    }

    public void close() { }
}
