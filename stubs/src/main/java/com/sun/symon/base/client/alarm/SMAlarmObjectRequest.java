package com.sun.symon.base.client.alarm;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.utility.UcListUtil;
import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the server's open alarms, held in memory as agents raise them (raise). */
public class SMAlarmObjectRequest {
    private static final Vector alarms = new Vector();
    private boolean closed;

    public SMAlarmObjectRequest(SMRawDataRequest request, Object listener) {
    }

    /** An agent raises an alarm. */
    public static void raise(SMAlarmObjectData alarm) { alarms.add(alarm); }

    public static void clearAll() { alarms.clear(); }

    /** The severity of the alarm open on an agent's value (its URL), else "OK". */
    public static String severityOf(String managedObject) {
        synchronized (alarms) {
            for (int i = 0; i < alarms.size(); i++)
                if (((SMAlarmObjectData) alarms.get(i)).getManagedObject().equals(managedObject))
                    return ((SMAlarmObjectData) alarms.get(i)).getSeverity();
        }
        return "OK";
    }

    /** The alarms whose managed object starts with one of the URLs of the list agentURLs ("{url} {url}"). */
    public SMAlarmIteratorSync getAlarms(String domain, String status, String agentURLs, String a, String b, String state,
        String severity, String property, String instance) throws SMAPIException {
        if (closed) throw new SMAPIException("alarm connection closed");
        Vector urls = new Vector();
        if (!UcListUtil.decomposeList(agentURLs == null ? "" : agentURLs, urls)) throw new SMAPIException("bad URL list");
        Vector found = new Vector();
        synchronized (alarms) {
            for (int i = 0; i < alarms.size(); i++) {
                SMAlarmObjectData d = (SMAlarmObjectData) alarms.get(i);
                for (int j = 0; j < urls.size(); j++) {
                    if (d.getManagedObject().startsWith((String) urls.get(j))) { found.add(d); break; }
                }
            }
        }
        return new SMAlarmIteratorSync(found);
    }

    public void closeConnection() { closed = true; }

    public void closeSyncConnection() { closed = true; }
}
