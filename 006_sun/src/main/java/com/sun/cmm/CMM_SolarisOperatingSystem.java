/*
 * Declares the Solaris-specific readings an operating-system monitor offers on top of
 * CMM_OperatingSystem: process ids, memory and swap sizes, load averages and page size, alongside
 * the class name constant.
 */
package com.sun.cmm;

/**
 * A running Solaris operating system.
 */
public interface CMM_SolarisOperatingSystem extends CMM_OperatingSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_SolarisOperatingSystem";

    long[] getAllProcessIds();
    long getAllocatedSwapSpace();
    long getAvailableSwapSpace();
    String getDefaultTimeZone();
    long getFreeMemory();
    long getFreePhysicalMemorySizeBytes();
    long getFreeSwapSpaceSizeBytes();
    double getLoadAverageFifteenMinutes();
    double getLoadAverageFiveMinutes();
    double getLoadAverageOneMinute();
    long getMemInfo(int what);
    long getMyCommittedVirtualMemorySizeBytes();
    int getPageSize();
    long getReservedSwapSpace();
    long getTotalPhysicalMemorySizeBytes();
    long getTotalSwapSpaceSizeBytes();
    long getUsedSwapSpace();
    /**
     * The only method here declared to throw UnsupportedOperationException, so an implementation
     * may refuse it while still serving every getter above.
     */
    String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException;
}
