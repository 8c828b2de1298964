/*
 * Exposes per-processor Solaris virtual-memory counters through the CMM_SolarisProcessorVmStats
 * interface, layered on the sysinfo statistics of the superclass. Each instance wraps one
 * CPUVmInfo bound to a CPU id, and the constructor derives the name and instance ID that identify
 * it. initialize() copies the counters from that CPUVmInfo into private long fields, which only
 * toString() and the protected setters touch. Each public counter getter instead refreshes the
 * CPUVmInfo and reads it directly. refresh() and resetSelectedStats() chain to the superclass
 * before refreshing the CPUVmInfo, and refresh() and initialize() stamp the snapshot time that
 * getStatisticTime() reports.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.statistics.CMM_SolarisProcessorVmStats;
import com.sun.cmm.statistics.TimeUnit;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * procName, instanceID and SnapTime are not declared here, so they come from the superclass chain.
 * This class overwrites the first two in its constructor and SnapTime in initialize() and
 * refresh().
 */
public class SolarisProcessorVmStats extends SolarisProcessorSysinfoStats
        implements CMM_SolarisProcessorVmStats, Serializable {

    /**
     * Copy of the constructor's CPU id, used to build procName and returned by getCpuId().
     */
    private int cpuID;
    /**
     * Set once when the object is built and returned as-is by getStartStatisticTime(). Neither
     * refresh() nor resetSelectedStats() moves it.
     */
    private Date Start = new Date();
    /**
     * This and the following long counters are a snapshot filled by initialize() or the setters,
     * and only toString() reads them. The public getters ignore them and read vmi live.
     */
    private long pageReclaims;
    private long pgReclaimsFlst;
    private long pageIns;
    private long pagesPagedIn;
    private long pageOuts;
    private long pagesPagedOut;
    private long swapIns;
    private long pagesSwappedIn;
    private long swapOuts;
    private long pagesSwappedOut;
    private long pagesZfilledOd;
    private long pagesDfreed;
    private long pageoutDscan;
    private long pageDaemonRevs;
    private long hatPageFaults;
    private long asPageFaults;
    private long majPageFaults;
    private long cowFaults;
    private long protFaults;
    private long softLockFaults;
    private long kernelAsFaults;
    private long pagerRun;
    private long execPagein;
    private long execPageout;
    private long execFreePages;
    private long anonPagein;
    private long anonPageout;
    private long anonPagesFreed;
    private long fsPagein;
    private long fsPageout;
    private long fsPagesFree;
    /**
     * Per-CPU source of every VM counter in this class. It is created in the constructor for the
     * same cpuID and refreshed before each counter getter reads it.
     */
    CPUVmInfo vmi;

    /**
     * The superclass is built first for the same CPU. The name is os.arch, an underscore, the CPU
     * id, "@" and the local host name. With arch sparc, CPU 3 and host hostA it becomes
     * sparc_3@hostA, and the instance ID becomes
     * com.sun.cmm.mfwk:name=sparc_3@hostA,type=CMM_SolarisProcessorVmStats.
     */
    public SolarisProcessorVmStats(int cpuID) {
        super(cpuID);

        this.cpuID = cpuID;
        this.vmi = new CPUVmInfo(cpuID);

        String hostName = "unknown";
        // Any failure to resolve the local host is swallowed and the name keeps "unknown", so
        // construction still completes on a host without name resolution.
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {}
        String procArch = System.getProperty("os.arch");
        procName = new StringBuffer().append(procArch).append("_").append(this.cpuID).append("@").append(hostName).toString();
        instanceID = new StringBuffer().append("com.sun.cmm.mfwk:name=").append(procName).append(",type=").append("CMM_SolarisProcessorVmStats").toString();

    }

    /**
     * The superclass is initialized first, then the snapshot time is taken, then each counter is
     * copied. No vmi.refresh() is made here, so the copied values are whatever vmi holds from when
     * it was built or last refreshed. Until this runs, toString() prints the default 0 for every
     * counter not set through a setter.
     */
    public void initialize() {

        super.initialize();

        this.SnapTime = System.currentTimeMillis();
	this.pageReclaims = this.vmi.getPageReclaims();
	this.pgReclaimsFlst = this.vmi.getPgReclaimsFlst();
	this.pageIns = this.vmi.getPageIns();
	this.pagesPagedIn = this.vmi.getPagesPagedIn();
	this.pageOuts = this.vmi.getPageOuts();
	this.pagesPagedOut = this.vmi.getPagesPagedOut();
	this.swapIns = this.vmi.getSwapIns();
	this.pagesSwappedIn = this.vmi.getPagesSwappedIn();
	this.swapOuts = this.vmi.getSwapOuts();
	this.pagesSwappedOut = this.vmi.getPagesSwappedOut();
	this.pagesZfilledOd = this.vmi.getPagesZfilledOd();
	this.pagesDfreed = this.vmi.getPagesDfreed();
	this.pageoutDscan = this.vmi.getPageoutDscan();
	this.pageDaemonRevs = this.vmi.getPageDaemonRevs();
	this.hatPageFaults = this.vmi.getHatPageFaults();
	this.asPageFaults = this.vmi.getAsPageFaults();
	this.majPageFaults = this.vmi.getMajPageFaults();
	this.cowFaults = this.vmi.getCowFaults();
	this.protFaults = this.vmi.getProtFaults();
	this.softLockFaults = this.vmi.getSoftLockFaults();
	this.kernelAsFaults = this.vmi.getKernelAsFaults();
	this.pagerRun = this.vmi.getPagerRun();
	this.execPagein = this.vmi.getExecPagein();
	this.execPageout = this.vmi.getExecPageout();
	this.execFreePages = this.vmi.getExecFreePages();
	this.anonPagein = this.vmi.getAnonPagein();
	this.anonPageout = this.vmi.getAnonPageout();
	this.anonPagesFreed = this.vmi.getAnonPagesFreed();
	this.fsPagein = this.vmi.getFsPagein();
	this.fsPageout = this.vmi.getFsPageout();
	this.fsPagesFree = this.vmi.getFsPagesFree();
    }

    /**
     * Same string as the type part of instanceID built in the constructor.
     */
    public String getCreationClassName() {
        return "CMM_SolarisProcessorVmStats";
    }

    public String getCaption() {
        return "Solaris Processor Virtual Memory Information";
    }

    public String getElementName() {
        // With procName sparc_3@hostA this gives "Solaris Processor Virtual Memory Information
        // [sparc_3@hostA]".
        return new StringBuffer().append("Solaris Processor Virtual Memory Information [").append(procName).append("]").toString();
    }

    public String getName() {
        return procName;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getDescription() {
        return "A class derived from ProcessorStats to provide Virtual Memory Statiscal Information for an instance of a Processor running the Solaris OS .";
    }

    public java.util.Date getStartStatisticTime() {
        return this.Start;
    }

    /**
     * Updates the superclass statistics, then vmi, then stamps SnapTime, so getStatisticTime()
     * reports the time of this refresh. Nothing is copied into the snapshot fields, so toString()
     * keeps the values from initialize().
     */
    public void refresh() {
        super.refresh();
        this.vmi.refresh();
        this.SnapTime = System.currentTimeMillis();
     }

    /**
     * Choosing what to reset is left to the superclass; an exception it throws propagates before
     * vmi is touched. Afterwards this method only refreshes vmi, does not restamp SnapTime, and
     * returns 0 whatever was reset.
     */
    public int resetSelectedStats(String[] properties) throws UnsupportedOperationException, InvalidAttributeValueException {
        super.resetSelectedStats(properties);
	this.vmi.refresh();
	return 0;
    }

    public int getCpuId() { return this.cpuID; }

    /**
     * Every counter getter below has this shape: refresh vmi, then narrow its long to int. Values
     * above Integer.MAX_VALUE wrap; for example, 2147483648 becomes -2147483648. Each call
     * refreshes separately, so two getters called one after another can report different samples.
     * None of them updates SnapTime.
     */
    public int getPageReclaims() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPageReclaims();
    }

    public int getPgReclaimsFlst() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPgReclaimsFlst();
    }

    public int getPageIns() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPageIns();
    }

    public int getPagesPagedIn() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPagesPagedIn();
    }

    public int getPageOuts() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPageOuts();
    }

    public int getPagesPagedOut() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPagesPagedOut();
    }

    public int getSwapIns() {
	  this.vmi.refresh();
	  return (int) this.vmi.getSwapIns();
    }

    public int getPagesSwappedIn() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPagesSwappedIn();
    }

    public int getSwapOuts() {
	  this.vmi.refresh();
	  return (int) this.vmi.getSwapOuts();
    }

    public int getPagesSwappedOut() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPagesSwappedOut();
    }

    public int getPagesZfilledOd() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPagesZfilledOd();
    }

    public int getPagesDfreed() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPagesDfreed();
    }

    public int getPageoutDscan() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPageoutDscan();
    }

    public int getPageDaemonRevs() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPageDaemonRevs();
    }

    public int getHatPageFaults() {
	  this.vmi.refresh();
	  return (int) this.vmi.getHatPageFaults();
    }

    public int getAsPageFaults() {
	  this.vmi.refresh();
	  return (int) this.vmi.getAsPageFaults();
    }

    public int getMajPageFaults() {
	  this.vmi.refresh();
	  return (int) this.vmi.getMajPageFaults();
    }

    public int getCowFaults() {
	  this.vmi.refresh();
	  return (int) this.vmi.getCowFaults();
    }

    public int getProtFaults() {
	  this.vmi.refresh();
	  return (int) this.vmi.getProtFaults();
    }

    public int getSoftLockFaults() {
	  this.vmi.refresh();
	  return (int) this.vmi.getSoftLockFaults();
    }

    public int getKernelAsFaults() {
	  this.vmi.refresh();
	  return (int) this.vmi.getKernelAsFaults();
    }

    public int getPagerRun() {
	  this.vmi.refresh();
	  return (int) this.vmi.getPagerRun();
    }

    public int getExecPagein() {
	  this.vmi.refresh();
	  return (int) this.vmi.getExecPagein();
    }

    public int getExecPageout() {
	  this.vmi.refresh();
	  return (int) this.vmi.getExecPageout();
    }

    public int getExecFreePages() {
	  this.vmi.refresh();
	  return (int) this.vmi.getExecFreePages();
    }

    public int getAnonPagein() {
	  this.vmi.refresh();
	  return (int) this.vmi.getAnonPagein();
    }

    public int getAnonPageout() {
	  this.vmi.refresh();
	  return (int) this.vmi.getAnonPageout();
    }

    public int getAnonPagesFreed() {
	  this.vmi.refresh();
	  return (int) this.vmi.getAnonPagesFreed();
    }

    public int getFsPagein() {
	  this.vmi.refresh();
	  return (int) this.vmi.getFsPagein();
    }

    public int getFsPageout() {
	  this.vmi.refresh();
	  return (int) this.vmi.getFsPageout();
    }

    public int getFsPagesFree() {
	  this.vmi.refresh();
	  return (int) this.vmi.getFsPagesFree();
    }



    public long getSampleInterval() {
        return 0;
    }

    /**
     * Builds a new Date from SnapTime, so the result changes after refresh() or initialize() but
     * not after the per-counter getters.
     */
    public Date getStatisticTime() {
        return new Date(this.SnapTime);
    }


    /**
     * Matches SnapTime, which is taken from System.currentTimeMillis().
     */
    public TimeUnit getTimeUnit() { return TimeUnit.MILLISECONDS;}

    public String elementStatisticalData_ManagedElement() { return null;}
    public String[] relatedStatisticalData_StatisticalData(boolean dummy) throws UnsupportedOperationException, InvalidAttributeValueException { return null;}
    public String[] component_ManagedElement(boolean dummy)   throws UnsupportedOperationException, InvalidAttributeValueException {return null;}
    public String[] dependency_ManagedElement(boolean dummy) throws UnsupportedOperationException, InvalidAttributeValueException { return null;}
    public String[] hostedDependency_ManagedElement(boolean dummy) throws UnsupportedOperationException, InvalidAttributeValueException { return null;}
    public String[] elementCapabilities_Capabilities() throws UnsupportedOperationException { return null;}
    public String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException { return null;}
    public String[] elementSettingData_SettingData(boolean d1 ,boolean d2) throws UnsupportedOperationException, InvalidAttributeValueException { return null;}
    public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException { return null;}
    public String[] logicalIdentity_ManagedElement(boolean dummy) throws UnsupportedOperationException { return null;}
    public String[] serviceAffectsElement_Service() throws UnsupportedOperationException { return null;}
    public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException { return null;}
    public String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException { return null;}
    public String[] memberOfCollection_Collection() throws UnsupportedOperationException{ return null;}
    public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException { return null;}
    public CompositeData toCompositeData() throws UnsupportedOperationException, OpenDataException {return null;}


    /**
     * Changes the id reported by getCpuId() and toString(), but vmi, procName and instanceID stay
     * bound to the id given to the constructor.
     */
    protected void setCpuID(int x) { this.cpuID = x;}
    /**
     * The counter setters write only the snapshot fields that toString() prints. They never reach
     * vmi, so the public getters do not see these values.
     */
    protected void setPageReclaims(long x) { this.pageReclaims = x;}
    protected void setPgReclaimsFlst(long x) { this.pgReclaimsFlst = x;}
    protected void setPageIns(long x) { this.pageIns = x;}
    protected void setPagesPagedIn(long x) { this.pagesPagedIn = x;}
    protected void setPageOuts(long x) { this.pageOuts = x;}
    protected void setPagesPagedOut(long x) { this.pagesPagedOut = x;}
    protected void setSwapIns(long x) { this.swapIns = x;}
    protected void setPagesSwappedIn(long x) { this.pagesSwappedIn = 0;}
    protected void setSwapOuts(long x) { this.swapOuts = x;}
    protected void setPagesSwappedOut(long x) { this.pagesSwappedOut = x;}
    protected void setPagesZfilledOd(long x) { this.pagesZfilledOd = x;}
    protected void setPagesDfreed(long x) { this.pagesDfreed = x;}
    protected void setPageoutDscan(long x) { this.pageoutDscan = x;}
    protected void setPageDaemonRevs(long x) { this.pageDaemonRevs = x;}
    protected void setHatPageFaults(long x) { this.hatPageFaults = x;}
    protected void setAsPageFaults(long x) { this.asPageFaults = x;}
    protected void setMajPageFaults(long x) { this.majPageFaults = x;}
    protected void setCowFaults(long x) { this.cowFaults = x;}
    protected void setProtFaults(long x) { this.protFaults = x;}
    protected void setSoftLockFaults(long x) { this.softLockFaults = x;}
    protected void setKernelAsFaults(long x) { this.kernelAsFaults = x;}
    protected void setPagerRun(long x) { this.pagerRun = x;}
    protected void setExecPagein(long x) { this.execPagein = x;}
    protected void setExecPageout(long x) { this.execPageout = x;}
    protected void setExecFreePages(long x) { this.execFreePages = x;}
    protected void setAnonPagein(long x) { this.anonPagein = x;}
    protected void setAnonPageout(long x) { this.anonPageout = x;}
    protected void setAnonPagesFreed(long x) { this.anonPagesFreed = x;}
    protected void setFsPagein(long x) { this.fsPagein = x;}
    protected void setFsPageout(long x) { this.fsPageout = x;}
    protected void setFsPagesFree(long x) { this.fsPagesFree = x;}

    /**
     * Prints the superclass output followed by the snapshot fields, i.e. values from initialize()
     * or the setters rather than a fresh read from vmi.
     */
    public String toString() {
       String ret = super.toString() + "\n";
       ret += "\t cpuID: " + this.cpuID + "\n";
       ret += "\t pageReclaims: " + this.pageReclaims + "\n";
       ret += "\t pgReclaimsFlst: " + this.pgReclaimsFlst + "\n";
       ret += "  pageIns: " + this.pageIns + "\n";
       ret += "  pagesPagedIn: " + this.pagesPagedIn + "\n";
       ret += "  pageOuts: " + this.pageOuts + "\n";
       ret += "  pagesPagedOut: " + this.pagesPagedOut + "\n";
       ret += "  swapIns: " + this.swapIns + "\n";
       ret += "  pagesSwappedIn: " + this.pagesSwappedIn + "\n";
       ret += "  swapOuts: " + this.swapOuts + "\n";
       ret += "  pagesSwappedOut: " + this.pagesSwappedOut + "\n";
       ret += "  pagesZfilledOd: " + this.pagesZfilledOd + "\n";
       ret += "  pagesDfreed: " + this.pagesDfreed + "\n";
       ret += "  pageoutDscan: " + this.pageoutDscan + "\n";
       ret += "  pageDaemonRevs: " + this.pageDaemonRevs + "\n";
       ret += "  hatPageFaults: " + this.hatPageFaults + "\n";
       ret += "  asPageFaults: " + this.asPageFaults + "\n";
       ret += "  majPageFaults: " + this.majPageFaults + "\n";
       ret += "  cowFaults: " + this.cowFaults + "\n";
       ret += "  protFaults: " + this.protFaults + "\n";
       ret += "  softLockFaults: " + this.softLockFaults + "\n";
       ret += "  kernelAsFaults: " + this.kernelAsFaults + "\n";
       ret += "  pagerRun: " + this.pagerRun + "\n";
       ret += "  execPagein: " + this.execPagein + "\n";
       ret += "  execPageout: " + this.execPageout + "\n";
       ret += "  execFreePages: " + this.execFreePages + "\n";
       ret += "  anonPagein: " + this.anonPagein + "\n";
       ret += "  anonPageout: " + this.anonPageout + "\n";
       ret += "  anonPagesFreed: " + this.anonPagesFreed + "\n";
       ret += "  fsPagein: " + this.fsPagein + "\n";
       ret += "  fsPageout: " + this.fsPageout + "\n";
       ret += "  fsPagesFree: " + this.fsPagesFree + "\n";
       return ret;
    }


}
