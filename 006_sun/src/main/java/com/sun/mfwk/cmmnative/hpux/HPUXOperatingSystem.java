/*
 * Exposes the running HP-UX host as one shared CMM_HPUXOperatingSystem management bean, reached
 * through getDefault. Its attributes come from fixed constants, JDK calls (system properties,
 * TimeZone, InetAddress) and files under /proc and /etc. Many getters are native methods that only
 * resolve after the cmm_native library is loaded, which main does before printing the toString
 * report. The constructor fixes the host name, the Start and Now dates and the instanceID key
 * once, and getRelease keeps the first native release string in a field. The sleeping, stopped,
 * zombie and total process counts come from walking /proc in getProcessesInState, while the
 * running count is parsed from /proc/loadavg.
 */
package com.sun.mfwk.cmmnative.hpux;

import com.sun.cmm.CMM_HPUXOperatingSystem;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.OSType;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.RequestedState;
import com.sun.mfwk.cmmnative.utils.DirFilter;
import com.sun.mfwk.cmmnative.utils.Utils;
import com.sun.mfwk.config.MfConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

public class HPUXOperatingSystem implements CMM_HPUXOperatingSystem, Serializable{

    /**
     * Built when the class is initialized; the constructor is private, so every caller of
     * getDefault shares this one instance and the values it fixed at construction time.
     */
    private static HPUXOperatingSystem	mbean = new HPUXOperatingSystem ();
    private static final String domain			= "com.sun.cmm.mfwk:";
    private String hostAddr					= null;
    private long lastChange					= System.currentTimeMillis();

  //****************
  // CIM Attributes
  //****************
  private static String				EMPTY				= "";
  /**
   * Stays "unknown" when the local host lookup in the constructor throws, and that value then
   * flows into instanceID and getName.
   */
  private String				hostName			= "unknown";
  private String				instanceID			= null;
  private String				release				= null;
    /**
     * Start and Now are both set once in the constructor and never reassigned, so the three
     * getters that return Now all report the same construction instant.
     */
    private Date Start;
    private Date Now;
    private String OSname = System.getProperty("os.name");

    /**
     * Command codes accepted by getProcessesInState. THREADS_TOTAL and LAST_PROCESS_PID have no
     * case in its final switch, so passing them yields -1.
     */
    private static final int PROCESS_SLEEPING = 1;
    private static final int PROCESS_STOPPED = 2;
    private static final int PROCESS_ZOMBIE = 3;
    private static final int PROCESS_RUNNING = 4;
    private static final int PROCESS_TOTAL = 5;
    private static final int THREADS_TOTAL = 6;
    private static final int LAST_PROCESS_PID =7;

  public static HPUXOperatingSystem getDefault ()
    {
	// Returns the instance created in the static field initializer, so no setup is needed before
	// the first call.
	return mbean;
    }

  /** Creates a new instance of OperatingSystem */
  private HPUXOperatingSystem ()
    {
	Start = new Date();
	Now = new Date();
	OSname = System.getProperty("os.name");

	// The lookup runs before instanceID is built, because the key embeds the host name. Any
	// exception is swallowed so construction of the singleton cannot fail here.
	try {
	  hostName = InetAddress.getLocalHost().getHostName();
	}
	catch(Exception e) {}
	initialize ();

	// Builds the key in the form domain + "name=<os.name>@<host>,type=CMM_HPUXOperatingSystem".
	// For example, os.name "HP-UX" on host "h1" gives
	// "com.sun.cmm.mfwk:name=HP-UX@h1,type=CMM_HPUXOperatingSystem".
	instanceID  = new StringBuffer().
	    append (domain).
	    append ("name").append ("=").append(OSname).append("@").append(hostName).
	    append (",").
	    append ("type").append ("=").
	    append ("CMM_HPUXOperatingSystem").
	    toString ();
    }

  /**
   * Has no body, so refresh, which only calls this method, leaves the cached release, Now and
   * instanceID unchanged.
   */
  private void initialize ()
    {
    }

  public String getCSCreationClassName () {
      return "CMM_HPUXComputerSystem";

  }

  //----------------------------------------------------------------------
  public String getCSName () {
      // Delegates to the shared HPUXComputerSystem instance so the operating system names the same
      // hosting system that getCSCreationClassName reports by class.
      return HPUXComputerSystem.getHPUXComputerSystem().getName();
  }

  // Caption
  //----------------------------------------------------------------------
  public String getCaption() {
      return OSname+" Operating System";
  }

  // Creation Class Name
  //------------------------------------------------------------------
  public String getCreationClassName()
  {
      return "CMM_HPUXOperatingSystem";
  }

    // CurrentTimeZone property implementation
  //------------------------------------------------------------------
      public short getCurrentTimeZone()
  {
      // getRawOffset is in milliseconds and excludes daylight saving, so dividing by 60000 gives
      // minutes from UTC. For example, -18000000 ms / 60000 = -300, which then fits in a short.
      return (short) (TimeZone.getDefault().getRawOffset() / (60*1000));
  }

    // DefaultTimeZone property implementation
  //------------------------------------------------------------------
      public String getDefaultTimeZone()
  {
      return TimeZone.getDefault().getID();
  }

    // Description Property
    public String getDescription()
    {
      return "A class derived from OperatingSystem to represents the running HP-UX Operating System.";
    }

  //----------------------------------------------------------------------

  public String getElementName()
  {
      // Reads /proc/version through Utils.openFile, splits it on newlines and returns only the
      // first line as the element name.
      String lines[] = Utils.listOfTokens(Utils.openFile("/proc", "version"), "\n");
      String result = null;
      result = lines[0];
      return result;
  }

  // EnabledDefault property implementation
  //------------------------------------------------------------------
  public EnabledDefault getEnabledDefault()
  {
    return EnabledDefault.ENABLED;
  }

  //----------------------------------------------------------------------
   public EnabledState getEnabledState()
  {
	return EnabledState.ENABLED;
  }

  // FreePhysicalMemory property implementation
  //------------------------------------------------------------------
  public long getFreePhysicalMemory()
  {
        // This getter and the other memory and paging-file getters below return a constant 0
        // rather than a measured value. The byte-level natives near the end of the class are
        // separate methods.
        return 0;
  }
  // FreeSpaceInPagingFiles property implementation
  //------------------------------------------------------------------
  public long getFreeSpaceInPagingFiles()
  {
        return 0;
  }
  // FreeVirtualMemory property implementation
  //------------------------------------------------------------------
  public long getFreeVirtualMemory()
  {
    return 0;
  }

  public native long getInstallDate0();

  // InstallDate property implementation
  //------------------------------------------------------------------
  public Date getInstallDate()
  {
      // The modification time of /etc/release is preferred when that file exists. Only when it is
      // absent is the native getInstallDate0 value, taken as milliseconds since the epoch, wrapped
      // in a Date.
      File rel = new File("/etc/release");
      if(rel.exists()) {
	  return new Date(rel.lastModified());
      }
      return new Date(getInstallDate0());
  }
  // Instance ID, a key Property
  //----------------------------------------------------------------------
  public String getInstanceID ()
  {
	return instanceID;
  }

  public native long getLastBootUpTime0();

  // LastBootUpTime property implementation
  //------------------------------------------------------------------
  public Date getLastBootUpTime()
  {
      // Returns null even though the native getLastBootUpTime0 is declared, so toString prints
      // "null" for LastBootUpTime.
      return null;
  }
  // LastUpdateTime property implementation
  //------------------------------------------------------------------
  public Date getLastUpdateTime()
  {
      return Now;
  }

  public native long getLocalDateTime0();

  // LocalDateTime property implementation
  //------------------------------------------------------------------
  public Date getLocalDateTime()
  {
      // A new Date is created on every call, so unlike getLastUpdateTime this value advances with
      // the clock.
      Date now = new Date();
      return now;
  }

    public native int getMaxNumberOfProcesses();

  public native long getMaxProcessMemorySize();

  public native int getMaxProcessesPerUser();

  // Name property implementation
  //------------------------------------------------------------------
    public String getName()
  {
      // Reads os.name afresh on each call, whereas getCaption uses the OSname field captured in
      // the constructor. Both normally agree because system properties rarely change at run time.
      return System.getProperty("os.name")+"@"+hostName;
  }
  // NumberOfLicensedUsers property implementation
  //------------------------------------------------------------------
    public int getNumberOfLicensedUsers()
  {
      return 0;
  }

    public native int getNumberOfLicensedUsers0();

  // NumberOfProcesses property implementation
  //------------------------------------------------------------------
    public int getNumberOfProcesses()
  {
        // Counts the entries of /proc accepted by DirFilter, which is the same count
        // getProcessesInState returns for PROCESS_TOTAL. File.list returns null when /proc cannot
        // be listed as a directory, so a listable /proc is required.
        int nbProcesses=new File("/proc").list(new DirFilter()).length;
        return nbProcesses;
  }

    public native int getNumberOfProcesses0();

    public native int getNumberOfUsers();

  // OSType property implementation
  //------------------------------------------------------------------
    public OSType getOSType()
  {
      return OSType.HPUX;
  }

  // OperationalStatus property implementation
  //------------------------------------------------------------------
  public Set getOperationalStatus()
  {
      /* We assume the OS is always up */
      Set s = Collections.synchronizedSet(new HashSet());
      // A fresh synchronized set is built on each call, so callers may modify the returned set
      // without affecting later results.
      s.add(OperationalStatus.OK);
      return s;
  }

  // OperationalStatusLastChange property implementation
  //------------------------------------------------------------------
  public Date getOperationalStatusLastChange()
  {
        return Now;
  }
  // OtherEnabledState property implementation
  //------------------------------------------------------------------
  public String getOtherEnabledState()
  {
    // Both this getter and getOtherTypeDescription return the shared static EMPTY constant.
    return EMPTY;
  }
  // getOtherTypeDescption property implementation
  //------------------------------------------------------------------
    public String getOtherTypeDescription()
  {
       return EMPTY;
  }

  public String readFile(String file)
  {
	  // Returns null instead of throwing when the file does not exist or reading it fails, so
	  // callers must check for null.
	  if (!(new File(file)).exists()) {
	      return null;
	  }
	  // readLine strips line terminators and nothing is re-inserted, so the lines are joined with
	  // no separator. For example, a file holding "a\nb" yields "ab".
	  try (BufferedReader in = new BufferedReader(new FileReader(file))) {
	      StringBuffer data = new StringBuffer();
	      String line;
	      while ((line = in.readLine()) != null) {
		  data.append(line);
	      }
	      return data.toString();
	  } catch (IOException e) {
	      return null;
	  }

  }

    // Release property implementation
  //------------------------------------------------------------------
    public native String getRelease0();

  public String getRelease()
  {
      // The first non-null native result is cached in the release field. If getRelease0 returns
      // null, nothing is cached and the native call is repeated on the next request.
      if (release !=null) {
          return release;
      }

      release = getRelease0();
    return release;
  }
  // RequestedState property implementation
  //------------------------------------------------------------------
  public RequestedState getRequestedState()
  {
    return RequestedState.NO_CHANGE;
  }

  // SizeStoredInPagingFiles property implementation
  //------------------------------------------------------------------
    public long getSizeStoredInPagingFiles()
  {
      return 0;
  }

    public native long getStartTime0();

  // StartTime property implementation
  //------------------------------------------------------------------
  public Date getStartTime()
  {
      // Returns null although the native getStartTime0 exists; the Start field set in the
      // constructor is not used here.
      return null;
  }
  // StatusDescriptions property implementation
  //------------------------------------------------------------------
  public Set getStatusDescriptions()
  {
      Set s = Collections.synchronizedSet(new HashSet());
      // Holds the string form of OperationalStatus.OK so that it matches the single status
      // reported by getOperationalStatus.
      s.add(OperationalStatus.OK.toString());
      return s;
  }
  // TimeOfLastStateChange property implementation
  //------------------------------------------------------------------
  public Date getTimeOfLastStateChange()
    {
        return Now;
    }
  // TotalSwapSpaceSize property implementation
  //------------------------------------------------------------------
    public long getTotalSwapSpaceSize()
  {
      return 0;
  }
  // TotalVirtualMemorySize property implementation
  //------------------------------------------------------------------
    public long getTotalVirtualMemorySize()
  {
     return 0;
  }
  // TotalVisibleMemorySize property implementation
  //------------------------------------------------------------------
    public long getTotalVisibleMemorySize()
  {
      return 0;
  }

  // Version property implementation
  //------------------------------------------------------------------
    public String getVersion()
  {
      // Returns the JVM's os.version property; the native getMajorRelease, getMinorRelease and
      // getMinorMinorRelease give the release split into parts.
      return System.getProperty("os.version");
    }

    public boolean isDistributed()
    {
        return false;
    }

    public native long getMaxFileDescriptorCount();

    //
     // Unix implementation of getAttributes () for the following attributes:
     //   MaxFileDescriptorCount
     //   LoadAverageFifteenMinutes
     //   LoadAverageFiveMinutes
     //   LoadAverageOneMinute
     //   AllocatedSwapSpace
     //   ReservedSwapSpace
     //   BuffersPhysicalMemory
     //   CachedPhysicalMemory
     //   SharedPhysicalMemory
     //
     public native double getLoadAverageOneMinute();
     /**
      * These load averages and memory figures are supplied only by the native library. Calling any
      * of them before cmm_native is loaded throws UnsatisfiedLinkError.
      */
     public native double getLoadAverageFiveMinutes();
     public native double getLoadAverageFifteenMinutes();
     public native long getAllocatedSwapSpace();
     public native long getReservedSwapSpace();
     public native long getBuffersPhysicalMemory();
     public native long getCachedPhysicalMemory();
     public native long getSharedPhysicalMemory();

    /**
     * CPU time counters from the native library; toString prints all five together with no further
     * processing.
     */
    public native long getUserTime();
    public native long getSystemTime();
    public native long getIdleTime();
    public native long getTotalTime();
    public native long getWaitTime();

    public int getProcessesInState(int cscOpCmd)
    {
        // One counter per reported state; each /proc entry adds to at most one of them.
        int sleep = 0;
        int run = 0;
        int zombie = 0;
        int stopped = 0;
        int total = 0;

        String State;
        String OPCIB = "";

        String lines[] = null;

        // Only names accepted by DirFilter are examined, and that same listing supplies the total
        // returned for PROCESS_TOTAL.
        String proc[] = new File("/proc").list(new DirFilter());

        int pnb = proc.length;

        // Returns early for the total so that no stat file is opened when only the count of
        // entries is wanted.
        if (cscOpCmd == PROCESS_TOTAL) return pnb;

        for(int i=0;i<proc.length;i++) {
        // Utils.openFile is given the directory path with a trailing slash and the file name
        // separately, so the result is the contents of /proc/<name>/stat.
        OPCIB = Utils.openFile("/proc/" + proc[i] + "/", "stat");
            lines = Utils.listOfTokens(OPCIB.substring(OPCIB.lastIndexOf(')') + 1), " ");
            // the process exited since the listing: its stat file is gone
            if (lines.length < 1) continue;

            // The state is the first field after the command name, which ends at the last ")", so
            // a name like "(a b)" does not shift it.
            State = lines[0];

            // Maps the first letter of the state: S counts as sleeping, R and W as running, D and
            // T as stopped, Z as zombie. Any other letter matches no case, so such a process is
            // left out of every state count even though it is included in the total.
            switch (State.charAt(0))
            {
                case 'S': sleep += 1; break;
                case 'R': run += 1;break;
                case 'Z': zombie += 1;break;
                case 'D': stopped += 1; break;
                case 'W': run += 1;break;
                case 'T': stopped += 1; break;
            }
        }

        // Chooses which counter to return. For example, with entries in states S, S, R and Z,
        // PROCESS_SLEEPING gives 2, PROCESS_RUNNING 1 and PROCESS_ZOMBIE 1. Any unmatched code
        // falls through to -1.
        switch (cscOpCmd)
        {
            case PROCESS_SLEEPING: return sleep;
            case PROCESS_RUNNING: return run;
            case PROCESS_ZOMBIE: return zombie;
            case PROCESS_STOPPED: return stopped;
            case PROCESS_TOTAL: return pnb;
            default: break;
        }

        return -1;
    }


    public int getRunningProcessCount()
    {
        String lines[];
        String OPn = "";
        // Takes the fourth space-separated field of /proc/loadavg, which has the form
        // running/total, and returns the part before the slash. For example, "0.20 0.18 0.12 3/85
        // 1234" gives field "3/85" and the result 3. This count does not come from
        // getProcessesInState.
        OPn = Utils.openFile("/proc/", "loadavg");
        lines = Utils.listOfTokens(OPn, " ");
        lines = Utils.listOfTokens(lines[3], "/");
        return Integer.parseInt(lines[0]);
    }

    public int getSleepingProcessCount()
    {
        // The sleeping, stopped, zombie and total getters each rescan /proc on every call, so
        // successive calls can differ as processes come and go.
        return getProcessesInState(PROCESS_SLEEPING);
    }

    public int getStoppedProcessCount()
    {
        return getProcessesInState(PROCESS_STOPPED);
    }

    public int getZombieProcessCount()
    {
        return getProcessesInState(PROCESS_ZOMBIE);
    }

    public int getTotalProcessCount()
    {
        return getProcessesInState(PROCESS_TOTAL);
    }

    public native int getRunningProcessCount0();
    public native int getSleepingProcessCount0();
    public native int getStoppedProcessCount0();
    public native int getZombieProcessCount0();
    public native int getTotalProcessCount0();

    public long[] getAllProcessIds()
    {
        // Uses the same DirFilter listing as the process counts. Each accepted name must parse as
        // a long, otherwise Long.parseLong throws NumberFormatException.
        String[] proc = new File("/proc").list(new DirFilter());
        long[] result = new long[proc.length];
        for(int i=0; i<proc.length; i++) {
            result[i] = Long.parseLong(proc[i]);
        }
        return result;
    }

    public native int getPageSize();

    public native long getUsedSwapSpace();

    public native long getAvailableSwapSpace();

    /**
     * Takes an integer selector that is passed straight to native code; toString only ever uses
     * selector 1, reported as SwapInfo ALLOC. getAvgQlen is used the same way.
     */
    public native long getMemInfo(int arg);
    public native String getOtherVersionDescription();
    public native double getAvgQlen(int arg);

    public native long getMajorRelease();
    public native long getMinorRelease();
    public native long getMinorMinorRelease();
    public native long getBootUpTime();
    public native String getHPUXEnv();
    public native long getMyCommittedVirtualMemorySizeBytes();
    public native long getFreeMemory();
    public native long getTotalSwapSpaceSizeBytes();
    public native long getFreeSwapSpaceSizeBytes();
    public native long getFreePhysicalMemorySizeBytes();
    public native long getTotalPhysicalMemorySizeBytes();
    public native long getMyOpenFileDescriptorCount();

    public native long getMyProcessCpuTime();
    public String toString() {
    // Calls many native methods, so the cmm_native library must already be loaded, as main
    // ensures, or an UnsatisfiedLinkError is thrown.
    String header = super.toString()+"\n";

    header = header + "  OPERATING SYSTEM INFO\n";
    header = header + "  =====================\n";
    header = header + "  pagesize:" + getPageSize() + "\n";
    header = header + "  AllocatedSwapSpace:" + getAllocatedSwapSpace() + "\n";
    header = header + "  ReservedSwapSpace:" + getReservedSwapSpace() + "\n";
    header = header + "  UsedSwapSpace:" + getUsedSwapSpace() + "\n";
    header = header + "  AvailableSwapSpace:" + getAvailableSwapSpace() + "\n";
    header = header + "  TotalSwapSpaceSize:" + getTotalSwapSpaceSize() + "\n";
    header = header + "  TotalVirtualMemorySize:" + getTotalVirtualMemorySize() + "\n";
    header = header + "  FreeVirtualMemory:" + getFreeVirtualMemory() + "\n";
    header = header + "  FreePhysicalMemory:" + getFreePhysicalMemory() + "\n";
    header = header + "  TotalVisibleMemorySize:" + getTotalVisibleMemorySize() + "\n";
    header = header + "  SizeStoredInPagingFiles:" + getSizeStoredInPagingFiles() + "\n";
    header = header + "  FreeSpaceInPagingFiles:" + getFreeSpaceInPagingFiles() + "\n";
    header = header + "  SwapInfo ALLOC:" + getMemInfo(1) + "\n";
    header = header + "  OSName:" + getName() + "\n";
    header = header + "  InstanceID:" + getInstanceID() + "\n";
    header = header + "  OtherVersionDescr:" + getOtherVersionDescription() + "\n";
    header = header + "  OSVersion:" + getVersion() + "\n";
    header = header + "  OSCurrentTimeZone:" + getCurrentTimeZone() + "\n";
    header = header + "  LastBootUpTime:" + getLastBootUpTime()+ "\n";
    header = header + "  LocalDateTime:" + getLocalDateTime()+ "\n";
    header = header + "  LoadAverageOne:" + getLoadAverageOneMinute() + "\n";
    header = header + "  LoadAverageFive:" + getLoadAverageFiveMinutes() + "\n";
    header = header + "  LoadAverageFifteen:" + getLoadAverageFifteenMinutes() + "\n";
    header = header + "  AvgQlen1:" + getAvgQlen(1) + "\n";
    header = header + "  Release:" + getRelease() + "\n";
    header = header + "  Major Release:" + getMajorRelease() + "\n";
    header = header + "  Minor Release:" + getMinorRelease() + "\n";
    header = header + "  Minor Minor Release:" + getMinorMinorRelease() + "\n";
    header = header + "  BootUpTime:" + getBootUpTime() + "\n";
    header = header + "  NumberOfUsers:" + getNumberOfUsers() + "\n";
    header = header + "  NumberOfProcesses:" + getNumberOfProcesses() + "\n";

    header = header + "  FreeMemory:" + getFreeMemory() + "\n";
    header = header + "  CommittedVirtualMemorySize:" + getMyCommittedVirtualMemorySizeBytes() + "\n";
    header = header + "  TotalSwapSpaceSizeBytes:" + getTotalSwapSpaceSizeBytes() + "\n";
    header = header + "  FreeSwapSpaceSizeBytes:" + getFreeSwapSpaceSizeBytes() + "\n";
    header = header + "  MyProcessCpuTime:" + getMyProcessCpuTime() + "\n";
    header = header + "  FreePhysicalMemorySizeBytes:" + getFreePhysicalMemorySizeBytes() + "\n";
    header = header + "  TotalPhysicalMemorySizeBytes:" + getTotalPhysicalMemorySizeBytes() + "\n";
    header = header + "  MyOpenFileDescriptorCount:" + getMyOpenFileDescriptorCount() + "\n";
    header = header + "  MaxFileDescriptorCount:" + getMaxFileDescriptorCount() + "\n";

    header = header  + "  TotalProcessCount:" + getTotalProcessCount() + "\n";
    header = header  + "  ZombieProcessCount:" + getZombieProcessCount() + "\n";
    header = header  + "  StoppedProcessCount:" + getStoppedProcessCount() + "\n";
    header = header  + "  SleepingProcessCount:" + getSleepingProcessCount() + "\n";
    // Unlike the four lines above, the running count is read from /proc/loadavg rather than from
    // the /proc state scan.
    header = header  + "  RunningProcessCount:" + getRunningProcessCount() + "\n";

    header = header  + "  BuffersPhysicalMemory:" + getBuffersPhysicalMemory() + "\n";
    header = header  + "  CachedPhysicalMemory:" + getCachedPhysicalMemory() + "\n";
    header = header  + "  SharedPhysicalMemory:" + getSharedPhysicalMemory() + "\n";

    header = header  + "  UserTime:" + getUserTime() + "\n";
    header = header  + "  SystemTime:" + getSystemTime() + "\n";
    header = header  + "  IdleTime:" + getIdleTime() + "\n";
    header = header  + "  TotalTime:" + getTotalTime() + "\n";
    header = header  + "  WaitTime:" + getWaitTime() + "\n";

    header = header  + "  PROCESS LIST\n";
    // Lists each process id as index and pid, in the order that File.list returned the /proc
    // entries.
    long[] pids = getAllProcessIds();
    for(int i=0; i<pids.length; i++) {
        header = header  + "  " + i +" :" + pids[i] + "\n";
    }
    // Prints the counts from the native ...0 methods after the /proc-based counts above, so both
    // sources can be compared in one report.
    header = header  + "  TotalProcessCount:" + getTotalProcessCount0() + "\n";
    header = header  + "  ZombieProcessCount:" + getZombieProcessCount0() + "\n";
    header = header  + "  StoppedProcessCount:" + getStoppedProcessCount0() + "\n";
    header = header  + "  SleepingProcessCount:" + getSleepingProcessCount0() + "\n";
    header = header  + "  RunningProcessCount:" + getRunningProcessCount0() + "\n";

    return header;
  }


    /**
        Refresh this object; for objects that are not manipulating system
        resources, this operation is to acquire new values of attributes
        readonly
    */
    public void refresh()
        throws UnsupportedOperationException
    {
      // Only calls initialize; instanceID, Start, Now and any cached release value keep their
      // current contents.
      initialize();
    }

  /**
  * Test
  */
    public static void main (String[] args)
    {
	// main needs MfConfig to supply the 32-bit library directory; without a configuration it stops
	// before loading anything.
	MfConfig c = MfConfig.getConfig ();

	if (c == null) {
	    System.out.println ("Wrong Configuration");
	    return;
	}
	try {
	    // The explicit path is tried first; if that fails, the name "cmm_native" is resolved by
	    // System.loadLibrary through the JVM library path instead.
	    System.load (c.getDirLib32()+"/"+"libcmm_native" + ".so");
	} catch (Throwable e) {
	    System.out.println ("Wrong config, enable to load: '"+c.getDirLib32()+"/"+"libcmm_native" + ".so" +
	    "'\nThe java exception is: "+e);

	    try {
		System.out.println ("Try loading from the Classpath/ld_library_path");
		System.loadLibrary ("cmm_native");
	    } catch (Throwable e2) {
		System.out.println ("Unable to load: cmm_native ");
		return;
	    } // try
	} // try

	// Printing h calls toString, which exercises the native methods; this is only safe once one of
	// the two loads above has succeeded.
	HPUXOperatingSystem h = getDefault ();
	System.err.println (h);
    }

    public String[] osJVM_JVM()
      throws UnsupportedOperationException
  {
    // This and each association method below return null, so callers must handle null instead of
    // an empty array.
    return null;
  }

    public String[] installedOS_ComputerSystem()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String runningOS_ComputerSystem()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] osProcess_Process()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] operationLog_MessageLog()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] systemComponent_System()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] useOfLog_Log()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] useOfMessageLog_MessageLog()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] component_ManagedElement (boolean _useSubclass)
      throws UnsupportedOperationException, InvalidAttributeValueException
  {
    return null;
  }

  public String[] dependency_ManagedElement (boolean _useSubclass)
      throws UnsupportedOperationException, InvalidAttributeValueException
  {
    return null;
  }

    public String[] hostedDependency_ManagedElement (boolean _useSubclass)
    throws UnsupportedOperationException, InvalidAttributeValueException
  {
    return null;
  }

    public String[] elementCapabilities_Capabilities()
    throws UnsupportedOperationException
  {
    return null;
  }

    public String[] elementStatisticalData_StatisticalData()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[]	elementSettingData_SettingData(
	boolean includeInstances,
	boolean allocatedSetting
	)
    throws UnsupportedOperationException,
           InvalidAttributeValueException
  {
    return null;
  }

    public String[] scopedSetting_ScopedSettingData()
    throws UnsupportedOperationException
  {
    return null;
  }

    public String[] logicalIdentity_ManagedElement(
	boolean includeInstances)
    throws UnsupportedOperationException
  {
    return null;
  }

    public String[] serviceAffectsElement_Service()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] serviceAvailableToElement_Service()
    throws UnsupportedOperationException
  {
    return null;
  }

    public String[]sapAvailableForElement_ServiceAccessPoint()
    throws UnsupportedOperationException
  {
    return null;
  }

    public String[] memberOfCollection_Collection()
      throws UnsupportedOperationException
  {
    return null;
  }

    public String[] orderedMemberOfCollection_Collection()
      throws UnsupportedOperationException
  {
    return null;
  }

  //----------------------------------------------------------------------
  // Associations to expose reference properties
  //----------------------------------------------------------------------

  public CompositeData getElementStateData()
  {
    // The CompositeData getters that expose reference properties each return null as well,
    // including both overloads of getElementSettingData.
    return null;
  }

  public CompositeData getElementCapabilities()
  {
    return null;
  }

  public CompositeData getElementStatisticalData()
  {
    return null;
  }

  public CompositeData getElementSettingData(
      boolean includeData,
      boolean allocatedSetting) throws InvalidAttributeValueException
  {
    return null;
  }

  public CompositeData getElementSettingData()
  {
    return null;
  }

  public CompositeData getUseOfLog()
  {
    return null;
  }



}
