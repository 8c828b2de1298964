package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.config.MfConfig;

/**
 * Class to collect system level perf data from the JNI
 */

public class HostPerfData {
    //performance data
    //data is collected each time the class is constructed but data can
    //be refreshed
    private long      currentTime;
    /**
     * All fields are written by the native read. initialize() resets them to zero, and status to
     * -1, before each read.
     */
    private long      bootTime;
    private long      pagesPagedIn;
    private long      pagesPagedOut;
    private long      pagesSwappedIn;
    private long      pagesSwappedOut;
    private double    avgRunQLengthForOneMinute;
    private double    avgRunQLengthForFiveMinutes;
    private double    avgRunQLengthForFifteenMinutes;
    private long      interruptsCount;
    private long      contextSwitchCount;
    private long      syscallCount;
    private long      pageFaults;
    private long      pageReclaims;

    // Statistics that HostPerf exposes
    private long    totalInputPackets;
    private long    totalOutputPackets;
    private long    totalInputErrors;
    private long    totalOutputErrors;
    private long    totalPacketCollisions;
    private long    userTime;
    private long    systemTime;
    private long    waitTime;
    private long    idleTime;

    // status of JNI call
    private int status;

    // counts for threads in various queues
    private long    runqueueThreadCount;
    private long    blockedThreadCount;
    private long    swappedThreadCount;
    
    /**
     * get the host performance data for a the system.
     *
     */
    public native void get_host_perf_data();

    /**
     * The native library must be loaded before construction, because the data is read immediately.
     */
    public HostPerfData() {
        initialize();
        // A read that stores nothing leaves status at -1 and every value at zero.
        get_host_perf_data();
    }

     /**
     * Initialize data fields.
     */
    public void initialize () {
        totalInputPackets = 0;
        totalOutputPackets = 0;
        totalInputErrors = 0;
        totalOutputErrors = 0;
        totalPacketCollisions = 0;
        userTime = 0;
        systemTime = 0;
        waitTime = 0;
        idleTime = 0;
        interruptsCount = 0;
        syscallCount = 0;
        contextSwitchCount = 0;
        currentTime = 0;
        bootTime = 0;
        pagesPagedIn = 0;
        pagesPagedOut = 0;
        pagesSwappedIn = 0;
        pagesSwappedOut = 0;
        avgRunQLengthForOneMinute = 0.0;
        avgRunQLengthForFiveMinutes = 0.0;
        avgRunQLengthForFifteenMinutes = 0.0;
        runqueueThreadCount = 0;
        blockedThreadCount = 0;
        swappedThreadCount = 0;
        pageFaults = 0;
        pageReclaims = 0;
        // -1 means no successful native read; getStatus() reports it until the native call changes
        // it.
        status = -1;
    }

    /**
     * Get the return status of the JNI call.
     * @return the return status of the JNI call.
     */
    public int getStatus () {
        return status;
    }

    
    /*
     * Get user time consumed
     * @return userTime
     */    
    public long getUserTime() {        
        return userTime;
    }

    /**
     * Get system time consumed
     * @return  the system time consumed
     */
    public long getSystemTime() {
        return( systemTime );
    }

    /**
     * Get wait time
     * @return the wait time
     */
    public long getWaitTime() {
        return( waitTime );
    }

    /**
     * Get idle time
     * @return the idle time
     */
    public long getIdleTime() {
        return( idleTime );
    }

    /**
     * Get total time
     * @return the total time
     */
    public long getTotalTime() {
        // This is the sum of the four CPU time buckets, so each bucket's share is its value
        // divided by this total. For example, idle 875, wait 5, system 20 and user 100 give a
        // total of 1000, so idle is 87.5%. The long sum wraps silently if the counters get large
        // enough.
        long totalTime = 0;
            // All four values come from the same read, so the total matches the individual times
            // returned by the getters.
            totalTime = idleTime + waitTime + systemTime + userTime;
        return( totalTime );
    }

    /**
     * Get count of interrupts serviced
     * @return Interrupts count
     */
    public long getInterruptsCount() {
        return( interruptsCount );
    }

    /**
     * Get count of context switches
     * @return the count of context-switches.
     */
    public long getContextSwitchCount() {
        return( contextSwitchCount );
    }

    /**
     * Get count of sys calls executed
     * @return the sys-call count
     */
    public long getSysCallsCount() {
        return( syscallCount );
    }

    /**
     * Get count of threads waiting in run queue
     * @return the number of threads in run-queue
     */
    public long getRunQueueThreadCount() {
        return( runqueueThreadCount );
    }

    /**
     * Get count of blocked threads
     * @return blocked-thread count
     */
    public long getBlockedThreadCount() {
        return( blockedThreadCount );
    }

    /**
     * Get count of swapped out threads
     * @return the number of swapped-out threads.
     */
    public long getSwappedThreadCount() {
        return( swappedThreadCount );
    }

    /**
     * Get nr of page faults
     * @return the number of page faults
     */
    public long getPageFaults() {
        return( pageFaults );
    }

    /**
     * Get nr of page reclaims from free list
     * @return the number of page-reclaims obtained from free list.
     */
    public long getPageReclaims() {
        return( pageReclaims );
    }

    /**
     * Get nr of total input packets
     * @return the number of total input packets
     */
    public long getTotalInputPackets() {
        return( totalInputPackets );
    }

    /**
     * Get nr of total output packets
     * @return the number of total output packets
     */
    public long getTotalOutputPackets() {
        return( totalOutputPackets );
    }

    /**
     * Get nr of total input errors
     * @return the number of total input errors
     */
    public long getTotalInputErrors() {
        return( totalInputErrors );
    }

    /**
     * Get nr of total output errors
     * @return the number of total output errors
     */
    public long getTotalOutputErrors() {
        return( totalOutputErrors );
    }

    /**
     * Get nr of total Packet collisions
     * @return the number of total packet-collisions
     */
    public long getTotalPacketCollisions() {
        return( totalPacketCollisions );
    }

    /**
     * Get current time of day.
     * @return the current time of the host.
     */
    public long getCurrentTime() {
        return( currentTime );
    }

    /**
     * Get boot time
     * @return the host boot-time.
     */
    public long getBootTime() {
        return( bootTime );
    }

    /**
     * Get Nr pages paged in
     */
    public long getPagesPagedIn() {
        return( pagesPagedIn );
    }

    /**
     * Get nr pages paged out
     * @return the number of pages paged out.
     */
    public long getPagesPagedOut() {
        return( pagesPagedOut );
    }

    /**
     * Get nr pages swapped in
     * @return the number of pages swapped-in.
     */
    public long getPagesSwappedIn() {
        return( pagesSwappedIn );
    }

    /**
     * Get nr pages swapped out
     * @return the number of pages swapped out.
     */
    public long getPagesSwappedOut() {
        return( pagesSwappedOut );

    }

    /**
     * Get avg nr jobs in run queue in 1 minute
     * @return the average run-queue length for 1 minute.
     */
    public double getAvgRunQLengthForOneMinute() {
        return( avgRunQLengthForOneMinute );
    }

    /**
     * Get avg nr jobs in run queue in 5 minutes
     * @return the average run-queue length for 5 minutes.
     */
    public double getAvgRunQLengthForFiveMinutes() {
        return( avgRunQLengthForFiveMinutes );
    }

    /**
     * Get avg nr jobs in run queue in 15 minutes
     * @return the average run-queue length for 15 minutes.
     */
    public double getAvgRunQLengthForFifteenMinutes() {
        return( avgRunQLengthForFifteenMinutes );
    }

    /**
     * String representation of the HostPerfData struct.
     * Used mostly for test purpose. (Easier to use than
     * a series of get..())
     * @return A string representation of the struct
     */
    public String toString() {
        // Prints only part of the fields. syscallCount, the thread queue counts, pageFaults and
        // pageReclaims are not included, but status is.
        String tmp = super.toString() + "\n";

        tmp += "      userTime: " + userTime + "\n";
        tmp += "\t systemTime: " + systemTime + "\n";
        tmp += "\t waitTime: " + waitTime + "\n";
        tmp += "\t idleTime: " + idleTime + "\n";
        tmp += "      interruptsCount: " + interruptsCount + "\n";
        tmp += "      contextSwitchCount: " + contextSwitchCount + "\n";
        tmp += "      currentTime: " + currentTime + "\n";
        tmp += "      bootTime: " + bootTime + "\n";
        tmp += "      pagesPagedIn: " + pagesPagedIn + "\n";
        tmp += "      pagesPagedOut: " + pagesPagedOut + "\n";
        tmp += "      pagesSwappedOut: " + pagesSwappedOut + "\n";
        tmp += "      pagesSwappedIn: " + pagesSwappedIn + "\n";
        tmp += "      avgRunQLengthForOneMinute: " + avgRunQLengthForOneMinute + "\n";
        tmp += "      avgRunQLengthForFiveMinutes: " + avgRunQLengthForFiveMinutes + "\n";
        tmp += "      avgRunQLengthForFifteenMinutes: " + avgRunQLengthForFifteenMinutes + "\n";
        tmp += "      totalInputPackets: " + totalInputPackets + "\n";
        tmp += "      totalOutputPackets: " + totalOutputPackets + "\n";
        tmp += "      totalInputErrors: " + totalInputErrors + "\n";
        tmp += "      totalOutputErrors: " + totalOutputErrors + "\n";
        tmp += "      totalPacketCollisions: " + totalPacketCollisions + "\n";
        tmp += "      status: " + status + "\n";
        return( tmp );
   }

    /**
     * Refresh the host performance data.
     */
    public void refresh(){
        // Reset before the read so that values missing from this read do not keep the previous
        // snapshot.
        initialize();
        get_host_perf_data();
    }

    /**
     * Test entry point. It loads the native library, takes one snapshot and prints it to stderr.
     */
    public static void main(String[] args) {
        MfConfig cfg = MfConfig.getConfig();
        if (cfg == null){
            System.out.println("Wrong Configuration");
            return;
        }
        try {
            // load only the native part
            System.load(cfg.getDirLib32() + "/libcmm_native.so");
        } catch (Throwable t) {
            // The message reports the exact path that was tried, then falls back to a lookup by
            // library name.
            System.out.println("Wrong config, enable to load: " + "'" +cfg.getDirLib32() + "/libcmm_native.so'"
                    + "\nThe java exception is: " + t);
            try {
               System.out.println("Try loading from the Classpath/ld_library_path");
               System.loadLibrary("cmm_native");
            } catch (java.lang.Throwable lt) {
                System.out.println("Unable to load: cmm_native " );
                // Stops here because constructing HostPerfData needs the native method to be
                // bound.
                return;
            }   
        }
        // start testing the class
        HostPerfData perfClass = new HostPerfData();
        System.err.println(perfClass);
        return;
    }
}
