/*
 * Declares the getters a Linux operating-system statistics object offers on top of everything it
 * inherits from CMM_OperatingSystemStats, resetSelectedStats included. The interface holds no
 * state, so each implementation decides how every value is read and when it is refreshed.
 */
package com.sun.cmm.statistics;

/**
 * Statistics of a running Linux operating system.
 */
public interface CMM_LinuxOperatingSystemStats extends CMM_OperatingSystemStats {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxOperatingSystemStats";

    /**
     * Each getter takes no arguments and returns a primitive, so a value can never be absent; an
     * implementation must return some number even when it has nothing to report.
     */
    long getActive();
    long getAllocStall();
    long getBuffers();
    long getCached();
    long getCommitted_AS();
    long getDirty();
    long getDirtyCount();
    /**
     * getFreeVirtual and getTotalVirtual are separate methods from the inherited
     * getFreeVirtualMemory and getTotalVirtualMemory, so an implementation must supply all four,
     * and nothing here ties their values together.
     */
    long getFreeVirtual();
    long getHighFree();
    long getHighTotal();
    long getHugePages_Free();
    long getHugePages_Total();
    long getHugepagesize();
    long getInactive();
    long getKswapdInodeSteal();
    long getKswapdSteal();
    long getLowFree();
    long getLowTotal();
    long getMapped();
    long getMappedCount();
    long getMemFree();
    long getMemShared();
    long getMemTotal();
    long getMemUsed();
    long getNiceTime();
    long getPageActivate();
    long getPageAllocation();
    long getPageAllocationDma();
    long getPageAllocationHighWater();
    long getPageDeActivate();
    long getPageFree();
    long getPageOutRun();
    long getPageRefill();
    long getPageRefillDma();
    long getPageRefillHighWater();
    long getPageRotated();
    long getPageScanDirect();
    long getPageScanDirectDma();
    long getPageScanDirectHighWater();
    long getPageScanKswapd();
    long getPageScanKswapdDma();
    long getPageScanKswapdHighWater();
    long getPageSteal();
    long getPageStealDma();
    long getPageStealHighWater();
    long getPageTablePagesCount();
    long getPageTables();
    /**
     * Unlike every other getter declared here, this one returns int, while getProcessCountTotal
     * beside it returns long.
     */
    int getProcessCount();
    long getProcessCountTotal();
    long getReverseMaps();
    long getSlab();
    long getSlabCount();
    long getSlabsScanned();
    long getSwapCached();
    long getSwapFree();
    long getSwapTotal();
    long getSwapUsed();
    long getTotalVirtual();
    long getUnstableCount();
    long getUsedVirtualMemory();
    long getVmallocChunk();
    long getVmallocTotal();
    long getVmallocUsed();
    long getWriteback();
}
