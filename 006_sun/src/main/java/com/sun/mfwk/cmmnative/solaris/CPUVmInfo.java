package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.config.MfConfig;

/**
 * Holds one snapshot of per-CPU virtual memory counters. The native call fills the fields, and
 * refresh() replaces them with a new snapshot.
 */
public class CPUVmInfo {
    private int    cpuID;
    //status of getting the info
    private int status;
    // raw statistics that CPUVmInfo exposes
    /**
     * Number of page reclaims.
     */
    private long pageReclaims;
    /**
     * Number of page reclaims from free list.
     */
    private long pgReclaimsFlst;
    /**
     * Number of pageIns
     */
    private long pageIns;
    /**
     * Number of pages paged in.
     */
    private long pagesPagedIn;
    /**
     * Number of pageouts.
     */
    private long pageOuts;
    /**
     * Number of pages paged out.
     */
    private long pagesPagedOut;
    /**
     * Number of swapins.
     */
    private long swapIns;
    /**
     * Number of pages swapped in.
     */
    private long pagesSwappedIn;
    /**
     * Number of swapouts.
     */
    private long swapOuts;
    /**
     * Number of Pages swapped out.
     */
    private long pagesSwappedOut;
    /**
     * Number of pages zero-filled on demand.
     */
    private long pagesZfilledOd;
    /**
     * Number of pages destroyed after freeing.
     */
    private long pagesDfreed;
    /**
     * Number of pages scanned by page out daemon.
     */
    private long pageoutDscan;
    /**
     * Number of revolutions of the page daemon hand.
     */
    private long pageDaemonRevs;
    /**
     * Total HAT PageFaults
     */
    private long hatPageFaults;
    /**
     * Total as PageFaults.
     */
    private long asPageFaults;
    /**
     * Total major PageFaults.
     */
    private long majPageFaults;
    /**
     * Total copy on write faults.
     */
    private long cowFaults;
    /**
     * Total protection fault.
     */
    private long protFaults;
    /**
     * Total softlock faults.
     */
    private long softLockFaults;
    /**
     * Total kernel As faults.
     */
    private long kernelAsFaults;
    /**
     * Number of times the pagedaemon was run.
     */
    private long pagerRun;
    /**
     * Number of exec pagein pages.
     */
    private long execPagein;
    /**
     * Number of exec pageout pages.
     */
    private long execPageout;
    /**
     * Number of free list pages for exec.
     */
    private long execFreePages;
    /**
     * Number of anon pgein pages.
     */
    private long anonPagein;
    /**
     * Number of anon pageout pages.
     */
    private long anonPageout;
    /**
     * Number of free list pages for anon.
     */
    private long anonPagesFreed;
    /**
     * Number of fs pagein pages.
     */
    private long fsPagein;
    /**
     * Number of fs pageout pages.
     */
    private long fsPageout;
    /**
     * Number of pages for fs from free list
     */
    private long fsPagesFree;

    
    //get the vm statistics for the given cpu
    /**
     * get the virtual memory statistics for a given cpu.
     * @param cpuId cpu Id
     *
     */
    private native void get_cpu_vminfo(int cpuId);
    
    /**
     * Create a object and retrieve the vm statistics for cpu with id.
     * @param cpuId cpu Id
     */
    public CPUVmInfo(int cpuId) {
        // cpuID is set before the native read, and initialize() never resets it. The same id is
        // reused by refresh().
        cpuID = cpuId;
        // Fields are zeroed and status is set to -1 before the native read. If the read sets
        // nothing, callers see -1 and zero counters rather than leftover values.
        initialize();
        // This runs inside the constructor, so the native library must already be loaded before
        // any CPUVmInfo is created. Otherwise the JVM throws UnsatisfiedLinkError here.
        get_cpu_vminfo(cpuId);
    }
    
    /**
     * Initialize raw stats elements.
     */
    public void initialize()  {
        // -1 marks "no successful read yet". It is what getStatus() returns until the native call
        // stores another value.
        status = -1;
        pageReclaims = 0;
        pgReclaimsFlst = 0;
        pageIns = 0;
        pagesPagedIn = 0;
        pageOuts = 0;
        pagesPagedOut = 0;
        swapIns = 0;
        pagesSwappedIn = 0;
        swapOuts = 0;
        pagesSwappedOut = 0;
        pagesZfilledOd = 0;
        pagesDfreed = 0;
        pageoutDscan = 0;
        pageDaemonRevs = 0;
        hatPageFaults = 0;
        asPageFaults = 0;
        majPageFaults = 0;
        cowFaults = 0;
        protFaults = 0;
        softLockFaults = 0;
        kernelAsFaults = 0;
        pagerRun = 0;
        execPagein = 0;
        execPageout = 0;
        execFreePages = 0;
        anonPagein = 0;
        anonPageout = 0;
        anonPagesFreed = 0;
        fsPagein = 0;
        fsPageout = 0;
        fsPagesFree = 0;

    }
    
    /**
     * refresh the cpu vm info statistics.
     */
    public void refresh(){
        // Resetting first means a read that fills only some fields never mixes new values with
        // ones from the previous snapshot.
        initialize();
        // Reads again for the id stored at construction or set through setCpuID(), not for any id
        // passed in.
        get_cpu_vminfo(cpuID);
    }
    
    /**
     * Get Cpu Id
     *@return cpuId
     */
    public int getCpuId(){
        return cpuID;
    }
    
    /**
     * Get status of the last call to get cpu vm info
     *@return status
     */
    public int getStatus() {
        // Stays -1 after initialize() unless the native read stores a status.
        return status;
    }
    
    /**
     * Number of page reclaims.
     *@return pagesReclaims
     */
    public long getPageReclaims() {
        return pageReclaims;
    }
    
    /**
     * Number of page reclaims from free list.
     *@return number of reclaims
     */
    public long getPgReclaimsFlst() {
        return pgReclaimsFlst;
    }
    
    /**
     * Number of pageIns
     *@return number of pageins.
     */
    public long getPageIns() {
        return pageIns;
    }
    
    /**
     * Number of pages paged in.
     *@return of pages pagedin
     */
    public long getPagesPagedIn() {
        return pagesPagedIn;
    }
    
    /**
     * Number of pageouts.
     *@return number of pageouts
     */
    public long getPageOuts() {
        return pageOuts;
    }
    
    /**
     * Number of pages paged out.
     *@return number of pages pagedout
     */
    public long getPagesPagedOut() {
        return pagesPagedOut;
    }
    
    /**
     * Number of swapins.
     *@return number of swapins
     */
    public long getSwapIns() {
        return swapIns;
    }
    
    /**
     * Number of pages swapped in.
     *@return number of pagges swapped in
     */
    public long getPagesSwappedIn() {
        return pagesSwappedIn;
    }
    
    /**
     * Number of swapouts.
     *@return number of swapouts
     */
    public long getSwapOuts() {
        return swapOuts;
    }
    
    /**
     * Number of Pages swapped out.
     *@return number of pages swapped out
     */
    public long getPagesSwappedOut() {
        return pagesSwappedOut;
    }
    
    /**
     * Number of pages zero-filled on demand.
     *@return number of zfilled pages on demand
     */
    public long getPagesZfilledOd() {
        return pagesZfilledOd;
    }
    
    /**
     * Number of pages destroyed after freeing.
     *@return number of dfreed pages
     */
    public long getPagesDfreed() {
        return pagesDfreed;
    }
    
    /**
     * Number of pages scanned by page out daemon.
     *@return number of pages scanned by page daemon
     */
    public long getPageoutDscan() {
        return pageoutDscan;
    }
    
    /**
     * Number of revolutions of the page daemon hand.
     *@return number of revolutions by page daemon
     */
    public long getPageDaemonRevs() {
        return pageDaemonRevs;
    }
    
    /**
     * Total HAT PageFaults
     *@return total hat page faults
     */
    public long getHatPageFaults() {
        return hatPageFaults;
    }
    
    /**
     * Total as PageFaults.
     *@return total as page faults
     */
    public long getAsPageFaults() {
        return asPageFaults;
    }
    
    /**
     * Total major PageFaults.
     *@return total major page faults
     */
    public long getMajPageFaults() {
        return majPageFaults;
    }
    
    /**
     * Total copy on write faults.
     *@return total cowFaults
     */
    public long getCowFaults() {
        return cowFaults;
    }
    
    /**
     * Total protection fault.
     *@return total prot faults
     */
    public long getProtFaults() {
        return protFaults;
    }
    
    /**
     * Total softlock faults.
     *@return total softlock faults
     */
    public long getSoftLockFaults() {
        return softLockFaults;
    }
    
    /**
     * Total kernel As faults.
     *@return total kernel As faults
     */
    public long getKernelAsFaults() {
        return kernelAsFaults;
    }
    
    /**
     * Number of times the pagedaemon was run.
     *@return number of times pager run
     */
    public long getPagerRun() {
        return pagerRun;
    }
    
    /**
     * Number of exec pagein pages.
     *@return number of exec pagein pages
     */
    public long getExecPagein() {
        return execPagein;
    }
    
    /**
     * Number of exec pageout pages.
     *@return number of exec pageouts
     */
    public long getExecPageout() {
        return execPageout;
    }
    
    /**
     * Number of free list pages for exec.
     *@return number of free list pages for exec
     */
    public long getExecFreePages() {
        return execFreePages;
    }
    
    /**
     * Number of anon pgein pages.
     *@return number of anon pageins
     */
    public long getAnonPagein() {
        return anonPagein;
    }
    
    /**
     * Number of anon pageout pages.
     *@return number of anon pageouts
     */
    public long getAnonPageout() {
        return anonPageout;
    }
    
    /**
     * Number of free list pages for anon.
     *@return of free list pages for anon
     */
    public long getAnonPagesFreed() {
        return anonPagesFreed;
    }
    
    /**
     * Number of fs pagein pages.
     *@return number of fs pageins
     */
    public long getFsPagein() {
        return fsPagein;
    }
    
    /**
     * Number of fs pageout pages.
     *@return number of fs pageouts
     */
    public long getFsPageout() {
        return fsPageout;
    }
    
    /**
     * Number of free list pages for fs.
     *@return of free list pages for fs
     */
    public long getFsPagesFree() {
        return fsPagesFree;
    }
    
    /**
     * Changing the id does not reread anything. The counters keep the values read for the previous
     * id until refresh() is called.
     */
    protected void  setCpuID(int id) {
        this.cpuID = id;
    }
    protected void setPageReclaims(long pgReclaims) {
        this.pageReclaims = pgReclaims;
    }
    
    protected void setPgReclaimsFlst(long pgRecFlst) {
        this.pgReclaimsFlst = pgRecFlst;
    }
    
    protected void setPageIns(long ins) {
        this.pageIns = ins;
    }
    
    protected void setPagesPagedIn(long inPages) {
        this.pagesPagedIn = inPages;
    }
    
    protected void setPageOuts(long outs) {
        this.pageOuts = outs;
    }
    
    protected void setPagesPagedOut(long pagedOut) {
        this.pagesPagedOut = pagedOut;
    }
    
    protected void setSwapIns(long swapI) {
        this.swapIns = swapI;
    }
    
    protected void setPagesSwappedIn(long swappedInPages) {
        this.pagesSwappedIn = swappedInPages;
    }
    
    protected void setSwapOuts(long swapO) {
        this.swapOuts = swapO;
    }
    
    protected void setPagesSwappedOut(long swappedO) {
        this.pagesSwappedOut = swappedO;
    }
    
    protected void setPagesZfilledOd(long pagesZ) {
        this.pagesZfilledOd = pagesZ;
    }
    
    protected void setPagesDfreed(long dfreed) {
        this.pagesDfreed = dfreed;
    }
    
    protected void setPageoutDscan(long dscan) {
        this.pageoutDscan = dscan;
    }
    
    protected void setPageDaemonRevs(long pageDR) {
        this.pageDaemonRevs = pageDR;
    }
    
    protected void setHatPageFaults(long hatPF) {
        this.hatPageFaults = hatPF;
    }
    
    protected void setAsPageFaults(long aspf) {
        this.asPageFaults = aspf;
    }
    
    protected void setMajPageFaults(long majPF){
        this.majPageFaults = majPF;
    }
    
    protected void setCowFaults(long cf) {
        this.cowFaults = cf;
    }
    
    protected void setProtFaults(long pf) {
        this.protFaults = pf;
    }
    
    protected void setSoftLockFaults(long sf) {
        this.softLockFaults = sf;
    }
    
    protected void setKernelAsFaults(long kaf) {
        this.kernelAsFaults = kaf;
    }
    
    
    protected void setPagerRun(long pr) {
        this.pagerRun = pr;
    }
    
    protected void setExecPagein(long epi) {
        this.execPagein = epi;
    }
    
    protected void setExecPageout(long epo) {
        this.execPageout = epo;
    }
    
    protected void setExecFreePages(long epf) {
        this.execFreePages = epf;
    }
    
    protected void setAnonPagein(long ap) {
        this.anonPagein = ap;
    }
    
    protected void setAnonPageout(long ao) {
        this.anonPageout = ao;
    }
    
    protected void setAnonPagesFreed(long apf) {
        this.anonPagesFreed = apf;
    }
    
    protected void setFsPagein(long fp) {
        this.fsPagein = fp;
    }
    
    protected void setFsPageout(long fo) {
        this.fsPageout = fo;
    }
    
    protected void setFsPagesFree(long fpf) {
        this.fsPagesFree = fpf;
    }
    
    /**
     * String representation of the CPUVmInfo struct.
     * Used for test purpose. (Easier to use
     * than a series of get..())
     * @return A string representation of the struct
     */
    public String toString() {
        // super.toString() prefixes the class name and identity hash. status is not included in
        // this output.
        String tmp = super.toString() + "\n";
        tmp += "  cpuID: " + cpuID + "\n";
        tmp += "  pageReclaims: " + pageReclaims + "\n";
        tmp += "  pgReclaimsFlst: " + pgReclaimsFlst + "\n";
        tmp += "  pageIns: " + pageIns + "\n";
        tmp += "  pagesPagedIn: " + pagesPagedIn + "\n";
        tmp += "  pageOuts: " + pageOuts + "\n";
        tmp += "  pagesPagedOut: " + pagesPagedOut + "\n";
        tmp += "  swapIns: " + swapIns + "\n";
        tmp += "  pagesSwappedIn: " + pagesSwappedIn + "\n";
        tmp += "  swapOuts: " + swapOuts + "\n";
        tmp += "  pagesSwappedOut: " + pagesSwappedOut + "\n";
        tmp += "  pagesZfilledOd: " + pagesZfilledOd + "\n";
        tmp += "  pagesDfreed: " + pagesDfreed + "\n";
        tmp += "  pageoutDscan: " + pageoutDscan + "\n";
        tmp += "  pageDaemonRevs: " + pageDaemonRevs + "\n";
        tmp += "  hatPageFaults: " + hatPageFaults + "\n";
        tmp += "  asPageFaults: " + asPageFaults + "\n";
        tmp += "  majPageFaults: " + majPageFaults + "\n";
        tmp += "  cowFaults: " + cowFaults + "\n";
        tmp += "  protFaults: " + protFaults + "\n";
        tmp += "  softLockFaults: " + softLockFaults + "\n";
        tmp += "  kernelAsFaults: " + kernelAsFaults + "\n";
        tmp += "  pagerRun: " + pagerRun + "\n";
        tmp += "  execPagein: " + execPagein + "\n";
        tmp += "  execPageout: " + execPageout + "\n";
        tmp += "  execFreePages: " + execFreePages + "\n";
        tmp += "  anonPagein: " + anonPagein + "\n";
        tmp += "  anonPageout: " + anonPageout + "\n";
        tmp += "  anonPagesFreed: " + anonPagesFreed + "\n";
        tmp += "  fsPagein: " + fsPagein + "\n";
        tmp += "  fsPageout: " + fsPageout + "\n";
        tmp += "  fsPagesFree: " +fsPagesFree + "\n";
        return tmp;
    }

    
    /**
     * Test entry point. It reads CPU 0 and prints every counter to stderr.
     */
    public static void main(String[] args) {
        MfConfig cfg = MfConfig.getConfig();
        if (cfg == null){
            System.out.println("Wrong Configuration");
            return;
        }
        // The library is loaded first from the configured 32-bit directory, then by name from the
        // library path.
        try {
            // load only the native part
            System.load(cfg.getDirLib32() + "/libcmm_native.so");
        } catch (Throwable t) {
            // Throwable is caught because a failed load is reported as an Error such as
            // UnsatisfiedLinkError, not as an Exception.
            System.out.println("Wrong config, enable to load: " + "'" +cfg.getDirLib32() + "/libcmm_native.so'"
                    + "\nThe java exception is: " + t);
            try {
               System.out.println("Try loading from the Classpath/ld_library_path");
               // loadLibrary maps "cmm_native" to the platform file name, libcmm_native.so here.
               System.loadLibrary("cmm_native");
            } catch (java.lang.Throwable lt) {
                System.out.println("Unable to load: cmm_native " );
                // Without the library, constructing CPUVmInfo would fail, so the test stops here.
                return;
            }
        }
        
        // CPU id 0 is assumed to exist on the host.
        CPUVmInfo test = new CPUVmInfo(0);
        System.err.println(test);
        return;
    }
        
}
