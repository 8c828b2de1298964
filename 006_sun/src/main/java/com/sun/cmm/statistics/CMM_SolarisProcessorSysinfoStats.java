/*
 * Declares the per-processor sysinfo counters of a Solaris system as int getters, in alphabetical
 * order, plus initialize and resetSelectedStats. The CMM_CREATIONCLASSNAME constant equals the key
 * that MfSupportedCreationClassName derives from this interface's simple name, so a lookup by that
 * name finds this type.
 */
package com.sun.cmm.statistics;

import javax.management.InvalidAttributeValueException;

/**
 * The sysinfo statistics of a processor of a Solaris system.
 */
public interface CMM_SolarisProcessorSysinfoStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisProcessorSysinfoStats";

    int getAsyncBlkWrites();
    int getCanonicalChar();
    int getContextSwitches();
    int getCpuId();
    int getCpuMigrate();
    int getDeviceInterrupts();
    int getFileTableOvfs();
    int getIdleThread();
    int getInodeTableOvfs();
    int getIntrBlkd();
    int getIntrThreads();
    int getInvolSwtch();
    int getLogicalBlockReads();
    int getLogicalBlockWrites();
    int getModLoad();
    int getModUnload();
    int getMsgCount();
    int getMutexAdEnters();
    int getOutputChar();
    int getPhysicalBlockReads();
    int getPhysicalBlockWrites();
    int getPnameLookups();
    int getProcTableOvfs();
    int getRawChar();
    int getRawIOReads();
    int getRawIOWrites();
    int getReadChar();
    int getReaderFailures();
    int getSemaOpsCount();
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
    void initialize();
    /**
     * statNames names the statistics to reset; the meaning of the int result and the cases that
     * raise each declared exception are left to implementations.
     */
    int resetSelectedStats(String statNames[]) throws UnsupportedOperationException, InvalidAttributeValueException;
}
