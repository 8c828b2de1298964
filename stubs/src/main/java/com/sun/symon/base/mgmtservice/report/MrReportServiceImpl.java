package com.sun.symon.base.mgmtservice.report;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.report.SMReportCategory;
import com.sun.symon.base.client.report.SMReportData;
import com.sun.symon.base.client.report.SMReportProperty;
import com.sun.symon.base.client.report.SMReportRequest;
import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.server.common.ScSecurityCredential;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the report service. Categories and requests are kept in memory;
 * the history it reports on is the samples agents record (record). A report's rows are
 * [agent, time, one value per sampled property instance], one row per agent and sample time, at most maxRecords
 * (when above 0); the three steps of a run (the caller's layout options) are not used. */
public class MrReportServiceImpl {
    private static final Map categories = new LinkedHashMap();
    private static final Map requests = new LinkedHashMap();
    /** agent -> "property(instance)" -> time -> value */
    private static final Map history = new LinkedHashMap();

    public MrReportServiceImpl(ScSecurityCredential cred, String credURL) throws RemoteException {
    }

    /** An agent records one sample of a property instance. */
    public static synchronized void record(String agent, String property, String instance, long time, String value) {
        Map props = (Map) history.get(agent);
        if (props == null) history.put(agent, props = new LinkedHashMap());
        String key = property + "(" + instance + ")";
        Map samples = (Map) props.get(key);
        if (samples == null) props.put(key, samples = new TreeMap());
        samples.put(new Long(time), value);
    }

    public synchronized SMReportCategory[] getAllCategory() throws SMAPIException, RemoteException {
        return (SMReportCategory[]) categories.values().toArray(new SMReportCategory[0]);
    }

    public synchronized SMReportCategory getReportCategory(SMDBObjectID id) throws SMAPIException, RemoteException {
        return (SMReportCategory) categories.get(id);
    }

    public synchronized SMDBObjectID save(SMReportCategory category) throws SMAPIException, RemoteException {
        if (category.getObjectID() == null) category.setObjectID(new SMDBObjectID());
        categories.put(category.getObjectID(), category);
        return category.getObjectID();
    }

    public synchronized SMDBObjectID save(SMReportRequest request) throws SMAPIException, RemoteException {
        if (request.getObjectID() == null) request.setObjectID(new SMDBObjectID());
        requests.put(request.getObjectID(), request);
        return request.getObjectID();
    }

    public synchronized SMReportRequest getReportRequest(SMDBObjectID id) throws SMAPIException, RemoteException {
        SMReportRequest r = (SMReportRequest) requests.get(id);
        if (r == null) throw new SMAPIException(2, "no report request " + id);
        return r;
    }

    public synchronized void deleteReportRequest(SMDBObjectID id) throws SMAPIException, RemoteException {
        if (requests.remove(id) == null) throw new SMAPIException(2, "no report request " + id);
    }

    public SMReportData runReportRequest(SMDBObjectID id, int option, String[] agents, Date start, Date end, String a,
        String b, int maxRecords) throws SMAPIException, RemoteException, UnknownHostException {
        return run(getReportRequest(id), agents, start, end, 0, Integer.MAX_VALUE, maxRecords);
    }

    public SMReportData runReportRequest(SMDBObjectID id, String[] agents, Date start, Date end, String a, int startIndex,
        int endIndex, int maxRecords) throws SMAPIException, RemoteException, UnknownHostException {
        return run(getReportRequest(id), agents, start, end, startIndex, endIndex, 0);
    }

    public SMReportData runReportRequest(SMReportRequest request, String[] agents, int startIndex, int endIndex)
        throws SMAPIException, RemoteException, UnknownHostException {
        return run(request, agents, request.getTemplate().getFilter().getStartDate(),
            request.getTemplate().getFilter().getEndDate(), startIndex, endIndex, 0);
    }

    private synchronized SMReportData run(SMReportRequest request, String[] agents, Date start, Date end, int startIndex,
        int endIndex, int maxRecords) throws UnknownHostException {
        Vector props = request.getTemplate().getPropertyGroup().getProperties();
        Vector rows = new Vector();
        Vector used = new Vector();
        for (int i = 0; i < agents.length; i++) {
            Map agentHistory = (Map) history.get(agents[i]);
            if (agentHistory == null) {
                String host = agents[i].indexOf(':') < 0 ? agents[i] : agents[i].substring(0, agents[i].indexOf(':'));
                if (!history.keySet().toString().contains(host)) throw new UnknownHostException(host);
                continue;
            }
            TreeMap times = new TreeMap();
            for (int p = 0; p < props.size(); p++) {
                SMReportProperty prop = (SMReportProperty) props.get(p);
                Map samples = (Map) agentHistory.get(prop.getPropertyName() + "(" + prop.getPropertyInstance() + ")");
                if (samples == null) continue;
                if (!used.contains(prop)) used.add(prop);
                for (Iterator t = samples.entrySet().iterator(); t.hasNext();) {
                    Map.Entry e = (Map.Entry) t.next();
                    long time = ((Long) e.getKey()).longValue();
                    if ((start != null && time < start.getTime()) || (end != null && time > end.getTime())) continue;
                    Vector row = (Vector) times.get(e.getKey());
                    if (row == null) {
                        row = new Vector();
                        row.add(agents[i]);
                        row.add(e.getKey().toString());
                        for (int k = 0; k < props.size(); k++) row.add(null);
                        times.put(e.getKey(), row);
                    }
                    row.set(2 + p, e.getValue());
                }
            }
            rows.addAll(times.values());
        }
        boolean max = maxRecords > 0 && rows.size() > maxRecords;
        return new SMReportData(used, max ? new Vector(rows.subList(0, maxRecords)) : rows, max);
    }
}
