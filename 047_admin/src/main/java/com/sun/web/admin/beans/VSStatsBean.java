/*
 * Totals the request statistics of a running instance over its virtual servers, or over one of
 * them, for the stats pages. init loads the stats through a StatsBuckets, walks the virtual-server
 * elements once to collect ids and sum the request-bucket counters, then hands the per-status sums
 * to that StatsBuckets to work out shares. The getters only read these results, so they need init
 * to have returned 0 first.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * Request statistics of the virtual servers of a running instance (the request-bucket of each
 * virtual-server element), for one virtual server or all of them ("All").
 */
public class VSStatsBean {
    /**
     * Request-bucket attribute names in the same order as LABELS, so entry i of the value and
     * percentage lists belongs to label i.
     */
    private static final String[] NAMES = { "count2xx", "count3xx", "count4xx", "count5xx",
        "countOther" };
    private static final String[] LABELS = { "2xx", "3xx", "4xx", "5xx", "Other" };
    private StatsBuckets stats = new StatsBuckets();
    private String[] vsIds;
    private int totalRequests;
    private long bytesReceived;
    private long bytesSent;

    /**
     * Returns -1 when the instance publishes no statistics, 0 otherwise.
     */
    public int init(String instance, String className, String requestUrl, String vsName,
        String sRoot, PrintWriter out) throws Exception {
        if (!stats.load(instance, requestUrl, sRoot)) {
            return -1;
        }
        Vector ids = new Vector();
        int[] values = new int[NAMES.length];
        // Each virtual server's id is recorded before the filter below, so the id list offers
        // every server, even one without a request-bucket.
        for (Iterator it = stats.server.iterate("virtual-server"); it.hasNext();) {
            XmlNode vs = (XmlNode) it.next();
            String id = vs.getString("id", "null");
            ids.add(id);
            XmlNode b = vs.findConfig("request-bucket");
            // A null vsName selects every virtual server, as "All" does.
            if (b == null || (vsName != null && !vsName.equals("All") && !vsName.equals(id))) {
                continue;
            }
            // Missing counters count as "0"; a non-numeric value throws NumberFormatException out
            // of init.
            totalRequests += Integer.parseInt(b.getString("countRequests", "0"));
            bytesReceived += Long.parseLong(b.getString("countBytesReceived", "0"));
            bytesSent += Long.parseLong(b.getString("countBytesTransmitted", "0"));
            for (int i = 0; i < NAMES.length; i++) {
                values[i] += Integer.parseInt(b.getString(NAMES[i], "0"));
            }
        }
        // "All" goes last, which is why getNumberOfVS subtracts one.
        ids.add("All");
        vsIds = (String[]) ids.toArray(new String[ids.size()]);
        stats.values = values;
        // Shares are whole percentages rounded down: counts 3, 1, 0, 0, 0 give 75%, 25%, 0%, 0%,
        // 0%, and all zeros give 0% each.
        stats.shares(values);
        return 0;
    }

    public void returnError(String message, String location, PrintWriter out) {
        StatsBuckets.returnError(message, location, out);
    }

    public String[] getAllVS() { return vsIds; }

    public int getNumberOfVS() { return vsIds.length - 1; }

    public int getTotalRequests() { return totalRequests; }

    public long getBytesReceived() { return bytesReceived; }

    public long getBytesSent() { return bytesSent; }

    public String[] getCategoryNameList() { return LABELS; }

    public int[] getCategoryValueList() { return stats.values; }

    public String[] getCategoryPercentageList() { return stats.percentages; }
}
