/*
 * Reports a Linux host as one management object: a process-wide singleton, created when the class
 * loads, records the local host name, builds an instance ID from it and takes a snapshot of the
 * network-interface names. Most descriptive getters return fixed values. Memory, boot time,
 * install date and several counts are read on each call from helper classes, release-file
 * timestamps or native methods. Native methods need the cmm_native library loaded first, as main
 * does before printing the instance. refresh() rebuilds only the interface list, and the
 * timestamps keep their construction-time value.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.CMM_LinuxComputerSystem;
import com.sun.mfwk.config.MfConfig;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

/**
 * Implements the CMM Linux computer-system interface; the constructor is private, so callers reach
 * the object through getLinuxComputerSystem().
 */
public class LinuxComputerSystem implements CMM_LinuxComputerSystem,Serializable {

    // Current instance, singleton
    private static LinuxComputerSystem currentCS = new LinuxComputerSystem();

    // Linux version information
    private static String RED_HAT = "/etc/redhat-release";
    private static String SUSE = "/etc/SuSE-release";
    private static String DEBIAN = "/etc/debian-release";
    private static String MANDRAK = "/etc/mandrake-release";
    private static String MANDRIVA = "/etc/mandriva-release";
    private static String TURBOL = "/etc/turbolinux-release";
    private static String COREL = "/etc/environment.corel";
    private static String CALDERA = "/etc/coas";


    /**
     * Prefix of the instance IDs built in this package; the port classes repeat the same literal.
     */
    private static final String domain = "com.sun.cmm.mfwk:";
    private static String EMPTY = "";

    /**
     * Stays 'unknown' when the constructor cannot resolve the local host name.
     */
    private String hostName = "unknown";
    /**
     * Holds the last address getAddress() resolved; null until a lookup succeeds.
     */
    private String hostAddr = null;
    private String instanceID = null;

    private long lastChange = System.currentTimeMillis();
    private Date Start = new Date();
    /**
     * Set once at construction and returned as the last update, last operational-status change and
     * last state change; refresh() does not change it.
     */
    private Date Now = new Date();

    // List containing network interfaces names
    private Vector netifs = new Vector();

    private LinuxComputerSystem(){
        try {
            // Any failure leaves hostName at 'unknown', and the instance ID is then built with
            // that value.
            hostName =  InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {

        }

        // Initialize data
        initialize();

	// The ID is built after the host name is known; for example, host node1 yields
	// com.sun.cmm.mfwk:name=node1,type=CMM_LinuxComputerSystem.
	instanceID = new StringBuffer().append(domain).append("name=").append(hostName).append(",type=").append("CMM_LinuxComputerSystem").toString();

    }

    /**
     * Returns the one shared instance, so every caller sees the same interface list and
     * timestamps.
     */
    public static LinuxComputerSystem getLinuxComputerSystem() {
        return currentCS;
    }

    private void initialize() {
        // Clearing first lets refresh() reuse this method without duplicating names; if
        // enumeration throws part way, the message is printed and the list keeps only the names
        // added before the failure.
        netifs.clear();
        try{
            Enumeration e = NetworkInterface.getNetworkInterfaces();
            while(e.hasMoreElements())
            {
                NetworkInterface ni =(NetworkInterface) e.nextElement();
                netifs.add(ni.getName());
            }
        }
        catch(Exception e){
            System.out.println("e: "+e);
        }

    }

    /**
     * Appends the JVM's os.arch property; for example, amd64 gives 'Linux Computer System
     * [amd64]'.
     */
    public String getCaption() {
        return "Linux Computer System [" + System.getProperty("os.arch") + "]";
    }

    public String getCreationClassName () {
        return  "CMM_LinuxComputerSystem";
    }

    /**
     * Builds a new synchronized one-element set on each call, so callers never share a stored set;
     * getOperationalStatus() and getStatusDescriptions() follow the same pattern.
     */
    public java.util.Set getDedicated() {
        java.util.HashSet h = new java.util.HashSet();
        h.add(com.sun.cmm.cim.Dedicated.NOT_DEDICATED);
        return java.util.Collections.synchronizedSet(h);

    }

    public String getDescription() {
        String descr = "A class derived from ComputerSystem that " +
            "represents the single node container of the Linux OS.";
        return descr;
    }

    public String getElementName() {
        return "Linux Computer System";
    }

    public com.sun.cmm.cim.EnabledDefault getEnabledDefault() {
        return com.sun.cmm.cim.EnabledDefault.ENABLED;
    }

    public com.sun.cmm.cim.EnabledState getEnabledState() {
        return com.sun.cmm.cim.EnabledState.ENABLED;
    }

    /**
     * Delegates to the native counter, so the native library must already be loaded.
     */
    public int getNumberOfFileSystem() {
        return getFileSystemCount();
    }

     public native int getFileSystemCount();
     public native int getPartitionCount();

     public String[] getIdentifyingDescriptions() {
         return null;
     };

     public String[] getInitialLoadInfo() {
         return null;
     };

    /**
     * The matching file's last-modified time is used, so the date follows the most recent rewrite
     * of that file; when several exist, the earlier one in the list wins.
     */
    public java.util.Date getInstallDate () {
        // Return the date of the first release file found.
        File f;
        f = new File(RED_HAT);
        if (f.exists())
            return new Date(f.lastModified());

        f = new File(SUSE);
        if (f.exists())
            return new Date(f.lastModified());

        f = new File(DEBIAN);
        if (f.exists())
            return new Date(f.lastModified());

        f = new File(MANDRAK);
        if (f.exists())
            return new Date(f.lastModified());

        f = new File(MANDRIVA);
        if (f.exists())
            return new Date(f.lastModified());

        f = new File(TURBOL);
        if (f.exists())
            return new Date(f.lastModified());

        f = new File(COREL);
        if (f.exists())
            return new Date(f.lastModified());

        f = new File(CALDERA);
        if (f.exists())
            return new Date(f.lastModified());

        // Nothing found go with native solution
        long value = getInstallDate0();
        // The native value is used directly as milliseconds since the epoch.
        return new Date(value);
    }

    public static native long getInstallDate0();


    public String getInstanceID() {
        return instanceID;
    }

    public String getLastLoadInfo() {
        return EMPTY;
    };

    public java.util.Date getLastUpdateTime()  {
        return Now;
    }

      public String getName() {
          return hostName;
      }

    /**
     * Resolves the address again on every call and caches it; if resolution fails, the previously
     * cached value is returned, or null if none exists.
     */
    public String getAddress() {
       try {
            hostAddr =  InetAddress.getLocalHost().getHostAddress();
        } catch (Exception ex) {

        }
        return hostAddr;
    }


    public com.sun.cmm.cim.NameFormat getNameFormat () {
        return com.sun.cmm.cim.NameFormat.IP;
    }


    /**
     * Counts the names captured by the last initialize() call, not the live set of interfaces;
     * call refresh() to update it.
     */
    public int getNumberOfNetworkInterface() {
        return netifs.size();
    }

    public java.util.Set getOperationalStatus() {

        HashSet h = new HashSet();
        h.add(com.sun.cmm.cim.OperationalStatus.OK);
        return java.util.Collections.synchronizedSet(h);
    }

    public java.util.Date getOperationalStatusLastChange () {
        return Now;
    }


    public String[] getOtherDedicatedDescriptions() {
        return null;
    };

    public String getOtherEnabledState() {
        return EMPTY;
    };


    public String[] getOtherIdentifyingInfo() {
        return null;
    };

    /**
     * Creates a new LxMemInfo on each call and returns its total, so nothing is cached here.
     */
    public long getTotalPhysicalMemory()  {
        LxMemInfo memInfo  = new LxMemInfo();
        return memInfo.getMemTotal();
    }

    public com.sun.cmm.cim.PowerState getPowerState() {
        return com.sun.cmm.cim.PowerState.FULL_POWER;
    }


    public String getPrimaryOwnerContact()  {
        // Joins 'root@' with the result of the native getDomain(), so this getter also needs the
        // native library.
        return (new StringBuffer().append("root@").append(getDomain())).toString();
    }


       /**
    * The name of the primary system owner. The system owner is the
    * primary user of the system. The name of the owner is free-form string.
    */
     public String getPrimaryOwnerName()  {
         return "root";
     }


    /**
     * Uses the JVM's processor count; toString() also prints the native getProcessorCount0() so
     * the two can be compared.
     */
    public int getNumberOfProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }


    public com.sun.cmm.cim.RequestedState getRequestedState() {
        return com.sun.cmm.cim.RequestedState.NO_CHANGE;
    }


    public com.sun.cmm.cim.ResetCapability getResetCapability () {
        return com.sun.cmm.cim.ResetCapability.UNKNOWN;

    }

    public String[] getRoles() {
        return null;
    };

    public native long getStartTime0();
    public java.util.Date getStartTime()  {
	// The boot time is multiplied by 1000 before it is used as epoch milliseconds, so it is
	// treated as seconds; for example, 1000 becomes 1000000 ms.
	LxKernStat stat=new LxKernStat();
	long sTime=stat.getBootTime();
	sTime=sTime*1000;
        return new java.util.Date(sTime);
    }

    public  java.util.Set getStatusDescriptions() {

        HashSet h = new HashSet();
        // Holds the string form of OK, matching the status that getOperationalStatus() reports.
        h.add(com.sun.cmm.cim.OperationalStatus.OK.toString());
        return java.util.Collections.synchronizedSet(h);
    }

    public Date getTimeOfLastStateChange () {
        return Now;
    }

    public com.sun.cmm.cim.WakeUpType getWakeUpType() {
        return com.sun.cmm.cim.WakeUpType.UNKNOWN;
    }

    public native String getHostId();


    public native String[] getCPUIds();
    public native String[] getFSNames();
    public native String[] getDiskNames();

    /**
     * Returns the internal vector itself, so a later refresh() changes the list the caller holds.
     */
    public List getIFNames() {
        return netifs;
    }

    public native int getProcessorCount0();

    public native String getDomain();

    public String toString() {
        // Calls each getter once, including several native methods, so it fails unless the native
        // library is loaded; the four lists are numbered from 0, so two file systems print as '0 :
        // ...' and '1 : ...'.
        String o = super.toString() + "\n";

        o += "  COMPUTER SYSTEM INFO\n";
        o += "  ====================\n";
        o += "  Caption: " + getCaption() + "\n";
        o += "  ElementName: " + getElementName() + "\n";
        o += "  NumberOfFileSystem: " + getNumberOfFileSystem() + "\n";
        o += "  Name: " + getName() + "\n";
        o += "  Domain: " + getDomain() + "\n";
        o += "  NumberOfNetworkInterface: " + getNumberOfNetworkInterface() + "\n";
        o += "  PhysicalMemory: " + getTotalPhysicalMemory() + "\n";
        o += "  NumberOfProcessors(Java): " + getNumberOfProcessors() + "\n";
        o += "  NumberOfProcessors(native): " + getProcessorCount0() + "\n";
        o += "  Description: " + getDescription() + "\n";
        o += "  HostId: " + getHostId() + "\n";
        o += "  InstanceID: " + getInstanceID() + "\n";
        o += "  Address: " + getAddress() + "\n";
        o += "  StartTime: " + getStartTime() + "\n";
        o += "  InstallDate: " + getInstallDate() + "\n";

        o += "  FILE SYSTEMS\n";

        String[] fss = getFSNames();
        for (int i=0; i<fss.length; i++)
            o += "  " + i + " : " + fss[i] + "\n";

        o += "  NET IFS\n";
        List ifs = getIFNames();
        for (int i=0; i<ifs.size(); i++)
            o += "  " + i + " : " + ifs.get(i) + "\n";


        o += "  DISKSs\n";
        String[] disks = getDiskNames();
        for (int i=0; i<disks.length; i++)
            o += "  " + i + " : " + disks[i] + "\n";

        o += "  CPU IDXs 2\n";
        String cpus[] = getCPUIds();
        for (int i=0; i<cpus.length; i++)
            o += "  " + i + " : " + cpus[i] + "\n";


        return o;
    }

      public void refresh() throws UnsupportedOperationException {
          // Rebuilds only the interface-name list; the host name, instance ID and timestamps keep
          // their construction-time values.
          initialize();
      }


    public static void main(String s[]) {
        // Load the native library from the configured directory, else from the library path
	MfConfig config = MfConfig.getConfig();
	// Returns early when no configuration is available, before any native code is touched.
	if(config==null)
	{
	    System.out.println("Wrong Configuration");
	    return;
	}
	try
	{
	    // Loads by absolute path under the configured 32-bit library directory; any Throwable,
	    // including a link error, falls through to the catch block.
	    System.load(config.getDirLib32()+"/"+"libcmm_native.so");
	}
	catch(Throwable t)
	{
	    System.out.println("Wrong config, enable to load: '"+config.getDirLib32()+"/"+"libcmm_native.so'"+"\nThe java exception is: "+t);
              try {
		  System.out.println("Try loading from the Classpath/ld_library_path");
                  // Falls back to the JVM library search path, where the name maps to
                  // libcmm_native.so on Linux; if this also fails, main returns without printing.
                  System.loadLibrary("cmm_native");
              } catch(Throwable e2) {
		  System.out.println("Unable to load: "+"cmm_native"+" ");
                  return;
              }
	}

        // The singleton is printed only after loading succeeds, because toString() calls native
        // methods.
        LinuxComputerSystem c = LinuxComputerSystem.getLinuxComputerSystem();
        System.err.println(c);
    }


    /**
     * Every association and element-data accessor from here to the end of the class returns null
     * and throws nothing, so callers get no related objects.
     */
    public String[] computerSystemProcessor_Processor()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] computerSystemNetworkPort_NetworkPort()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] hostedFileSystem_FileSystem()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] installLocation_InstalledProduct()
    throws UnsupportedOperationException {
        return null;
    }

    public String systemPartition_ComputerSystem()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] componentCS_ComputerSystem(boolean p)
    throws UnsupportedOperationException {
        return null;
    }

    public String[] installedOS_OperatingSystem()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] hostedClusterSAP_ClusteringSAP()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] participatingCS_Cluster()
    throws UnsupportedOperationException {
        return null;
    }

    public String runningOS_OperatingSystem()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] hostingCS_VirtualComputerSystem()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] systemPartition_UnitaryComputerSystem()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] computerSystemResource_SystemResource()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] hostedAccessPoint_ServiceAccessPoint()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] hostedService_Service()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] resourceOfSystem_SystemResource()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] systemComponent_ManagedSystemElement()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] systemDevice_LogicalDevice()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] operationLog_MessageLog()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] systemComponent_System()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] useOfLog_Log()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] useOfMessageLog_MessageLog()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] component_ManagedElement(boolean param1)
    throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] dependency_ManagedElement(boolean param1)
    throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] hostedDependency_ManagedElement(boolean param1)
    throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] elementCapabilities_Capabilities()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] elementStatisticalData_StatisticalData()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] elementSettingData_SettingData(boolean param1, boolean param2)
    throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] scopedSetting_ScopedSettingData()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] logicalIdentity_ManagedElement(boolean param1)
    throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAffectsElement_Service()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAvailableToElement_Service()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] sapAvailableForElement_ServiceAccessPoint()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] memberOfCollection_Collection()
    throws UnsupportedOperationException {
        return null;
    }

    public String[] orderedMemberOfCollection_Collection()
    throws UnsupportedOperationException {
        return null;
    }

    public CompositeData getElementStateData() {
        return null;
    }

    public CompositeData getElementCapabilities() {
        return null;
    }

    public CompositeData getElementStatisticalData() {
        return null;
    }

    public CompositeData getElementSettingData(boolean param1, boolean param2)
    throws
        InvalidAttributeValueException
    {
        return null;
    }

    public CompositeData getElementSettingData() {
        return null;
    }

    public CompositeData getUseOfLog () {
        return null;
    }









}
