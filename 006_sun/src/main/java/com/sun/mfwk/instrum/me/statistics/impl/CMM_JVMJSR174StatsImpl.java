/*
 * Reports statistics of the running JVM by asking the java.lang.management platform MXBeans
 * through ManagementFactory on every getter call. Values are therefore live snapshots, and the
 * class keeps no fields of its own. Each getter reads one bean: the runtime bean gives start time
 * and uptime, and the class-loading, compilation, memory and thread beans give the counts and
 * sizes. The collector, manager and pool beans come as lists, and only their names are copied out
 * into arrays.
 */
package com.sun.mfwk.instrum.me.statistics.impl;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryManagerMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.ThreadMXBean;
import java.util.Date;
import java.util.List;

/**
 * The statistics of this JVM (CMM_JVMJSR174Stats), read from its platform MXBeans at each call.
 */
public class CMM_JVMJSR174StatsImpl extends CMM_JVMStatsImpl {

    private static ClassLoadingMXBean classes() {
        return ManagementFactory.getClassLoadingMXBean();
    }

    private static ThreadMXBean threads() {
        return ManagementFactory.getThreadMXBean();
    }

    /**
     * The runtime bean gives the start as milliseconds since the epoch, and this wraps that number
     * in a Date.
     */
    public Date getJVMStartTime() {
        return new Date(ManagementFactory.getRuntimeMXBean().getStartTime());
    }

    public long getUpTime() {
        return ManagementFactory.getRuntimeMXBean().getUptime();
    }

    public int getLoadedClassCount() {
        return classes().getLoadedClassCount();
    }

    public long getTotalLoadedClassCount() {
        return classes().getTotalLoadedClassCount();
    }

    public long getUnloadedClassCount() {
        return classes().getUnloadedClassCount();
    }

    public long getTotalCompilationTime() {
        // ManagementFactory returns null for the compilation bean when the JVM has no compiler,
        // and -1 then stands for the missing time.
        return (ManagementFactory.getCompilationMXBean() == null) ? -1
            : ManagementFactory.getCompilationMXBean().getTotalCompilationTime();
    }

    public int getObjectPendingFinalizationCount() {
        return ManagementFactory.getMemoryMXBean().getObjectPendingFinalizationCount();
    }

    public long getUsedHeapSize() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
    }

    public long getCommittedHeapSize() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted();
    }

    public long getUsedNonHeapSize() {
        return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed();
    }

    public long getCommittedNonHeapSize() {
        return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getCommitted();
    }

    public int getThreadCount() {
        return threads().getThreadCount();
    }

    public int getPeakThreadCount() {
        return threads().getPeakThreadCount();
    }

    public long getTotalStartedThreadCount() {
        return threads().getTotalStartedThreadCount();
    }

    public int getDaemonThreadCount() {
        return threads().getDaemonThreadCount();
    }

    public long[] getAllThreadIds() {
        return threads().getAllThreadIds();
    }

    /**
     * The thread bean returns -1 here when CPU time measurement is disabled.
     */
    public long getCurrentThreadCpuTime() {
        return threads().getCurrentThreadCpuTime();
    }

    public long getCurrentThreadUserTime() {
        return threads().getCurrentThreadUserTime();
    }

    /**
     * Returns -1 when no live thread has this id or when measurement is disabled.
     */
    public long getThreadCpuTime(long id) {
        return threads().getThreadCpuTime(id);
    }

    public long getThreadUserTime(long id) {
        return threads().getThreadUserTime(id);
    }

    public long[] getMonitorDeadlockedThreads() {
        // The thread bean returns null when no thread is deadlocked. An empty array is returned
        // instead, so callers can loop without a null check.
        long[] ids = threads().findMonitorDeadlockedThreads();
        return (ids == null) ? new long[0] : ids;
    }

    public String[] getGarbageCollectorNames() {
        List beans = ManagementFactory.getGarbageCollectorMXBeans();
        // The array is sized to the list and filled in list order, so two collectors give a
        // two-element array of their names.
        String[] names = new String[beans.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((GarbageCollectorMXBean) beans.get(i)).getName();
        }
        return names;
    }

    public String[] getMemoryManagerNames() {
        List beans = ManagementFactory.getMemoryManagerMXBeans();
        String[] names = new String[beans.size()];
        // Each element is cast to the bean type because the List is raw.
        for (int i = 0; i < names.length; i++) {
            names[i] = ((MemoryManagerMXBean) beans.get(i)).getName();
        }
        return names;
    }

    public String[] getMemoryPoolNames() {
        List beans = ManagementFactory.getMemoryPoolMXBeans();
        String[] names = new String[beans.size()];
        // This has the same shape as the two methods above, one name per memory pool bean.
        for (int i = 0; i < names.length; i++) {
            names[i] = ((MemoryPoolMXBean) beans.get(i)).getName();
        }
        return names;
    }
}
