/*
 * Exposes Linux operating-system statistics (CPU time, memory, swap, paging, network, load and
 * process counts) through one shared instance created when the class loads. The constructor picks
 * the kernel generation from the os.version property, builds the instance ID from the OS and host
 * names, and then calls refresh() to create the reader objects. Almost every getter refreshes one
 * of those readers and returns one of its values, so each call reads current figures rather than a
 * stored snapshot. Paging counters come from the vmStat reader on 2.6 kernels, from the kernStat
 * reader on 2.4 kernels where one exists, and are -1 otherwise. Process-state and user counts are
 * native methods.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.statistics.CMM_LinuxOperatingSystemStats;
import com.sun.cmm.statistics.TimeUnit;
import com.sun.mfwk.cmmnative.utils.DirFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * An implementation of CMM_LinuxOperatingSystemStats
 */
public class LinuxOperatingSystemStats implements
        CMM_LinuxOperatingSystemStats, java.io.Serializable {
    /**
     * Built eagerly during class initialization, so the constructor's property reads, host lookup
     * and first refresh() all happen the first time the class is used. Every caller of
     * getDefault() shares this one object and its reader fields.
     */
    private static LinuxOperatingSystemStats defaultOSStats =
            new LinuxOperatingSystemStats();

    /**
     * Returns the shared instance; the constructor is private, so this is the only way to obtain
     * one.
     */
    public static LinuxOperatingSystemStats getDefault() {
        return defaultOSStats;
    }

    private final String domain = "com.sun.cmm.mfwk:";
    /**
     * Set once in the constructor and never changed afterwards; see the worked example there.
     */
    private String instanceID = null;
    /**
     * Stays "unknown" when the local host lookup fails; getName() also uses it.
     */
    private String hostName = "unknown";
    /**
     * Marks when statistics collection was last reset: the creation time at first, then replaced
     * by resetSelectedStats(). Only toString() reads it, because getStartStatisticTime() reports
     * boot time instead.
     */
    private Date Start = new Date();
    /**
     * Time of the last full refresh(), returned by getStatisticTime(). The per-getter reader
     * refreshes do not move it.
     */
    private Date Now = new Date();
    /**
     * At most one of is24 and is26 is true. Both stay false for kernels whose version starts with
     * neither prefix, and then the version-dependent paging getters return -1.
     */
    private boolean is24 = false;
    private boolean is26 = false;

    // Refresh instances.
    LxKernStat kernStat;
    /**
     * Created only by refresh() when is26 is set, so it stays null on other kernels. Every getter
     * that touches it checks is26 first.
     */
    LxVmStat vmStat;
    LxNetStat netStat;
    LxMemInfo memInfo;
    LxLoadAvg loadAvg;

    private LinuxOperatingSystemStats() {
        // Examples: "2.6.18" sets is26, "2.4.21" sets is24, and "3.10.0" sets neither. The two
        // prefixes cannot both match, so the flags never both end true.
        String osVersion = System.getProperty("os.version");
        if (osVersion.startsWith("2.4")) {
            is24 = true;
            is26 = false;
        }
        if (osVersion.startsWith("2.6")) {
            is24 = false;
            is26 = true;
        }

        // Any failure of the lookup is caught, not only an unknown-host error, leaving hostName at
        // "unknown" so construction still completes.
        try {
            InetAddress addr = InetAddress.getLocalHost();
            hostName = addr.getHostName();
        } catch (Exception e) {
            // keep the default host name
        }

        // Worked example: with os.name "Linux" and host "node1" the ID becomes
        // "com.sun.cmm.mfwk:name=Linux@node1,type=CMM_LinuxOperatingSystemStats".
        // getCreationClassName() returns a constant, so calling it before construction finishes
        // gives the same value as later.
        String osName = System.getProperty("os.name");
        instanceID = domain + "name=" + osName + "@" + hostName +
                ",type=" + this.getCreationClassName();
        // Runs last in the constructor so the reader fields are non-null before any getter, all of
        // which dereference them, can be reached through getDefault().
        refresh();
    }

    /**
     * Replaces every reader with a fresh instance and stamps Now, whereas individual getters call
     * refresh() on an existing reader. vmStat is rebuilt only on 2.6, so on other kernels it keeps
     * its previous value, which is null.
     */
    public void refresh() {
        kernStat = new LxKernStat();
        if (is26)
            vmStat = new LxVmStat();
        netStat = new LxNetStat();
        memInfo = new LxMemInfo();
        loadAvg = new LxLoadAvg();
        Now = new Date();
    }

    // Managed Element Methods
    /**
     * The OperatingSystem ManagedElement's caption
     *
     * @return Current value.
     */
    public String getCaption() {
        return "Linux Operating System Statistical Information";
    }

    /**
     * The ManagedElement's creation class name
     *
     * @return Current value.
     */
    public String getCreationClassName() {
        return "CMM_LinuxOperatingSystemStats";
    }

    /**
     * The ManagedElement's description
     *
     * @return Current value.
     */
    public String getDescription() {
        return "A class derived from OperatingSystemStats to provide Statiscal Information for a running Linux OS .";
    }

    /**
     * The OperatingSystem ManagedElement's ElementName properties
     *
     * @return Current value.
     */
    public String getElementName() {
        return "Linux Operating System Stats";
    }

    /**
     * Recomputes the name from the os.name property on each call; it matches the name part
     * embedded in the instance ID.
     */
    public String getName() {
        return System.getProperty("os.name") + "@" + hostName;
    }

    /**
     * The OperatingSystem ManagedElement's InstanceID properties
     *
     * @return Current value.
     */
    public String getInstanceID() {
        // Fixed after construction, so a later change of host name is not reflected here although
        // getName() uses the same stored hostName.
        return instanceID;
    }

    // StatisticalData Methods

    /**
     * Amount of time that the system has spent in user mode
     *
     * @return Current value
     */
    public long getUserTime() {
        // Each CPU-time getter refreshes kernStat first, so two consecutive getters, such as user
        // time then system time, can come from different reads and need not add up to one
        // consistent total.
        kernStat.refresh();
        return kernStat.getUserTotal();
    }

    /**
     * Amount of time that the system has conducted supervisor tasks
     *
     * @return Current value
     */
    public long getSystemTime() {
        kernStat.refresh();
        return kernStat.getSystemTotal();
    }

    /**
     * Amount of time that the system was waiting for I/O transfers
     *
     * @return Current value
     */
    public long getWaitTime() {
        kernStat.refresh();
        return kernStat.getIOWaitTotal();
    }

    /**
     * Amount of time that the system was idle
     *
     * @return Current value
     */
    public long getIdleTime() {
        kernStat.refresh();
        return kernStat.getIdleTotal();
    }

    /**
     * Total number of Cpu ticks
     *
     * @return Current value
     */
    public long getTotalTime() {
        kernStat.refresh();
        return kernStat.getTotal();
    }

    /**
     * Total number of interrupts since system started
     *
     * @return Current value
     */
    public long getInterruptsCount() {
        kernStat.refresh();
        return kernStat.getInterruptsTotal();
    }

    /**
     * Array of the handles of all processes in system
     *
     * @return Current value
     */
    public long[] getAllProcessIds() {
        // Each directory name under /proc that the filter accepts is treated as a process ID.
        // Long.parseLong throws NumberFormatException for any accepted name that is not a decimal
        // number, so the filter must pass only numeric names.
        FilenameFilter filter = new DirFilter();
        File pid = new File("/proc");
        String[] list = pid.list(filter);

        // The array length equals the number of accepted entries at the moment of listing;
        // processes that start or exit afterwards are not reflected.
        long[] allPid = new long[list.length];
        for (int i = 0; i < list.length; i++) {
            allPid[i] = Long.parseLong(list[i]);
        }
        return allPid;
    }

    /**
     * Sample interval for a statistical measure observed on the managed element
     * since the last time the statistical measure was updated.
     *
     * @return Current value
     */
    public long getSampleInterval() {
        // Always 0, because no interval between samples is tracked.
        return 0;
    }

    /**
     * Start time for recording statistical information, which is the boot time.
     *
     * @return Current value
     */
    public Date getStartStatisticTime() {
        // Reports boot time, not the Start field, so resetSelectedStats() does not change this
        // value.
        return getBootTime();
    }

    /**
     * Time at which the statistical information was created.
     *
     * @return Current value
     */
    public Date getStatisticTime() {
        // Changes only when refresh() runs, either at construction or through
        // resetSelectedStats(). In contrast, getCurrentTime() returns a new Date on every call.
        return Now;
    }

    /**
     * Units of measure for the properties of this
     * statistical data object.
     *
     * @return Current value
     */
    public TimeUnit getTimeUnit() {
        return TimeUnit.MILLISECONDS;
    }

    public String toString() {
        // Starts from Object's default toString, which is the class name and hash, and appends the
        // Start time on a tab-indented line.
        String str = super.toString() + "\n";

        str += "\tStart: " + Start.toString() + "\n";

        return str;
    }

    /**
     * Ignores statNames: every reader is rebuilt and Start is set to now whatever names are
     * passed, including null or an empty array. It always returns 0.
     */
    public int resetSelectedStats(String[] statNames)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        refresh();
        Start = new Date();
        return 0;
    }

    public long getUsedSwapSpace() {
        // Every memory getter refreshes memInfo before reading, so each returns the figure from
        // its own fresh read.
        memInfo.refresh();
        return memInfo.getSwapUsed();
    }
    public long getUsedPhysicalMemory(){
        memInfo.refresh();
        return memInfo.getMemUsed();
    }
    /**
     * Returns the same memInfo total as getTotalPhysicalMemory() and getMemTotal().
     */
    public long getTotalVisibleMemory(){
         memInfo.refresh();
        return memInfo.getMemTotal();
    }
    public long getTotalVirtualMemory(){
        memInfo.refresh();
        return memInfo.getTotalVirtual();
    }
    public long getTotalSwapSpace(){
        memInfo.refresh();
        return memInfo.getSwapTotal();
    }
    public long getTotalPhysicalMemory(){
        memInfo.refresh();
        return memInfo.getMemTotal();
    }
    /**
     * Reports the transmit-side collision total; every network getter refreshes netStat first.
     */
    public long getTotalPacketCollisions(){
         netStat.refresh();
        return netStat.getCollisionsTransmitTotal();
    }
    public long getTotalOutputPackets() {
        netStat.refresh();
        return netStat.getPacketsTransmitTotal();
    }
    public long getTotalOutputErrors(){
        netStat.refresh();
        return netStat.getErrorsTransmitTotal();
    }
    /**
     * Received-side counterpart of getTotalOutputPackets(); getTotalInputErrors() likewise mirrors
     * getTotalOutputErrors().
     */
    public long getTotalInputPackets(){
        netStat.refresh();
        return netStat.getPacketsReceivedTotal();
    }

    public long getTotalInputErrors(){
         netStat.refresh();
        return netStat.getErrorsReceivedTotal();
    }
    /**
     * Always 0, like getSwappedThreadCount(); neither figure is read from any reader.
     */
    public long getSysCallsCount(){
        return 0;
    }
    public long getSwappedThreadCount(){
        return 0;
    }
    /**
     * Reports the swap-cached figure from memInfo as the reserved swap amount.
     */
    public long getReservedSwapSpace(){
        memInfo.refresh();
        return memInfo.getSwapCached();
    }
    /**
     * On 2.6 the count comes from vmStat, on 2.4 from kernStat, and on any other kernel -1 marks
     * it unavailable. getPagesSwappedIn, getPagesPagedOut and getPagesPagedIn follow the same
     * three-way choice. For example, with os.version "2.4.21" this returns kernStat.getSwapOut().
     */
    public long getPagesSwappedOut() {
        if (is26) {
            vmStat.refresh();
            return vmStat.getPagesSwappedOut();
        } else if (is24) {
            kernStat.refresh();
            return kernStat.getSwapOut();
        } else {
            return -1;
        }
    }
    public long getPagesSwappedIn(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesSwappedIn();
        } else if (is24) {
            kernStat.refresh();
            return kernStat.getSwapIn();
        } else {
            return -1;
        }
    }
    public long getPagesPagedOut(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesPagedOut();
        } else if (is24) {
            kernStat.refresh();
            return kernStat.getPageOut();
        } else {
            return -1;
        }
    }
    public long getPagesPagedIn(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesPagedIn();
        } else if (is24) {
            kernStat.refresh();
            return kernStat.getPageIn();
        } else {
            return -1;
        }
    }
    /**
     * No 2.4 source is used here, so this and the remaining vmStat-based getters return -1 on
     * every kernel except 2.6, and so never touch vmStat while it is null.
     */
    public long getPageReclaims(){
          if (is26) {
            vmStat.refresh();
            return vmStat.getPageReclaims();
        } else{
            return -1;
        }
    }
    public long getPageFaults(){
        if (is26) {
            vmStat.refresh();
            return vmStat.getPageFaults();
        } else{
            return -1;
        }
    }
    public long getNiceTime(){
        kernStat.refresh();
        return kernStat.getNiceTotal();
    }
    public long getFreeVirtualMemory(){
         memInfo.refresh();
        return memInfo.getFreeVirtual();
    }
    public long getFreePhysicalMemory(){
         memInfo.refresh();
        return memInfo.getMemFree();
    }
    /**
     * A new Date on each call, independent of any refresh.
     */
    public Date getCurrentTime(){
        return new Date();
    }
    public long getContextSwitchCount(){
        kernStat.refresh();
        return kernStat.getCtxTotal();
    }
    /**
     * The kernStat value is treated as seconds and scaled by 1000 to the milliseconds Date takes,
     * e.g. 1200000000 becomes 1200000000000. kernStat is not refreshed here, so the value comes
     * from its most recent read.
     */
    public Date getBootTime(){
        long d =  kernStat.getBootTime() * 1000L;
        return new Date(d);
    }
    public double getAvgRunQLengthForOneMinute(){
            // Load averages are doubles, each read after refreshing loadAvg.
            loadAvg.refresh();
            return loadAvg.getAvgRunQLengthForOneMinute();
    }
    public double getAvgRunQLengthForFiveMinutes(){
            loadAvg.refresh();
            return loadAvg.getAvgRunQLengthForFiveMinutes();
    }
    public double getAvgRunQLengthForFifteenMinutes(){
            loadAvg.refresh();
            return loadAvg.getAvgRunQLengthForFifteenMinutes();
    }
    public long getAvailableSwapSpace(){
             memInfo.refresh();
             return memInfo.getSwapFree();
    }
    /**
     * Returns the same swap total as getTotalSwapSpace() and getSwapTotal().
     */
    public long getAllocatedSwapSpace(){
            memInfo.refresh();
            return memInfo.getSwapTotal();
    }
    /**
     * Comes from kernStat, whereas getProcessCount() below comes from native
     * getTotalProcessCount(). The two are separate sources and may differ.
     */
    public long getProcessCountTotal() {
        kernStat.refresh();
        return kernStat.getProcessesTotal();
    }
    /**
     * These six counts have no Java body; their results come from native code that the JVM links
     * when they are called.
     */
    public native int getZombieProcessCount();
    public native int getStoppedProcessCount();
    public native int getSleepingProcessCount();
    public native int getRunningProcessCount();
    public native int getTotalProcessCount();
    public native int getUserCount();
    public int getProcessCount(){
        return getTotalProcessCount();
    }
    /**
     * Reports the running-process count from kernStat as the run-queue thread count;
     * getBlockedThreadCount() likewise reports blocked processes.
     */
    public long getRunQueueThreadCount() {
         kernStat.refresh();
         return kernStat.getProcessesRunning();
    }
    public long getBlockedThreadCount(){
         kernStat.refresh();
         return kernStat.getProcessesBlocked();
    }
    /**
     * Reports the normal-zone allocation counter; the HighWater and Dma variants below read the
     * high and DMA counters from vmStat.
     */
    public long getPageAllocation(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesAllocNormal();
        } else{
            return -1;
        }
    }
    public long getPageAllocationHighWater(){
        if (is26) {
            vmStat.refresh();
            return vmStat.getPagesAllocHigh();
        } else{
            return -1;
        }
    }
    public long getPageAllocationDma(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesAllocDma();
        } else{
            return -1;
        }
    }
    public long getPageFree(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesFree();
        } else{
            return -1;
        }
    }
    public long getPageActivate(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesActivate();
        } else{
            return -1;
        }
    }
    public long getPageDeActivate(){
        if (is26) {
            vmStat.refresh();
            return vmStat.getPagesDeActivate();
        } else{
            return -1;
        }
    }
    public long getPageRefill(){
        if (is26) {
            vmStat.refresh();
            return vmStat.getPagesRefillNormal();
        } else{
            return -1;
        }
    }
    public long getPageRefillHighWater(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesRefillHigh();
        } else{
            return -1;
        }
    }
    public long getPageRefillDma(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesRefillDma();
        } else{
            return -1;
        }
    }
    public long getPageSteal(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesStealNormal();
        } else{
            return -1;
        }
    }
    public long getPageStealHighWater(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesStealHigh();
        } else{
            return -1;
        }
    }
    public long getPageStealDma(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesStealDma();
        } else{
            return -1;
        }
    }
    public long getPageScanKswapd(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesScanKswapdNormal();
        } else{
            return -1;
        }
    }
    public long getPageScanKswapdHighWater(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesScanKswapdHigh();
        } else{
            return -1;
        }
    }
    public long getPageScanKswapdDma(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesScanKswapdDma();
        } else{
            return -1;
        }
    }
    public long getPageScanDirect(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesScanDirectNormal();
        } else{
            return -1;
        }
    }
    public long getPageScanDirectHighWater(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesScanDirectHigh();
        } else{
            return -1;
        }
    }
    public long getPageScanDirectDma(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPagesScanDirectDma();
        } else{
            return -1;
        }
    }
    public long getKswapdSteal(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getKswapdSteal();
        } else{
            return -1;
        }
    }
    public long getSlabsScanned(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getSlabsScanned();
        } else{
            return -1;
        }
    }
    public long getKswapdInodeSteal(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getKswapdInodeSteal();
        } else{
            return -1;
        }
    }
    public long getPageOutRun(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPageOutRun();
        } else{
            return -1;
        }
    }
    public long getAllocStall(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getAllocStall();
        } else{
            return -1;
        }
    }
    public long getPageRotated(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPageRotated();
        } else{
            return -1;
        }
    }
    public long getMappedCount(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getMappedCount();
        } else{
            return -1;
        }
    }
    public long getDirtyCount(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getDirtyCount();
        } else{
            return -1;
        }
    }
    public long getUnstableCount(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getUnstableCount();
        } else{
            return -1;
        }
    }
    public long getSlabCount(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getSlabCount();
        } else{
            return -1;
        }
    }
    public long getPageTablePagesCount(){
         if (is26) {
            vmStat.refresh();
            return vmStat.getPageTablePagesCount();
        } else{
            return -1;
        }
    }
    /**
     * Same memInfo value as getTotalVirtualMemory(), and getFreeVirtual() likewise matches
     * getFreeVirtualMemory().
     */
    public long getTotalVirtual(){
        memInfo.refresh();
        return memInfo.getTotalVirtual();
    }
    public long getFreeVirtual(){
        memInfo.refresh();
        return memInfo.getFreeVirtual();
    }
    public long getUsedVirtualMemory(){
        memInfo.refresh();
        return memInfo.getUsedVirtual();
    }
    /**
     * Same value as getUsedSwapSpace(), and getMemUsed() matches getUsedPhysicalMemory().
     */
    public long getSwapUsed(){
        memInfo.refresh();
        return memInfo.getSwapUsed();
    }

    public long getMemUsed(){
        memInfo.refresh();
        return memInfo.getMemUsed();
    }
    public long getActive(){
        memInfo.refresh();
        return memInfo.getActive();
    }
    public long getBuffers(){
        memInfo.refresh();
        return memInfo.getBuffers();
    }
    public long getCached(){
        memInfo.refresh();
        return memInfo.getCached();
    }
    public long getCommitted_AS(){
        memInfo.refresh();
        return memInfo.getCommitted_AS();
    }
    public long getDirty(){
        memInfo.refresh();
        return memInfo.getDirty();
    }
    public long getHighFree(){
        memInfo.refresh();
        return memInfo.getHighFree();
    }
    public long getHighTotal(){
        memInfo.refresh();
        return memInfo.getHighTotal();
    }
    public long getInactive(){
        memInfo.refresh();
        return memInfo.getInactive();
    }
    public long getLowFree(){
        memInfo.refresh();
        return memInfo.getLowFree();
    }
    public long getLowTotal(){
        memInfo.refresh();
        return memInfo.getLowTotal();
    }
    public long getMapped(){
        memInfo.refresh();
        return memInfo.getMapped();
    }
    public long getMemFree(){
        memInfo.refresh();
        return memInfo.getMemFree();
    }
    public long getMemShared(){
        memInfo.refresh();
        return memInfo.getMemShared();
    }
    public long getMemTotal(){
        memInfo.refresh();
        return memInfo.getMemTotal();
    }
    public long getPageTables(){
        memInfo.refresh();
        return memInfo.getPageTables();
    }
    public long getReverseMaps(){
        memInfo.refresh();
        return memInfo.getReverseMaps();
    }
    public long getSlab(){
        memInfo.refresh();
        return memInfo.getSlab();
    }
    public long getSwapCached(){
        memInfo.refresh();
        return memInfo.getSwapCached();
    }
    public long getSwapFree(){
        memInfo.refresh();
        return memInfo.getSwapFree();
    }
    public long getSwapTotal(){
        memInfo.refresh();
        return memInfo.getSwapTotal();
    }
    public long getVmallocChunk(){
        memInfo.refresh();
        return memInfo.getVmallocChunk();
    }
    public long getVmallocTotal(){
        memInfo.refresh();
        return memInfo.getVmallocTotal();
    }
    public long getVmallocUsed(){
        memInfo.refresh();
        return memInfo.getVmallocUsed();
    }
    public long getWriteback(){
        memInfo.refresh();
        return memInfo.getWriteback();
    }
    /**
     * Huge page counts and size come straight from memInfo after a refresh; no unit conversion is
     * applied here.
     */
    public long getHugePages_Total(){
        memInfo.refresh();
        return memInfo.getHugePages_Total();
    }
    public long getHugePages_Free(){
        memInfo.refresh();
        return memInfo.getHugePages_Free();
    }
    public long getHugepagesize(){
        memInfo.refresh();
        return memInfo.getHugepagesize();
    }

    /**
     * Returns null instead of composite data, so callers must check for null.
     */
    public CompositeData toCompositeData() throws UnsupportedOperationException,
            OpenDataException {
        return null;
    }

    /**
     * This and every association method below return null whatever the arguments, and throw none
     * of their declared exceptions, so callers must check for null before using the result.
     */
    public String elementStatisticalData_ManagedElement()  {
        return null;
    }

    public String[] relatedStatisticalData_StatisticalData(boolean isAntecedent)
            throws UnsupportedOperationException,
            InvalidAttributeValueException {
        return null;
    }

    public String[] component_ManagedElement(boolean isAntecedent)
            throws UnsupportedOperationException,
                InvalidAttributeValueException {
        return null;
    }

    public String[] dependency_ManagedElement(boolean isAntecedent)
            throws UnsupportedOperationException,
                InvalidAttributeValueException {
        return null;
    }

    public String[] hostedDependency_ManagedElement(boolean isHost)
            throws UnsupportedOperationException,
                InvalidAttributeValueException {
        return null;
    }

    public String[] elementCapabilities_Capabilities()
            throws UnsupportedOperationException {
        return null;
    }

    public String[] elementStatisticalData_StatisticalData()
            throws UnsupportedOperationException {
        return null;
    }

    public String[] elementSettingData_SettingData(boolean isDefault,
            boolean isSetting) throws UnsupportedOperationException,
            InvalidAttributeValueException {
        return null;
    }

    public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return null;
    }

    public String[] logicalIdentity_ManagedElement(boolean isSameElement)
         throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAffectsElement_Service()
        throws UnsupportedOperationException{
        return null;
    }

    public String[] serviceAvailableToElement_Service()
        throws UnsupportedOperationException{
        return null;
    }

    public String[] sapAvailableForElement_ServiceAccessPoint()
        throws UnsupportedOperationException{
        return null;
    }

    public String[] memberOfCollection_Collection()
        throws UnsupportedOperationException{
        return null;
    }

    public String[] orderedMemberOfCollection_Collection()
        throws UnsupportedOperationException{
        return null;
    }

}
