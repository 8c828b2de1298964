/*
 * Reports CPU time statistics for one processor, with the user, system, wait, idle and total times
 * converted from ticks to milliseconds. On OS versions starting with "5.1" each getter reads the
 * cpu/sys kstat counters through the inherited getLongValue. Otherwise, or when that read throws,
 * the getter refreshes a per-CPU CPUUtil and takes its value. The constructor must pick the
 * version branch and create the CPUUtil before calling initialize, because initialize calls those
 * getters. refresh stamps the snapshot time that getStatisticTime returns, and the start time is
 * derived from the kstat boot time plus the cpu_stat creation time.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.statistics.CMM_SolarisProcessorStats;
import com.sun.cmm.statistics.TimeUnit;
import com.sun.mfwk.cmmnative.solaris.kstat.Kstat;
import com.sun.mfwk.config.MfConfig;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Utilization statistics for a processor instance running the Solaris OS,
 * read from kstat on 5.10 and from CPUUtil otherwise.
 */

public class SolarisProcessorStats extends SolarisProcessorVmStats implements CMM_SolarisProcessorStats, Serializable {

    /**
     * Processor instance number; it is used in the kstat lookups and in the composed name.
     */
    private int cpuID;

    /**
     * User Time
     */
    private long userTime;

    /**
     * System Time
     */
    private long systemTime;

    /**
     * Wait time
     */
    private long waitTime;

    /**
     * Idle time
     */
    private long idleTime;

    /**
     * Per-CPU fallback source; every getter uses it when the OS is not 5.10-style or when the
     * kstat read throws.
     */
    CPUUtil cpuu;

    /**
     * Construction time; getStartStatisticTime returns it when the kstat lookups fail.
     */
    private Date Start = new Date();//current time
    private Date Now = new Date();
    /**
     * Divisor that turns the nanosecond kstat creation time into milliseconds.
     */
    private static final BigInteger MILLION = BigInteger.valueOf(1000000L);
    /**
     * Time in epoch milliseconds of the last initialize or refresh, reported by getStatisticTime.
     */
    private long SnapTime = System.currentTimeMillis();

    public SolarisProcessorStats(int cpuID) {
        super(cpuID);

        this.cpuID = cpuID;
        // If the host lookup throws, the name keeps "unknown" instead of failing construction.
        String hname = "unknown";
        try {
            hname = InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
        }
        ;
        String loc_arch = System.getProperty("os.arch");

        // For example, os.arch "amd64", CPU 2 and host "h1" give "amd64_2@h1".
        procName = loc_arch + "_" + this.cpuID + "@" + hname;
        instanceID = "com.sun.cmm.mfwk:name=" + procName +
                ",type=" + "CMM_SolarisProcessorStats";
        String version = System.getProperty("os.version");
        // Versions not matching either prefix leave the inherited flag values unchanged.
        if ((version.startsWith("5.9")) || (version.startsWith("5.8"))) {
            is590 = true;
            is510 = false;
        }
        // This matches "5.10" and also any later "5.1x" version.
        if (version.startsWith("5.1")) {
            is590 = false;
            is510 = true;
        }

        // Must exist before initialize, whose getters fall back to it.
        cpuu = new CPUUtil(cpuID);
        initialize();
    }//end Ctor SolarisProcessorStats

    ///////////////////////////////////////////////////
    // INHERITED METHODES TO IMPLEMENTS METHODS      //
    ///////////////////////////////////////////////////

    public String getCaption() {
        return "Solaris Processor Utilization Statistical Information";
    }

    public String getCreationClassName() {
        return "CMM_SolarisProcessorStats";
    }

    public String getElementName() {
        return "Solaris Processor Utilization Statiscal Information [" + procName + "]";
    }

    public String getName() {
        return procName;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getDescription() {
        return "A class derived from Processor Stats to provide Utilization " +
                "Statiscal Information for an instance of a Processor running the Solaris OS .";
    }


    public void initialize() {
        super.initialize();
        // The snapshot time is taken before the four counters are read, so it can be slightly
        // earlier than the values stored.
        SnapTime = System.currentTimeMillis();
        this.userTime = getUserTime();
        this.systemTime = getSystemTime();
        this.waitTime = getWaitTime();
        this.idleTime = getIdleTime();

    }


    public void refresh() {
        super.refresh();
        cpuu.refresh();
        Now = new Date();

        SnapTime = System.currentTimeMillis();
    }


    /**
     * Re-baselines the counters after the superclass reset; it always returns 0.
     */
    public int resetSelectedStats(String[] stats)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        super.resetSelectedStats(stats);
        cpuu.refresh();
        initialize();
        return 0;
    }

    /**
     * Gets the value of cpuID
     *
     * @return the value of cpuID
     */
    public int getCpuId() {
        return cpuID;
    }

    /**
     * Gets the value of userTime
     *
     * @return the value of userTime (in millis)
     */
    public long getUserTime() {
        // The value stays in ticks until the final conversion, so both sources go through the same
        // Utils.ticks2Millis step.
        long user = 0;
        try {
            if (is510) {
                user = getLongValue("cpu", "sys", "cpu_ticks_user");
            } else {
                cpuu.refresh();
                user = cpuu.getUserTime();
            }
        } catch (Exception e) {
            cpuu.refresh();
            user = cpuu.getUserTime();
        }
        return Utils.ticks2Millis(user);
    }


    /**
     * Gets the value of systemTime
     *
     * @return the value of systemTime (in millis)
     */
    public long getSystemTime() {
        long kernel = 0;
        try {
            if (is510) {
                kernel = getLongValue("cpu", "sys", "cpu_ticks_kernel");
            } else {
                cpuu.refresh();
                kernel = cpuu.getSystemTime();
            }
        } catch (Exception e) {
            cpuu.refresh();
            kernel = cpuu.getSystemTime();
        }
        return Utils.ticks2Millis(kernel);
    }


    /**
     * Gets the value of totalTime
     *
     * @return the value of totalTime (in millis)
     */
    public long getTotalTime() {
        long total = 0;
        long idle = 0;
        long kernel = 0;
        long user = 0;
        long wait = 0;
        try {
            if (is510) {
                // The four kstat counters are summed in ticks and converted together, so total is
                // the sum of the four parts as read here.
                user = getLongValue("cpu", "sys", "cpu_ticks_user");
                kernel = getLongValue("cpu", "sys", "cpu_ticks_kernel");
                wait = getLongValue("cpu", "sys", "cpu_ticks_wait");
                idle = getLongValue("cpu", "sys", "cpu_ticks_idle");
                total = kernel + user + wait + idle;
            } else {
                // On this path the total comes straight from CPUUtil rather than from summing the
                // separate getters.
                cpuu.refresh();
                total = cpuu.getTotalTime();
            }
        } catch (Exception e) {
            cpuu.refresh();
            total = cpuu.getTotalTime();
        }
        return Utils.ticks2Millis(total);
    }


    /**
     * Gets the value of waitTime
     *
     * @return the value of waitTime (in millis)
     */
    public long getWaitTime() {
        long wait = 0;
        try {
            if (is510) {
                wait = getLongValue("cpu", "sys", "cpu_ticks_wait");
            } else {
                cpuu.refresh();
                wait = cpuu.getWaitTime();
            }
        } catch (Exception e) {
            cpuu.refresh();
            wait = cpuu.getWaitTime();
        }
        return Utils.ticks2Millis(wait);
    }


    /**
     * Gets the value of idleTime
     *
     * @return the value of idleTime (in millis)
     */

    public long getIdleTime() {
        long idle = 0;
        try {
            if (is510) {
                idle = getLongValue("cpu", "sys", "cpu_ticks_idle");
            } else {
                cpuu.refresh();
                idle = cpuu.getIdleTime();
            }
        } catch (Exception e) {
            cpuu.refresh();
            idle = cpuu.getIdleTime();
        }
        return Utils.ticks2Millis(idle);
    }

    /**
     * Gets the value of interrupts
     *
     * @return the value of interrupts
     */

    public long getInterrupts() {
        long nInterupt = 0;
        try {
            if (is510) {
                // On 5.10 this is the kstat "intr" counter; the other path takes the inherited
                // interrupt-thread count after a superclass refresh.
                nInterupt = getLongValue("cpu", "sys", "intr");
            } else {
                super.refresh();
                nInterupt = super.getIntrThreads();
            }
        } catch (Exception e) {
            // The fallback after a failed read uses the inherited device-interrupt count.
            super.refresh();
            nInterupt = super.getDeviceInterrupts();
        }
        return nInterupt;
    }


    /**
     * Gets the value of percentInterrupts
     *
     * @return the value of percentInterrupts
     */

    public float getPercentInterrupts() {
        // Always 0; no interrupt share is computed.
        return 0;
    }

    /**
     * Gets the value of percentUserTime
     *
     * @return the value of percentUserTime
     */

    public float getPercentUserTime() {
        cpuu.refresh();
        // The result is a fraction, not a percentage: 250 ms user out of 1000 ms total gives 0.25.
        // The two getters read separately, and a total of 0 makes the float division yield NaN.
        return ((float) getUserTime() / (float) getTotalTime());
    }

    /**
     * Gets the value of percentSystemTime
     *
     * @return the value of percentSystemTime
     */

    public float getPercentSystemTime() {
        cpuu.refresh();
        // Fraction of total time in kernel mode, computed the same way as the user share.
        return ((float) getSystemTime() / (float) getTotalTime());
    }

    /**
     * Gets the value of percentIdleTime
     *
     * @return the value of percentIdleTime
     */

    public float getPercentIdleTime() {
        cpuu.refresh();
        // Fraction of total time idle, computed the same way as the user share.
        return ((float) getIdleTime() / (float) getTotalTime());
    }

    /**
     * Gets the value of percentWaitTime
     *
     * @return the value of percentWaitTime
     */

    public float getPercentWaitTime() {
        cpuu.refresh();
        // Fraction of total time waiting, computed the same way as the user share.
        return ((float) getWaitTime() / (float) getTotalTime());
    }


    protected void setCpuID(int inCpuID) {
        cpuID = inCpuID;
    }

    protected void setUserTime(long inUserTime) {
        userTime = inUserTime;
    }

    protected void setSystemTime(long inSystemTime) {
        systemTime = inSystemTime;
    }

    protected void setWaitTime(long inWaitTime) {
        waitTime = inWaitTime;
    }

    protected void setIdleTime(long inIdleTime) {
        idleTime = inIdleTime;
    }


    public String toString() {
        // Each time value here comes from a fresh read, not from the stored baseline fields.
        String string = super.toString() + "\n";
        string += "\tcpuID: " + cpuID + "\n";
        string += "\tuserTime: " + getUserTime() + "\n";
        string += "\tsystemTime: " + getSystemTime() + "\n";
        string += "   waitTime: " + getWaitTime() + "\n";
        string += "   idleTime: " + getIdleTime() + "\n";

        return string;
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.MILLISECONDS;
    }

    public Date getStatisticTime() {
        // A new Date is built from the stored millisecond stamp on each call.
        return new Date(SnapTime);
    }

    public Date getStartStatisticTime() {
        long Unix_StartTime;
        BigInteger BigI_Val;
        Date tmp = null;
        try {
            // The boot time is multiplied by 1000, as it is taken to be in seconds, to give epoch
            // milliseconds.
            Unix_StartTime = getLongValue("unix", 0, "system_misc", "boot_time") * 1000;
            // Looks up the per-CPU cpu_stat kstat, such as instance 0 named "cpu_stat0", and reads
            // it.
            Kstat kObj = kc.lookup("cpu_stat", cpuID, "cpu_stat" + cpuID);
            kObj.read();

            // creation time is in nanoseconds since boot
            BigI_Val = kObj.getCreationTime().getValue().divide(MILLION);
            tmp = new Date(Unix_StartTime + BigI_Val.longValue());
        } catch (Exception e) {
            // Any failure in the lookup, the read or the arithmetic falls back to the construction
            // time.
            tmp = Start;
        }
        return tmp;
    }

    public long getSampleInterval() {
        // Always 0; no sampling interval is tracked.
        return 0;
    }

    public static void main(String args[]) {
        MfConfig homeRun = MfConfig.getConfig();

        if (homeRun == null) {
            System.out.println("Wrong Configuration");
            return;
        }
        try {
            // First tries the 32-bit library directory from the configuration; if that throws, it
            // tries the JVM library path by name.
            System.load(homeRun.getDirLib32() + "/libcmm_native.so");
        } catch (Throwable t) {
            System.out.
                    println("Wrong config, enable to load: '" +
                            homeRun.getDirLib32() +
                            "/libcmm_native.so'\nThe java exception is: " + t);
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                System.loadLibrary("cmm_native");
            } catch (Throwable t1) {
                System.out.println("Unable to load: cmm_native ");
                return;
            }
        }
        // Builds stats for CPU 0 and prints them to stderr. Construction already runs initialize,
        // so the printout shows live readings.
        SolarisProcessorStats t = new SolarisProcessorStats(0);

        System.err.println(t);
    }

    public CompositeData toCompositeData()
            throws UnsupportedOperationException, OpenDataException {
        // Returns null; this method and the association methods below return null rather than data
        // or an exception.
        return null;
    }

    public String elementStatisticalData_ManagedElement() {
        return null;
    }

    public String[] relatedStatisticalData_StatisticalData(boolean realNames)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] component_ManagedElement(boolean realNames)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] dependency_ManagedElement(boolean realNames)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] hostedDependency_ManagedElement(boolean realNames)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
        return null;
    }

    public String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
        return null;
    }

    public String[] elementSettingData_SettingData(boolean realNames, boolean namesOnly)
            throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return null;
    }

    public String[] logicalIdentity_ManagedElement(boolean realNames)
            throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public String[] sapAvailableForElement_ServiceAccessPoint()
            throws UnsupportedOperationException {
        return null;
    }

    public String[] memberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }

    public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }
}
