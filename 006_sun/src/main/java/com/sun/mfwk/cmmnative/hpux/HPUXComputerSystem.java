/*
 * Describes the local HP-UX host as one shared managed-system object. Building that object reads
 * the host name and the network interface names and builds a fixed instance ID from the name. Most
 * attribute getters return constants or values captured at that point, and `refresh` re-reads only
 * the interface list. The file-system, CPU, disk, domain and host-id getters are native, so the
 * `cmm_native` library must be loaded before they are called, as `main` does. The association and
 * composite-data methods return null.
 */
package com.sun.mfwk.cmmnative.hpux;

import com.sun.cmm.CMM_HPUXComputerSystem;
import com.sun.cmm.cim.Dedicated;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.NameFormat;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.PowerState;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.ResetCapability;
import com.sun.cmm.cim.WakeUpType;
import com.sun.mfwk.config.MfConfig;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

public class HPUXComputerSystem implements CMM_HPUXComputerSystem, 
Serializable {

    // CLASS VARIABLES

    private static HPUXComputerSystem currentCS = new HPUXComputerSystem();
    /**
     * `domain` is a compile-time constant, so it is already usable while `currentCS` is being
     * built. That eager construction runs before the later static initializers in this class.
     */
    private static final String domain="com.sun.cmm.mfwk:";
    private static String EMPTY="";

    /**
     * Stays "unknown" if the local host lookup in the constructor fails, and `instanceID` is then
     * built from "unknown".
     */
    private String hostName = "unknown";
    /**
     * Holds the last address found by `getAddress`. A failed lookup leaves the previous value,
     * which is null until a lookup succeeds.
     */
    private String hostAddr = null;

    private String instanceID=null;
    private long lastChange = System.currentTimeMillis();
    /**
     * Both dates are taken at construction. `Now` is the single `Date` object returned by the
     * last-update, operational-status-change and last-state-change getters.
     */
    private Date  Start=new Date();
    private Date  Now=new Date();
    /**
     * Interface names as strings, filled by `initialize` and handed out as the same list object by
     * `getIFNames`.
     */
    private Vector netifs = new Vector();

    /**
     * Private, so the only instance is `currentCS`, created when the class is initialized.
     */
    private HPUXComputerSystem () {

       // Find out in wich host we are.
        try {
            // Any failure is swallowed, and `hostName` keeps its default.
            this.hostName=InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
        }
        
        // The interface list is filled before the ID is built, though the ID depends only on
        // `hostName`.
        this.initialize();
        // For host name "alpha" this yields
        // "com.sun.cmm.mfwk:name=alpha,type=CMM_HPUXComputerSystem". The ID is computed once and
        // not rebuilt by `refresh`.
        instanceID = new StringBuffer(domain)
                .append("name=")
                .append(hostName)
                .append(",type=")
                .append("CMM_HPUXComputerSystem")
                .toString();
    }

    /**
     * Returns the only instance (singleton) of this class 
     */
    public  static HPUXComputerSystem getHPUXComputerSystem() {
         return(currentCS);
    }

    /**
     * Rebuilds `netifs` from the interfaces the JVM reports. If `getNetworkInterfaces` throws, the
     * clear never runs and the old names remain. A failure after the clear can leave a partial
     * list, and it is only printed to standard output.
     */
    private void initialize () {
        try {
            Enumeration e = NetworkInterface.getNetworkInterfaces();
            // Clearing first keeps repeated refreshes from piling up duplicate names.
            netifs.clear();
            while(e.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) e.nextElement();
                netifs.add(ni.getName());
            }

        } catch (Exception e) { 
            System.out.println("e: "+e);  
        }
    }

    // ATTRIBUTES OF CMM_COMPLEXMANAGEDSYSTEM ABSTRACT CLASS

    public String getCaption() {
       // The architecture comes from the JVM's `os.arch` property, so an "ia64" JVM gives "HP-UX
       // Computer System [ia64]".
       return ("HP-UX Computer System [" +
        System.getProperty("os.arch") + "]");
    }

    public String getCreationClassName() {
        return("CMM_HPUXComputerSystem");
    }

    public java.util.Set getDedicated() {
        // A new set is built per call, so callers may modify the result without affecting later
        // calls.
        Set s = Collections.synchronizedSet(new HashSet());

        s.add(Dedicated.NOT_DEDICATED);
        return s;
    }

    public String getDescription() {
        return (
            "A class derived from ComputerSystem that represents the single node container "
                + "of the HP-UX OS.");
    }

    public String getElementName() {
        return "HP-UX Computer System";
    }

    public EnabledDefault getEnabledDefault() {
        return EnabledDefault.ENABLED;
    }

    public EnabledState getEnabledState() {
        return EnabledState.ENABLED;
    }

    /**
     * Delegates to the native counter, so it needs the native library loaded.
     */
    public int getNumberOfFileSystem() {
        return (getFileSystemCount());
    }


    public native int getFileSystemCount();

    public native int getPartitionCount();

    public String[] getIdentifyingDescriptions()  {
        return (null);
    }

    public String[] getInitialLoadInfo()  {
        return (null);
    }

    public Date getInstallDate() {
        // The modification time of /etc/release is used when the file exists; otherwise the native
        // value in milliseconds is used. `File.lastModified` returns 0 on an I/O error, which
        // gives the 1970 epoch date.
        File f = new File("/etc/release");
        if ( f.exists() )
            return new Date(f.lastModified());
        else
            return(new Date(HPUXComputerSystem.getInstallDate0()));
    }

    public static native long getInstallDate0();


    public String getInstanceID() {  
       return instanceID;
    }

    public String getLastLoadInfo() { 
        return (EMPTY);
    }

    public Date getLastUpdateTime()  {
        return Now;
    }

    public String getName() {
        return hostName;
    }
    
    /**
     * Returns the IP address of the local host.
     * @return the host address, or null if it cannot be determined
     */
    public String getAddress() {
        // The address is looked up again on every call rather than once at construction.
        try {
             hostAddr = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
        }
        return hostAddr;
    }
    
    public NameFormat getNameFormat() {
        return NameFormat.IP;
    }

    public int getNumberOfNetworkInterface() {
        // Reflects the interface list as of the constructor or the last `refresh`.
        return (netifs.size());
    }

    public Set getOperationalStatus()  {
        Set s = Collections.synchronizedSet(new HashSet());

        s.add(OperationalStatus.OK);

        return(s);
    }

    public Date getOperationalStatusLastChange()  {
        return(Now);
    }

    public String[] getOtherDedicatedDescriptions()  {
        return(null);

    }

    public String getOtherEnabledState()  {
        return (EMPTY);
    }

    public String[] getOtherIdentifyingInfo()  {
        return(null);
    }

    public long getTotalPhysicalMemory()  {
        // Physical memory is reported as 0, with no native lookup.
        return(0);
    }

    public PowerState getPowerState() {
        return PowerState.FULL_POWER;
    }

    public String getPrimaryOwnerContact()  {
        // Built from the native domain string, so domain "d" gives "root@d". It needs the native
        // library.
        return("root@" + getDomain());
    }

    public String getPrimaryOwnerName()  {
        return("root");
    }

    public int getNumberOfProcessors()  {
        // This is the JVM's processor count, which `toString` prints next to the native
        // `getProcessorCount0` value.
        return (Runtime.getRuntime().availableProcessors());
    }

    public RequestedState getRequestedState()  {
        return(RequestedState.NO_CHANGE);
    }

    public ResetCapability getResetCapability()  {
        return(ResetCapability.UNKNOWN);
    }

    public String[] getRoles()  {
        return(null);
    }

    public  native long getStartTime0();

    // The start time is not reported; always null.
    public Date getStartTime()  {

         return((Date)null);

    }

    public java.util.Set getStatusDescriptions() {
        Set s = Collections.synchronizedSet(new HashSet());

        // Holds the string form of `OK`, while `getOperationalStatus` holds the enum constant
        // itself.
        s.add(OperationalStatus.OK.toString());

        return s;

    }

    public Date getTimeOfLastStateChange()  {
        return(Now);
    }

    public WakeUpType getWakeUpType()  {
        return(WakeUpType.UNKNOWN);
    }

    // NATIVE METHODS FOR OBTAINING ATTRIBUTES OF HPUXComputerSystem
    public native String getHostId();
    public native String[] getCPUIds();
    public native String[] getFSNames();
    public native String[] getDiskNames();

    public List getIFNames() {
	// Returns the live `Vector`, so caller changes alter the count and `toString` output, and the
	// next `refresh` replaces its contents.
	return netifs;
    }


    public native int getProcessorCount0();
    public native String getDomain();

    // DISPLAY STATE OF OBJECT

    public String toString() {
        // Calls several native methods, so the library must already be loaded, or an
        // `UnsatisfiedLinkError` is thrown. Each native array getter must also return a non-null
        // array for its loop to run.
        StringBuffer retval = new StringBuffer();

        // `Object.toString` supplies the class name and hash code as the first line.
        retval.append(super.toString()).append("\n");

        retval.append("  COMPUTER SYSTEM INFO\n");
        retval.append("  ====================\n");

        retval.append("  Caption: ").append(getCaption());
        retval.append("\n");
        retval.append("  ElementName: ").append(getElementName());
        retval.append("\n");
        retval.append("  NumberOfFileSystem: "). append(getNumberOfFileSystem());
        retval.append("\n");
        retval.append("  Name: ").append(getName());
        retval.append("\n");
        retval.append("  Domain: ").append(getDomain());
        retval.append("\n");
        retval.append("  NumberOfNetworkInterface: ").append(getNumberOfNetworkInterface());
        retval.append("\n");
        retval.append("  PhysicalMemory: ").append(getTotalPhysicalMemory());
        retval.append("\n");
        retval.append("  NumberOfProcessors(Java): ").append(getNumberOfProcessors());
        retval.append("\n");
        retval.append("  NumberOfProcessors(native): ").append(getProcessorCount0());
        retval.append("\n");
        retval.append("  Description: ").append(getDescription());
        retval.append("\n");
        retval.append("  HostId: ").append(getHostId());
        retval.append("\n");
        retval.append("  InstanceID: ").append(getInstanceID());
        retval.append("\n");
        retval.append("  Address: ").append(getAddress());
        retval.append("\n");
        retval.append("  StartTime: ").append(getStartTime());
        retval.append("\n");
        retval.append("  InstallDate: ").append(getInstallDate());
        retval.append("\n");

        retval.append("  FILE SYSTEMS\n");
        String[] fss = getFSNames();
        for (int i = 0; i < fss.length; i++) {
          retval.append("  ")
          .append(i)
          .append(" : ")
          .append(fss[i]).append("\n");
        }


	retval.append ("  NET IFS\n");
	// Interface names come from the cached list, not a fresh native call.
	List l = getIFNames();
	for (int i = 0;i < l.size();i++) {
	  retval.append("  ")
          .append(i)
          .append(" : ")
	  .append(l.get(i)).append("\n");
	}


        retval.append("  DISKSs\n");
        String[] disks = getDiskNames();
        for (int i = 0; i < disks.length; i++) {
          retval.append("  ")
          .append(i)
          .append(" : ")
          .append(disks[i]).append("\n");
        }

        retval.append("  CPU IDXs 2\n");
        String[] cpuIdxs = getCPUIds();
        for (int i = 0; i < cpuIdxs.length; i++) {
          retval.append("  ")
          .append(i)
          .append(" : ")
          .append(cpuIdxs[i]).append("\n");
        }

        return(retval.toString());
    }

   /**
    * Only the interface names are re-read. The host name, instance ID and dates keep their
    * construction-time values.
    */
   public void refresh() throws UnsupportedOperationException{
        this.initialize(); 
   }

     /**
     * for debug purpose
     */
    public static void main(String args[]) {

        // Without a configuration, it returns before any native code is touched.
        MfConfig cfg= MfConfig.getConfig(); 
        if ( cfg == null ) {
          System.out.println("Wrong Configuration");
          return;
        }

        try {
           // First tries the 32-bit library directory from the configuration. On any failure it
           // falls back to `System.loadLibrary`, which searches the JVM's library path.
           System.load(cfg.getDirLib32()+"/"+"libcmm_native.so");
        }
        catch (Throwable e){
                System.out.println("Wrong config, enable to load: '" +
                cfg.getDirLib32()+"/"+"libcmm_native.so" +
                "'\nThe java exception is: " +
                e);


            try {
               System.out.println("Try loading from the Classpath/ld_library_path");
               System.loadLibrary("cmm_native");
            }
            catch (Throwable ee){
                System.out.println("Unable to load: " +
                "cmm_native " );
                // Stopping here avoids the native calls that printing the object would make.
                return;
             }

        }

        // The instance already exists from class initialization. Printing it runs `toString` and
        // its native calls, now that the library is loaded.
        HPUXComputerSystem scs = HPUXComputerSystem.getHPUXComputerSystem();
        System.err.println(scs);
    } //end main

  /**
   * This and each following association method returns null and throws nothing, despite the
   * declared exception.
   */
  public String[] computerSystemProcessor_Processor() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] computerSystemNetworkPort_NetworkPort() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] hostedFileSystem_FileSystem() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] installLocation_InstalledProduct() throws
    UnsupportedOperationException {
    return(null);
  }

 public String systemPartition_ComputerSystem() throws
    UnsupportedOperationException {
        return(null);
  }
  public String[] componentCS_ComputerSystem(boolean expandRecursively) throws
    UnsupportedOperationException {
        return(null);
  }

  public String[] installedOS_OperatingSystem() throws
    UnsupportedOperationException {
        return(null);
  }

  public String[] hostedClusterSAP_ClusteringSAP() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] participatingCS_Cluster() throws
    UnsupportedOperationException {
    return(null);
  }

  public String runningOS_OperatingSystem() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] hostingCS_VirtualComputerSystem() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] systemPartition_UnitaryComputerSystem() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] computerSystemResource_SystemResource() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] hostedAccessPoint_ServiceAccessPoint() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] hostedService_Service() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] resourceOfSystem_SystemResource() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] systemComponent_ManagedSystemElement()  throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] systemDevice_LogicalDevice() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] operationLog_MessageLog() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] systemComponent_System() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] useOfLog_Log() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] useOfMessageLog_MessageLog() throws
    UnsupportedOperationException {
    return(null);
  }

  /**
   * The recursion flag and the other boolean flags below are not read; every call returns null.
   */
  public String[] component_ManagedElement(boolean expandRecursively)
    throws UnsupportedOperationException,InvalidAttributeValueException {
    return(null);
  }

  public String[] dependency_ManagedElement(boolean expandRecursively)
    throws UnsupportedOperationException,InvalidAttributeValueException {
    return(null);
  }

  public String[] hostedDependency_ManagedElement(boolean expandRecursively) throws UnsupportedOperationException,InvalidAttributeValueException {
    return (null);
  }

  public String[] elementCapabilities_Capabilities() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] elementStatisticalData_StatisticalData() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] elementSettingData_SettingData(
      boolean managedElementNames,boolean settingDataNames)
      throws UnsupportedOperationException,InvalidAttributeValueException {
    return(null);
  }


  public String[] scopedSetting_ScopedSettingData() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] logicalIdentity_ManagedElement(boolean classNames)
    throws UnsupportedOperationException {
    return(null);
  }

  public String[] serviceAffectsElement_Service() throws
    UnsupportedOperationException {
    return(null);
  }

  public String[] serviceAvailableToElement_Service()
      throws UnsupportedOperationException { return(null); }

  public String[] sapAvailableForElement_ServiceAccessPoint() throws
      UnsupportedOperationException { return(null); }

  public String[] memberOfCollection_Collection() throws
      UnsupportedOperationException { return(null); }

  public String[] orderedMemberOfCollection_Collection() throws
      UnsupportedOperationException { return(null); }

  /**
   * Each composite-data getter here returns null, whatever its arguments.
   */
  public CompositeData getElementStateData() { return null; }
  public CompositeData getElementCapabilities() { return null; }
  public CompositeData getElementStatisticalData() { return null; }
  public CompositeData getElementSettingData(boolean managedElementName, boolean settingDataName)
    throws InvalidAttributeValueException { return null; }
  public CompositeData getElementSettingData() { return null; }
  
  public CompositeData getUseOfLog() {
    return null;
  } 

}
