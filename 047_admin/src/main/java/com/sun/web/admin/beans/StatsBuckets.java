package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * The statistics of a running instance as the stats pages show them: the server element of its
 * stats XML (see IWSStatsBean), its process ids, and the counters of one kind of bucket summed over
 * every process ("All") or taken from one process, with each counter's share of their total.
 */
class StatsBuckets {
    /**
     * Package-private so that VSStatsBean can read server and set values directly.
     */
    XmlNode server;
    String[] pids;
    int[] values;
    String[] percentages;

    /**
     * False when the instance publishes no statistics (it is not running).
     */
    boolean load(String instance, String requestUrl, String sRoot) throws Exception {
        IWSStatsBean statsBean = new IWSStatsBean();
        XmlNode stats = statsBean.getStatsXmlNode(instance, requestUrl, sRoot);
        if (stats == null) {
            return false;
        }
        server = stats.findConfig("server");
        statsBean.cleanUp();
        if (server == null) {
            return false;
        }
        Vector v = new Vector();
        for (Iterator it = server.iterate("process"); it.hasNext();) {
            // A process without a pid is listed as "null".
            v.add(((XmlNode) it.next()).getString("pid", "null"));
        }
        // "All" is always last, which is why getNumberOfPids subtracts one.
        v.add("All");
        pids = (String[]) v.toArray(new String[v.size()]);
        return true;
    }

    int getNumberOfPids() {
        return pids.length - 1;
    }

    /**
     * Sums the named attributes of the first bucket of each selected process; the sums also land
     * in values, with their shares in percentages.
     */
    int[] sum(String bucket, String pid, String[] names) {
        values = new int[names.length];
        for (Iterator it = server.iterate("process"); it.hasNext();) {
            XmlNode process = (XmlNode) it.next();
            // "All" selects every process; any other value must match the pid exactly.
            if (!pid.equals("All") && !pid.equals(process.getString("pid", "null"))) {
                continue;
            }
            // Only the first bucket of that name counts. A process without one adds nothing.
            XmlNode b = process.findConfig(bucket);
            for (int i = 0; b != null && i < names.length; i++) {
                // A missing attribute counts as 0. A non-numeric one throws NumberFormatException.
                values[i] += Integer.parseInt(b.getString(names[i], "0"));
            }
        }
        shares(values);
        return values;
    }

    void shares(int[] v) {
        // The total is kept as a long so that adding many counters cannot wrap.
        long total = 0;
        for (int i = 0; i < v.length; i++) {
            total += v[i];
        }
        percentages = new String[v.length];
        for (int i = 0; i < v.length; i++) {
            // Shares are truncated: counts 1 and 2 give "33%" and "66%". An all-zero total gives
            // "0%" for each.
            percentages[i] = (total == 0 ? 0 : v[i] * 100L / total) + "%";
        }
    }

    /**
     * Writes a script that shows the escaped message in an alert and then moves the page to
     * location.
     */
    static void returnError(String message, String location, PrintWriter out) {
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + com.sun.web.admin.util.HtmlUtil.jsEscape(message) + "');");
        out.println(" window.location='" + com.sun.web.admin.util.HtmlUtil.jsEscape(location) + "'");
        out.println("</script>");
    }
}
