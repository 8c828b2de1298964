package com.sun.cmm;

/**
 * A running HPUX operating system.
 */
public interface CMM_HPUXOperatingSystem extends CMM_OperatingSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_HPUXOperatingSystem";

    long[] getAllProcessIds();
    String getDefaultTimeZone();
    /**
     * The int argument, named cscOpCmd here, selects the state. The Linux interface names the same
     * parameter state.
     */
    int getProcessesInState(int cscOpCmd);
    String getRelease();
    int getRunningProcessCount();
    int getSleepingProcessCount();
    int getStoppedProcessCount();
    int getTotalProcessCount();
    int getZombieProcessCount();
    String readFile(String file);
}
