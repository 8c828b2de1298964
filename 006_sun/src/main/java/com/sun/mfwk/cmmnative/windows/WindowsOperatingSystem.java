package com.sun.mfwk.cmmnative.windows;

import com.sun.cmm.CMM_WindowsOperatingSystem;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.OSType;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.RequestedState;

import java.net.InetAddress;
import java.util.Collections;
import java.util.TimeZone;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

/**
 * A single instance per JVM, reached through getDefault(). Most getters return fixed placeholder
 * values, null or 0.
 */
public class WindowsOperatingSystem implements CMM_WindowsOperatingSystem, java.io.Serializable {
    /**
     * This is the first static initializer. The constructor runs here, before OSname and EMPTY
     * below have been assigned.
     */
    private static  WindowsOperatingSystem defaultOS = new WindowsOperatingSystem();
    private static final String domain      = "com.sun.cmm.mfwk:";
    /**
     * Assigned after defaultOS has been built, so the constructor must not read OSname. getName()
     * reads it later, when it is set.
     */
    private static String OSname = System.getProperty("os.name");

    private static String EMPTY = "";
    // no initializer: the constructor of defaultOS above sets it during class initialization
    private static String hostName;
    private String hostAddr = null;
    private String instanceID =  null;  
    private long lastChange = System.currentTimeMillis();
    private java.util.Date Start = new java.util.Date();         // creation time
    private java.util.Date Now = new java.util.Date();


    public static WindowsOperatingSystem getDefault() {
        return defaultOS;
    }

    private WindowsOperatingSystem() { 
        try {
            // A failed lookup is swallowed and hostName stays null, giving "Windows@null" in the
            // id.
            hostName = InetAddress.getLocalHost().getHostName(); 
        } catch (Exception ex) { }
        initialize();
        // For example, on host "alpha" this gives
        // "com.sun.cmm.mfwk:name=Windows@alpha,type=CMM_WindowsOperatingSystem". The fixed word
        // "Windows" is used here, not OSname, which is still null at this point.
        instanceID = 
            domain+"name=Windows@"+hostName+",type="+
            "CMM_WindowsOperatingSystem";
    }

    // intialize
    private void initialize() {
    }

    /**
     * getCreationClassName()
     * @returns the CreationClassName of WindowsOperatingSystem.
     */
    public String getCreationClassName() {
        return ("CMM_WindowsOperatingSystem");
        
    }

    /**
     * getName()
     * @returns the name of WindowsOperatingSystem.
     */
    public String getName() {
        // Uses the hostName cached at class initialization. Unlike the computer system's
        // getName(), it never looks the name up again.
        return (OSname+"@"+hostName);
        
    }

    /**
     * getInstanceID()
     * @returns the instance ID of WindowsOperatingSystem.
     */
    public String getInstanceID() {
        return instanceID;
    }

    /**
     * refresh
     * Re-initialize the attributes that cache system information.
     */
    public void refresh() throws UnsupportedOperationException {
       // initialize() is empty, so refresh has no effect on any value.
       initialize();
    }

    /**
     * getBootDevice()
     * Get the device that boot
     * @returns  the boot device.
     */
    public String getBootDevice() {
        return( null);
    }

    /**
     * getBuildNumber()
     * get the number of the build of the windows os.
     * @returns the build number
     */
    public String getBuildNumber() {
        return (null);
    }

    /**
     * getBuildType()
     * get the type of the build of the windows os.
     * @returns the build type
     */
    public String getBuildType() {
        return ( null);
    }

    /**
     * getCodeSet()
     * get the CodeSet on which OS is installed.
     */
    public String getCodeSet() {
        return( null);
    }

    /**
     * getCountryCode()
     * get the Country Code
     */
    public String getCountryCode() {
        return( null);
    }

    /**
     * getCSDVersion()
     * get the CSDVersion
     */
    public String getCSDVersion() {
        return( null);
    }

    /**
     * isDataExecutionPrevention_32BitApplications()
     * @returns boolean status of the prevention of the data executiion 
     *   prevention
     */
    public boolean isDataExecutionPrevention_32BitApplications() {
        return (false);
    }

    /**
     * isDataExecutionPrevention_Available()
     * @returns boolean status of the prevention of the data executiion
     *   prevention
     */
    public boolean isDataExecutionPrevention_Available() {
        return (false);
    }

    /**
     * isDataExecutionPrevention_Drivers()
     * @returns boolean status of the prevention of the data executiion
     *   prevention
     */
    public boolean isDataExecutionPrevention_Drivers() {
        return(false);
    }

    /**
     * isDebug()
     * get the debugger status.
     */
    public boolean isDebug() {
        return ( false);
    }

    /**
     * getEncryptionLevel()
     * get the EncryptionLevel of the OS
     */
    public int getEncryptionLevel() {
        return(0);
    }

    /**
     * getForegroundApplicationBoost()
     * get the foreground ApplicationBoost of the OS
     */
    public byte getForegroundApplicationBoost() {
        return 0;
    }

    /**
     * setForegroundApplicationBoost()
     * set the foreground ApplicationBoost of the OS
     * @param fab  value of foregroundApplicationBoost
     */
    public void setForegroundApplicationBoost(byte fab) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getLargeSystemCache()
     * get the LargeSystemCache
     */
    public int getLargeSystemCache() {
        return(0);
    }

    /**
     * getLocale()
     * get the Locale
     * @returns the Locale name
     */
    public String getLocale() {
        return( null);
    }

    /**
     * getManufacturer()
     * get the Manufacturer
     * @returns the Manufacturer.
     */
    public String getManufacturer() {
        return( null);
    }

    /**
     * getOrganization()
     * get the Organization
     */
    public String getOrganization() {
        return ( null);
    }

    /**
     * getOSLanguage()
     * get the Language of the OS
     */
    public int getOSLanguage() {
        return (0);
    }

    /**
     * getOSProductSuite
     * get the product suite of the OS
     */
    public int getOSProductSuite() {
        return (0);
    }

    /**
     * isPAEEnabled()
     * Is the Physical Address Extension enabled
     */
    public boolean isPAEEnabled() {
        return ( false);
    }

    /**
     * getPlusProductID()
     * get the PlusProductID
     */
    public String getPlusProductID() {
        return null;
    }

    /**
     * getPlusVersionNumber()
     * get the PlusVersionNumber
     * @returns the PlusVersionNumber
     */
    public String getPlusVersionNumber() {
        return (null);
    }

    /**
     * isPrimary()
     * is this the primary OS
     */
    public boolean isPrimary() {
        return ( true);
    }


    /**
     * get product type
     * 1- work station
     * 2 - domain server
     * 3 - domain controller
     */
    public int getProductType() {
        return 0;
    }


    /**
     * getQuantumLength()
     * get the quantum length of the OS
     */
    public byte getQuantumLength() {
        return 0;
    }

    /**
     * setQuantumLength()
     * set the quantum length of the OS
     */
    public void setQuantumLength(byte ql) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getQuantumType()
     * get the quantum type of the OS
     */
    public byte getQuantumType() {
        return 0;
    }

    /**
     * setQuantumType()
     * set the quantum type of the OS
     */
    public void setQuantumType(byte qt) throws UnsupportedOperationException {
       //Unsupported
    }
    /**
     * getRegisteredUser()
     * get the RegisteredUser
     */
    public String getRegisteredUser() {
        return (null);
    }

    /**
     * getSerialNumber()
     * get the SerialNumber of the OS
     */
    public String getSerialNumber() {
        return (null);
    }

    /**
     * getServicePackMajorVersion()
     * get the ServicePackMajorVersion
     */
    public short getServicePackMajorVersion() {
        return(0);
    }

    /**
     * getServicePackMinorVersion()
     * get the ServicePackMinorVersion 
     */
    public short getServicePackMinorVersion() {
        return ( 0);
    }

    /**
     * getSuiteMask()
     * get the SuiteMask 
     */
    public int getSuiteMask() {
        return (0);
    }

    /**
     * getSystemDevice()
     * get the SystemDevice of the OS
     */
    public String getSystemDevice() {
        return( null);
    }

    /**
     * getSystemDirectory()
     * get the system directory of the OS
     */
    public String getSystemDirectory() {
        return(null);
    }

    /**
     * getSystemDrive()
     * get the system drive of the OS
     */
    public String getSystemDrive() {
        return (null);
    }

    /**
     * getWindowsDirectory()
     */
    public String getWindowsDirectory() {
        return ( null);
    }

    /**
     * setDescription()
     */
    public void setDescription(String dscr) throws UnsupportedOperationException {
       //Unsupported
    }

    /**
     * getRelease()
     * get the release of the OS
     */
    public String getRelease() {
        return ( null);
    }

    // OSJVM
    public String[] osJVM_JVM() throws UnsupportedOperationException {
    return null;
    }

    /**
     * getCSCreationClassName()
     * get the ComputerSystem CreationClassName
     */
    public String getCSCreationClassName() {
        return "CMM_WindowsComputerSystem";
    }

    /**
     * getCSName()
     * get the ComputerSystem Name
     */
    public String getCSName() {
        // Triggers a fresh host-name lookup through the computer system singleton, so this can
        // differ from the host part of getName().
        return WindowsComputerSystem.getWindowsComputerSystem().getName();
    }

    /**
     * getOSType()
     */
    public OSType getOSType() {
        // Always reports the server type, whatever Windows edition is actually running.
        return OSType.MICROSOFT_WINDOWS_SERVER;
    }

    public String getOtherTypeDescription() {
    return ( null);
    }

    /**
     * getVersion()
     * get the version of the OS
     */
    public String getVersion() {
        // Taken from the "os.version" system property, so it reflects what the JVM reports.
        return( System.getProperty("os.version"));
    }

    /**
     * getLastBootUpTime()
     */
    public java.util.Date getLastBootUpTime() {
        return null;
    }

    /**
     * getLocalDateTime()
     */
    public java.util.Date getLocalDateTime() {
        // A new Date on each call, unlike Start and Now, which are fixed at construction.
        return ( new java.util.Date());
    }

    /**
     * getCurrentTimeZone()
     * get the time zone minutes from GMT.
     * @returns the time zone minutes from GMT.
     */
    public short getCurrentTimeZone() {
        java.util.TimeZone defaultTZ = TimeZone.getDefault();
        // Raw offset in milliseconds divided by 60000 gives minutes. For example, 3600000 gives
        // 60. Daylight saving is not included.
        return(short)(defaultTZ.getRawOffset() / 60000);
    }
    /**
     * getNumberOfLicensedUsers()
     * get the number of licensed users for the os
     */
    public int getNumberOfLicensedUsers() {
        return( 0);
    }

    /**
     * getNumberOfUsers
     * get the number of users on this os
     */
    public int getNumberOfUsers() {
        return ( 0);
    }

    /**
     * getNumberOfProcesses()
     * get the number of processes running on the os
     */
     public int getNumberOfProcesses() {
        return ( 0);
     }

    /**
     * getMaxNumberOfProcesses()
     */
    public int getMaxNumberOfProcesses() {
        return ( 0);
    }


    /**
     * getTotalSwapSpaceSize()
     */
    public long getTotalSwapSpaceSize() {
        return( 0);
    }

    /**
     * getTotalVirtualMemorySize()
     * get the total virtual mem size.
     */
    public long getTotalVirtualMemorySize() {
        return ( 0L);
    }

    /**
     * getFreeVirtualMemory()
     * get the free virtual mem size.
     */
    public long getFreeVirtualMemory() {
        return ( 0L);
    }

    /**
     * getFreePhysicalMemory()
     * get the free physical mem size.
     */
    public long getFreePhysicalMemory() {
        return(0);
    }


    /**
     * getTotalVisibleMemorySize()
     * get the total visible mem size.
     */
    public long getTotalVisibleMemorySize() {
        return ( 0);
    }


    /**
     * getSizeStoredInPagingFiles()
     * get the size of the paging file.
     */
    public long getSizeStoredInPagingFiles() {
        return ( 0);
    }

    /**
     * getFreeSpaceInPagingFiles()
     * get the free page space.
     */
    public long getFreeSpaceInPagingFiles() {
        return ( 0);
    }

    /**
     * getMaxProcessMemorySize()
     * get the max process memory size.
     */
    public long getMaxProcessMemorySize() {
        return ( 0);
    }

    /**
     * isDistributed()
     * is distributed i/o enabled.
     */
    public boolean isDistributed() {
        return ( false);
    }


    /**
     * getMaxProcessesPerUser()
     * get the max number of processes per user.
     */
    public int getMaxProcessesPerUser() {
        return ( 0);
    }    

    /**
     * getEnabledState()
     * get the status of the enabled state.
     */
    public EnabledState getEnabledState() {
        return ( EnabledState.ENABLED);
    }


    /**
     * getOtherEnabledState()
     * get the other enabled state description.
     */
    public String getOtherEnabledState() {
        return( null);
    }

    /**
     * getRequestedState()
     * get the requested state.
     */
    public RequestedState getRequestedState() {
        return(RequestedState.NO_CHANGE);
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
        // Returns the shared field, not a copy. It holds the construction time.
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

        // A new synchronized set on each call, holding only OK.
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
        sd.add( OperationalStatus.OK.toString());
        return( sd);
    }

    /**
     * getCaption
     * get the caption of the resource.
     * @returns the caption of the resource.
     */
    public String getCaption() {
        return ( OSname+" Operating System");
    }

    /**
     * getDescription()
     * get the description of the resource.
     * @returns the description of the resource.
     */
    public String getDescription() {
        return ( 
        "A class derived from OperatingSystem to represents the running "+OSname+" Operating System."
        );
    }

    /**
     * getElementName
     * get the name of the element.
     * @returns the caption of the element
     */
    public String getElementName() {
        return( OSname+" Operating System");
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

    /**
     * getOperationalStatusLastChange()
     * get the operational status last change time.
     * @returns the operastion status last change time.
     */
    public java.util.Date getOperationalStatusLastChange() {
        return ( Now);
    }




    //Methods
    /**
     * OperationLog_MessageLog()
     * The UseOfLog aggregation associates the respective log to the Managed System
     * element(s) that use it, exploit the functionality that the log provides,
     * or have associated health concerns.
     * @returns Dependency MessageLog
     */
    public String[] operationLog_MessageLog() throws UnsupportedOperationException {
        return (  null);
    }


    /**
     * InstalledOS_ComputerSystem()
     * A ComputerSystem is installed with an OperatingSystem.
     * @returns Dependency ComputerSystem
     */
    public java.lang.String[] installedOS_ComputerSystem() throws UnsupportedOperationException {
    return ( null);
    }

    /**
     * RunningOS_ComputerSystem()
     * The OperatingSystem is running on a ComputerSystem.
     * @returns Dependency ComputerSystem
     */
    public java.lang.String runningOS_ComputerSystem() throws UnsupportedOperationException {
        return( null);
    }

    //OSProcess

    /**
     * OSProcess_Process()
     * This aggregation associates a host OS with processes running on this os.
     * @returns Dependency Process
     */
    public java.lang.String[] osProcess_Process() throws UnsupportedOperationException {
        return( null);
    }


    //System


    /**
     * SystemComponent_System()
     * @returns Dependency groupComponent the System
     */
    public java.lang.String[] systemComponent_System() throws UnsupportedOperationException {
        return( null);
    }

    //Messages


    /**
     * UseOfLog_Log()
     * @returns Dependency Log
     */
    public java.lang.String[] useOfLog_Log() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * UseOfMessageLog_MessageLog()
     * @returns Dependency MessageLog
     */
    public java.lang.String[] useOfMessageLog_MessageLog() throws UnsupportedOperationException {
        return( null);
    }


    /**
     * dependent component
     */
    public java.lang.String[] component_ManagedElement(boolean isPartComponent) throws UnsupportedOperationException, InvalidAttributeValueException {
        return ( null);
    }


    /**
     * dependency_ManagedElement()
     * dependent component association
     * @returns dependent
     */
    public java.lang.String[] dependency_ManagedElement(boolean isAntecedent) throws UnsupportedOperationException, InvalidAttributeValueException {
        return( null);
    }


    /**
     * HostedDependency_ManagedElement()
     * dependent component association
     * @returns dependent
     */
    public java.lang.String[] hostedDependency_ManagedElement(boolean isAntecedent) throws UnsupportedOperationException, InvalidAttributeValueException {
        return( null);
    }


    /**
     * ElementCapabilities_Capabilities()
     * @returns Dependency Capabilities
     */
    public java.lang.String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
        return(null);
    }


    /**
     * ElementStatisticalData_StatisticalData()
     * @returns Dependency StatisticalData
     */
    public java.lang.String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
        return(null);
    }


    /**
     * elementSettingData_SettingData()
     */
    public java.lang.String[] elementSettingData_SettingData(boolean isPartLeaf, boolean isPartRole)  throws UnsupportedOperationException, InvalidAttributeValueException {
        return( null);
    }


    /**
     * ScopedSetting_ScopedSettingData()
     * @returns Dependency ScopedSettingData
     */
    public java.lang.String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * LogicalIdentity_ManagedElement()
     * @returns Dependency ManagedElement
     */
    public java.lang.String[] logicalIdentity_ManagedElement(boolean isPartRole) throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * ServiceAffectsElement_Service()
     * @returns Dependency Service
     */
    public java.lang.String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * ServiceAvailableToElement_Service()
     * @returns Dependency Service
     */
    public java.lang.String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * SAPAvailableForElement_ServiceAccessPoint()
     * @returns Dependency ServiceAccessPoint
     */
    public java.lang.String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * MemberOfCollection_Collection()
     * @returns Dependency Collection
     */
    public java.lang.String[] memberOfCollection_Collection() throws UnsupportedOperationException {
        return ( null);
    }


    /**
     * OrderedMemberOfCollection_Collection()
     * @returns Dependency Collection
     */
    public java.lang.String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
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
         * Prints only the default Object.toString() of the singleton.
         */
        public static void main (String[] args) {
        WindowsOperatingSystem os = WindowsOperatingSystem.getDefault();
        System.err.println(os);
    }
}
