/*
 * Reports attributes of the running Solaris host through the CMM_SolarisOperatingSystem interface,
 * from one shared instance built by getDefault. The constructor resolves the host name, opens a
 * KstatCtl and fixes instanceID; later getters read kernel statistics through getLongValue, memory
 * figures through MemInfo, process ids from the /proc listing, and the rest from native methods.
 * Kstat-based getters catch any exception, including the NullPointerException raised when kc is
 * null, and fall back to a native method, LoadAvg, or the construction time. The field Now is
 * shared by three date getters and changes only when refresh is called. Association and
 * CompositeData accessors all return null.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.CMM_SolarisOperatingSystem;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.OSType;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.RequestedState;
import com.sun.mfwk.cmmnative.solaris.kstat.Kstat;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatOpenException;
import com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException;
import com.sun.mfwk.cmmnative.utils.DirFilter;
import com.sun.mfwk.cmmnative.utils.UnsignedInt64;
import com.sun.mfwk.cmmnative.utils.Utils;
import com.sun.mfwk.config.MfConfig;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Map the Cmm_OperatingSystem.
 *
 */
public class SolarisOperatingSystem
implements CMM_SolarisOperatingSystem,  java.io.Serializable
{

    /**
     * A single shared instance is created on the first call to getDefault. Its constructor does
     * the host lookup and opens kstat once for the whole process.
     */
    private static SolarisOperatingSystem  defaultOS = null;
    /**
     * Prefix of instanceID; the text after the colon is a key list of name and type.
     */
    private static final String domain = "com.sun.cmm.mfwk:";
    /**
     * Returned by getOtherEnabledState and getOtherTypeDescription.
     */
    private static String EMPTY = "";

    /**
     * Stays "unknown" when the local host lookup fails, and then appears as-is in instanceID and
     * getName.
     */
    private String hostName = "unknown";
    private String hostAddr = null;
    /**
     * Built once in the constructor from OSname and hostName and never changed afterwards.
     */
    private String instanceID = null;
    private long   lastChange = System.currentTimeMillis();
    /**
     * Time this object was built; getStartTime returns it when the kstat boot_time read fails.
     */
    private java.util.Date Start = new java.util.Date();
    /**
     * Returned by getLastUpdateTime, getOperationalStatusLastChange and getTimeOfLastStateChange;
     * only refresh replaces it.
     */
    private java.util.Date Now = new java.util.Date();
    private String OSname = System.getProperty("os.name");
    /**
     * access to kstat
     */
    private KstatCtl kc;

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized SolarisOperatingSystem getDefault() {
        if (defaultOS == null)
            defaultOS = new SolarisOperatingSystem();
        return defaultOS;
    }


    /** Creates a new instance of SolarisOperatingSystem */
    private SolarisOperatingSystem() {
       // If the host lookup throws, hostName stays "unknown" and kstat is still opened.
       try {
            // The inner catch keeps a lookup failure from skipping the KstatCtl construction
            // below.
            try {
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (java.net.UnknownHostException e) {
            }
            // Left null when opening fails; every getLongValue call then throws
            // NullPointerException, which the kstat-based getters catch and use their fallback.
            kc =  new KstatCtl();
       } catch (KstatOpenException e) {
            // Any other exception is swallowed too, so construction never fails and instanceID is
            // always built.
            kc  = (KstatCtl) null;
       } catch (Exception U) {
       }
       // For example, OSname "SunOS" and hostName "myhost" give
       // "com.sun.cmm.mfwk:name=SunOS@myhost,type=CMM_SolarisOperatingSystem".
       instanceID = new StringBuffer().append(domain).append("name=").
               append(OSname).append("@").
               append(hostName).append(",type=").
               append("CMM_SolarisOperatingSystem").toString();
    }

    public java.lang.String getCSCreationClassName() {
        return "CMM_SolarisComputerSystem";
    }

    public java.lang.String getCSName() {
        // Takes the name from the SolarisComputerSystem shared instance rather than from hostName.
        return SolarisComputerSystem.getSolarisComputerSystem().getName();
    }

    public java.lang.String getCaption() {
        return new StringBuffer().append(OSname).append(" Operating System").toString();
    }

    public java.lang.String getCreationClassName() {
        return "CMM_SolarisOperatingSystem";
    }

    public short getCurrentTimeZone() {
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 60000 gives
        // minutes, e.g. 19800000 ms becomes 330 and -18000000 ms becomes -300, which fit in a
        // short.
        int  TimeZoneOffset = TimeZone.getDefault().getRawOffset() / 60000;
	return ( short )TimeZoneOffset;
    }

    public java.lang.String getDefaultTimeZone() {
         // Returns the zone ID string of the JVM default time zone, not an offset.
         return TimeZone.getDefault().getID();
    }

    public java.lang.String getDescription() {
        return "A class derived from OperatingSystem to represents the running Solaris Operating Environment.";
    }

    public java.lang.String getElementName() {
        String response = null;
        String filename = null;
        // The string returned for /etc/release is split on newlines and only the first token is
        // used as the element name.
        filename = Utils.openFile("/etc", "release");
        response = Utils.listOfTokens(filename, "\n")[0];
        return response;
    }

    public com.sun.cmm.cim.EnabledDefault getEnabledDefault() {
        return EnabledDefault.ENABLED;
    }

    public com.sun.cmm.cim.EnabledState getEnabledState() {
        return EnabledState.ENABLED;
    }

    public long getFreePhysicalMemory() {
        // Memory getters here and below delegate to the static MemInfo methods and add no logic of
        // their own.
        return MemInfo.getFreePhysicalMemory();
    }

    public long getFreeSpaceInPagingFiles() {
        return MemInfo.getFreeSpaceInPagingFiles();
    }

    public long getFreeVirtualMemory() {
        return MemInfo.getFreeVirtualMemory();
    }


    /* Version with simple jdk primitves, no fork */
    public java.util.Date getInstallDate(){
	java.io.File file = null;

	// Tried in order, so the install log's modification time wins, then the install data
	// directory's, then /etc/release's; only when all three are absent is the native call made.
	file = new java.io.File("/var/sadm/install_data/install_log");
	if (file.exists()){
	    return new java.util.Date(file.lastModified());
	}
 
	file = new java.io.File("/var/sadm/install_data");
	if (file.exists()){
	    return new java.util.Date(file.lastModified());
	}

	file = new java.io.File("/etc/release");
	if (file.exists()){
	    return new java.util.Date(file.lastModified());
	}

	// none of the files exist, ask the native side
	return new java.util.Date(getInstallDate0());
    }
    /**
     * Static native fallback, used only after all three file checks fail.
     */
    public static native long getInstallDate0();

    public java.lang.String getInstanceID() {
        return instanceID;
    }

    public java.util.Date getLastBootUpTime() {

        long kstat_lbt = 0;
        try {
           // Kstat boot_time is in seconds and Date needs milliseconds, so e.g. 1000000000 becomes
           // 1000000000000; any failure, including a null kc, switches to the native
           // getLastBootUpTime0.
           kstat_lbt = getLongValue("unix", 0, "system_misc", "boot_time") * 1000;
        } catch(Exception  e) {
           kstat_lbt = getLastBootUpTime0();
        }

        java.util.Calendar Boot;
        // The Calendar round trip yields the same instant as building a Date from kstat_lbt
        // directly.
        Boot = java.util.Calendar.getInstance();
        Boot.setTimeInMillis(kstat_lbt);
        return Boot.getTime();
    }
    public native long getLastBootUpTime0();

    public java.util.Date getLastUpdateTime() {
        return Now;
    }


    /**
     * Returns the current date.
     */
    public java.util.Date getLocalDateTime() {
	// Unlike the getters that return Now, this builds a fresh Date on every call, so it is
	// unaffected by refresh.
	return new java.util.Date();
    }


    public native long getLocalDateTime0();

    public native int getMaxNumberOfProcesses();

    public native long getMaxProcessMemorySize();

    public native int getMaxProcessesPerUser();

    public java.lang.String getName() {
        return new StringBuffer().append(OSname).append("@").append(hostName).toString();
    }

    public int getNumberOfLicensedUsers() {
        return 0;
    }
    /**
     * Native counterpart; the Java getter above ignores it and always reports 0.
     */
    public native int getNumberOfLicensedUsers0();
    public int getNumberOfProcesses() {
        // Counts the /proc entries accepted by DirFilter, one per listed process;
        // getNumberOfProcesses0 is a separate native count of the same quantity.
        int pidCount =  (new File("/proc")).list(new DirFilter()).length;
        return pidCount;
    }

    public native int getNumberOfProcesses0();

    public native int getNumberOfUsers();

    public com.sun.cmm.cim.OSType getOSType() {
        return OSType.SOLARIS;
    }

    public java.util.Set getOperationalStatus() {
        // A new set is built on every call, so callers may change it without affecting later
        // results; it always holds OK alone.
        Set ms = Collections.synchronizedSet(new HashSet());
        ms.add(OperationalStatus.OK);
        return ms;
    }

    public java.util.Date getOperationalStatusLastChange() {
        return Now;
    }


    public java.lang.String getOtherEnabledState() {
        return EMPTY;
    }

    public java.lang.String getOtherTypeDescription() {
        return EMPTY;
    }


    public native java.lang.String getRelease();

    public com.sun.cmm.cim.RequestedState getRequestedState() {
        return RequestedState.NO_CHANGE;
    }

    public long getSizeStoredInPagingFiles() {
        return MemInfo.getSizeStoredInPagingFiles();
    }

    public java.util.Date getStartTime() {

        long kstat_boot = 0;
        try {
            // Same kstat read as getLastBootUpTime, but on failure it returns the construction
            // time Start rather than asking native code.
            kstat_boot = getLongValue("unix", 0, "system_misc", "boot_time") * 1000;
        } catch (Exception e) {
            return Start;
        }

        java.util.Calendar Boot;
        Boot = java.util.Calendar.getInstance();
        Boot.setTimeInMillis(kstat_boot);
        return Boot.getTime();
    }

    public native long getStartTime0();

    public java.util.Set getStatusDescriptions() {
        Set ms = Collections.synchronizedSet(new HashSet());
        // Holds the string form of OperationalStatus.OK, matching the single entry of
        // getOperationalStatus.
        ms.add(OperationalStatus.OK.toString());
        return ms;
    }

    public java.util.Date getTimeOfLastStateChange() {
        return Now;
    }

    public long getTotalSwapSpaceSize() {
        return MemInfo.getTotalSwapSpaceSize();
    }

    public long getTotalVirtualMemorySize() {
        return MemInfo.getTotalVirtualMemorySize();
    }

    public long getTotalVisibleMemorySize() {
        return MemInfo.getTotalVisibleMemorySize();
    }


    public java.lang.String getVersion() {
      return java.lang.System.getProperty("os.version");
    }


    public boolean isDistributed() {
        return false;
    }

    public native long getMaxFileDescriptorCount();
    /* Use kstat data, falling back to LoadAvg */
    public double getLoadAverageOneMinute(){
       double kstat_load = 0;
       try {
            long t = 0;
            // The code treats the raw value as scaled by 256, so a raw 384 becomes 1.5; any
            // exception hands the work to LoadAvg.
            t = getLongValue("unix", 0, "system_misc", "avenrun_1min");
            //convert double
            kstat_load = (double)t/256;
       } catch (Exception e){
            return LoadAvg.getLoadAverageOneMinute();
       }
       return kstat_load;
    }

    /* Use kstat data, falling back to LoadAvg */
    public double getLoadAverageFiveMinutes(){

       double kstat_load = 0;
       try {
            long t = 0;
            // Same scaling as the one-minute average: a raw 128 gives 0.5.
            t = getLongValue("unix", 0, "system_misc", "avenrun_5min");
            //convert double
            kstat_load = (double)t/256;
       } catch (Exception e){
            return LoadAvg.getLoadAverageFiveMinutes();
       }
       return kstat_load;
     }

    /* Use kstat data, falling back to LoadAvg */
    public double getLoadAverageFifteenMinutes(){
       double kstat_load = 0;
       try {
            long t = 0;
            // Same scaling again: a raw 512 gives 2.0.
            t = getLongValue("unix", 0, "system_misc", "avenrun_15min");
            //convert double
            kstat_load = (double)t/256;
       } catch (Exception e){
            return LoadAvg.getLoadAverageFifteenMinutes();
        }
        return kstat_load;
    }

    public long getAllocatedSwapSpace() {
        return MemInfo.getAllocatedSwapSpace();
    }

    public long getReservedSwapSpace() {
        return MemInfo.getReservedSwapSpace();
    }

    public native int getRunningProcessCount();

    public native int getSleepingProcessCount();

    public native int getStoppedProcessCount();

    public native int getZombieProcessCount();

    public native int getTotalProcessCount();

    public long[] getAllProcessIds() {

	// parseLong below throws NumberFormatException for any non-numeric name, so this relies on
	// DirFilter passing only numeric entries.
	String[] list = (new File("/proc")).list(new DirFilter());

	// Ids keep the order of the directory listing, which File.list does not sort.
	long[] array = new long[list.length];

	for (int i=0; i <list.length; i++) {
           array[i] = Long.parseLong(list[i]);
	   }
        return array;
    }


    public native java.lang.String getOtherVersionDescription();

    public native long getMajorRelease() ;

    public native long getMinorRelease() ;

    public native long getMinorMinorRelease();

    public native long getBootUpTime() ;

    public native String getSolarisEnv();

    public native long getMyOpenFileDescriptorCount() ;

    public native long getMyProcessCpuTime();

    public int  getPageSize(){
        return MemInfo.getPageSize();
    }

    public long getUsedSwapSpace(){
        return MemInfo.getUsedSwapSpace();
    }

    public long getAvailableSwapSpace(){
        return MemInfo.getAvailableSwapSpace();
    }

    public long getMemInfo(int what){
        // The selector is passed through unchanged; toString asks with 1 and labels the result
        // ALLOC.
        return MemInfo.getMemInfo(what);
    }

    public long getMyCommittedVirtualMemorySizeBytes(){
        return MemInfo.getMyCommittedVirtualMemorySizeBytes();
    }

    public long getFreeMemory() {
        return MemInfo.getFreeMemory();
    }


    public long getTotalSwapSpaceSizeBytes() {
        return MemInfo.getTotalSwapSpaceSizeBytes();
    }

    public long getFreeSwapSpaceSizeBytes() {
        return MemInfo.getFreeSwapSpaceSizeBytes();
    }

    public long getFreePhysicalMemorySizeBytes() {
        return MemInfo.getFreePhysicalMemorySizeBytes();
    }

    public long getTotalPhysicalMemorySizeBytes() {
        return MemInfo.getTotalPhysicalMemorySizeBytes();
    }

    public java.lang.String[] osJVM_JVM() throws UnsupportedOperationException {
        // Every association accessor from here through orderedMemberOfCollection_Collection
        // returns null; none of them throws the UnsupportedOperationException they declare.
        return null;
    }


    public java.lang.String[] installedOS_ComputerSystem() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String runningOS_ComputerSystem() throws UnsupportedOperationException {
       return null;
    }

    public java.lang.String[] osProcess_Process() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] operationLog_MessageLog() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] systemComponent_System() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] useOfLog_Log() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] useOfMessageLog_MessageLog() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] component_ManagedElement(boolean i0) throws UnsupportedOperationException, javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] dependency_ManagedElement(boolean i0) throws UnsupportedOperationException, javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] hostedDependency_ManagedElement(boolean i0) throws UnsupportedOperationException, javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] elementSettingData_SettingData(boolean i0, boolean i1) throws UnsupportedOperationException, javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] logicalIdentity_ManagedElement(boolean i0) throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] memberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }

    /**
     * The CompositeData getters from here through getUseOfLog likewise all return null.
     */
    public javax.management.openmbean.CompositeData getElementStateData() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementCapabilities() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementStatisticalData() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementSettingData(boolean i0, boolean i1) throws javax.management.InvalidAttributeValueException {
       return null;
    }

    public javax.management.openmbean.CompositeData getElementSettingData() {
        return null;
    }

    public javax.management.openmbean.CompositeData getUseOfLog() {
       return null;
    }

    /*
     *KSTAT
     */
    public long getLongValue(String module,
                            int instance,
                            String name,
                            String statistic)
	throws KstatTypeNotSupportedException, KstatException, NullPointerException {

	long retval = 0;
	// The chain is updated before lookup so the kstat chain matches the kernel's current set, and
	// read fetches fresh data before getValue; with a null kc this first call throws
	// NullPointerException.
	kc.chainUpdate();
	Kstat kstat = kc.lookup(module,instance,name);
	kstat.read();
	Object rc = kstat.getValue(statistic);
	// Long is copied, Double is truncated toward zero (2.9 gives 2), UnsignedInt64 goes through
	// its longValue, and any other type or a null value leaves the result at 0.
	if (rc instanceof Long) {
            retval = ((Long)rc).longValue();
	} else if (rc instanceof java.lang.Double ) {
            retval = ((Double)rc).longValue();
	} else  if   (rc instanceof com.sun.mfwk.cmmnative.utils.UnsignedInt64) {
            retval  = ((UnsignedInt64)rc).longValue();
	}
	return retval;
    }


    public void refresh() throws java.lang.UnsupportedOperationException {
        // Only Now is replaced; every other value is read live on each getter call, so refresh
        // affects just the three getters that return Now.
        Now = new java.util.Date();
    }


    public String toString() {

        String str  = "";
        // Calls many native methods, so the native library must be loaded first or an
        // UnsatisfiedLinkError is thrown.
        str = super.toString()+"\n";
        str = str+"  OPERATING SYSTEM INFO\n";
        str = str+"  =====================\n";
        str = str+"  ElementName:"+getElementName()+"\n";
        str = str+"  pagesize:"+ getPageSize() +"\n";
        str = str+"  AllocatedSwapSpace:"+ getAllocatedSwapSpace() +"\n";
        str = str+"  ReservedSwapSpace:"+getReservedSwapSpace ()+"\n";
        str = str+"  UsedSwapSpace:"+getUsedSwapSpace ()+"\n";
        str = str+"  AvailableSwapSpace:"+getAvailableSwapSpace ()+"\n";
        str = str+"  TotalSwapSpaceSize:"+getTotalSwapSpaceSize()+"\n";
        str = str+"  TotalVirtualMemorySize:"+getTotalVirtualMemorySize()+"\n";
        str = str+"  FreeVirtualMemory:"+getFreeVirtualMemory()+"\n";
        str = str+"  FreePhysicalMemory:"+getFreePhysicalMemory()+"\n";
        str = str+"  TotalVisibleMemorySize:"+getTotalVisibleMemorySize()+"\n";
        str = str+"  SizeStoredInPagingFiles:"+getSizeStoredInPagingFiles()+"\n";
        str = str+"  FreeSpaceInPagingFiles:"+getFreeSpaceInPagingFiles()+"\n";
        // Asks MemInfo with selector 1.
        str = str+"  SwapInfo ALLOC:"+getMemInfo(1)+"\n";

        str = str+"  OSName:"+getName()+"\n";
        str = str+"  InstanceID:"+getInstanceID()+"\n";
        str = str+"  OtherVersionDescr:"+getOtherVersionDescription()+"\n";
        str = str+"  OSVersion:"+getVersion()+"\n";
        str = str+"  OSCurrentTimeZone:"+getCurrentTimeZone()+"\n";
        str = str+"  LastBootUpTime:"+getLastBootUpTime()+"\n";
        str = str+"  LocalDateTime:"+getLocalDateTime()+"\n";
        str = str+"  LoadAverageOne:"+getLoadAverageOneMinute()+"\n";
        str = str+"  LoadAverageFive:"+getLoadAverageFiveMinutes()+"\n";
        str = str+"  LoadAverageFifteen:"+getLoadAverageFifteenMinutes()+"\n";

        str = str+"  Major Release:"+getMajorRelease()+"\n";
        str = str+"  Minor Release:"+getMinorRelease()+"\n";
        str = str+"  Minor Minor Release:"+getMinorMinorRelease()+"\n";
        str = str+"  BootUpTime:"+getBootUpTime()+"\n";
        str = str+"  NumberOfUsers:"+getNumberOfUsers()+"\n";
        // Count from the /proc listing; the ProcessCount line further down uses the native count
        // instead, so the two can differ.
        str = str+"  NumberOfProcesses:"+getNumberOfProcesses()+"\n";
        str = str+"  FreeMemory:"+getFreeMemory()+"\n";
        str = str+"  SolarisEnv:"+getSolarisEnv()+"\n";
        str = str+"  CommittedVirtualMemorySize:"+getMyCommittedVirtualMemorySizeBytes()+"\n";
        str = str+"  TotalSwapSpaceSizeBytes:"+getTotalSwapSpaceSizeBytes()+"\n";
        str = str+"  FreeSwapSpaceSizeBytes:"+getFreeSwapSpaceSizeBytes()+"\n";
        str = str+"  MyProcessCpuTime:"+getMyProcessCpuTime()+"\n";
        str = str+"  FreePhysicalMemorySizeBytes:"+getFreePhysicalMemorySizeBytes()+"\n";
        str = str+"  TotalPhysicalMemorySizeBytes:"+getTotalPhysicalMemorySizeBytes()+"\n";
        str = str+"  MyOpenFileDescriptorCount:"+getMyOpenFileDescriptorCount()+"\n";
        str = str+"  MaxFileDescriptorCount:"+getMaxFileDescriptorCount()+"\n";
        str = str+"  ProcessCount:"+getNumberOfProcesses0()+"\n";
        str = str+"  TotalProcessCount:"+getTotalProcessCount()+"\n";
        str = str+"  ZombieProcessCount:"+getZombieProcessCount()+"\n";
        str = str+"  StoppedProcessCount:"+getStoppedProcessCount()+"\n";
        str = str+"  SleepingProcessCount:"+getSleepingProcessCount()+"\n";
        str = str+"  RunningProcessCount:"+getRunningProcessCount()+"\n";
        str = str+"  PROCESS LIST\n";
        // Each line pairs the position in the /proc listing with the process id found there.
        long []PL = getAllProcessIds();
	for (int i=0; i < PL.length; i++){
       	str = str+"  "+i+" :"+PL[i]+"\n";
	}
       return str;
    }

    /**
     * Test.
     */

    public static void main(java.lang.String []args) {


       MfConfig config;

	/* Config Manager required */
        config = MfConfig.getConfig();
        // Without a configuration the library directory is unknown, so the test stops here.
        if (config == null) {
            System.out.println("Wrong Configuration");
            return;
         }

        try {
                // Loads by absolute path from the configured 32-bit library directory; Throwable
                // is caught because a failed load raises an Error, not an Exception.
                System.load(new StringBuffer().append(config.getDirLib32()).append("/libcmm_native.so").toString());
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("Wrong config, enable to load: '").append(config.getDirLib32()).append("/libcmm_native.so'\nThe java exception is: ").append(e).toString());
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                // Second attempt resolves "cmm_native" through java.library.path; if this fails
                // too the test gives up before any native method is called.
                System.loadLibrary("cmm_native");
            } catch (Throwable ff) {
                System.out.println("Unable to load: cmm_native ");
                return;
            }
        }


        // Created only after a library has loaded, because toString calls the native methods.
        SolarisOperatingSystem  os = SolarisOperatingSystem.getDefault();
        // Prints the full toString report on standard error.
        System.err.println(os);
        return;
    }
}
