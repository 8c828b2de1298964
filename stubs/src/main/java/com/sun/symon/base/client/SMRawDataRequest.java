package com.sun.symon.base.client;

import com.sun.symon.base.client.alarm.SMAlarmObjectRequest;
import com.sun.symon.base.server.common.ScSecurityCredential;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the Sun Management Center server API (com.sun.symon): reads and writes agent data by URL. The stand-in's agents are held in memory: scalar
 * values by URL, and tables (made by SMRowStatusRequest) as rows of columns. A table column's URL reads as the
 * list "{v1} {v2} ..." of that column over the rows (empty before the first row); "column#row" (a shadow URL)
 * reads or sets one cell; "column?indtablestatus" lists each row's instance (its index's last part) with the
 * severity of the alarm open on that cell, "{5 OK} {6 ERR}". */
public class SMRawDataRequest {
    private static final Map values = new HashMap();
    static final Map tables = new HashMap();
    private final ScSecurityCredential credential;
    private boolean guiMode = true;

    public SMRawDataRequest(ScSecurityCredential credential) { this.credential = credential; }

    /** Forgets every agent value and table. */
    public static void clearAgents() {
        synchronized (values) {
            values.clear();
            tables.clear();
        }
    }

    public void setGUIMode(boolean guiMode) { this.guiMode = guiMode; }

    /** The user this handle is connected as. */
    public ScSecurityCredential getCredential() { return credential; }

    /** The server host this handle is connected to. */
    public String getHost() { return "127.0.0.1"; }

    /**
     * Does nothing in this stub, unlike the real client, which closes its connection to the
     * server.
     */
    public void disconnect() { }

    public String getMDRBaseURL() { return "snmp://127.0.0.1:161/"; }

    /** Whether the host's agent is known to this server: it has values or tables here. */
    public boolean isInServerContext(String host, int port) {
        String prefix = "snmp://" + host + ":" + port + "/";
        synchronized (values) {
            for (Iterator i = values.keySet().iterator(); i.hasNext();) if (((String) i.next()).startsWith(prefix)) return true;
            for (Iterator i = tables.keySet().iterator(); i.hasNext();) if (((String) i.next()).startsWith(prefix)) return true;
        }
        return false;
    }

    public static String buildShadowURL(String url, String hint, String instance) {
        return url + (hint == null ? "" : "?" + hint) + (instance == null ? "" : "#" + instance);
    }

    static String table(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public StObject[][] getURLValue(String[] urls) throws SMAPIException {
        StObject[][] result = new StObject[urls.length][];
        synchronized (values) {
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                int slash = url.lastIndexOf('/');
                Map rows = slash < 0 ? null : (Map) tables.get(url.substring(0, slash));
                if (rows != null) {
                    String column = url.substring(slash + 1);
                    int sharp = column.indexOf('#');
                    if (sharp >= 0) {
                        Map row = (Map) rows.get(column.substring(sharp + 1));
                        if (row == null) throw new SMAPIException(2, "no such row: " + url);
                        result[i] = new StObject[] {(StObject) row.get(column.substring(0, sharp))};
                    } else if (column.endsWith("?indtablestatus")) {
                        StringBuffer list = new StringBuffer();
                        for (Iterator r = rows.keySet().iterator(); r.hasNext();) {
                            String index = (String) r.next(), instance = index.substring(index.lastIndexOf(',') + 1);
                            String cell = url.substring(0, url.length() - 15) + "#" + instance;
                            list.append(list.length() == 0 ? "{" : " {").append(instance).append(' ')
                                .append(SMAlarmObjectRequest.severityOf(cell)).append('}');
                        }
                        result[i] = new StObject[] {new StString(list.toString())};
                    } else {
                        StringBuffer list = new StringBuffer();
                        for (Iterator r = rows.values().iterator(); r.hasNext();) {
                            Object v = ((Map) r.next()).get(column);
                            list.append(list.length() == 0 ? "{" : " {").append(v == null ? "" : v.toString()).append('}');
                        }
                        result[i] = new StObject[] {new StString(list.toString())};
                    }
                } else if (url.indexOf("Entry/") > 0 && url.indexOf('#') < 0) {
                    result[i] = new StObject[] {new StString("")};
                } else if (values.containsKey(url)) {
                    result[i] = new StObject[] {(StObject) values.get(url)};
                } else {
                    throw new SMAPIException(2, "no value at " + url);
                }
            }
        }
        return result;
    }

    public StObject[][] setURLValue(String[] urls, StObject[][] newValues) throws SMAPIException {
        synchronized (values) {
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i].replaceFirst("\\?[^#]*", "");
                int slash = url.lastIndexOf('/'), sharp = url.lastIndexOf('#');
                Map rows = slash < 0 ? null : (Map) tables.get(url.substring(0, slash));
                if (rows != null && sharp > slash) {
                    Map row = (Map) rows.get(url.substring(sharp + 1));
                    if (row == null) throw new SMAPIException(2, "no such row: " + url);
                    row.put(url.substring(slash + 1, sharp), newValues[i][0]);
                } else {
                    values.put(urls[i], newValues[i][0]);
                }
            }
        }
        return newValues;
    }

    /** Reads agents' values from a file of "URL=value" lines ("snmp://host:port/mod/...#0=5.10"; a table cell,
     * ".../XxxEntry/column#row", makes its row; lines starting with # are comments), each host named as the server's
     * lookup of it names it. Gives the agents ("host:port", as written) that have the scm-container module. */
    public static List loadAgents(File file) throws IOException {
        List modules = new ArrayList();
        Pattern line = Pattern.compile("snmp://([^:/]+):(\\d+)(/[^=]*)=(.*)");
        synchronized (values) {
            for (Iterator i = Files.readAllLines(file.toPath()).iterator(); i.hasNext();) {
                Matcher m = line.matcher(((String) i.next()).trim());
                if (!m.matches()) continue;
                String url = "snmp://" + InetAddress.getByName(m.group(1)).getHostName() + ":" + m.group(2) + m.group(3).trim();
                int sharp = url.lastIndexOf('#'), slash = url.lastIndexOf('/', sharp);
                StString value = new StString(m.group(4).trim());
                if (sharp > 0 && url.substring(0, slash).endsWith("Entry")) {
                    Map rows = (Map) tables.get(url.substring(0, slash));
                    if (rows == null) tables.put(url.substring(0, slash), rows = new LinkedHashMap());
                    Map row = (Map) rows.get(url.substring(sharp + 1));
                    if (row == null) rows.put(url.substring(sharp + 1), row = new HashMap());
                    row.put(url.substring(slash + 1, sharp), value);
                } else {
                    values.put(url, value);
                }
                String agent = m.group(1) + ":" + m.group(2);
                if (m.group(3).startsWith("/mod/scm-container/") && !modules.contains(agent)) modules.add(agent);
            }
        }
        return modules;
    }

    /** Makes a table row at the agent; false when the row is already there. */
    static boolean createRow(String tableURL, String rowIndex, String[] columns, StObject[] data) {
        synchronized (values) {
            Map rows = (Map) tables.get(table(tableURL));
            if (rows == null) tables.put(table(tableURL), rows = new LinkedHashMap());
            if (rows.containsKey(rowIndex)) return false;
            Map row = new HashMap();
            for (int i = 0; i < columns.length; i++) row.put(columns[i], data[i]);
            rows.put(rowIndex, row);
            return true;
        }
    }

    static boolean destroyRow(String tableURL, String rowIndex) {
        synchronized (values) {
            Map rows = (Map) tables.get(table(tableURL));
            return rows != null && rows.remove(rowIndex) != null;
        }
    }
}
