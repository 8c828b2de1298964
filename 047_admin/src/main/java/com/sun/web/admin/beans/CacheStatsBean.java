/*
 * Loads an instance's published statistics through StatsBuckets and sums cache-bucket fields for
 * the chosen process. It first sums three limits, then six hit and miss counters, whose totals and
 * percentages the getters hand out beside LABELS.
 */
package com.sun.web.admin.beans;

import java.io.PrintWriter;

/**
 * File cache statistics of a running instance (cache-bucket of each process).
 */
public class CacheStatsBean {
    private static final String[] NAMES = { "countHits", "countMisses", "countInfoHits",
        "countInfoMisses", "countContentHits", "countContentMisses" };
    /**
     * LABELS[i] names the counter NAMES[i], so the two arrays must keep the same order.
     */
    private static final String[] LABELS = { "Cache Hits", "Cache Misses", "Info Hits",
        "Info Misses", "Content Hits", "Content Misses" };
    private StatsBuckets stats = new StatsBuckets();
    private int[] limits;

    /**
     * Returns -1 when the instance publishes no statistics, 0 otherwise.
     */
    public int init(String instance, String className, String requestUrl, String pid, String sRoot,
        PrintWriter out) throws Exception {
        if (!stats.load(instance, requestUrl, sRoot)) {
            return -1;
        }
        // limits holds the maximum age, the heap size and the mmap size in that order, and it
        // stays null unless init gets this far.
        limits = stats.sum("cache-bucket", pid,
            new String[] { "secondsMaxAge", "maxHeapCacheSize", "maxMmapCacheSize" });
        // Run last because the value and percentage getters read what StatsBuckets holds after
        // this call.
        stats.sum("cache-bucket", pid, NAMES);
        return 0;
    }

    public void returnError(String message, String location, PrintWriter out) {
        StatsBuckets.returnError(message, location, out);
    }

    public String[] getAllPids() { return stats.pids; }

    public int getNumberOfPids() { return stats.getNumberOfPids(); }

    public int getMaxAge() { return limits[0]; }

    public int getMaxHeapCacheSize() { return limits[1]; }

    public int getMaxMmapCacheSize() { return limits[2]; }

    public String[] getCategoryNameList() { return LABELS; }

    public int[] getCategoryValueList() { return stats.values; }

    public String[] getCategoryPercentageList() { return stats.percentages; }
}
