package com.sun.cacao.instrum;

/**
 * Management interface for the Instrum global cacao instrumentation module.
 */
public interface InstrumMBean {

    /**
     * MBean type
     */
    public static final String TYPE = "Instrum";

    /**
     * maximum memory the JVM may use at snapshot time.
     */
    public long getMaxMemory();

    /**
     * memory available to Cacao at snapshot time.
     */
    public long getFreeMemory();

    /**
     * memory reserved to Cacao at snapshot time
     */
    public long getTotalMemory();

    /**
     * internal : number of instances within MBeanServer
     */
    public int getMBeanCount();

    /**
     * Number of deployed cacao modules
     */
    public int getDeployedModuleCount();

    /**
     * Number of started cacao modules
     */
    public int getStartedModuleCount();

    /**
     * Internal : Stored start duration time of cacao.
     */
    public long getStartDurationTime();

    /**
     * Request to change instrum log level for logging output.
     * @param newLevelname new log level
     * @exception Exception if log level is not recognized
     */
    public void changeLogLevel(String newLevelname)
        throws Exception;
}
