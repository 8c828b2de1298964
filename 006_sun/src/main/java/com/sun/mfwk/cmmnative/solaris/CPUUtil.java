package com.sun.mfwk.cmmnative.solaris;

import com.sun.mfwk.config.MfConfig;

/**
 * Holds cumulative user, system, wait and idle times for one CPU, filled by the native
 * get_cpu_utilization call. The native library must be loaded before construction.
 */
public class CPUUtil {
    private int cpuID;
    private int status; // status of refresh

    private long userTime; // total time this CPU spent in user mode
    private long systemTime; // total time this CPU spent in system mode
    private long waitTime; // total time this CPU spent idle, waiting for I/O
    private long idleTime; // total time this CPU spent idle, not waiting for I/O



    /**
     * Native method that loads the CPU utilization into this object
     *
     * @param CPUId CPU ID to be monitored (0==CPU=='processorID')
     */
    private native void get_cpu_utilization(int CPUId);

    /**
     * Constructor
     *
     * @param CPUId CPU ID to be monitored
     */
    public CPUUtil(int CPUId) {
	this.cpuID = CPUId;
       initialize();
       // Reset comes first so a failed native read leaves status -1 and zero times.
       get_cpu_utilization(CPUId);
    }


    /**
     * Intitialisation
     */
    public void initialize() {
        // -1 stays in place unless the native call reports a status, so it marks a failed or
        // missing load.
        status = -1;
        userTime = 0;
        systemTime = 0;
        waitTime = 0;
        idleTime = 0;
    }

    /**
     * Refreshe and call the update methode to re-load the attributes
     *
     */
    public void refresh() {
        initialize();
        // Reads the CPU held in cpuID, which setCpuID may have changed since construction.
        get_cpu_utilization(cpuID);
    }

    /**
     * Getter for property cpuId.
     *
     * @return Value of property cpuId.
     *
     */
    public int getCpuId() {
	return this.cpuID;
    }

    /**
     * Getter for property Status.
     *
     * @return Value of property Status.  (status of the refresh opperation)
     *
     */
    public int getStatus() {
	return this.status;
    }

    /**
     * Getter for property userTime.
     *
     * @return Value of property userTime.
     *
     */
    public long getUserTime() {
	return this.userTime;
    }

    /**
     * Getter for property systemTime.
     *
     * @return Value of property systemTime.
     *
     */
    public long getSystemTime() {
	return this.systemTime;
    }

    /**
     * Getter for property totalTime.
     *
     * @return Value of property totalTime.
     *
     */
    public long getTotalTime() {
	// The total is recomputed on each call from the four parts, so it is always consistent with
	// them. For example, user 100 + system 50 + idle 800 + wait 50 = 1000, and a caller can derive
	// a user share of 100/1000 = 10%. Being a long sum, it can wrap only if the parts together
	// exceed Long.MAX_VALUE. The values are cumulative, so a rate needs the difference of two
	// refreshes.
	return (systemTime + userTime + idleTime + waitTime);
    }

    /**
     * Getter for property waitTime.
     *
     * @return Value of property waitTime.
     *
     */
    public long getWaitTime() {
	return this.waitTime;
    }

    /**
     * Getter for property idleTime.
     *
     * @return Value of property idleTime.
     *
     */
    public long getIdleTime() {
	return this.idleTime;
    }

    /**
     * Setter for property cpuID
     *
     * @param cpuID New value of property cpuID.
     */
    protected void setCpuID(int cpuID) {
	this.cpuID = cpuID;
    }

    /**
     * Setter for property userTime.
     *
     * @param userTime New value of property userTime.
     */
    protected void setUserTime(long userTime) {
	this.userTime = userTime;
    }

    /**
     * Setter for property systemTime.
     *
     * @param systemTime New value of property systemTime.
     */
    protected void setSystemTime(long systemTime) {
	this.systemTime = systemTime;
    }

    /**
     * Setter for property waitTime.
     *
     * @param waitTime New value of property waitTime.
     */
    protected void setWaitTime(long waitTime) {
	this.waitTime = waitTime;
    }

    /**
     * Setter for property idleTime.
     *
     * @param idleTime New value of property idleTime.
     */
    protected void setIdleTime(long idleTime) {
	this.idleTime = idleTime;
    }

    /**
     * Formats and returns in a human readable form a string representation of
     * the object.
     *
     * @return a string representation of the object.
     */
    public String toString() {
	String str = super.toString() + "\n";
	str += "\tcpuID: " + cpuID + "\n";
	str += "\tuserTime: " + getUserTime() + "\n";
	str += "\tsystemTime: " + getSystemTime() + "\n";
	str += "   waitTime: " + getWaitTime() + "\n";
	str += "   idleTime: " + getIdleTime() + "\n";
        return str;
    }

    /**
     * Entry point of test.
     *
     * @param args Command line arguments.
     */
    public static void main(String[] args) {

	MfConfig conf = MfConfig.getConfig();
	if (conf == null) {
	  System.out.println("Wrong Configuration");
	  return;
        }

	try {
	 // Loads by absolute path from the configured directory first. On any Throwable it falls back
	 // to a lookup through the library path.
	 System.load(conf.getDirLib32() + "/libcmm_native.so");
        } catch (Throwable th) {
	  System.out.println("Wrong config, enable to load: '" +
				conf.getDirLib32() +"/"+
				"libcmm_native.so'\n"+
			     "The java exception is: "+ th);
	  try {
	   System.out.println("Try loading from the Classpath/ld_library_path");
	   // A second failure ends the test before the constructor, which would otherwise throw on the
	   // unlinked native method.
	   System.loadLibrary("cmm_native");
          } catch (Throwable t) {
	      System.out.println("Unable to load: cmm_native ");
	      return;
	  }
	}
	CPUUtil cpu = new CPUUtil(0);
	System.err.println(cpu);
    }
}
