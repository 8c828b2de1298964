package com.sun.mfwk.cmmnative.windows;

import com.sun.cmm.CMM_WindowsComputerSystem;
import com.sun.cmm.cim.Dedicated;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.NameFormat;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.PowerState;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.ResetCapability;
import com.sun.cmm.cim.WakeUpType;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

/**
 * A single instance per JVM, reached through getWindowsComputerSystem(). Most attributes return
 * fixed values: null, 0, false or a constant enum, so callers must handle null arrays and strings.
 */
public class WindowsComputerSystem implements CMM_WindowsComputerSystem {


    // a static reference to this object
    static private WindowsComputerSystem currentCS = new WindowsComputerSystem();
    /**
     * The JMX domain prefix of instanceID, "com.sun.cmm.mfwk:".
     */
    private static final String domain      = "com.sun.cmm.mfwk:";

    private static String EMPTY = "";
    /**
     * Static and shared by every caller. getName() overwrites it on each call, but instanceID
     * keeps the name read when the instance was built.
     */
    private static String hostName = null;
    private String hostAddr = null;

    private String instanceID =  null;  
    /**
     * Set once at construction and never updated afterwards.
     */
    private long lastChange = System.currentTimeMillis();

    /**
     * Start and Now both hold the construction time and are never updated, so every "last change"
     * or "last update" getter returns that same moment.
     */
    private Date Start = new Date();         // creation time
    private Date Now = new Date();
    /**
     * Names of the network interfaces found by initialize(). Each refresh() appends to this list
     * without clearing it, so names repeat after every refresh.
     */
    private java.util.Vector netifs = new java.util.Vector();
    private String OSname = System.getProperty("os.name");

    // private constructor
    private WindowsComputerSystem() { 
        try {
            // If the lookup fails, the exception is swallowed and hostName stays null, so
            // instanceID then contains "name=null".
            hostName = InetAddress.getLocalHost().getHostName(); 
        } catch (Exception ex) { }
        // Must run before instanceID is built. The id itself does not depend on the interface
        // list.
        initialize(); 
        // For example, on host "alpha" this gives
        // "com.sun.cmm.mfwk:name=alpha,type=CMM_WindowsComputerSystem".
        instanceID = 
            domain+"name="+hostName+
            ",type="+"CMM_WindowsComputerSystem";
    }

    // intialize
    private void initialize() {
        // If the enumeration fails, the error is printed to standard output and the names gathered
        // up to that point are kept.
        try {
            for (java.util.Enumeration e = 
                java.net.NetworkInterface.getNetworkInterfaces();
                 e.hasMoreElements() ;) {
                NetworkInterface netif = (NetworkInterface) e.nextElement();
                netifs.add(netif.getName());
            }
        } catch (Exception e) {
            System.out.println ("e: "+e);
        }
    }

    // getCreationClassName()
    public String getCreationClassName() {
        return ("CMM_WindowsComputerSystem");
        
    }


    // getWindowsComputerSystem()
    public static WindowsComputerSystem getWindowsComputerSystem() {
        // Always the single instance created during class initialization. It is never null once
        // the class is loaded.
        return currentCS;
    }

    /**
     * Looks up the host name again on every call. If the lookup fails, the last cached value is
     * returned, which may be null.
     */
    public String getName() {
         try {
            hostName = InetAddress.getLocalHost().getHostName(); 
        } catch (Exception ex) { }

        return (hostName);
    }

    /**
     * getInstanceID()
     * @returns the instance ID of WindowsComputerSystem.
     */
    public String getInstanceID() {
        return instanceID;
    }

    /**
     * refresh
     * Re-initialize the attributes that cache system information.
     */
    public void refresh() throws UnsupportedOperationException {
       // Only the interface list is rebuilt. Start, Now and instanceID keep their
       // construction-time values.
       initialize();
    }


    /**
     * isAutomaticResetBootOption()
     * Autoreset boot option for power happens when.
     * Autoreset must be enabled if autoreset capability is enabled and also 
     * the BIOS needs to enable it.
     * @returns the boolean status of the autoreset.
     */
    public boolean isAutomaticResetBootOption() {
        return( false);
    }

    /**
     * setAutomaticResetBootOption()
     * Enable or disable the autoreset boot option
     * @param flag  Enable autoreset if true, disable autoreset if false
     */
    public void setAutomaticResetBootOption(boolean flag) throws UnsupportedOperationException {
        //Unsupported
    }

    /**
     * isAutomaticResetCapability()
     * Does the Autoreset happen automatically.
     * @returns boolean true if capability exists
     */
    public boolean isAutomaticResetCapability() {
        return (false);
    }
    
    /**
     * isBootROMSupported()
     * is BootROMSupported()
     * @returns boolean true if supported
     */
    public boolean isBootROMSupported() {
        return ( false);
    }

    /**
     * getBootupState()
     * @returns the boot up state of the system. This can be a description.
     */
    public String getBootupState() {
        return ( null);

    }

    /**
     * getCurrentTimeZone()
     * @returns the time zone minutes from GMT.
     */
    public short getCurrentTimeZone() {
        // The raw offset ignores daylight saving, so the result stays the same all year.
        java.util.TimeZone defaultTZ = TimeZone.getDefault();
        // Converts milliseconds to minutes. For example, -18000000 ms / 60000 = -300. Zones with a
        // half-hour offset keep the exact minutes, such as 19800000 ms giving 330.
        return(short)(defaultTZ.getRawOffset() / 60000);
    }

    /**
     * setCurrentTimeZone()
     * set the time zone minutes from GMT.
     * @param ctz  the current time zone
     */
    public void setCurrentTimeZone(short ctz) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getDNSHostName()
     * @returns the DNS host name
     */
    public String getDNSHostName() {
        return( null);
    }

    /**
     * getDomain
     * @returns the Domain.
     */
    public String getDomain() {
        return( null);
    }

    /**
     * isInfraredSupported
     * @returns is infrared supported or not
     */
    public boolean isInfraredSupported() {
        return ( false);
    }


    /**
     * getManufacturer
     * @returns the manufacturer of the system.
     */
    public String getManufacturer() {
        return( null);
    }

    /**
     * getModel
     * @returns the model of the system.
     */
    public String getModel() {

        return( null);
    }

    /**
     * isNetworkServerModeEnabled
     * @returns the network mode status enabled or disabled.
     */
    public boolean isNetworkServerModeEnabled() {
        return (false);
    }


    /**
     * getOEMLogoBitmap()
     * @returns an array of bmp files representing the OEM logo.
     */
    public byte[] getOEMLogoBitmap() {
       return null;
    }

    /**
     * getSupportContactDescription
     * @returns an array of support contact description containing phone
     * number and host names etc.
     */
    public String[] getSupportContactDescription() {
      return null;
    }

    /**
     * getSystemStartupDelay()
     * @returns get the delay in seconds to startup the system.
     */
    public short getSystemStartupDelay() {
        return 0;
    }

    /**
     * setSystemStartupDelay()
     * set the delay in seconds to startup the system.
     * @param delay the delay for system startup.
     */
    public void setSystemStartupDelay(short delay) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getSystemStartupOptions()
     * get option to start up the system.
     * @returns the system startup options.
     */
    public String[] getSystemStartupOptions() {
        return null;
    }

    /**
     * setSystemStartupOptions()
     * set option to start up the system.
     * @param options the system startup options.
     */
    public void setSystemStartupOptions( String[] options) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getSystemStartupSetting()
     * get option setting to start up the system.
     * @returns the setting to start up the system.
     * (1) Boots Windows in normal mode.
     * (2) Boots Windows in safe mode.
     * (3) Boots Windows in safe mode with networking.
     * (4) Boots Windows in safe mode with command prompt.
     * (5) Boots Windows with last known good configuration.
     * (6) Boots Windows with VGA support.
     * (7) Boots Windows with Directory Service Restore Mode.
     * (8) Boots Windows in debug mode.
     */
    public byte getSystemStartupSetting() {
        return 0;
    }

    /**
     * setSystemStartupSetting()
     * set option setting to start up the system.
     * param startup options for starting the system.
     * (1) Boots Windows in normal mode.
     * (2) Boots Windows in safe mode.
     * (3) Boots Windows in safe mode with networking.
     * (4) Boots Windows in safe mode with command prompt.
     * (5) Boots Windows with last known good configuration.
     * (6) Boots Windows with VGA support.
     * (7) Boots Windows with Directory Service Restore Mode.
     * (8) Boots Windows in debug mode.
     */
    public void setSystemStartupSetting(byte sss) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getSystemType()
     * get type of th system i.e whether PC, Server.
     * @returns the system type.
     */
    public String getSystemType() {
        return( null);
    }

    /**
     * getUserName()
     * get user name of the system.
     * @returns the user name.
     */
    public String getUserName() {
        return( null);
    }

    /**
     * getDomainRole()
     * get the domain role type of the system.
     * (1) StandaloneWorkstation.
     * (2) MemberWorkstation.
     * (3) StandaloneServer.
     * (4) MemberServer.
     * (5) BackupDomainController.
     * (6) PrimaryDomainController.
    */
    public short getDomainRole() {
        return( 0);
    }

    /**
     * getWakeUpType()
     * get the wakeup type of the system.
     * (1) Other
     * (2) Unknown
     * (3) ACPowerRestored
     * (4) PowerSwitch
     * (5) AlarmClock
     */
    public WakeUpType getWakeUpType() {
        return( WakeUpType.UNKNOWN);
    }

    /**
     * getOEMStringArray()
     * get OEM strings of the system.
     * @returns an array of OEM strings.
     */
    public String[] getOEMStringArray() {
        return null;
    }

    /**
     * getBootOptionOnLimit()
     * get the limit imposed on boot option.
     *(1) Other
     *(2) Unknown
     *(3) Reserved
     *(4) SystemUtilities
     *(5) DoNotReboot
     *(6) OSServices
     */
    public short getBootOptionOnLimit() {
        return 0;
    }

    /**
     * getBootOptionOnWatchDog()
     * get the watchdog boot option.
     *(1) Other
     *(2) Unknown
     *(3) Reserved
     *(4) SystemUtilities
     *(5) DoNotReboot
     *(6) OSServices
     */
    public short getBootOptionOnWatchDog() {
        return 0;
    }

    /**
     * getResetCount()
     * get the reset count.
     */
    public short getResetCount() {
        return 0;
    }

    /**
     * getResetLimit()
     * get the reset limit.
     */
    public short getResetLimit() {
        return 0;
    }

    /**
     * getPauseAfterReset()
     * Time in msec the System BIOS stops the firmware I/O activites after a reset.
     * @returns  the pause action that took place.
     */
    public long getPauseAfterReset() {
        return 0L;
    }

    /**
     * getPowerOnPasswordStatus()
     * get the state specified when power is on.
     * @returns Disabled(1),
     *          Enabled(2),
     *          NotImplemented(3),
     *          Unknown(4)
     */
    public short getPowerOnPasswordStatus() {
        return 0;
    }

    /**
     * getKeyboardPasswordStatus()
     * get the keyboard state on power on.
     * @returns Disabled(1),
     *          Enabled(2),
     *          NotImplemented(3),
     *          Unknown(4)
     */
    public short getKeyboardPasswordStatus() {
        return 0;
    }

    /**
     * getAdminPasswordStatus()
     * get the status of the admin password.
     * Disabled(1),
     * Enabled(2),
     * NotImplemented(3),
     * Unknown(4)
     */
    public short getAdminPasswordStatus() {
        return 0;
    }

    /**
     * getFrontPanelResetStatus()
     * get the status of the front panel reset for system.
     * @returns Disabled(1),
     *          Enabled(2),
     *          NotImplemented(3),
     *          Unknown(4)
     */
    public short getFrontPanelResetStatus() {
        return 0;
    }

    /**
     * getChassisBootupState()
     * get the boot up state of the chasis.
     * Other     = 1
     * Unknown   = 2
     * Safe      = 3
     * Warning   = 4
     * Critical  = 5
     * NonRecoverable = 6
     */
    public short getChassisBootupState() {
        return 0;
    }

    /**
     * getPowerSupplyState()
     * get the state of the power supply.
     * Other     = 1
     * Unknown   = 2
     * Safe      = 3
     * Warning   = 4
     * Critical  = 5
     * NonRecoverable = 6
     */
    public short getPowerSupplyState() {
        return 0;
    }

    /**
     * getThermalState()
     * get the thermal state.
     * Other     = 1
     * Unknown   = 2
     * Safe      = 3
     * Warning   = 4
     * Critical  = 5
     * NonRecoverable = 6
     */
    public short getThermalState() {
        return 0;
    }

    /**
     * isDaylightInEffect
     * @returns the daylight in effect or not.
     */
    public boolean isDaylightInEffect() {
        return (false);
    }

    
    /**
     * isEnableDaylightSavingsTime()
     * if the daylight saving time is enabled., it is true else false
     * @returns boolean status of daylight saving time.
     */
    public boolean isEnableDaylightSavingsTime() {
        return ( false);
    }

    /**
     * setEnableDaylightSavingsTime()
     */
    public void setEnableDaylightSavingsTime(boolean bvalue) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getNumberOfProcessors
     * get the number of CPUs.
     * @returns  the number of CPUs.
     */
    public int getNumberOfProcessors() {
        // Reports the processors available to this JVM, which can be fewer than are installed in
        // the machine.
        Runtime rt = Runtime.getRuntime();
        return ( rt.availableProcessors());
        
    }

    /**
     * getTotalPhysicalMemory
     * get the total physical mem
     * @returns the total physical mem
     */
    public long getTotalPhysicalMemory() {
        return 0;
    }

    /**
     * isPartOfDomain()
     * @returns boolean true if part of a domain.
     */
    public boolean isPartOfDomain() {
        return( false);
    }

    /**
     * getWorkgroup
     * @returns the workgroup name
     */
    public String getWorkgroup() {
        return( null);
    }

    /**
     * setWorkGroup
     * @param workgroupname the workgroup name to be set.
     */
    public void setWorkgroup(String workgroupname) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * rename
     * param name the host name
     * param password thepassword
     * param username the user name
     * @returns 0
     */
    public int rename(String name, String username, String password) throws UnsupportedOperationException {
       //Unsupported
        return( 0);
    }

    /**
     * joinDomainOrWorkgroup
     * param Name   the Name of the Domain or Workgroup
     * param password  the password
     * param userName  the User name
     * param fjoinOptions  the join domain options
     * @returns 0
     */
    public long joinDomainOrWorkgroup(String name, String username, String password, String domainouname, long fjoinOptions) throws UnsupportedOperationException {
       //Unsupported
        return( 0L);
    }

    /**
     * unJoinDomainOrWorkgroup
     * param password  password for the domain
     * param username  username for the domain
     * param fUnjoinOptions domain options
     */
    public long unjoinDomainOrWorkgroup(String username, String password, long fUnjoinOptions) throws UnsupportedOperationException {
        //Unsupported
        return( 0L);
    }

    /**
     * getHostId
     * @returns  host id of the system.
     */
    public String getHostId() {
        return ( null);
    }

    /**
     * getNumberOfFileSystem()
     * @retruns get the number of filesystems associated
     */
    public int getNumberOfFileSystem() {
        return( 0);
    }

    /**
     * getNumberOfNetworkInterface()
     * @returns the number of networkinterfaces.
     */
    public int getNumberOfNetworkInterface() {
        return( 0);
    }

    /**
     * getInitialLoadInfo
     * @returns the initial OS Info
     */
    public String[] getInitialLoadInfo() {
        return ( null);
    }

    /**
     * getLastLoadInfo
     * @returns last os loaded system information
     */
    public String getLastLoadInfo() {
        return( null);
    }

    /**
     * getPowerState
     * @returns the power state.
     */
    public PowerState getPowerState() {
        return( PowerState.FULL_POWER);
    }

    /**
     * getNameFormat
     * @returns the name format.
     */
    public NameFormat getNameFormat() {
        return( NameFormat.IP);
    }

    /**
     * getOtherIdentifyingInfo
     * @returns the other identifying info
     */
    public String[] getOtherIdentifyingInfo() {
        return ( null);
    }

    /**
     * getIdentifyingDescriptions
     * @returns the identifying description content
     */
    public String[] getIdentifyingDescriptions() {
        return( null);
    }

    /**
     * getDedicated()
     * @returns the set of dedicated values
     */
    public java.util.Set getDedicated() {
        // A new set is built on each call, so a caller that changes it does not affect later
        // calls.
        java.util.Set dv = Collections.synchronizedSet( new java.util.HashSet());
        dv.add(Dedicated.NOT_DEDICATED);
        return( dv);
    }

    /**
     * getOtherDedicatedDescriptions
     * @returns the other dedicated descriptions.
     */
    public String[] getOtherDedicatedDescriptions() {
        return( null);
    }

    /**
     * getResetCapability
     * @returns Other(1)
     * Unknown(2),
     * Disabled(3),
     * Enabled(4),
     * NotImplemented(5)
     */
    public ResetCapability getResetCapability() {
        return( ResetCapability.UNKNOWN);
    }

    //Properties
    // getPrimaryOwnerName
    public String getPrimaryOwnerName() {
        return( null);
    }

    /**
     * getPrimaryOwnerContact
     * @returns the primary owner contact.
     */
    public String getPrimaryOwnerContact() {
        return( null);
    }

    /**
     * getRoles()
     * @returns the roles
     */
    public String[] getRoles() {
        return( null);
    }

    /**
     * getEnabledState()
     * @returns the state of enabled or not.
     */
    public EnabledState getEnabledState() {
        return( EnabledState.ENABLED);
    }

    /**
     * getOtherEnabledState()
     * @returns the enabled string.
     */
    public String getOtherEnabledState() {
        return( null);
    }

    /**
     * getRequestedState
     * @returns the requested state.
     */
    public RequestedState getRequestedState() {
        return( RequestedState.NO_CHANGE);
    }
    
    /**
     * getEnabledDefault()
     * return the enabled default state of the resource.
     * @returns the enabled default state.
     */
    public EnabledDefault getEnabledDefault() {
        return (EnabledDefault.ENABLED);
    }

    /**
     * getTimeOfLastStateChange()
     * get the time of last state change.
     * @returns the date of last state change.
     */
    public java.util.Date getTimeOfLastStateChange() {
        // Returns the shared Date field itself, not a copy, so a caller that changes it changes
        // what later calls return.
        return( Now);
    }

    /**
     * getInstallDate
     * get the install date of the resource.
     * @returns the date of installation.
     */
    public java.util.Date getInstallDate() {
        return ( null);
    }

    /**
     * getOperationalStatus()
     * get the operational status of the resource.
     * @reurns the operational status of the resource
     */
    public java.util.Set getOperationalStatus() {
        // A new set on each call, always holding exactly OperationalStatus.OK.
        java.util.Set os = Collections.synchronizedSet( new java.util.HashSet());
        os.add(OperationalStatus.OK);
        return( os);

    }

    /**
     * getStatusDescriptions()
     * get the status descriptions of the resource.
     * @returns the descriptions of the resource.
     */
    public java.util.Set getStatusDescriptions() {
        java.util.Set sd = Collections.synchronizedSet( new java.util.HashSet());
        // Holds the string form of OK, to match getOperationalStatus().
        sd.add( OperationalStatus.OK.toString());
        return( sd);
    }

    /**
     * getCaption
     * get the caption of the resource.
     * @returns the caption of the resource.
     */
    public String getCaption() {
        // OSname comes from the "os.name" system property. If that property is absent, the text
        // starts with "null".
        return ( (OSname+" Computer System"));
    }

    /**
     * getDescription()
     * get the description of the resource.
     * @returns the description of the resource.
     */
    public String getDescription() {
        return (
        "A class derived from ComputerSystem that represents the single node container of the "+OSname+" OS.");
    }

    /**
     * getElementName
     * get the name of the element.
     * @returns the caption of the element
     */
    public String getElementName() {
        return( (OSname+" Computer System"));
    }

    /**
     * getOperationalStatusLastChange()
     * get the operational status last change time.
     * @returns the operastion status last change time.
     */
    public java.util.Date getOperationalStatusLastChange() {
        return ( Now);
    }

    /**
     * getStartTime()
     * get the time of start up
     * @returns the start up time of the system.
     */
    public java.util.Date getStartTime() {
        return( Start);
    }

    /**
     * getLastUpdateTime()
     *  @returns the last time the object data was updated.
     */
    public java.util.Date getLastUpdateTime() {
        return( Now);
    }



        // Methods
    /**
     * ComputerSystemProcessor_Processor
     * Dependency of ComputerSystem on Processor.
     * @returns Dependency Antecedent the ComputerSystem
     */
    public String[] computerSystemProcessor_Processor() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * ComputerSystemNetworkPort_NetworkPort
     * Dependency of ComputerSystem on NetworkPort.
     * @returns Dependency Antecedent the NetworkPort
     */
    public String[] computerSystemNetworkPort_NetworkPort() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * HostedFileSystem_FileSystem
     * Dependency of ComputerSystem on FileSystem.
     * @returns Dependency Antecedent the FileSystem
     */
    public String[] hostedFileSystem_FileSystem() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * InstallLocation_InstalledProduct
     * The installation location of the Product on a Host.
     * @returns Dependency Antecedent the InstalledProduct
     */
    public String[] installLocation_InstalledProduct() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * SystemPartition_ComputerSystem
     * A ComputerSystem can be partitioned into smaller entities.
     * @returns Dependency Antecedent the SuperSystem
     */
    public String systemPartition_ComputerSystem() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * ComponentCS_ComputerSystem
     * This is an aggregationary relationship between the super system and the sub
     * systems. The subsystem represents a component of the super system.
     * @param   Antecedent  True to list the Antecedent of this dependency.
     * @returns Dependency Antecedent the UnitaryComputerSystem
     */
    public String[] componentCS_ComputerSystem(boolean Antecedent) throws UnsupportedOperationException {
        return( null);
    }


    /**
     * InstalledOS_OperatingSystem
     * The ComputerSystem that is installed with an OperatingSystem.
     * @returns Dependency Antecedent the OperatingSystem
     */
    public String[] installedOS_OperatingSystem() throws UnsupportedOperationException {
        return( null);
    }

    //Clustering


    /**
     * HostedClusterSAP_ClusteringSAP
     * Dependency of ComputerSystem on ClusteringSAP.
     * @returns Dependency Antecedent the ClusteringSAP
     */
    public String[] hostedClusterSAP_ClusteringSAP() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * ParticipatingCS_Cluster()
     * CS is participating in the Cluster.
     * @returns Dependency Antecedent the Cluster
     */
    public String[] participatingCS_Cluster() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * RunningOS_OperatingSystem()
     * The ComputerSystem that is running an OperatingSystem.
     * @returns Dependency Antecedent the OperatingSystem
     */
    public String runningOS_OperatingSystem() throws UnsupportedOperationException {
        return ( null);
    }

    //Virtual


    /**
     * HostingCS_VirtualComputerSystem()
     * @returns Dependency Antecedent the VirtualComputerSystem
     */
    public String[] hostingCS_VirtualComputerSystem() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * SystemPartition_UnitaryComputerSystem()
     * @returns Dependency Antecedent the SuperSystem
     */
    public String[] systemPartition_UnitaryComputerSystem() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * ComputerSystemResource_SystemResource()
     * Dependency of ComputerSystem on a SystemResource.
     * @returns Dependency Antecedent the SystemResource
     */
    public String[] computerSystemResource_SystemResource() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * HostedAccessPoint_ServiceAccessPoint()
     * Dependency of ComputerSystem on ServiceAccessPoint.
     * @returns Dependency Antecedent the ServiceAccessPoint
     */
    public String[] hostedAccessPoint_ServiceAccessPoint() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * HostedService_Service()
     * Dependency of ComputerSystem on Service.
     * @returns Dependency Antecedent the Service
     */
    public String[] hostedService_Service() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * ResourceOfSystem_SystemResource()
     * @returns Dependency Antecedent the SystemResource
     */
    public String[] resourceOfSystem_SystemResource() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * SystemComponent_ManagedSystemElement()
     * @returns Dependency subsystem the subsystem
     */
    public String[] systemComponent_ManagedSystemElement() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * SystemDevice_LogicalDevice
     * @returns Dependency groupComponent the LogicalDevice
     */
    public String[] systemDevice_LogicalDevice() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * SystemComponent_System()
     * Specific type of SystemComponent that is normally used to indicate containment.
     * @returns Dependency groupComponent the System
     */
    public String[] systemComponent_System() throws UnsupportedOperationException {
        return( null);
    }

    //Messages


    /**
     * OperationLog_MessageLog()
     * The UseOfLog aggregation associates the respective log to the Managed System
     * element(s) that use it, exploit the functionality that the log provides,
     * or have associated health concerns.
     * @returns Dependency MessageLog
     */
    public String[] operationLog_MessageLog() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * UseOfLog_Log()
     * @returns Dependency Log
     */
    public String[] useOfLog_Log() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * UseOfMessageLog_MessageLog()
     * @returns Dependency MessageLog
     */
    public String[] useOfMessageLog_MessageLog()  throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * dependent component
     */
    public String[] component_ManagedElement(boolean isPartComponent) throws UnsupportedOperationException, InvalidAttributeValueException {
        return ( null);
    }


    /**
     * dependency_ManagedElement()
     * dependent component association
     * @returns dependent
     */
    public String[] dependency_ManagedElement(boolean isAntecedent) throws UnsupportedOperationException, InvalidAttributeValueException {
        return ( null);
    }


    /**
     * HostedDependency_ManagedElement()
     * dependent component association
     * @returns dependent
     */
    public String[] hostedDependency_ManagedElement(boolean isAntecedent) throws UnsupportedOperationException, InvalidAttributeValueException {
        return ( null);
    }


    /**
     * ElementCapabilities_Capabilities()
     * @returns Dependency Capabilities
     */
    public String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * ElementStatisticalData_StatisticalData()
     * @returns Dependency StatisticalData
     */
    public String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * elementSettingData_SettingData()
     */
    public String[] elementSettingData_SettingData(boolean isPartLeaf, boolean isPartRole)  throws UnsupportedOperationException, InvalidAttributeValueException {
        return ( null);
    }


    /**
     * ScopedSetting_ScopedSettingData()
     * @returns Dependency ScopedSettingData
     */
    public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * LogicalIdentity_ManagedElement()
     * @returns Dependency ManagedElement
     */
    public String[] logicalIdentity_ManagedElement(boolean isPartRole) throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * ServiceAffectsElement_Service()
     * @returns Dependency Service
     */
    public String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * ServiceAvailableToElement_Service()
     * @returns Dependency Service
     */
    public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * SAPAvailableForElement_ServiceAccessPoint()
     * @returns Dependency ServiceAccessPoint
     */
    public String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * MemberOfCollection_Collection()
     * @returns Dependency Collection
     */
    public String[] memberOfCollection_Collection() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * OrderedMemberOfCollection_Collection()
     * @returns Dependency Collection
     */
     public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
        return ( null);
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

    public CompositeData getElementSettingData(boolean isPartLeaf, boolean isPartRole) throws InvalidAttributeValueException {
        return null;
    }    

    public CompositeData getElementSettingData( ) {
        return null;
    }    

    public CompositeData getUseOfLog() {
        return null;
    }    

     /**
      * Prints only Object.toString() of the instance. It does not print any attribute values.
      */
     public static void main (String[] args) {
         WindowsComputerSystem wcs = WindowsComputerSystem.getWindowsComputerSystem();
         System.err.println(wcs);
     }
}
