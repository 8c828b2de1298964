package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.CMM_LinuxOperatingSystem;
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

/**
 *
 * This implementation of the Java interface represents the
 * <b>CMM_LinuxOperatingSystem</b> Common Model WBEM class, an association of
 * classes representing the features of the Linux Operating System
 * implementation on the system.
 *
 */
public class LinuxOperatingSystem
    implements CMM_LinuxOperatingSystem,
	       Serializable
{ 
    /**
     * The default instance of this managed bean.
     */
    static private LinuxOperatingSystem  defaultOS = 
	new LinuxOperatingSystem();

    /** Returns the default instance. */
    public static LinuxOperatingSystem getDefault() {
	return defaultOS;
    }

    private final static String domain = "com.sun.cmm.mfwk:";

    private String        hostAddr = null;
    private long          lastChange = System.currentTimeMillis();

    private static String EMPTY = "";
    private String        hostName = "unknown";

    private String        instanceID = null;
    private String        release = null;

    /** Cached update time.
     */
    private Date Start =new Date();
    private Date Now =new Date();
    
    //
    // C F G
    //
    private String OSname = System.getProperty("os.name");
    private static String RED_HAT = "/etc/redhat-release";
    private static String SUSE = "/etc/SuSE-release";
    private static String DEBIAN = "/etc/debian-release";
    private static String MANDRAK = "/etc/mandrake-release";
    private static String MANDRIVA = "/etc/mandriva-release";
    private static String TURBOL = "/etc/turbolinux-release";
    private static String COREL = "/etc/environment.corel";
    private static String CALDERA = "/etc/coas";
    
    // Process states for getProcessesInState
    private static final int PROCESS_SLEEPING = 1;
    private static final int PROCESS_STOPPED = 2;
    private static final int PROCESS_ZOMBIE = 3;
    private static final int PROCESS_RUNNING = 4;
    private static final int PROCESS_TOTAL = 5;
    
    // Threads are part of the Process in Linux
    private static final int THREADS_TOTAL = 6;
    
    // PID of the last spawned process from boot up
    private static final int LAST_PROCESS_PID = 7;
    
    /**
     * Constructor. 
     *
     * Note that this constructor is private, so it is not possible to build
     * an instance of the LinuxOperatingSystem class. This method is called by
     * the object when built statically.
     *
     */
    private LinuxOperatingSystem()
    {
	// Get the Hostname first
	//
	try {
	    // If the local host cannot be resolved, the exception is ignored and hostName stays
	    // "unknown", which then ends up in instanceID and getName().
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	     
	}

        // Runs before instanceID is built; any state initialize sets up is therefore already in
        // place when the name is composed.
        initialize();

	// String builder for the Instance Name
	//
	StringBuffer  instBuff = new StringBuffer(); 
         
	// Gives an ID of the form "com.sun.cmm.mfwk:name=Linux@myhost,type=CMM_LinuxOperatingSystem"
	// when os.name is Linux and the host is myhost.
	instBuff.append(domain); 
	instBuff.append("name="); 
	instBuff.append(OSname); 
	instBuff.append("@"); 
	instBuff.append(hostName); 
	instBuff.append(",type="); 
	instBuff.append("CMM_LinuxOperatingSystem");

	// instanceID is fixed at construction; a later host name change is not reflected here,
	// although refresh() is called.
	instanceID = instBuff.toString(); 
    }
    
    /* Initalize
     */
    private  void initialize() {
    }
    
    /**
     * Gets the value of the CreationClassName property.
     *
     * @return this class name
     *
     */
    public String getCSCreationClassName() 
    { 
	return "CMM_LinuxComputerSystem"; 
    }

    /**
     * Gets the CMM_ComputerSystem name.
     *
     * @return the CMM_ComputerSystem name
     * 
     */
    public  String  getCSName() {      
	// Delegates to the computer system singleton so both objects report the same system name.
	return LinuxComputerSystem.getLinuxComputerSystem().getName();
    }

    /**
     * Gets the value of the Caption property.
     *
     * @return The Caption
     * 
     */
    public  String  getCaption() {
	// String.valueOf turns a null os.name into "null" instead of throwing.
	StringBuilder caption = new StringBuilder(String.valueOf(OSname));
	caption.append(" Operating System");
	return caption.toString();
    }

    /**
     * Gets the value of the CreationClassName property.
     *
     * @return this class' name
     * 
     */
    public  String  getCreationClassName() { 
	return "CMM_LinuxOperatingSystem";
    }

    /**
     * Gets the value of the CurrentTimeZone property.
     *
     * @return The CurrentTimeZone
     * 
     */
    public short   getCurrentTimeZone() { 
	TimeZone tz = TimeZone.getDefault();
	// Raw offset in minutes, e.g. UTC+1 gives 3600000/60000 = 60; daylight saving time is not
	// included, so the value does not change in summer.
	return (short) (tz.getRawOffset()/60000);
    }

    
    /**
     * Gets the value of the DefaultTimeZone property.
     *
     * It returns the Timezone value defined as a string.
     *
     * @see TimeZone#getID() 
     *
     * @return The DefaultTimeZone
     * 
     */
    public String getDefaultTimeZone() {
	// Returns the zone ID (e.g. "Europe/Paris") rather than the offset given by
	// getCurrentTimeZone.
	return TimeZone.getDefault().getID();
    }

    /**
     * Gets the value of the Description property.
     *
     * @return The description
     * 
     */
    public String  getDescription() { 
	StringBuilder description = 
	    new StringBuilder("A class derived from OperatingSystem to represents the running ");
	description.append(OSname);
	description.append(" Operating System."); 
	return description.toString();
    }

    /**
     * Gets the value of the ElementName property.
     *
     * @return The ElementName
     * 
     */
    public String  getElementName() {
	// First line of /proc/version
	return Utils.listOfTokens(Utils.openFile("/proc", "version"), "\n")[0];
    }

    /**
     * Gets the value of the EnabledDefault property.
     *
     * @return The EnabledDefault
     * 
     */
    public EnabledDefault getEnabledDefault() { 

  	return EnabledDefault.ENABLED ;

    }

    /**
     * Gets the value of the EnabledState property.
     *
     * @return The EnabledState
     * 
     */
    public EnabledState     getEnabledState() { 

	return EnabledState.ENABLED ;

    }
      
    /**
     * Gets the value of the FreePhysicalMemory property.
     *
     * @return The FreePhysicalMemory
     * 
     */
    public long  getFreePhysicalMemory() { 
	return new LxMemInfo().getMemFree();
    }

    /**
     * Gets the value of the FreeSpaceInPagingFiles property.
     *
     * @return The FreeSpaceInPagingFiles
     * 
     */
    public long getFreeSpaceInPagingFiles() { 
    	return new LxMemInfo().getSwapFree();
    }
    
    /**
     * Gets the value of the FreeVirtualMemory property.
     *
     * @return The FreeVirtualMemory
     * 
     */
    public long getFreeVirtualMemory() { 
	  return new LxMemInfo().getFreeVirtual();
    }
    
    /**
     * Native fallback used by getInstallDate when none of the release files exist.
     */
    public native long getInstallDate0(); 
	
    /**
     * Gets the value of the InstallDate property.
     *
     * @return The InstallDate
     * 
     */
    public  Date  getInstallDate() {
	    // Release files are checked in a fixed order, and the first one present gives the date; on
	    // a system with several of them, the earlier one in this list wins.
	    File f;

	    // For different Distribution I have to localized files
	    // witch indicates the install date of the 
	    // specific package
	    if ((f = new File(RED_HAT)).exists()) 
	         return new Date(f.lastModified());

	    // The date is the file's last-modified time, so editing or updating the file moves the
	    // reported install date.
	    if ((f = new File(SUSE)).exists())
	         return new Date(f.lastModified());

	    if ((f=new File(DEBIAN)).exists())
	         return new Date(f.lastModified());
	    
	    if ((f=new File(MANDRAK)).exists())
	         return new Date(f.lastModified());
	    
	    if ((f=new File(MANDRIVA)).exists())
	         return new Date(f.lastModified());
	    
	    if ((f=new File(TURBOL)).exists())
	         return new Date(f.lastModified());
	    
	    if ((f=new File(COREL)).exists())
	         return new Date(f.lastModified());
	    
	    if ((f=new File(CALDERA)).exists())
	         return new Date(f.lastModified());

	    // Reached only when none of the release marker files exist.
	    return new Date(getInstallDate0());
    }

    /**
     * Gets the value of the InstanceID property.
     *
     * @return The InstanceId
     * 
     */
    public String getInstanceID() { return instanceID; }


    /**
     * Internal getLastBootupTime method.
     *
     * @return The LastBootUpTime
     * 
     */
    public native long getLastBootUpTime0();

    /**
     * Gets the value of the LastBootUpTime property.
     *
     * @return The LastBootUpTime
     * 
     */
    public  Date   getLastBootUpTime() { 
          // getBootTime is multiplied by 1000 as seconds since the epoch, so e.g. 1000000000
          // becomes 1000000000000 ms for Date.
          long sec = new LxKernStat().getBootTime() * 1000L;
	  return new Date(sec); 
    }

    /**
     * Gets the value of the LastUpdateTime property.
     *
     * @return The LastUpdateTime
     * 
     */
    public  Date  getLastUpdateTime() { return Now; }

    /**
     * Internal getLocalDateTime method.
     *
     * @return The LocalDateTime
     * 
     */
    public native long getLocalDateTime0(); 

    /**
     * Gets the value of the LocalDateTime property.
     *
     * @return The LocalDateTime
     * 
     */
    public  Date  getLocalDateTime() { 
	// The JVM clock is used; the native getLocalDateTime0 is not called here.
	return new Date(); }
      

    /**
     * Internal getMaxNumberOfProcesses method.
     *
     * The value -1 indicates that the operating 
     * system has no configurable limit.
     *
     * @return The MaxNumberOfProcesses
     * 
     */
    public native int getMaxNumberOfProcesses();

    /**
     * Internal getMaxProcessesMemorySize method.
     *
     * The value -1 indicates that the operating 
     * system has no configurable limit.
     *
     * @return The MaxProcessesMemorySize
     * 
     */
    public native long getMaxProcessMemorySize();

    /**
     * Internal getMaxNumberOfProcessesPerUser method.
     *
     * The value -1 indicates that the operating 
     * system has no configurable limit.
     *
     * @return The MaxNumberOfProcessesPerUser
     * 
     */
    public native int getMaxProcessesPerUser();
      
    /**
     * Gets the value of the Name property.
     *
     * @return The Name
     * 
     */
    public String getName() 
    { 
	// os.name is re-read on each call instead of using the OSname field; both come from the same
	// property.
	StringBuilder nb = new StringBuilder(String.valueOf(System.getProperty("os.name")));
	nb.append("@");
	nb.append(hostName);
	return nb.toString();
    }

    /**
     * Internal function which returns the number of the current
     * licensed users
     *
     */
    public native int getNumberOfLicensedUsers0();

    /**
     * Gets the value of the NumberOfLicensedUsers property.
     *
     * @return The NumberOfLicensedUsers
     * 
     */
    public int getNumberOfLicensedUsers() { 
      	// Always 0; the native getNumberOfLicensedUsers0 is not consulted.
      	return 0; 
    }

    /**
     * Internal function which returns the number of the current
     * processes
     *
     */
    public native int getNumberOfProcesses0();

    /**
     * Gets the value of the NumberOfProcesses property.
     *
     * @return The NumberOfProcesses
     * 
     */
    public int getNumberOfProcesses() { 
       // File.list returns null if /proc cannot be read, which makes the length access below throw
       // NullPointerException.
       String[] pr = new java.io.File("/proc").list
              (new com.sun.mfwk.cmmnative.utils.DirFilter());
       return pr.length; 
    }

    /**
     * Gets the value of the NumberOfUsers property.
     *
     * @return The NumberOfUsers
     *
     */
    public native int getNumberOfUsers();

    /**
     * Gets the value of the OSType property.
     *
     * @return The OSType
     * 
     */
    public OSType getOSType() {
          return OSType.LINUX; 
    }

    /**
     * Gets the value of the OperationalStatus property.
     *
     * @return The OperationalStatus
     * 
     */
    public Set getOperationalStatus() {
        // A new set is built on each call, so callers can change their copy without affecting the
        // others.
        Set val = Collections.synchronizedSet((Set)new HashSet());
        val.add(OperationalStatus.OK);
        return val;
    }

    /**
     * Gets the value of the OperationalStatusLastChange property.
     *
     * @return The OperationalStatusLastChange
     * 
     */
    public  Date  getOperationalStatusLastChange() { 
            // Now is set once when the instance is created and never updated, so this and
            // getLastUpdateTime return the creation time.
            return Now; 
    }

    /**
     * Gets the value of the OtherEnabledState property.
     *
     * @return The OtherEnabledState
     * 
     */
    public  String  getOtherEnabledState() { 

  	return EMPTY ;

    }

    /**
     * Gets the value of the OtherTypeDescription property.
     *
     * @return The OtherTypeDescription
     * 
     */
    public String getOtherTypeDescription() { 
    	return EMPTY; 
    }

    /** ancilliary function for reading a text file
     */
    public String readFile(String fileN) {
    	// A missing file gives null, which is how getRelease moves on to the next candidate.
    	File file = new File(fileN);
    
    	if (!file.exists())
    	    return null;
    
    	try (BufferedReader br 
    		= new BufferedReader(new FileReader(fileN))) {
    	    StringBuffer strBuf = new StringBuffer();
    	    String line;
    
    	    // Lines are joined with no separator, so a multi-line release file comes back as one
    	    // run-on string.
    	    while ((line = br.readLine()) != null)
    	    	strBuf.append(line);
    
    	    return strBuf.toString();
    	} catch (IOException ioe) {
    	    // A read error is reported as null, the same as a missing file, so the caller moves on
    	    // to the next candidate.
    	    return null;
    	}
     }

    /**
     * Internal function which returns the Linux release,
     * it is called if the localized files was not able to 
     * find a specific release for the distribution.
     *
     */
    public native String getRelease0();

    /**
     * Gets the value of the Release property.
     *
     * @return The Release
     * 
     */
    public String getRelease() { 

 	   // The first non-null result is cached for the life of the instance; a null from getRelease0
 	   // is not cached and causes another scan on the next call.
 	   if (release != null)
 	        return release;
    
 	   // Check the distribution specific release files first
 	   if ((release = readFile(RED_HAT)) != null)
 	        return release;
    
 	   if ((release = readFile(SUSE)) != null)
 	       return release;
    
 	   if ((release = readFile(DEBIAN)) != null)
 	        return release;
    
 	   if ((release = readFile(MANDRAK)) != null)
 	        return release;
    
 	   if ((release = readFile(MANDRIVA)) != null)
 	        return release;
    
 	   if ((release = readFile(TURBOL)) != null)
 	        return release;
    
 	   if ((release = readFile(COREL)) != null)
 	        return release;
    
 	   if ((release = readFile(CALDERA)) != null)
 	        return release;

 	   // Used only when no release file could be read.
 	   release = getRelease0();
    
 	   return release;
    }

    /**
     * Gets the value of the RequestedState property.
     *
     * @return The RequestedState
     * 
     */
    public RequestedState getRequestedState() 
    { 
    	return RequestedState.NO_CHANGE; 
    }

    /**
     * Gets the value of the SizeStoredInPagingFiles property.
     *
     * @return The SizeStoredInPagingFiles
     * 
     */
    public long  getSizeStoredInPagingFiles() { 
    	// LxMemInfo is built anew on each call, so related values from separate getters may come
    	// from different snapshots.
    	return new LxMemInfo().getSwapUsed();
    }

    /**
     * Internal getStartTime method.
     *
     * @return The StartTime
     * 
     */
    public native long getStartTime0(); 

    /**
     * Gets the value of the StartTime property.
     *
     * @return The StartTime
     * 
     */
    public  Date  getStartTime() { 
        // Same computation as getLastBootUpTime, so start time and last boot time are always
        // equal.
        long sec = new LxKernStat().getBootTime() * 1000L;
	return new Date(sec); 
    }

    /**
     * Gets the value of the StatusDescription property.
     *
     * @return The StatusDescription
     * 
     */
    public Set getStatusDescriptions() {
        Set val = Collections.synchronizedSet((Set)new HashSet());
        // The string form of OK is stored, matching the single status in getOperationalStatus.
        val.add(OperationalStatus.OK.toString());
        return val;
    }

    /**
     * Gets the value of the LastStateChange property.
     *
     * @return The LastStateChange
     * 
     */
    public  Date  getTimeOfLastStateChange() { 
	return Now; 
    }

    /**
     * Gets the value of the TotalSwapSpaceSize property.
     *
     * @return The TotalSwapSpaceSize
     * 
     */
    public long getTotalSwapSpaceSize() { 
       	// The value is whatever LxMemInfo reports; the byte-based figure is available separately
       	// from getTotalSwapSpaceSizeBytes.
       	return new LxMemInfo().getSwapTotal();
    }

    /**
     * Gets the value of the TotalVirtualMemorySize property.
     *
     * @return The TotalVirtualMemorySize
     * 
     */
   public long getTotalVirtualMemorySize() { 
   	return new LxMemInfo().getTotalVirtual();
    }

    /**
     * Gets the value of the TotalVisibleMemorySize property.
     *
     * @return The TotalVisibleMemorySize
     * 
     */
   public long getTotalVisibleMemorySize() { 
   	// Physical memory only: total virtual memory less the swap space.
   	LxMemInfo mi = new LxMemInfo();
   	return mi.getTotalVirtual() - mi.getSwapTotal();
    }

    /**
     * Gets the value of the Version property.
     *
     * @return The Version
     * 
     */
   public String getVersion() { 
	return System.getProperty("os.version"); 
    }

    /**
     * Gets the value of the Distributed property.
     *
     * @return The Distributed
     * 
     */
   public boolean isDistributed() { return false; }

    /**
     * Returns the maximum number of open file descriptors.
     *
     *
     * @return The maximum number of open file descriptors.
     *
     */   
    public native long getMaxFileDescriptorCount();

    /**
     * Returns the system load average for the last minute.
     *
     *
     * @return The system load average for the last minute.
     *
     */   
    public native double getLoadAverageOneMinute();

   /**
    * Returns the system load average for the last 5 minutes.
    *
    *
    * @return The system load average for the last 5 minute.
    *
    */   
    public native double getLoadAverageFiveMinutes();

    /**
     * Returns the system load average for the last 15 minutes.
     *
     *
     * @return The system load average for the last 15 minute.
     *
     */    
    public native double getLoadAverageFifteenMinutes();

    /**
     * Returns the total allocated swap space.
     *
     *
     * @return the total allocated swap space.
     *
     */ 
    public native long getAllocatedSwapSpace();

    /**
     * Returns the total reserved swap space.
     *
     *
     * @return the total reserved swap space.
     *
     */ 
    public native long getReservedSwapSpace();    

    /**
     * Returns buffers physical memory.
     *
     *
     * @return the size of the buffers Physical memory
     *
     */ 
    public native long getBuffersPhysicalMemory();

    /**
     * Returns cached physical memory.
     *
     *
     * @return the size of the cached Physical memory
     *
     */ 
    public native long getCachedPhysicalMemory();

    /**
     * Returns shared physical memory.
     *
     *
     * @return the size of the shared Physical memory
     *
     */ 
    public native long getSharedPhysicalMemory();

    /**
     * Returns user time.
     *
     *
     * @return the user time
     *
     */ 
    public native long getUserTime();

    /**
     * Returns system time.
     *
     *
     * @return the system time
     *
     */ 
    public native long getSystemTime();

    /**
     * Returns idle time
     *
     *
     * @return the idle time
     *
     */ 
    public native long getIdleTime();

    /**
     * Returns total time.
     *
     *
     * @return the total time
     *
     */ 
    public native long getTotalTime();

    /**
     * Returns wait time
     *
     *
     * @return the wait time
     *
     */ 
    public native long getWaitTime();

    /**
     * Returns the number of processes are in one of the specified
     * states (Sleeping, Stopped, Zombie, Running and Total).
     *
     *
     * @param state the process state.
     * @return       The number of processes in that state, or -1 for an
     *               unknown state.
     *
     */  
    public int getProcessesInState(int state) {   
       String name = "";
       int total = 0, running = 0, slept = 0, stopped = 0, zombie = 0;
       File dir = null;
      
       char inf;
       String[] cols;

       /* Get process counts from the /proc/pid directory */
       dir = new File("/proc");
       // Each entry is a /proc subdirectory accepted by DirFilter, taken here as one per process;
       // total is therefore a snapshot.
       String[] files = dir.list(new DirFilter());

       /* Get the total number of processes */
       total = files.length;

       // Check for total processes request
       if (state == PROCESS_TOTAL)
           return total;

       /* Go through each pid directory */
       for (int i=0; i < files.length; i++)
       {
          // Open the stat file for the pid
          String results = Utils.openFile
          ("/proc/" + files[i] + "/", "stat");
          
          // The state is the 1st entry after the command, which ends at the last ")"
          cols = Utils.listOfTokens(results.substring(results.lastIndexOf(')') + 1)," "); 
          // the process exited since the listing: its stat file is gone
          if (cols.length < 1) continue;
                  
          // Get a char state
          inf = cols[0].charAt(0);
              
          // The state letter is read after the command name, so a command name containing a
          // space does not shift it.
          switch (inf) {
          
            // Running
            case 'R':
                running++;
                break;
                                
            // Sleeping
            case 'S':
                slept++;
                break;
                    
            // Stopped with SIGTSTP
            case 'T':
                stopped++;
                break;
                    
            // Waiting for memory
            case 'W':
                // 'W' is counted with running rather than in a category of its own, so running
                // here can exceed what the kernel reports as runnable.
                running++;
                break;
                    
            // Zombie
            case 'Z':
                zombie++;
                break;
                  
            // Uninterruptable sleep of straight to disk
            case 'D':
                // 'D' (uninterruptible sleep) is folded into stopped, not sleeping; any other
                // letter is counted in total only, so the four state counts need not add up to
                // total.
                stopped++;
                break;
            }
       }

       // Now we have all the information, return the counts
       switch (state) {

           // The counts from the loop above are only used after PROCESS_TOTAL has already returned
           // early, so this switch only sees SLEEPING, STOPPED, ZOMBIE or RUNNING in practice.
           case PROCESS_SLEEPING:
              return slept;
              
           case PROCESS_STOPPED:
              return stopped;
              
           case PROCESS_ZOMBIE:
              return zombie;
              
           case PROCESS_RUNNING:
              return running;
              
          case PROCESS_TOTAL:
              return total;
       }

       // Any state value outside 1..5, including THREADS_TOTAL and LAST_PROCESS_PID, ends up here
       // after the full /proc scan has already been done.
       return -1;

    }   /* getProcessesInState    */ 

    /**
     *  Returns number of running processes
     * 
     * @return The number of running processes
     *
     */
    public int getRunningProcessCount() {
        
        // The 4th field of /proc/loadavg is "running/total"
        String proc_values = null, name = "";
        // /proc/loadavg looks like "0.10 0.20 0.30 2/345 6789"; token 3 is "2/345" and the part
        // before the slash, 2, is returned as the running count.
        proc_values = Utils.openFile("/proc/", "loadavg");
        String[] cols = Utils.listOfTokens(proc_values," ");        
        // A loadavg line with fewer than four tokens or no slash makes the index below fail with
        // an exception rather than return a count.
        cols = Utils.listOfTokens(cols[3],"/");
        return Integer.parseInt(cols[0]);
    } 

    /**
     *  Returns number of sleeping processes
     * 
     * @return The number of sleeping processes
     * 
     */
    public int getSleepingProcessCount() {
        return getProcessesInState(PROCESS_SLEEPING);
    }
    
    /**
     *  Returns number of stopped processes
     * 
     * @return The number of stopped processes
     *
     */    
    public int getStoppedProcessCount() {
       return getProcessesInState(PROCESS_STOPPED);
    }

    /**
     *  Returns number of zombie processes
     * 
     * @return The number of zombie processes
     *
     */
    public int getZombieProcessCount() {
       return getProcessesInState(PROCESS_ZOMBIE);
    }
    
    /**
     *  Returns the total number of processes
     * 
     * @return The total number of processes
     *
     */    
    public int getTotalProcessCount() {
       return getProcessesInState(PROCESS_TOTAL);
    } 


    /**
    * Returns number of running processes
    * 
    * @return The number of running processes
    *
    */
    public native int getRunningProcessCount0();

    /**
     *  Returns number of sleeping processes
     * 
     * @return The number of sleeping processes
     * 
     */
    public native int getSleepingProcessCount0();
    
    /**
     *  Returns number of stopped processes
     * 
     * @return The number of stopped processes
     *
     */    
    public native int getStoppedProcessCount0();

    /**
     *  Returns number of zombie processes
     * 
     * @return The number of zombie processes
     *
     */
    public native int getZombieProcessCount0();
    
    /**
     *  Returns the total number of processes
     * 
     * @return The total number of processes
     *
     */    
    public native int getTotalProcessCount0();      
   
    /**
     *  Returns an Array of all the Process IDs
     *
     */
    public long[] getAllProcessIds() {

    	// Place the names of the processes into an array
    	// and determine the total
    	java.io.File dir = new java.io.File("/proc");
    	// The array is in whatever order File.list returns, which is not guaranteed to be sorted
    	// by pid.
    	String[] result = dir.list (new com.sun.mfwk.cmmnative.utils.DirFilter());

    	// Setup the long array
    	long[] pids = new long[result.length];

    	// Get the process id's
    	for (int i=0; i<result.length; i++) {
        	    // DirFilter decides which names get here; a name that is not all digits makes
        	    // parseLong throw NumberFormatException and no array is returned.
        	    pids[i] = Long.parseLong(result[i]);
    	  }

    	// return the PID's
    	return pids;
     }

    /**
     * Internal pageSize method.
     *
     * @return The PageSize
     * 
    */
    public native int getPageSize();

    /**
     * This method returns available swap space.
     * @return the amount of available swap space, the value -1 indicates
     * that the operating system has no configurable limit.
    */
    public native long getAvailableSwapSpace();

    /**
     * Internal used swap space property method.
     *
     * @return The UsedSwapSpace
     * 
     */
    public native long getUsedSwapSpace();

    /*
     * Internal function to get the memory info (RAM and SWAP)
     */
    public native long getMemInfo(int type);

    /**
     * Internal getOtherVersionDescription method.
     *
     * 
     * @return The OtherVersionDescription
     * 
     */
    public native String getOtherVersionDescription();

    /**
     * Internal getAverage Queue Length for all disks   
     * 
     * @return AvgQueueLength
     * 
     */
    public native double getAvgQlen(int resource);
    
    /**
     * Internal  getMajorRelease
     * 
     * @return The major release number
     * 
     */
    public native long getMajorRelease(); 
    
    /**
     * Internal  getMinorRelease
     * 
     * @return The minor release number
     * 
     */
    public native long getMinorRelease();    

    /**
     * Internal  getMinorMinorRelease
     * 
     * @return The minor release number
     * 
     */
    public native long getMinorMinorRelease();     
    
    /**
     * Internal  getBootUpTime
     * 
     * @return The last boot up time
     * 
     */
    public native long getBootUpTime();

    /**
     * Internal  getLinuxEnv
     * 
     * @return The last format of some environment variables
     * 
     */
    public native String getLinuxEnv();   
    
    /**
     * Returns the amount of virtual memory that is guaranteed 
     * to be available to the running
     * process in bytes. 
     *  
     * @return mySize The size of the virtual memory.
     *
     */     
    public  native long getMyCommittedVirtualMemorySizeBytes();
    
    /**
     * Returns the amount of free memory.
     *
     * @return The number of bytes of free memory.
     */
     public native long getFreeMemory();

    /**
     * Returns the size of the swap space in bytes.
     *  
     * @return Total mem The size of the swap space.
     * 
     *
     */     
     public native long getTotalSwapSpaceSizeBytes();

    /**
     * Returns the size of the free swap space in bytes.
     *  
     * @return free The size of the free swap space.
     * 
     */     
    public native long getFreeSwapSpaceSizeBytes();

    /**
     * Returns the CPU time used by the process. 
     *  
     * @return The size of the process cpu time.
     *
     */     
    public native  long getMyProcessCpuTime();

    /**
     * Returns the amount of free physical memory in bytes.
     *  
     * @return free The size of the free physical memory.
     * 
     */     
     public native long getFreePhysicalMemorySizeBytes();

    /**
     * Returns the total amount of physical memory in bytes.
     *  
     * @return total The size of the total physical memory.
     * 
     */     
     public native long getTotalPhysicalMemorySizeBytes();

    /**
     * Returns the number of open file descriptors .
     *  
     * @return number of open file descriptors .
     * 
     */     
    public native long getMyOpenFileDescriptorCount();


    /** 
     * This method returns a string representing the Operating System state.
     *
     * @return a string representation of object status.
     */
    public String toString() {   
      // Every getter is called once, including the native ones, so this fails with
      // UnsatisfiedLinkError unless the native library is already loaded.
      String status = super.toString()+"\n"; 
	status += "  OPERATING SYSTEM INFO"+"\n";
	status += "  ====================="+"\n";
      status += "  pagesize:"+getPageSize()+"\n";
      status += "  AllocatedSwapSpace:"+getAllocatedSwapSpace()+"\n";
      status += "  ReservedSwapSpace:"+getReservedSwapSpace()+"\n";
      status += "  UsedSwapSpace:"+getUsedSwapSpace()+"\n";
      status += "  AvailableSwapSpace:"+getAvailableSwapSpace()+"\n";
      status += "  TotalSwapSpaceSize:"+getTotalSwapSpaceSize()+"\n";
      status += "  TotalVirtualMemorySize:"+getTotalVirtualMemorySize()+"\n";
      status += "  FreeVirtualMemory:"+getFreeVirtualMemory()+"\n";
      status += "  FreePhysicalMemory:"+getFreePhysicalMemory()+"\n";
      status += "  TotalVisibleMemorySize:"+getTotalVisibleMemorySize()+"\n";
      status += "  SizeStoredInPagingFiles:"+getSizeStoredInPagingFiles()+"\n";
      status += "  FreeSpaceInPagingFiles:"+getFreeSpaceInPagingFiles()+"\n";
      // The argument 1 is passed straight to the native getMemInfo; its meaning is defined on the
      // native side.
      status += "  SwapInfo ALLOC:"+getMemInfo(1)+"\n";
      status += "  OSName:"+getName()+"\n";
      status += "  InstanceID:"+getInstanceID()+"\n";
      status += "  OtherVersionDescr:"+getOtherVersionDescription()+"\n";
	status += "  OSVersion:"+getVersion()+"\n";
	status += "  OSCurrentTimeZone:"+getCurrentTimeZone()+"\n";
	status += "  LastBootUpTime:"+getLastBootUpTime()+"\n";
      status += "  LocalDateTime:"+getLocalDateTime()+"\n"; 
      status += "  LoadAverageOne:"+getLoadAverageOneMinute()+"\n";
      status += "  LoadAverageFive:"+getLoadAverageFiveMinutes()+"\n";
      status += "  LoadAverageFifteen:"+getLoadAverageFifteenMinutes()+"\n";
      status += "  AvgQlen1:"+getAvgQlen(1)+"\n";
      status += "  Release:"+getRelease()+"\n";      
      status += "  Major Release:"+getMajorRelease()+"\n";
      status += "  Minor Release:"+getMinorRelease()+"\n";
      status += "  Minor Minor Release:"+getMinorMinorRelease()+"\n";
      status += "  BootUpTime:"+getBootUpTime()+"\n";
      status += "  NumberOfUsers:"+getNumberOfUsers()+"\n";
      status += "  NumberOfProcesses:"+getNumberOfProcesses()+"\n";
      status += "  FreeMemory:"+getFreeMemory()+"\n";
      status += "  CommittedVirtualMemorySize:"+getMyCommittedVirtualMemorySizeBytes()+"\n";
      status += "  TotalSwapSpaceSizeBytes:"+getTotalSwapSpaceSizeBytes()+"\n";
      status += "  FreeSwapSpaceSizeBytes:"+getFreeSwapSpaceSizeBytes()+"\n";
      status += "  MyProcessCpuTime:"+getMyProcessCpuTime()+"\n";
      status += "  FreePhysicalMemorySizeBytes:"+getFreePhysicalMemorySizeBytes()+"\n";
      status += "  TotalPhysicalMemorySizeBytes:"+getTotalPhysicalMemorySizeBytes()+"\n";
      status += "  MyOpenFileDescriptorCount:"+getMyOpenFileDescriptorCount()+"\n";
      status += "  MaxFileDescriptorCount:"+getMaxFileDescriptorCount()+"\n";
      status += "  TotalProcessCount:"+getTotalProcessCount()+"\n";
      status += "  ZombieProcessCount:"+getZombieProcessCount()+"\n";
      status += "  StoppedProcessCount:"+getStoppedProcessCount()+"\n";
      status += "  SleepingProcessCount:"+getSleepingProcessCount()+"\n";
      status += "  RunningProcessCount:"+getRunningProcessCount()+"\n"; 
      status += "  BuffersPhysicalMemory:"+getBuffersPhysicalMemory()+"\n";
      status += "  CachedPhysicalMemory:"+getCachedPhysicalMemory()+"\n";
      status += "  SharedPhysicalMemory:"+getSharedPhysicalMemory()+"\n";
      status += "  UserTime:"+getUserTime()+"\n";
      status += "  SystemTime:"+getSystemTime()+"\n";
      status += "  IdleTime:"+getIdleTime()+"\n";
      status += "  TotalTime:"+getTotalTime()+"\n";
      status += "  WaitTime:"+getWaitTime()+"\n";
      status += "  PROCESS LIST"+"\n";
      long[] procl = getAllProcessIds();
      for (int i=0;i<procl.length;i++)
          status += "  "+i+" :"+procl[i]+"\n";
      // These native counts are printed after the /proc-based ones with the same labels, so the
      // two sources can be compared in one dump.
      status += "  TotalProcessCount:"+getTotalProcessCount0()+"\n";
      status += "  ZombieProcessCount:"+getZombieProcessCount0()+"\n";
      status += "  StoppedProcessCount:"+getStoppedProcessCount0()+"\n";
      status += "  SleepingProcessCount:"+getSleepingProcessCount0()+"\n";
      status += "  RunningProcessCount:"+getRunningProcessCount0()+"\n";                  
	return status;
     }
    
    /**
     *
     * Update all variables necessary to follow any managed resource update.
     * This could be usefull for refreshing properties values (e.g. after 
     * changing a property, executing a method...).
     * 
     */
    public void refresh() throws UnsupportedOperationException { 
    	// Runs initialize() again; Now and instanceID are not changed by this.
    	initialize();
    }  
    
    
    /////////////////////////////////////////////////////////////////
    //
    // M A I N
    //
    /////////////////////////////////////////////////////////////////

    public static void main(String[] args) {

	// This is a test. Loads the missing library.
	// So you can run this alone.
	//
        MfConfig cfg = MfConfig.getConfig();
	// Without a configuration the library directory is unknown, so main stops before any native
	// call.
	if (cfg == null) {
	    System.out.println("Wrong Configuration");
	    return;
	}

	try {
	    // The 32-bit library directory from the configuration is tried first; only if that load
	    // throws is the library name looked up through the default search path.
	    System.load(cfg.getDirLib32() + "/libcmm_native.so"); 
	} catch (Throwable  ee) {
	    System.out.println("Wrong config, enable to load: '"+
			       cfg.getDirLib32()+"/libcmm_native.so'\n"+
			       "The java exception is: "+ ee);
	    try {
		System.out.println("Try loading from the Classpath/ld_library_path");
		// If this fallback load fails too, main returns without building or printing the instance.
		System.loadLibrary("cmm_native");
	    } catch (Throwable ef) {
		System.out.println("Unable to load: cmm_native ");
		return;
	    }
	}

	// Get the instance
        LinuxOperatingSystem bo =
            LinuxOperatingSystem.getDefault();
  
	// Dump the content
	System.err.println(bo);
	
    }

    //////////////////////////////////////////////////////////////////////////
    // I N T E R F A C E    R e l a t e d
    //////////////////////////////////////////////////////////////////////////

    public  String[]  osJVM_JVM() 
	throws UnsupportedOperationException
    { return null; }

    public String[]
	installedOS_ComputerSystem() 
	throws UnsupportedOperationException 
    {  return null; }

    public String runningOS_ComputerSystem() 
	throws UnsupportedOperationException
    { return null; }

    public  String[]  osProcess_Process() 
	throws UnsupportedOperationException
    { return null; }

    public  String[]
	operationLog_MessageLog() 
	throws UnsupportedOperationException
    { return null; }

    public  String[]
	systemComponent_System() 
	throws UnsupportedOperationException
    { return null; }

    public  String[]
	useOfLog_Log() 
	throws UnsupportedOperationException
    { return null; }

    public  String[]
	useOfMessageLog_MessageLog() 
	throws UnsupportedOperationException
    { return null; }

    public  String[]  
	component_ManagedElement(boolean include)
	throws UnsupportedOperationException,
	       javax.management.InvalidAttributeValueException
    {return null; }   

    public  String[]  
	dependency_ManagedElement(boolean include)
	throws UnsupportedOperationException,
	       javax.management.InvalidAttributeValueException
    { return null; }

    public String[]  
	hostedDependency_ManagedElement(boolean include)
	throws UnsupportedOperationException,
	       javax.management.InvalidAttributeValueException
    { return null; }

    public  String[] 
	elementCapabilities_Capabilities() 
	throws UnsupportedOperationException
    { return null; }

    public String[] 
	elementStatisticalData_StatisticalData() 
	throws UnsupportedOperationException
    { return null; }

    public String[] elementSettingData_SettingData(boolean include, boolean includeInitial) 
	throws UnsupportedOperationException, 
	       javax.management.InvalidAttributeValueException
    {return null; }

    public String[] scopedSetting_ScopedSettingData() 
	throws UnsupportedOperationException
    { return null; }

    public String[] logicalIdentity_ManagedElement(boolean include) 
	throws UnsupportedOperationException
        { return null; }

    public String[] serviceAffectsElement_Service() 
	throws UnsupportedOperationException
    { return null; }

    public  String[] 
      	serviceAvailableToElement_Service() 
	throws UnsupportedOperationException
    { return null; }

    public  String[] 
	sapAvailableForElement_ServiceAccessPoint() 
	throws UnsupportedOperationException
    { return null; }

    public  String[] 
	memberOfCollection_Collection() 
	throws UnsupportedOperationException
    { return null; }

    public  String[] 
        orderedMemberOfCollection_Collection() 
	throws UnsupportedOperationException
    { return null; }


 //////////////////////////////////////////////////////////////////////////
    // C O M P O S I T E    D A T A S
    //////////////////////////////////////////////////////////////////////////

    public javax.management.openmbean.CompositeData getElementStateData()  
    { return null;}

    public javax.management.openmbean.CompositeData getElementCapabilities()  
    {return null;}

    public javax.management.openmbean.CompositeData getElementStatisticalData()  
    {return null;}

    public javax.management.openmbean.CompositeData 
	getElementSettingData(boolean include, boolean includeInitial) 
	throws javax.management.InvalidAttributeValueException
    { return null; }

    public javax.management.openmbean.CompositeData getElementSettingData()  
    {return null;}

    public javax.management.openmbean.CompositeData getUseOfLog() { return null; }

}
