package com.sun.cmm;

/**
 * A running Linux operating system.
 */
public interface CMM_LinuxOperatingSystem extends CMM_OperatingSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_LinuxOperatingSystem";

    long[] getAllProcessIds();
    String getDefaultTimeZone();
    int getProcessesInState(int state);
    String getRelease();
    int getRunningProcessCount();
    int getSleepingProcessCount();
    int getStoppedProcessCount();
    int getTotalProcessCount();
    int getZombieProcessCount();
    String readFile(String fileN);
    /**
     * UnsupportedOperationException is unchecked, so callers need to handle an implementation that
     * does not offer this.
     */
    String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException;
}
