package com.sun.symon.base.client.task;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.group.SMObjectGroup;
import com.sun.symon.base.client.group.SMObjectGroupData;
import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.service.SMNoSuchObjectException;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the server's task requests, held in memory by name
 * and run by its scheduler: at their start date (at once when it has passed or they are not scheduled), then every
 * period. A run does each operation of the task on each agent ("/host" objects, agent port 161) of the object group and
 * logs the results (SMTaskRequestLog). */
public class SMTaskRequest {
    private static final Map requests = new LinkedHashMap();
    private static final Map runs = new HashMap();
    private static final Set running = new HashSet();
    private static final Timer scheduler = new Timer("task requests", true);
    private final SMRawDataRequest raw;

    public SMTaskRequest(SMRawDataRequest raw, boolean gui) {
        this.raw = raw;
    }

    public SMDBObjectID save(final SMTaskRequestData data) throws SMAPIException {
        if (data.getName() == null || data.getTaskName() == null || data.getObjectGroupName() == null)
            throw new SMAPIException("a task request needs a name, a task and an object group");
        synchronized (requests) {
            SMTaskRequestData old = (SMTaskRequestData) requests.get(data.getName());
            data.setObjectID(old != null ? old.getObjectID() : data.getObjectID() != null ? data.getObjectID() : new SMDBObjectID());
            requests.put(data.getName(), data);
            TimerTask old2 = (TimerTask) runs.remove(data.getName());
            if (old2 != null) old2.cancel();
            TimerTask run = new TimerTask() {
                public void run() {
                    SMTaskRequest.this.run(data);
                }
            };
            runs.put(data.getName(), run);
            long delay = data.isScheduled() && data.getStartDate() != null ? Math.max(0, data.getStartDate().getTime() - System.currentTimeMillis()) : 0;
            if (data.periodMillis() > 0) scheduler.scheduleAtFixedRate(run, delay, data.periodMillis());
            else scheduler.schedule(run, delay);
        }
        return data.getObjectID();
    }

    public SMTaskRequestData load(SMDBObjectID id) throws SMNoSuchObjectException {
        synchronized (requests) {
            for (Iterator i = requests.values().iterator(); i.hasNext();) {
                SMTaskRequestData data = (SMTaskRequestData) i.next();
                if (data.getObjectID().equals(id)) return data;
            }
        }
        throw new SMNoSuchObjectException("no such object " + id);
    }

    public SMTaskRequestData load(String name) throws SMNoSuchObjectException {
        synchronized (requests) {
            SMTaskRequestData data = (SMTaskRequestData) requests.get(name);
            if (data == null) throw new SMNoSuchObjectException("no task request " + name);
            return data;
        }
    }

    public void delete(SMDBObjectID id) throws SMNoSuchObjectException {
        synchronized (requests) {
            for (Iterator i = requests.values().iterator(); i.hasNext();) {
                SMTaskRequestData data = (SMTaskRequestData) i.next();
                if (data.getObjectID().equals(id)) {
                    i.remove();
                    TimerTask run = (TimerTask) runs.remove(data.getName());
                    if (run != null) run.cancel();
                    return;
                }
            }
        }
        throw new SMNoSuchObjectException("no task request " + id);
    }

    /** Every task request with its state. */
    public SMTaskRequestInfo[] getAll() {
        List all = new ArrayList();
        synchronized (requests) {
            for (Iterator i = requests.values().iterator(); i.hasNext();) {
                SMTaskRequestData data = (SMTaskRequestData) i.next();
                String log;
                synchronized (SMTaskRequestLog.logs) {
                    Object[] l = (Object[]) SMTaskRequestLog.logs.get(data.getName());
                    log = l == null ? null : (String) l[0];
                }
                boolean hasTarget = true;
                try {
                    hasTarget = new SMObjectGroup(raw, true).load(data.getObjectGroupName()).getObjects().length > 0;
                } catch (SMNoSuchObjectException e) {
                    hasTarget = false;
                }
                all.add(new SMTaskRequestInfo(data, running.contains(data.getName()), log != null,
                    log != null && log.indexOf("status=\"failure\"") >= 0, hasTarget));
            }
        }
        return (SMTaskRequestInfo[]) all.toArray(new SMTaskRequestInfo[all.size()]);
    }

    /** Runs the request once and logs it. */
    void run(SMTaskRequestData data) {
        synchronized (requests) {
            running.add(data.getName());
        }
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n<!DOCTYPE taskRequestLog SYSTEM \"taskRequestLog.dtd\">\n");
        xml.append("<taskRequestLog name=\"").append(esc(data.getName())).append("\" time=\"").append(new Date()).append("\">\n");
        xml.append("<group name=\"").append(esc(data.getObjectGroupName())).append("\"/>\n");
        SMTaskOperationData[] ops = new SMTaskOperationData[0];
        String[] objects = new String[0];
        try {
            SMTaskData task = new SMTask(raw, true).load(data.getTaskName());
            xml.append("<task name=\"").append(esc(task.getName())).append("\" type=\"").append(esc(task.getTaskType())).append("\"/>\n");
            ops = task.getOperations();
            objects = new SMObjectGroup(raw, true).load(data.getObjectGroupName()).getObjects();
        } catch (SMNoSuchObjectException e) {
            xml.append("<task name=\"").append(esc(data.getTaskName())).append("\"/>\n");
        }
        for (int i = 0; i < objects.length; i++) xml.append("<agent name=\"").append(esc(host(objects[i]))).append("\" port=\"161\"/>\n");
        for (int j = 0; j < ops.length; j++) {
            xml.append("<operation index=\"").append(j).append("\" command=\"").append(esc(ops[j].getOperation())).append("\" operand=\"")
                .append(esc(ops[j].getOperand())).append("\" value=\"").append(esc(ops[j].getValue())).append("\" valueType=\"")
                .append(esc(ops[j].getValueType())).append("\" userData=\"").append(esc(ops[j].getUserData())).append("\" async=\"false\"/>\n");
        }
        xml.append("<results>\n");
        for (int i = 0; i < objects.length; i++) {
            for (int j = 0; j < ops.length; j++) {
                String status = "OK", message = "";
                try {
                    if (!"set".equals(ops[j].getOperation())) throw new SMAPIException("unknown command " + ops[j].getOperation());
                    raw.setURLValue(new String[] {"snmp://" + host(objects[i]) + ":161" + ops[j].getOperand()},
                        new StObject[][] {{new StString(ops[j].getValue())}});
                } catch (SMAPIException e) {
                    status = "failure";
                    message = e.getMessage();
                }
                xml.append("<result host=\"").append(esc(host(objects[i]))).append("\" port=\"161\" index=\"").append(j)
                    .append("\" status=\"").append(status).append("\" message=\"").append(esc(message)).append("\"/>\n");
            }
        }
        xml.append("</results>\n</taskRequestLog>\n");
        synchronized (SMTaskRequestLog.logs) {
            SMTaskRequestLog.logs.put(data.getName(), new Object[] {xml.toString(), new Long(System.currentTimeMillis())});
        }
        synchronized (requests) {
            running.remove(data.getName());
        }
    }

    private static String host(String object) {
        return object.startsWith("/") ? object.substring(1) : object;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public void close() { }
}
