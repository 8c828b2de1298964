/*
 * Loads an instance's published statistics through StatsBuckets and sums dns-bucket fields for the
 * chosen process: first the cache size limit, then the hit and miss counters shown beside LABELS.
 */
package com.sun.web.admin.beans;

import java.io.PrintWriter;

/**
 * DNS cache statistics of a running instance (dns-bucket of each process).
 */
public class DNSStatsBean {
    private static final String[] NAMES = { "countCacheHits", "countCacheMisses" };
    private static final String[] LABELS = { "DNS Cache Hits", "DNS Cache Misses" };
    private StatsBuckets stats = new StatsBuckets();
    /**
     * Stays 0 until init succeeds.
     */
    private int maxEntries;

    /**
     * Returns -1 when the instance publishes no statistics, 0 otherwise.
     */
    public int init(String instance, String requestUrl, String pid, String sRoot, PrintWriter out)
        throws Exception {
        if (!stats.load(instance, requestUrl, sRoot)) {
            return -1;
        }
        // Only the single maxCacheEntries total is kept from this sum.
        maxEntries = stats.sum("dns-bucket", pid, new String[] { "maxCacheEntries" })[0];
        // Made after the limit so that the value and percentage getters read the hit and miss
        // results.
        stats.sum("dns-bucket", pid, NAMES);
        return 0;
    }

    public void returnError(String message, String location, PrintWriter out) {
        StatsBuckets.returnError(message, location, out);
    }

    public String[] getAllPids() { return stats.pids; }

    public int getNumberOfPids() { return stats.getNumberOfPids(); }

    public int getMaxDNSCacheEntries() { return maxEntries; }

    public String[] getCategoryNameList() { return LABELS; }

    public int[] getCategoryValueList() { return stats.values; }

    public String[] getCategoryPercentageList() { return stats.percentages; }
}
