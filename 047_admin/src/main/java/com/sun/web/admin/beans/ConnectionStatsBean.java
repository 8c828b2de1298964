/*
 * Loads an instance's published statistics through StatsBuckets and sums four
 * connection-queue-bucket fields for the chosen process, which the getters return by position.
 */
package com.sun.web.admin.beans;

import java.io.PrintWriter;

/**
 * Connection queue statistics of a running instance (connection-queue-bucket of each process).
 */
public class ConnectionStatsBean {
    private StatsBuckets stats = new StatsBuckets();
    /**
     * Indexes 0 to 3 hold total connections, max queued, peak queued and count queued, in the
     * order init asks for them; null until init succeeds.
     */
    private int[] values;

    /**
     * Returns -1 when the instance publishes no statistics, 0 otherwise.
     */
    public int init(String instance, String className, String pid, String sRoot,
        String requestUrl, PrintWriter out) throws Exception {
        // A failed load leaves values null, so the four count getters must not be used after init
        // returns -1.
        if (!stats.load(instance, requestUrl, sRoot)) {
            return -1;
        }
        values = stats.sum("connection-queue-bucket", pid, new String[] { "countTotalConnections",
            "maxQueued", "peakQueued", "countQueued" });
        return 0;
    }

    public void returnError(String message, String location, PrintWriter out) {
        StatsBuckets.returnError(message, location, out);
    }

    public String[] getAllPids() { return stats.pids; }

    public int getNumberOfPids() { return stats.getNumberOfPids(); }

    public int getTotalConnections() { return values[0]; }

    public int getMaxQueued() { return values[1]; }

    public int getPeakQueued() { return values[2]; }

    public int getCountQueued() { return values[3]; }
}
