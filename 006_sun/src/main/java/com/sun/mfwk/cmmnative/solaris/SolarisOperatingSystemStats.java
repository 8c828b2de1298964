package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.statistics.CMM_SolarisOperatingSystemStats;
import com.sun.cmm.statistics.TimeUnit;
import com.sun.mfwk.cmmnative.solaris.kstat.Kstat;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatChainUpdateException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatOpenException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException;
import com.sun.mfwk.cmmnative.utils.DirFilter;
import com.sun.mfwk.cmmnative.utils.UnsignedInt64;
import com.sun.mfwk.config.MfConfig;

import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

public class SolarisOperatingSystemStats
        implements CMM_SolarisOperatingSystemStats, Serializable {
  /**
   * Created on the first call to getDefault, so the native library must already be loaded before
   * that call.
   */
  private static SolarisOperatingSystemStats defaultOSStats = null;
  private KstatCtl kc;
  private static final int FSHIFT = 8; /* nbits of fractional part of averages */
  private static final int FSCALE = (1 << FSHIFT);
  private static final BigInteger MILLION = BigInteger.valueOf(1000000L);

  private static final String domain = "com.sun.cmm.mfwk:";
  private String instanceID = null;
  private String hostName = "unknown";

  private Date Start = new Date();
  private Date Now = new Date();
  private long SnapTime = System.currentTimeMillis();

  public static synchronized SolarisOperatingSystemStats getDefault() {
    if (defaultOSStats == null)
      defaultOSStats = new SolarisOperatingSystemStats();
    return defaultOSStats;
  }

  private long currentTime, bootTime;
  private long pagesPagedIn, pagesPagedOut, pagesSwappedIn, pagesSwappedOut;
  private double avgRunQLengthForOneMinute,
                 avgRunQLengthForFiveMinutes,
	         avgRunQLengthForFifteenMinutes;
  private long interruptsCount, contextSwitchCount, syscallCount;
  private long totalInputPackets, totalOutputPackets;
  private long totalInputErrors, totalOutputErrors;
  private long totalPacketCollisions;
  private long userTime, systemTime, waitTime, idleTime;

  private long runqueueThreadCount, blockedThreadCount, swappedThreadCount;
  private long pageFaults, pageReclaims;

  // fallback source when kstat data cannot be read
  HostPerfData hpd;

  // Network interfaces
  private Vector netifs = new Vector();

  // constants
  private int[] cpuids;
  private String[] fsnames;
  private String[] ddnames;

  private SolarisOperatingSystemStats() {
    try{
      try {
        hostName = InetAddress.getLocalHost().getHostName();
      } catch (java.net.UnknownHostException e) {
      }

      // Enumerate the network interfaces
      Enumeration nifs = NetworkInterface.getNetworkInterfaces();
      while(nifs.hasMoreElements() ) {
	NetworkInterface nif = (NetworkInterface) nifs.nextElement();
        netifs.add(nif.getName());
      }

      // open the Kstat control structure
      kc = new KstatCtl();
    } catch(KstatOpenException kox) {
      // A null kc makes every kstat getter throw a NullPointerException and take its fallback
      // path.
      kc = null;
    } catch(Exception ex) {
      // just ignore
    }

    // prepare the instance ID
    String osName = System.getProperty("os.name");
    // Built once at construction, so a later change to the host name is not reflected. Any
    // exception above leaves hostName as "unknown".
    instanceID = "com.sun.cmm.mfwk:name=" + osName + "@" + hostName +
                 ",type=" + "CMM_SolarisOperatingSystemStats";

    // prepare the cpu ids, file system names and disk names
    cpuids = Utils.getIntCPUIds();
    fsnames = Utils.getFSNames();
    ddnames = Utils.getDiskNames();

    // instantiate the HostPerfData
    hpd = new HostPerfData();

    // intialize stats
    initialize();
  }

  /**
    * Initialize all the statistical data.
    */
  public void initialize() {
    // SnapTime is taken before any counters are read, so it marks the start of the snapshot rather
    // than its end.
    SnapTime = System.currentTimeMillis();
    
    // Networking
    totalInputPackets   = getTotalInputPackets();
    totalOutputPackets  = getTotalOutputPackets();

    totalInputErrors    = getTotalInputErrors();
    totalOutputErrors   = getTotalOutputErrors();

    totalPacketCollisions = getTotalPacketCollisions();

    // CPU
    userTime = getUserTime();
    systemTime = getSystemTime();
    waitTime = getWaitTime();
    idleTime = getIdleTime();

    interruptsCount = getInterruptsCount();
    syscallCount = getSysCallsCount();
    contextSwitchCount = getContextSwitchCount();

    // singleton
    currentTime = System.currentTimeMillis();
    pagesPagedIn  = getPagesPagedIn();
    pagesPagedOut = getPagesPagedOut();
    pagesSwappedIn = getPagesSwappedIn();
    pagesSwappedOut = getPagesSwappedOut();

    // run queue
    avgRunQLengthForOneMinute = getAvgRunQLengthForOneMinute();
    avgRunQLengthForFiveMinutes = getAvgRunQLengthForFiveMinutes();
    avgRunQLengthForFifteenMinutes = getAvgRunQLengthForFifteenMinutes();

    // processes
    runqueueThreadCount = getRunQueueThreadCount();
    blockedThreadCount = getBlockedThreadCount();
    swappedThreadCount = getSwappedThreadCount();

    // Memory
    pageFaults = getPageFaults();
    pageReclaims = getPageReclaims();

    try {
      // A failed chain update is ignored, so initialization still finishes when the kstat chain
      // cannot be refreshed.
      if(kc != null)
        kc.chainUpdate();
    } catch(KstatChainUpdateException cux) {}
  }

  /**
   * An optional string providing a user-friendly caption for this object.
 * Implementation of this operation is optional.
 *
 * @return A string value.
   */
  public String getCaption() {
    return "Solaris Operating System Statistical Information";
  }
  /**
   * Get unique value of classname from CIM_ManagedElement.
   *
   * @return A string value.
   */
  public String getCreationClassName() {
    return "CMM_SolarisOperatingSystemStats";
  }
  /**
   * A string providing a short description for this object.
   *
   * Implementation of this operation is optional.
   *
   * @return A string value.
   */
  public String getDescription() {
    return "A class derived from OperatingSystemStats to provide Statiscal Information for a running Solaris OS .";
  }
  /**
 * The Element Name property for this managed element.  It is an ID for
   * this instance, typically supplied by a user.  It need not be unique.
   * Access right - read/write.
   *
   * @return A string value.
   */
  public String getElementName() {
    return "Solaris Operating System Stats";
  }
  /**
   * A Name value representing the unique id of this managed element.
 *
 * @return A string value.
 */
  public String getName() {
    // os.name is read again on every call, while getInstanceID keeps the value captured at
    // construction.
    String osName = System.getProperty("os.name");
    return osName + "@" + hostName;
  }
  /**
 * Get the instance Name property uniquely identifying this instance.
   *
   * @return A string value.
   */
  public String getInstanceID() {
    return instanceID;
  }
  /**
   * service method to fetch the value of a kstat
   */
  public long getLongValue(String klass, int instance, String name, String key)
                          throws KstatTypeNotSupportedException,
                                 KstatException,
				 NullPointerException {
    long rl = 0;

    // kc is null when the kstat control could not be opened; the resulting NullPointerException is
    // declared so callers can fall back to another source.
    Kstat kp = kc.lookup(klass, instance, name);
    // A missing kstat yields -1, not an exception, so a caller summing over several instances adds
    // -1 for each missing one.
    if(kp == null) return -1;
    kp.read();
    Object value = kp.getValue(key);
    // Any other value type, or a null value for the key, leaves the result at 0.
    if (value instanceof Long) {
    		rl = (Long) value;
    } else if (value instanceof Double) {
    		rl = ((Double) value).longValue();
    } else if (value instanceof UnsignedInt64) {
    		// longValue() of an unsigned 64-bit counter may come back negative once the counter
    		// passes the signed long range.
    		rl = ((UnsignedInt64) value).longValue();
    }

    kp = null;
    return rl;
  }

  public long readLongValue(String klass, int instance,
                            String name, String key)
                          throws KstatTypeNotSupportedException,
                                 KstatException,
				 NullPointerException {
    long rl = 0;
    Object value;

    // Unlike getLongValue, this does the lookup and read in one call and reads the value with
    // getData rather than getValue.
    Kstat kp = kc.lookupRead(klass, instance, name);
    if(kp == null) return -1;

    value = kp.getData(key);

    if (value instanceof Long) {
    		rl = (Long) value;
    } else if (value instanceof Double) {
    		rl = ((Double) value).longValue();
    } else if (value instanceof UnsignedInt64) {
    		rl = ((UnsignedInt64) value).longValue();
    }

    kp = null;
    return rl;
  }

  /**
   * The length of time, in milliseconds, that the system has spent in user mode.
   * When not overridden, the returned value is in milliseconds.
   *
   * @return An 64-bit int value.
   */
  public long getUserTime() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "user");
    } catch(Exception ex) {
      // Any failure in the kstat path, including a null kc or a lookup error on any one CPU,
      // discards the partial sum and takes the whole value from HostPerfData instead. Both paths
      // yield clock ticks, so the conversion to milliseconds below applies to either.
      longValue = hpd.getUserTime();
    }
    // Result is the per-CPU sum, so on a machine with N CPUs it grows about N times faster than
    // wall-clock time.
    return Utils.ticks2Millis(longValue);
  }
  /**
 * The length of time, in milliseconds, that the system has spent in privileged or kernel mode.
 * When not overridden, the returned value is in milliseconds.
 *
 * @return An 64-bit int value.
 */
  public long getSystemTime() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "kernel");
    } catch(Exception ex) {
      longValue = hpd.getSystemTime();
    }
    return Utils.ticks2Millis(longValue);
  }
  /**
 * The length of time, in milliseconds, that the system has spent in wait.
 * When not overridden, the returned value is in milliseconds.
 *
 * @return An 64-bit int value.
 */
  public long getWaitTime() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "wait");
    } catch(Exception ex) {
      longValue = hpd.getWaitTime();
    }
    return Utils.ticks2Millis(longValue);
  }
  /**
 * The length of time, in milliseconds, that the system has been idle.
   * When not overridden, the returned value is in milliseconds.
   *
   * @return An 64-bit int value.
   */
  public long getIdleTime() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "idle");
    } catch(Exception ex) {
      longValue = hpd.getIdleTime();
    }
    return Utils.ticks2Millis(longValue);
  }
/**
 * Total elapsed time, in milliseconds.
 * Summation of UserTime, SystemTime, WaitTime and IdleTime.
 *
 * @return An 64-bit int value.
 */
  public long getTotalTime() {
    long longValue = 0;

    try {
      kc.chainUpdate();

      // Each CPU adds four reads. One failure anywhere throws away every CPU's partial sum and
      // falls back.
      for(int i = 0; i < cpuids.length; i++)
        longValue +=
	  readLongValue("cpu_stat", cpuids[i],
                        "cpu_stat" + cpuids[i], "idle")
          + readLongValue("cpu_stat", cpuids[i],
	   		     "cpu_stat" + cpuids[i], "user")
	  + readLongValue("cpu_stat", cpuids[i],
	      		     "cpu_stat" + cpuids[i], "kernel")
          + readLongValue("cpu_stat", cpuids[i],
	      		     "cpu_stat" + cpuids[i], "wait");
    } catch(Exception ex) {
      longValue = hpd.getTotalTime();
    }
    return Utils.ticks2Millis(longValue);
  }
  /**
 * The number of interrupts, summed over all processors.
 *
 * @return An 64-bit int value.
   */
  public long getInterruptsCount() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "intr");
    } catch(Exception ex) {
      longValue = hpd.getInterruptsCount();
    }
    return longValue;
  }
  /**
 * The number of system calls, summed over all processors.
 *
 * @return An 64-bit int value.
 */
  public long getSysCallsCount() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "syscall");
    } catch(Exception ex) {
      longValue = hpd.getSysCallsCount();
    }
    return longValue;
  }
  /**
   * Number of process context switches. Context switches occur:
   *  <ul>
   *        <li>Whenever CPU does a switch a thread from one process to another.
   *        <li>Whenever CPU does a switch between user mode and kernel mode.
   *        <li>Anytime a thread blocks or relinquishes the CPU.
   *   </ul>
   * @return An 64-bit int value.
   */
  public long getContextSwitchCount() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "pswitch");
    } catch(Exception ex) {
      longValue = hpd.getContextSwitchCount();
    }
    return longValue;
  }
  /**
 * The number of packets received by all the network Interface Cards.
 *
 * @return An 64-bit int value.
   */
  public long getTotalInputPackets() {
    long longValue = 0;

    try {
      kc.chainUpdate();

      for(int i = 0; i < netifs.size(); i++) {
        String netif = (String)netifs.get(i);
        // The loopback is looked up under the module "lo", instance 0, with 32-bit counter names;
        // other interfaces use the 64-bit counters and any module.
        if (netif.equalsIgnoreCase("lo0")) {
          try {
            longValue += getLongValue("lo", 0, netif, "ipackets");
          } catch(Exception ex) {
	      // A per-interface failure falls back to SolarisNetworkPortStats for that interface
	      // alone; only a failure outside this inner try, such as chainUpdate, replaces the whole
	      // total with HostPerfData.
	      longValue += SolarisNetworkPortStats.getKstat("lo", "inPack");
          }
        } else {
          try {
            // Any kstat instance is matched, so the lookup relies on the interface name alone.
            longValue += getLongValue(null, -1, netif, "ipackets64");
          } catch(Exception ex) {
            longValue += SolarisNetworkPortStats.getKstat(netif, "inPack");
          }
        }
      }
    } catch(Exception ex) {
      longValue = hpd.getTotalInputPackets();
    }
    return longValue;
  }
  /**
 * The number of packets transmitted by all the network Interface Cards.
 *
 * @return An 64-bit int value.
   */
  public long getTotalOutputPackets() {
    long longValue = 0;

    try {
      kc.chainUpdate();

      for(int i = 0; i < netifs.size(); i++) {
        String netif = (String)netifs.get(i);
        if (netif.equalsIgnoreCase("lo0")) {
          try {
            longValue += getLongValue("lo", 0, netif, "opackets");
          } catch(Exception ex) {
  	    longValue += SolarisNetworkPortStats.getKstat("lo", "outPack");
          }
        } else {
          try {
            // Output packets use readLongValue while input packets use getLongValue, so the two
            // totals are read by different lookup paths.
            longValue += readLongValue(null, -1, netif, "opackets64");
          } catch(Exception ex) {
	    longValue += SolarisNetworkPortStats.getKstat(netif, "outPack");
          }
        }
      }
    } catch(Exception ex) {
      longValue = hpd.getTotalOutputPackets();
    }
    return longValue;
  }
  /**
 * The number of input errors reported by all the network Interface Cards except the loopback.
 *
 * @return An 64-bit int value.
 */
  public long getTotalInputErrors() {
    long longValue = 0;

    try {
      kc.chainUpdate();

      for(int i = 0; i < netifs.size(); i++) {
        String netif = (String)netifs.get(i);
        // The loopback is left out of error and collision totals but counted in packet totals.
        if (!netif.equalsIgnoreCase("lo0")) {
          try {
            longValue += readLongValue(null, -1, netif, "ierrors");
          } catch(Exception ex) {
	    longValue += SolarisNetworkPortStats.getKstat(netif, "inErr");
          }
	}
      }
    } catch(Exception ex) {
      longValue = hpd.getTotalInputErrors();
    }
    return longValue;
  }
  /**
 * The number of output errors reported by all the network Interface Cards except the loopback.
 *
 * @return An 64-bit int value.
 */
  public long getTotalOutputErrors() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < netifs.size(); i++) {
        String netif = (String)netifs.get(i);
        if (!netif.equalsIgnoreCase("lo0")) {
          try {
            longValue += readLongValue(null, -1, netif, "oerrors");
          } catch(Exception ex) {
	    longValue += SolarisNetworkPortStats.getKstat(netif, "outErr");
          }
	}
      }
    } catch(Exception ex) {
      longValue = hpd.getTotalOutputErrors();
    }
    return longValue;
  }
  /**
 * The number of packet collisions reported by all the network Interface Cards except the loopback.
 *
 * @return An 64-bit int value.
   */
  public long getTotalPacketCollisions() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < netifs.size(); i++) {
        String netif = (String) netifs.get(i);
        if (!netif.equalsIgnoreCase("lo0")) {
          try {
              longValue += readLongValue(null, -1, netif, "collisions");
          } catch(Exception ex) {
	    longValue += SolarisNetworkPortStats.getKstat(netif, "collisions");
          }
	}
      }
    } catch(Exception ex) {
      longValue = hpd.getTotalPacketCollisions();
    }
    return longValue;
  }
  /**
 * The current time as reported by the system in the system specified format.
 *
 * @return The java system current time;
 */
  public Date getCurrentTime() {
    return new Date();
  }
  /**
 * When did the system boot.
 *
 * @return The date and time that the system was booted.
 */
  public Date getBootTime() {
    // Time stamp when the kernel is initially booted,
    // expressed as seconds since January 1, 1970, GMT.

    long bt = 0;
    try {
      kc.chainUpdate();
      // boot_time is in seconds since the epoch; multiplying by 1000 gives the milliseconds that
      // Calendar expects. A value of 1000000000 becomes 1000000000000 ms.
      bt = getLongValue("unix", 0, "system_misc", "boot_time") * 1000;
    } catch(Exception ex) {
      // The fallback value is passed straight to setTimeInMillis, so HostPerfData must already
      // report milliseconds.
      bt = hpd.getBootTime();
    }
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(bt);
    return cal.getTime();
  }
  /**
 * The number of pages paged in, summed over all processors.
   *
   * @return An 64-bit int value.
   */
  public long getPagesPagedIn() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "pgpgin");
    } catch(Exception ex) {
      longValue = hpd.getPagesPagedIn();
    }
    return longValue;
  }
  /**
 * The number of pages paged out, summed over all processors.
   *
   * @return An 64-bit int value.
 */
  public long getPagesPagedOut() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "pgpgout");
    } catch(Exception ex) {
      longValue = hpd.getPagesPagedOut();
    }
    return longValue;
  }
  /**
 * The number of pages swapped in, summed over all processors.
   *
   * @return An 64-bit int value.
   */
  public long getPagesSwappedIn() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "pgswapin");
    } catch(Exception ex) {
      longValue = hpd.getPagesSwappedIn();
    }
    return longValue;
  }
  /**
 * The number of pages swapped out, summed over all processors.
   *
   * @return A 64-bit int value.
   */
  public long getPagesSwappedOut() {
    long longValue = 0;

    try {
      kc.chainUpdate();
      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "pgswapout");
    } catch(Exception ex) {
      longValue = hpd.getPagesSwappedOut();
    }
    return longValue;
  }
  /**
 * Average number of threads in run queue.
 *
 * 1 minute average.
 *
 * @return A double value.
 */
  public double getAvgRunQLengthForOneMinute() {
    long longValue = 0;
    double dv = 0.0;

    double rv;
    try {
      kc.chainUpdate();
      longValue = getLongValue("unix", 0, "system_misc", "avenrun_1min");
      // The kernel stores load averages in fixed point with FSHIFT fractional bits, so dividing by
      // FSCALE (256) gives the real value; for example, a raw 384 is 1.5 threads.
      rv = (double) longValue/(double) FSCALE;
    } catch(Exception ex) {
      // The fallback takes the load average from LoadAvg rather than HostPerfData.
      rv = LoadAvg.getLoadAverageOneMinute();
    }
    return rv; 
  }
  /**
 * Average number of threads in run queue.
 *
 * 5 minutes average.
 *
 * @return A double value.
 */
  public double getAvgRunQLengthForFiveMinutes() {
    long longValue = 0;
    double dv = 0.0;

    double rv;
    try {
      kc.chainUpdate();
      longValue = getLongValue("unix", 0, "system_misc", "avenrun_5min");
      rv = (double) longValue/(double) FSCALE;
    } catch(Exception ex) {
      rv = LoadAvg.getLoadAverageFiveMinutes();
    }
    return rv;
  }
  /**
 * Average number of threads in run queue.
 *
 * 15 minutes average.
 *
 * @return A double value.
 */
  public double getAvgRunQLengthForFifteenMinutes() {
    long longValue = 0;
    double dv = 0.0;

    double rv;
    try {
      kc.chainUpdate();
      longValue = getLongValue("unix", 0, "system_misc", "avenrun_15min");
      rv = (double) longValue/(double) FSCALE;
    } catch(Exception ex) {
      rv = LoadAvg.getLoadAverageFifteenMinutes();
    }
    return rv;
  }
  /**
 * The length of the run queue.
 *
 * runqueue column on vmstat.
 *
 * The sysinfo counters add each queue's length once a second, counted in updates, so the quotient
 * is the average length since boot, as vmstat's first line shows it.
 *
 * @return An 64-bit int value.
 */
  public long getRunQueueThreadCount() {
    long longValue = 0;
    try {
    kc.chainUpdate();
    longValue += readLongValue("unix", 0, "sysinfo",  "runque")
                 / readLongValue("unix", 0, "sysinfo", "updates");
    } catch(Exception ex) {
      longValue = hpd.getRunQueueThreadCount();
    }
    return longValue;
  }

  /**
 * Number of threads in blocked state.
 *
 * blocked column on vmstat -p.
 *
 * @return An 64-bit int value.
 */
  public long getBlockedThreadCount() {
    long longValue = 0;
    try {
    kc.chainUpdate();
    longValue += readLongValue("unix", 0, "sysinfo", "waiting")
                 / readLongValue("unix", 0, "sysinfo", "updates");
    } catch(Exception ex) {
      longValue = hpd.getBlockedThreadCount();
    }
    return longValue;
  }
  /**
 * The number of swapped-out-but-runnable LWPs in the swap queue.
 *
 * swapqueue column in vmstat.
 *
 * @return An 64-bit int value.
 */
  public long getSwappedThreadCount() {
    long longValue = 0;
    try {
    kc.chainUpdate();
    longValue += readLongValue("unix", 0, "sysinfo", "swpque")
                 / readLongValue("unix", 0, "sysinfo", "updates");
    } catch(Exception ex) {
      longValue = hpd.getSwappedThreadCount();
    }
    return longValue;
  }
  /**
 * Total page reclaims, summed over all processors.
 *
 * @return An 64-bit int value.
 */
  public long getPageReclaims() {
    long longValue = 0;

    try {
      kc.chainUpdate();

      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "as_fault");
    } catch(Exception ex) {
      longValue = hpd.getPageReclaims();
    }
    return longValue;
  }
  /**
 * Total major page faults, summed over all processors.
 *
 * @return An 64-bit int value.
 */
  public long getPageFaults() {
    long longValue = 0;

    try {
      kc.chainUpdate();

      for(int i = 0; i < cpuids.length; i++)
        longValue += readLongValue("cpu_stat", cpuids[i],
                                   "cpu_stat" + cpuids[i], "maj_fault");
    } catch(Exception ex) {
      longValue = hpd.getPageFaults();
    }
    return longValue;
  }

/**
 * Amount of swap space expressed in KB that was used as backing store for virtual memory.
   *
 * Note: Allocated and reserved swap is only maintained for user processes. Swap is also reserved for kernel processes - this amount is not reflected in the statistics presented by Solaris.
 *
 * @return An 64-bit int value.
   *
   */
  public long getAllocatedSwapSpace() {
    return MemInfo.getAllocatedSwapSpace();
  }
  /**
 * Amount of swap space expressed in KB that was reserved for use by processes that is no longer available due to use by processes.*
 */
  public long getReservedSwapSpace() {
    return MemInfo.getReservedSwapSpace();
  }
  /**
 * Amount of swap space expressed in KB that has been used.*
 */
  public long getUsedSwapSpace() {
    return MemInfo.getUsedSwapSpace();
  }
  /**
 * Amount of swap space expressed in KB that is available for use.*
 */
  public long getAvailableSwapSpace() {
    return MemInfo.getAvailableSwapSpace();
  }
  /**
 * Amount of swap space configured on the system in KB.*
 */
  public long getTotalSwapSpace() {
    return MemInfo.getTotalSwapSpaceSize();
  }
  /**
 * Total size of memory in the system (physical RAM) in KB.
   */
  public long getTotalPhysicalMemory() {
    return MemInfo.getTotalPhysicalMemory();
  }
  /**
 * Total amount of memory that is available for exclusive use by a process in KB.
   */
  public long getFreePhysicalMemory() {
    return MemInfo.getFreePhysicalMemory();
  }
  /**
   * Return delta of total physical memory and free physical memory.
   */
  public long getUsedPhysicalMemory() {
    // Total and free are read by two separate calls, so memory can change between them and the
    // difference is not an atomic snapshot.
    return getTotalPhysicalMemory() - getFreePhysicalMemory();
  }
  /**
 * Total amount of virtual memory in KB.
   */
  public long getTotalVirtualMemory() {
    return MemInfo.getTotalVirtualMemorySize();
  }
  /**
 * Total amount of physical memory in KB.
   */
  public long getTotalVisibleMemory() {
    return MemInfo.getTotalVisibleMemorySize();
  }
  /**
 * Total amount of virtual memory that is available for exclusive use by a process in KB.
   */
  public long getFreeVirtualMemory() {
    return MemInfo.getFreeVirtualMemory();
  }
  /**
 * The number of user sessions for which this host is storing state information.
   *
   * @return An 32-bit int value.
   */
  public native int getUserCount();
  /**
 * The total number of processes running on the host including all the states.
   *
   * @return An 32-bit int value.
   */
  public native int getProcessCount();
  /**
 * The total number of processes running on the host in the R state.
   *
   * @return An 32-bit int value.
   */
  public native int getRunningProcessCount();
  /**
 * The total number of processes running on the host in the S state.
   *
   * @return An 32-bit int value.
   */
  public native int getSleepingProcessCount();
  /**
 * The total number of processes running on the host in the T state.
   *
   * @return An 32-bit int value.
   */
  public native int getStoppedProcessCount();
  /**
 * The total number of processes running on the host in the Z state.
   *
   * @return An 32-bit int value.
   */
  public native int getZombieProcessCount();
/**
 * This method returns an array of process ids corresponding to all the processes running on the system
   */
  public long[] getAllProcessIds() {
    File proc = new File("/proc");
    String[] tmp = proc.list(new DirFilter());

    // Assumes DirFilter passes only numeric entries, since parseLong throws on anything else. list
    // returns null when /proc cannot be read, which makes tmp.length throw.
    long[] longValues = new long[tmp.length];
    for(int i = 0; i < tmp.length; i++) {
      longValues[i] = Long.parseLong(tmp[i]);
    }
    return longValues;
  }
  /**
 * Interval, in seconds, between refreshing of 'sample' counter contents.  This applies to only those statistical properties which have been designated as samples.
 *
 * @return An 64-bit int value.
   */
  public long getSampleInterval() {
    long longValue = 0;

    return longValue;
  }
  /**
 * The Java Date of the last refresh or initialization.
 *
 * @return A Java date value.
   */
  public Date getStatisticTime() {
    return new Date(SnapTime);
  }
  /**
 * Boot time plus the creation time of the system_misc kstat; the object's
 * creation date when the kstat cannot be read.
 */
  public Date getStartStatisticTime() {
    Date bt = null;

    try {
      long boot_time =
	getLongValue("unix", 0, "system_misc", "boot_time") * 1000;
      Kstat kp = kc.lookup("unix", 0, "system_misc");
      kp.read();
      // The creation time is divided by one million, which turns a nanosecond count into
      // milliseconds before it is added to the boot time in milliseconds.
      BigInteger start_time = kp.getCreationTime().getValue().divide(MILLION);
      bt = new Date(boot_time + start_time.longValue());
    } catch(Exception ex) {
      // Falls back to the moment this object was constructed.
      bt = Start;
    }
    return bt;
  }

  /**
   * Get the unit of measure of temporal statistical properties.
   *
   * @return A TimeUnit value.
   */
  public TimeUnit getTimeUnit() {
    return TimeUnit.MILLISECONDS;
  }
  /**
 * Refresh the host performance data and update the statistic time.
 */
  public void refresh() {
    hpd.refresh();
    // Only HostPerfData and the timestamp are refreshed; kstat values are always read live by the
    // getters.
    SnapTime = System.currentTimeMillis();
  }

  /**
 * Refresh the host performance data and reinitialize all statistics;
 * the given names are ignored.
 */
  public int resetSelectedStats (String[] statNames) throws  UnsupportedOperationException, InvalidAttributeValueException {
    hpd.refresh();
    // Reinitializes every statistic regardless of statNames, and always returns 0.
    initialize();
    return 0;
  }
  /**
 * Return a CompositeData object representing this management object.
 */
  public CompositeData toCompositeData() throws UnsupportedOperationException, OpenDataException {
    return null;
  }


    /**
    * Defines the contained element dedicated to this statistical data.
    */
  public String elementStatisticalData_ManagedElement() {
    return null;
  }
    /**
    * Defines the dependency relationship between this instance as related StatisticalData and ManagedElement instances.
    *
    * Access right - read/write.
    */
  public String[] relatedStatisticalData_StatisticalData (boolean parallel) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }
  /**
 * Defines a collection of ManagedElement instances that are association end points of the Component association.
 *
 * Access right - read/write.
 */
  public String[] component_ManagedElement (boolean state) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }
  /**
 * Defines a collection of ManagedElement instances that are related to the current ManagedElement through a concrete subclass of the the Dependency association.
 *
 * Access right - read/write.
 */
  public String[] dependency_ManagedElement (boolean state) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }
  /**
 * Defines a collection of ManagedElements that are related to this ManagedElement through a ServiceAccessPoint by way of the HostedAccessPoint relationship
 *
 * Access right - read/write.
 */
  public String[] hostedDependency_ManagedElement (boolean state) throws UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }
  /**
 * Defines the associated Capabilities Object for the element.
 */
  public String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
    return null;
  }
  /**
 * Defines the set of statistical data apply for the element.
 */
  public String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
    return null;
  }
  /**
 * Defines the set of asscociated Setting object for the element.
 */
  public String[] elementSettingData_SettingData (boolean mutualExclusionIsAsserted, boolean treatAsElementProvider) throws  UnsupportedOperationException, InvalidAttributeValueException {
    return null;
  }
  /**
 * Defines the set of asscociated Scoped Setting object for the element.
 */
  public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
    return null;
  }
  /**
 * Defines the associated identity component for the ManagedElement.
 */
  public String[] logicalIdentity_ManagedElement (boolean state) throws UnsupportedOperationException {
    return null;
  }
  /**
 * Defines the associated managed element of Service.
 *
 * Access right - read/write.
 */
  public String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
    return null;
  }
  /**
 * Defines the associated service access point.
 */
  public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
    return null;
  }
  /**
 * Defines the ServiceAccessPoint this ManagedElement associated with.
 */
  public String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
    return null;
  }
  /**
 * The ManagedElementCollection property represents associated Collection within which this ManagedElement is included.
 */
  public String[] memberOfCollection_Collection() throws UnsupportedOperationException {
    return null;
  }
  /**
 * The OrderedMemberOfCollection property represents associated Collection within which this ManagedElement is included.
 */
  public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
    return null;
  }
  //-----------------------------------------
  //--  static initializer, methods and utilities
  //--  not part of CMM attributes
  //-----------------------------------------

  private static native int[] getIntCPUIds();
  private static native String[] getFSNames();
  private static native String[] getDiskNames();

  /**
   * override the default toString() to print all attribute values.
   *
   * @return a string value.
   **/
  public String toString() {
    String s = super.toString() + "\n";
    s += "  userTime: " + getUserTime() + "\n";
    s += "  systemTime: " + getSystemTime() + "\n";
    s += "  waitTime: " + getWaitTime() + "\n";
    s += "  idleTime: " + getIdleTime() + "\n";
    s += "  interruptsCount: " + getInterruptsCount() + "\n";
    s += "  syscallCount: " + getSysCallsCount() + "\n";
    s += "  contextSwitchCount: " + getContextSwitchCount() + "\n";

    s += "  currentTime: " + getCurrentTime() + "\n";
    s += "  bootTime: " + getBootTime() + "\n";

    s += "  pagesPagedIn: " + getPagesPagedIn() + "\n";
    s += "  pagesPagedOut: " + getPagesPagedOut() + "\n";
    s += "  pagesSwappedOut: " + getPagesSwappedOut() + "\n";
    s += "  pagesSwappedIn: " + getPagesSwappedIn() + "\n";
    s += "  pageReclaims: " + getPageReclaims() + "\n";
    s += "  pageFaults: " + getPageFaults() + "\n";

    s += "  avgRunQLengthForOneMinute: " + getAvgRunQLengthForOneMinute() + "\n";
    s += "  avgRunQLengthForFiveMinutes: " + getAvgRunQLengthForFiveMinutes() + "\n";
    s += "  avgRunQLengthForFifteenMinutes: " + getAvgRunQLengthForFifteenMinutes() + "\n";

    s += "  totalInputPackets: " + getTotalInputPackets() + "\n";
    s += "  totalOutputPackets: " + getTotalOutputPackets() + "\n";
    s += "  totalInputErrors: " + getTotalInputErrors() + "\n";
    s += "  totalOutputErrors: " + getTotalOutputErrors() + "\n";
    s += "  totalPacketCollisions: " + getTotalPacketCollisions() + "\n";

    s += "  AllocatedSwapSpace:" + getAllocatedSwapSpace() + "\n";
    s += "  ReservedSwapSpace:" + getReservedSwapSpace() + "\n";
    s += "  UsedSwapSpace:" + getUsedSwapSpace() + "\n";
    s += "  AvailableSwapSpace:" + getAvailableSwapSpace() + "\n";
    s += "  TotalSwapSpace:" + getTotalSwapSpace() + "\n";

    s += "  TotalVirtualMemory:" + getTotalVirtualMemory() + "\n";
    s += "  FreeVirtualMemory:" + getFreeVirtualMemory() + "\n";
    s += "  FreePhysicalMemory:" + getFreePhysicalMemory() + "\n";
    s += "  TotalVisibleMemory:" + getTotalVisibleMemory() + "\n";

    s += "  UserCount:" + getUserCount() + "\n";
    s += "  TotalProcessCount:" + getProcessCount() + "\n";
    s += "  ZombieProcessCount:" + getZombieProcessCount() + "\n";
    s += "  StoppedProcessCount:" + getStoppedProcessCount() + "\n";
    s += "  SleepingProcessCount:" + getSleepingProcessCount() + "\n";
    s += "  RunningProcessCount:" + getRunningProcessCount() + "\n";

    s+= "  StartStatTime:" + getStartStatisticTime() + "\n";
    s+= "  SnapTime:" + getStatisticTime() + "\n";

    return s;
  }

  /* test routine */
  public static void main(String args[])
  {
    MfConfig config = MfConfig.getConfig();

    if (config == null) {
    	System.out.println("Wrong Configuration");
        return;
    }

    try {
        // Tries the configured 32-bit library directory first, then falls back to the system
        // library search path.
        System.load(config.getDirLib32() + "/libcmm_native.so");
    } catch(Throwable e) {
            System.out.println ("Wrong config, enable to load: '"
                + config.getDirLib32() + "/libcmm_native.so'\n"
                + "The java exception is: " + e);
        try {
            System.out.println("Try loading from the Classpath/ld_library_path");
            System.loadLibrary("cmm_native");
        } catch(Throwable en) {
            System.out.println("Unable to load: cmm_native " );
            return;
        }
    }

    // Printing calls every getter, so the output shows live values taken before and after the
    // refresh.
    SolarisOperatingSystemStats stats = SolarisOperatingSystemStats.getDefault();
    System.err.println(stats);
    stats.refresh();
    System.err.println(stats);
  }
}
