/*
 * Parses each "key value" line of /proc/vmstat into a map from key to Long and builds a fresh map
 * at each refresh. Every getter looks up one fixed key in the current map. The numbers are
 * therefore the raw kernel counts as of the last refresh, not rates.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Virtual memory counters read from /proc/vmstat (kernels 2.6 and later), named after the
 * kernel's keys. A counter the running kernel does not report reads 0. A snapshot is taken when
 * built and again at each refresh.
 */
public class LxVmStat {

    /**
     * Keys are Strings and values are Longs; refresh replaces the map as a whole and never changes
     * it in place.
     */
    private Map values = new HashMap();

    public LxVmStat() {
        refresh();
    }

    public void refresh() {
        Map newValues = new HashMap();
        // An unreadable file yields an empty string and so no lines; the new map is then empty and
        // every getter returns 0.
        String[] lines = Utils.listOfTokens(Utils.openFile("/proc", "vmstat"), "\n");
        for (int i = 0; i < lines.length; i++) {
            String[] toks = Utils.listOfTokens(lines[i], " ");
            // Only lines of exactly two tokens are kept, as in "pgfault 123456"; any other line is
            // skipped.
            if (toks.length == 2) {
                try {
                    // A value that is not a valid long, such as one beyond Long.MAX_VALUE, is
                    // dropped by the catch below, so its key reads 0 like an absent one. A key
                    // seen twice keeps its last value.
                    newValues.put(toks[0], Long.valueOf(toks[1]));
                } catch (NumberFormatException e) {
                }
            }
        }
        // The old map stays in use until the whole file has been parsed.
        values = newValues;
    }

    private long get(String key) {
        Long v = (Long) values.get(key);
        return (v == null) ? 0L : v.longValue();
    }

    public long getPagesSwappedOut() { return get("pswpout"); }
    public long getPagesSwappedIn() { return get("pswpin"); }
    public long getPagesPagedOut() { return get("pgpgout"); }
    public long getPagesPagedIn() { return get("pgpgin"); }
    public long getPageReclaims() { return get("pgrefill"); }
    public long getPageFaults() { return get("pgfault"); }
    public long getPagesAllocNormal() { return get("pgalloc_normal"); }
    public long getPagesAllocHigh() { return get("pgalloc_high"); }
    public long getPagesAllocDma() { return get("pgalloc_dma"); }
    public long getPagesFree() { return get("pgfree"); }
    public long getPagesActivate() { return get("pgactivate"); }
    public long getPagesDeActivate() { return get("pgdeactivate"); }
    public long getPagesRefillNormal() { return get("pgrefill_normal"); }
    public long getPagesRefillHigh() { return get("pgrefill_high"); }
    public long getPagesRefillDma() { return get("pgrefill_dma"); }
    public long getPagesStealNormal() { return get("pgsteal_normal"); }
    public long getPagesStealHigh() { return get("pgsteal_high"); }
    public long getPagesStealDma() { return get("pgsteal_dma"); }
    /**
     * Per-zone keys are matched by exact name, so a kernel that names its zones differently
     * returns 0 from these getters.
     */
    public long getPagesScanKswapdNormal() { return get("pgscan_kswapd_normal"); }
    public long getPagesScanKswapdHigh() { return get("pgscan_kswapd_high"); }
    public long getPagesScanKswapdDma() { return get("pgscan_kswapd_dma"); }
    public long getPagesScanDirectNormal() { return get("pgscan_direct_normal"); }
    public long getPagesScanDirectHigh() { return get("pgscan_direct_high"); }
    public long getPagesScanDirectDma() { return get("pgscan_direct_dma"); }
    public long getKswapdSteal() { return get("kswapd_steal"); }
    public long getSlabsScanned() { return get("slabs_scanned"); }
    public long getKswapdInodeSteal() { return get("kswapd_inodesteal"); }
    public long getPageOutRun() { return get("pageoutrun"); }
    public long getAllocStall() { return get("allocstall"); }
    public long getPageRotated() { return get("pgrotated"); }
    public long getMappedCount() { return get("nr_mapped"); }
    public long getDirtyCount() { return get("nr_dirty"); }
    public long getUnstableCount() { return get("nr_unstable"); }
    public long getSlabCount() { return get("nr_slab"); }
    public long getPageTablePagesCount() { return get("nr_page_table_pages"); }
}
