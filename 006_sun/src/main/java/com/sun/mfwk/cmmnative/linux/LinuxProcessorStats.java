/*
 * Reports time counters for one Linux CPU as CMM_LinuxProcessorStats statistics. The constructor
 * names the element from os.arch, the CPU index and the host name, then calls initialize, which
 * creates the LxKernStat instance that all later reads share and copies its counters into fields.
 * The raw-time getters refresh that shared instance before reading. The percent getters do not
 * refresh; they divide the counters from the last refresh, whichever method caused it, by the
 * total for the same CPU. refresh and resetSelectedStats also reset Now, the time that
 * getStatisticTime returns.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.statistics.CMM_LinuxProcessorStats;
import com.sun.cmm.statistics.TimeUnit;
import com.sun.mfwk.config.MfConfig;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

public class LinuxProcessorStats 
    implements
        CMM_LinuxProcessorStats,
        Serializable
{
    /**
     * Index passed to every LxKernStat call.
     */
    private int cpuID;
    /**
     * Set to -1 by initialize and returned unchanged by getStatus.
     */
    private int status;

    /**
     * These fields are a snapshot taken in initialize; the getters read LxKernStat directly, so
     * the fields are used only by toString.
     */
    private long userTime;
    private long systemTime;
    private long waitTime;
    private long idleTime;
    private long niceTime;
    private long hardIrqTime;
    private long softIrqTime;
    private long totalTime;
    
    private static final String domain = "com.sun.cmm.mfwk:";
    
    private String instanceID = null;
    private String procName = null;
    private String hostName = null;
    
    private Date Start = new Date();
    /**
     * Set at construction and replaced on each refresh or resetSelectedStats.
     */
    private Date Now = new Date();
    
    /**
     * Shared by every getter and created in initialize; the constructor calls initialize so that
     * it exists before any getter runs.
     */
    private LxKernStat kernStat;
    
    static {
        // Loads the framework configuration once, when the class is first initialized and before
        // any instance is built.
        MfConfig.getConfig();
    }

    public LinuxProcessorStats(int cpuID) {
        this.cpuID = cpuID;

        // Stays null if the local host lookup fails, so the name then ends in "@null".
        hostName = null;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception ex) {
        }
        String arch = System.getProperty("os.arch");
        // Example: os.arch "amd64", CPU 1 and host "host1" give "amd64_1@host1" and the instance
        // ID "com.sun.cmm.mfwk:name=amd64_1@host1,type=CMM_LinuxProcessorStats".
        procName = arch + "_" + this.cpuID + "@" + hostName;
        instanceID = domain + "name=" + procName + ",type=" + "CMM_LinuxProcessorStats";
        
        initialize();
    }
    
    public String getCaption() {
        return("Solaris Processor Statistical Information");
    }

    public String getCreationClassName() {
        return("CMM_LinuxProcessorStats");
    }

    public String getElementName() {
        return("Solaris Processor Statiscal Information [" + procName + "]");
    }

    public String getName() {
        return procName;
    }

    public String getInstanceID() {
        return instanceID;
    }

    /**
     * Replaces kernStat with a new instance and resets status to -1, so a second call starts again
     * from a fresh read.
     */
    public void initialize() {
        kernStat = new LxKernStat();

        status = -1;
        userTime = kernStat.getUserTime(cpuID);
        systemTime = kernStat.getSystemTime(cpuID);
        waitTime = kernStat.getIOWaitTime(cpuID);
        idleTime = kernStat.getIdleTime(cpuID);
        niceTime = kernStat.getNiceTime(cpuID);
        hardIrqTime = kernStat.getHardIrqTime(cpuID);
        softIrqTime = kernStat.getSoftIrqTime(cpuID);
        totalTime = kernStat.getTotalTime(cpuID);
    }

    /**
     * Prints the counters captured by initialize, not current values.
     */
    public String toString() {
      String ret = super.toString() + "\n";
      ret += "\tcpuID: " + cpuID + "\n";
      ret += "\tuserTime: " + userTime + "\n";
      ret += "\tsystemTime: " + systemTime + "\n";
      ret += "\twaitTime: " + waitTime + "\n";
      ret += "\tidleTime: " + idleTime + "\n";
      ret += "\thardIrqTime: " + hardIrqTime + "\n";
      ret += "\tsoftIrqTime: " + softIrqTime + "\n";
      ret += "\ttotalTime: " + totalTime + "\n";
      return ret;
    }

    public int getCpuId() {
        return cpuID;
    }

    public String getDescription() {
        return("A class derived from ProcessorStats to represents the CPU Statistics.");
    }

    /**
     * Each raw getter refreshes first, so two getters called one after the other may read
     * different snapshots.
     */
    public long getWaitTime() {
        kernStat.refresh();
        return(kernStat.getIOWaitTime(cpuID));
    }

    public long getIdleTime() {
        kernStat.refresh();
        return(kernStat.getIdleTime(cpuID));
    }

    public long getNiceTime() {
        kernStat.refresh();
        return(kernStat.getNiceTime(cpuID));
    }

    /**
     * Returns the hard IRQ time counter for this CPU.
     */
    public long getInterrupts() {
        kernStat.refresh();
        return(kernStat.getHardIrqTime(cpuID));
    }

    /**
     * Percent of total time taken from the current snapshot, using float division so nothing is
     * truncated. Example: wait 50 out of a total of 1000 gives 5.0.
     */
    public float getPercentWaitTime() {
        return(((float)kernStat.getIOWaitTime(cpuID)/(float)kernStat.getTotalTime(cpuID) * 100));
    }

    public float getPercentIdleTime() {
        return(((float)kernStat.getIdleTime(cpuID)/(float)kernStat.getTotalTime(cpuID) * 100));
    }

    public float getPercentInterrupts() {
        return(((float)kernStat.getHardIrqTime(cpuID)/(float)kernStat.getTotalTime(cpuID) * 100));
    }

    public float getPercentNiceTime() {
        return(((float)kernStat.getNiceTime(cpuID)/(float)kernStat.getTotalTime(cpuID) * 100));
    }

    public float getPercentSoftIRQ() {
        return(((float)kernStat.getSoftIrqTime(cpuID)/(float)kernStat.getTotalTime(cpuID) * 100));
    }

    public float getPercentSystemTime() {
        return(((float)kernStat.getSystemTime(cpuID)/(float)kernStat.getTotalTime(cpuID) * 100));
    }

    public float getPercentUserTime() {
        return(((float)kernStat.getUserTime(cpuID)/(float)kernStat.getTotalTime(cpuID) * 100));
    }

    /**
     * No fixed sampling interval is kept, so this is always 0.
     */
    public long getSampleInterval() {
        return(0);
    }

    public long getSoftIRQ() {
        kernStat.refresh();
        return(kernStat.getSoftIrqTime(cpuID));
    }

    /**
     * Boot time from the shared instance, in seconds, scaled to milliseconds for Date.
     */
    public Date getStartStatisticTime() {
        long dateInMillis = kernStat.getBootTime()*1000;

        Date startDate = new Date(dateInMillis);

        return(startDate);
    }

    public Date getStatisticTime() {
        return(Now);
    }

    public int getStatus() {
        return(status);
    }

    public long getSystemTime() {
        kernStat.refresh();
        return(kernStat.getSystemTime(cpuID));
    }

    /**
     * Declares milliseconds as the unit of the time counters.
     */
    public com.sun.cmm.statistics.TimeUnit getTimeUnit() {
        return(TimeUnit.MILLISECONDS);
    }

    public long getTotalTime() {
        kernStat.refresh();
        return(kernStat.getTotalTime(cpuID));
    }

    public long getUserTime() {
        kernStat.refresh();
        return(kernStat.getUserTime(cpuID));
    }

    /**
     * Rereads the kernel statistics used by later percent calls and moves the statistic time to
     * now.
     */
    public void refresh() throws UnsupportedOperationException {
        kernStat.refresh();
        Now = new Date();
    }

    /**
     * Ignores the names it is given; it refreshes the same way refresh does and returns 0.
     */
    public int resetSelectedStats(String[] stringArr) throws UnsupportedOperationException, javax.management.InvalidAttributeValueException {
        kernStat.refresh();
        Now = new Date();
        return(0);
    }

    /**
     * No composite form is built, so this returns null.
     */
    public CompositeData toCompositeData() throws
        UnsupportedOperationException, OpenDataException {
        return(null);
    }

    /**
     * This and the association methods below return null, so no related elements are exposed.
     */
    public String elementStatisticalData_ManagedElement() {
        return(null);
    }

    public String[] relatedStatisticalData_StatisticalData(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] component_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] dependency_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] hostedDependency_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
        return null;
    }

    public String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
        return null;
    }

    public String[] elementSettingData_SettingData(boolean flag, boolean flag2) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return null;
    }

    public String[] logicalIdentity_ManagedElement(boolean flag) throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
        return null;
    }

    public String[] memberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }

    public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }
}
