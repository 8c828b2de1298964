/*
 * Describes an operating system on top of CIM_EnabledLogicalElement: memory and paging sizes as
 * longs, process and licensed-user counts, boot and local times as java.util.Date, and the OSType.
 * It also has lookups that tie it to computer systems, processes and JVMs.
 */
package com.sun.cmm.cim;

import java.util.Date;

/**
 * The software that runs a computer system.
 */
public interface CIM_OperatingSystem extends CIM_EnabledLogicalElement {

    String getCSCreationClassName();
    String getCSName();
    short getCurrentTimeZone();
    long getFreePhysicalMemory();
    long getFreeSpaceInPagingFiles();
    long getFreeVirtualMemory();
    Date getLastBootUpTime();
    Date getLocalDateTime();
    int getNumberOfLicensedUsers();
    int getNumberOfProcesses();
    OSType getOSType();
    String getOtherTypeDescription();
    long getSizeStoredInPagingFiles();
    long getTotalSwapSpaceSize();
    long getTotalVirtualMemorySize();
    long getTotalVisibleMemorySize();
    String getVersion();
    String[] installedOS_ComputerSystem() throws UnsupportedOperationException;
    boolean isDistributed();
    String[] osJVM_JVM() throws UnsupportedOperationException;
    String[] osProcess_Process() throws UnsupportedOperationException;
    /**
     * Returns one String, where installedOS_ComputerSystem returns an array.
     */
    String runningOS_ComputerSystem() throws UnsupportedOperationException;
}
