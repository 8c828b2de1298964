/*
 * Reads /proc/meminfo into a map from field name to number. refresh fills a new map and swaps it
 * in at the end, and the derived sums and differences use the same snapshot.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory figures read from /proc/meminfo, in kilobytes as the kernel gives them. A field the
 * running kernel does not report reads 0. A snapshot is taken when built and again at each
 * refresh.
 */
public class LxMemInfo {

    private Map values = new HashMap();

    public LxMemInfo() {
        refresh();
    }

    public void refresh() {
        Map newValues = new HashMap();
        String[] lines = Utils.listOfTokens(Utils.openFile("/proc", "meminfo"), "\n");
        for (int i = 0; i < lines.length; i++) {
            String[] toks = Utils.listOfTokens(lines[i], ": ");
            // The name is expected as the first token and the count as the second. Lines whose
            // second token is not an integer are skipped.
            if (toks.length >= 2) {
                try {
                    newValues.put(toks[0], Long.valueOf(toks[1]));
                } catch (NumberFormatException e) {
                }
            }
        }
        values = newValues;
    }

    private long get(String key) {
        Long v = (Long) values.get(key);
        return (v == null) ? 0L : v.longValue();
    }

    public long getMemTotal() { return get("MemTotal"); }
    public long getMemFree() { return get("MemFree"); }
    /**
     * Example: total 8000 and free 3000 give 5000, so buffers and cache count as used.
     */
    public long getMemUsed() { return getMemTotal() - getMemFree(); }
    /**
     * A Shmem field is preferred whenever present, even at 0; otherwise the older MemShared field
     * is used.
     */
    public long getMemShared() { return values.containsKey("Shmem") ? get("Shmem") : get("MemShared"); }
    public long getBuffers() { return get("Buffers"); }
    public long getCached() { return get("Cached"); }
    public long getSwapCached() { return get("SwapCached"); }
    public long getActive() { return get("Active"); }
    public long getInactive() { return get("Inactive"); }
    public long getHighTotal() { return get("HighTotal"); }
    public long getHighFree() { return get("HighFree"); }
    public long getLowTotal() { return get("LowTotal"); }
    public long getLowFree() { return get("LowFree"); }
    public long getSwapTotal() { return get("SwapTotal"); }
    public long getSwapFree() { return get("SwapFree"); }
    public long getSwapUsed() { return getSwapTotal() - getSwapFree(); }
    public long getDirty() { return get("Dirty"); }
    public long getWriteback() { return get("Writeback"); }
    public long getMapped() { return get("Mapped"); }
    public long getSlab() { return get("Slab"); }
    public long getCommitted_AS() { return get("Committed_AS"); }
    public long getPageTables() { return get("PageTables"); }
    public long getReverseMaps() { return get("ReverseMaps"); }
    public long getVmallocTotal() { return get("VmallocTotal"); }
    public long getVmallocUsed() { return get("VmallocUsed"); }
    public long getVmallocChunk() { return get("VmallocChunk"); }
    public long getHugePages_Total() { return get("HugePages_Total"); }
    public long getHugePages_Free() { return get("HugePages_Free"); }
    public long getHugepagesize() { return get("Hugepagesize"); }
    /** Physical memory and swap together. */
    public long getTotalVirtual() { return getMemTotal() + getSwapTotal(); }
    /**
     * Example: memory 8000 with 3000 free and swap 2000 with 1500 free give a virtual total of
     * 10000, 4500 free and 5500 used. With both fields missing, all three are 0.
     */
    public long getFreeVirtual() { return getMemFree() + getSwapFree(); }
    public long getUsedVirtual() { return getTotalVirtual() - getFreeVirtual(); }
}
