/*
 * Declares extra per-processor counters for Solaris on top of CMM_ProcessorStats, which brings
 * initialize and resetSelectedStats with it. Every getter declared here returns a 32-bit int,
 * while the parent's time getters return long.
 */
package com.sun.cmm.statistics;

/**
 * Statistics of a processor of a Solaris system.
 */
public interface CMM_SolarisProcessorStats extends CMM_ProcessorStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisProcessorStats";

    /**
     * Because these getters return int, a value can be at most 2147483647, and a wider source
     * counter needs an explicit cast before it is returned.
     */
    int getAnonPagein();
    int getAnonPageout();
    int getAnonPagesFreed();
    int getAsPageFaults();
    int getAsyncBlkWrites();
    int getCanonicalChar();
    int getContextSwitches();
    int getCowFaults();
    int getCpuMigrate();
    int getDeviceInterrupts();
    int getExecFreePages();
    int getExecPagein();
    int getExecPageout();
    int getFileTableOvfs();
    int getFsPagein();
    int getFsPageout();
    int getFsPagesFree();
    int getHatPageFaults();
    int getIdleThread();
    int getInodeTableOvfs();
    int getIntrBlkd();
    int getIntrThreads();
    int getInvolSwtch();
    int getKernelAsFaults();
    int getLogicalBlockReads();
    int getLogicalBlockWrites();
    int getMajPageFaults();
    int getModLoad();
    int getModUnload();
    int getMsgCount();
    int getMutexAdEnters();
    int getOutputChar();
    int getPageDaemonRevs();
    int getPageIns();
    int getPageOuts();
    /**
     * getPageReclaims and the getPagesPagedIn, getPagesPagedOut, getPagesSwappedIn and
     * getPagesSwappedOut getters below have the same names and empty parameter lists as
     * long-returning methods in CMM_OperatingSystemStats. Java rejects methods with the same
     * signature that differ only in a primitive return type, so no single class or interface can
     * implement both interfaces.
     */
    int getPageReclaims();
    int getPageoutDscan();
    int getPagerRun();
    int getPagesDfreed();
    int getPagesPagedIn();
    int getPagesPagedOut();
    int getPagesSwappedIn();
    int getPagesSwappedOut();
    int getPagesZfilledOd();
    int getPgReclaimsFlst();
    int getPhysicalBlockReads();
    int getPhysicalBlockWrites();
    int getPnameLookups();
    int getProcTableOvfs();
    int getProtFaults();
    int getRawChar();
    int getRawIOReads();
    int getRawIOWrites();
    int getReadChar();
    int getReaderFailures();
    int getSemaOpsCount();
    int getSoftLockFaults();
    int getSwapIns();
    int getSwapOuts();
    int getSysCalls();
    int getSysExec();
    int getSysForks();
    int getSysReads();
    int getSysVforks();
    int getSysWrites();
    int getThreadCreates();
    int getTraps();
    int getUfsDirBlksRead();
    int getUfsInodeGets();
    int getUfsInodeNoPages();
    int getUfsInodePages();
    int getWriteChar();
    int getWriterFailures();
    int getXCalls();
}
