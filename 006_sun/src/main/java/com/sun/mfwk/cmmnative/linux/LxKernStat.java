/*
 * Parses the /proc/stat text into three structures. Lines labelled "cpu" give the aggregate times,
 * lines labelled "cpuN" go into a map keyed by N, and every other line goes into a map keyed by
 * its label. refresh builds new structures and assigns all three fields only at the end. An
 * exception part way through therefore leaves the previous snapshot whole. Getters read only the
 * current snapshot and return 0 for an unknown CPU, label or column.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.mfwk.cmmnative.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Kernel counters read from /proc/stat: per-CPU and total times in ticks, context switches,
 * interrupts, processes, boot time and, on kernels that still report them, page and swap counts.
 * A snapshot is taken when built and again at each refresh.
 */
public class LxKernStat {

    /**
     * Column indexes into a cpu line's numbers after the label.
     */
    private static final int USER = 0, NICE = 1, SYSTEM = 2, IDLE = 3, IOWAIT = 4, IRQ = 5, SOFTIRQ = 6;

    private long[] total = new long[0];
    private Map cpus = new HashMap();
    private Map values = new HashMap();

    public LxKernStat() {
        refresh();
    }

    public void refresh() {
        Map newCpus = new HashMap();
        Map newValues = new HashMap();
        long[] newTotal = new long[0];
        String[] lines = Utils.listOfTokens(Utils.openFile("/proc", "stat"), "\n");
        for (int i = 0; i < lines.length; i++) {
            String[] toks = Utils.listOfTokens(lines[i], " ");
            // Lines with a label but no value are skipped.
            if (toks.length < 2) {
                continue;
            }
            if (toks[0].startsWith("cpu")) {
                long[] times = new long[toks.length - 1];
                for (int j = 1; j < toks.length; j++) {
                    // Unlike other lines, a non-numeric cpu column is not caught:
                    // NumberFormatException leaves refresh and the old snapshot stays.
                    times[j - 1] = Long.parseLong(toks[j]);
                }
                if (toks[0].equals("cpu")) {
                    newTotal = times;
                } else {
                    // Example: "cpu3" gives substring "3" and map key 3.
                    newCpus.put(Integer.valueOf(toks[0].substring(3)), times);
                }
            } else {
                long[] nums = new long[toks.length - 1];
                for (int j = 1; j < toks.length; j++) {
                    try {
                        // An unparsable token stays 0 but keeps its position. All numbers are
                        // kept, so "intr 12345 0 7" gives [12345, 0, 7] and index 0 is the total.
                        nums[j - 1] = Long.parseLong(toks[j]);
                    } catch (NumberFormatException e) {
                    }
                }
                newValues.put(toks[0], nums);
            }
        }
        total = newTotal;
        cpus = newCpus;
        values = newValues;
    }

    /**
     * Covers a missing CPU or label (null) and kernels that print fewer columns than the index
     * asks for.
     */
    private static long field(long[] times, int index) {
        return (times != null && index < times.length) ? times[index] : 0L;
    }

    private static long sum(long[] times) {
        long s = 0;
        // user, nice, system, idle, iowait, irq, softirq and steal make the whole time
        for (int i = 0; times != null && i < times.length && i <= 7; i++) {
            // Example: [100, 5, 50, 800, 10, 0, 2] sums to 967; columns after index 7 are not
            // added.
            s += times[i];
        }
        return s;
    }

    private long value(String key, int index) {
        return field((long[]) values.get(key), index);
    }

    private long[] cpu(int cpuID) {
        return (long[]) cpus.get(Integer.valueOf(cpuID));
    }

    public long getUserTime(int cpuID) { return field(cpu(cpuID), USER); }
    public long getNiceTime(int cpuID) { return field(cpu(cpuID), NICE); }
    public long getSystemTime(int cpuID) { return field(cpu(cpuID), SYSTEM); }
    public long getIdleTime(int cpuID) { return field(cpu(cpuID), IDLE); }
    public long getIOWaitTime(int cpuID) { return field(cpu(cpuID), IOWAIT); }
    public long getHardIrqTime(int cpuID) { return field(cpu(cpuID), IRQ); }
    public long getSoftIrqTime(int cpuID) { return field(cpu(cpuID), SOFTIRQ); }
    public long getTotalTime(int cpuID) { return sum(cpu(cpuID)); }

    public long getUserTotal() { return field(total, USER); }
    public long getNiceTotal() { return field(total, NICE); }
    public long getSystemTotal() { return field(total, SYSTEM); }
    public long getIdleTotal() { return field(total, IDLE); }
    public long getIOWaitTotal() { return field(total, IOWAIT); }
    public long getTotal() { return sum(total); }

    public long getInterruptsTotal() { return value("intr", 0); }
    public long getCtxTotal() { return value("ctxt", 0); }
    /** Boot time in seconds since the epoch. */
    public long getBootTime() { return value("btime", 0); }
    public long getProcessesTotal() { return value("processes", 0); }
    public long getProcessesRunning() { return value("procs_running", 0); }
    public long getProcessesBlocked() { return value("procs_blocked", 0); }
    public long getPageIn() { return value("page", 0); }
    /**
     * The "page" and "swap" lines hold in and out as the first and second numbers; on kernels
     * without those lines the getters return 0.
     */
    public long getPageOut() { return value("page", 1); }
    public long getSwapIn() { return value("swap", 0); }
    public long getSwapOut() { return value("swap", 1); }
}
