/*
 * Presents one Linux CPU, picked by an index, as a CMM_LinuxProcessor managed element. The
 * constructor fixes the name and instance ID from os.arch, the index and the local host name. Most
 * hardware getters pass that index to LxCpuInfo on every call, and the uptime getters build a new
 * LxKernStat to read the boot time. Width and family are chosen from the vendor string, while the
 * status, state and availability getters return fixed constants. The association, composite-data
 * and control methods return null, 0 or -1 without acting, and refresh does nothing.
 */
package com.sun.mfwk.cmmnative.linux;

import com.sun.cmm.CMM_LinuxProcessor;
import com.sun.cmm.cim.Availability;
import com.sun.cmm.cim.CPUStatus;
import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.Family;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.cim.RequestedState;
import com.sun.cmm.cim.UpgradeMethod;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

public class LinuxProcessor 
    implements
        CMM_LinuxProcessor,
        Serializable
{
    /**
     * Prefix of the JMX-style object name built into instanceID.
     */
    private static final String domain = "com.sun.cmm.mfwk:";
    
    /**
     * Returned for string properties that have no value, so callers get an empty string instead of
     * null.
     */
    private String EMPTY = "";
    private String procName = null;
    private String instanceID = null;
    /**
     * Stays "unknown" if the local host lookup fails; getSystemName also returns it.
     */
    private String hostName = "unknown";
    /**
     * Set once at construction and returned as both the last-update and the
     * operational-status-change time, because refresh never changes it.
     */
    private Date Now = new Date();
    private int deviceID = -1;

    /**
     * CPU index passed to every LxCpuInfo call; getDeviceID and getUniqueID also return it as
     * text.
     */
    private final int ProcID;

    /** Creates a new instance of LinuxProcessor */
    public LinuxProcessor(int procID) {
        ProcID = procID;

        hostName = "unknown";
        // Any lookup failure is swallowed, so the constructor still finishes and the name ends in
        // "@unknown".
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception ex) {
        }
        String arch = System.getProperty("os.arch");
        // Example: os.arch "amd64", index 0 and host "host1" give the name "amd64_0@host1" and the
        // instance ID "com.sun.cmm.mfwk:name=amd64_0@host1,type=CMM_LinuxProcessor".
        procName = arch + "_" + ProcID + "@" + hostName;
        instanceID = domain + "name=" + procName + ",type=" + "CMM_LinuxProcessor";
    }
    
    public Availability[] getAdditionalAvailability() {
        return(null);
    }

    /**
     * Width is 64 only for an AuthenticAMD vendor with os.arch "amd64". Every other case,
     * including unknown or unreported vendors, gives 32.
     */
    public short getAddressWidth() {
        String vendorID = LxCpuInfo.getVendorID(ProcID);
        if ("GenuineIntel".equals(vendorID)) {
            return(32);
        } else if ("AuthenticAMD".equals(vendorID)) {
            String arch = System.getProperty("os.arch");
            // The comparison ignores case, so "AMD64" also yields 64.
            if (arch.equalsIgnoreCase("amd64") == true) {
                return(64);
            }
            return(32);
        }

        return(32);
    }

    public Availability getAvailability() {
        return Availability.RUNNING_FULL_POWER;
    }

    public String getBogoMips() {
        return LxCpuInfo.getBogoMips(ProcID);
    }

    public String getCPUIdLevel() {
        return LxCpuInfo.getCpuIdLevel(ProcID);
    }

    public CPUStatus getCPUStatus() {
        return(CPUStatus.CPU_ENABLED);
    }

    public long getCacheSize() {
        return LxCpuInfo.getCacheSize(ProcID);
    }

    public String getCaption() {
        return("Linux Processor");
    }

    public String getComaBug() {
        return LxCpuInfo.getComaBug(ProcID);
    }

    public String getCreationClassName() {
        return "CMM_LinuxProcessor";
    }

    public int getCurrentClockSpeed() {
        return LxCpuInfo.getCpuMHz(ProcID);
    }

    /**
     * Follows the same rule as getAddressWidth: 64 only for AuthenticAMD with os.arch "amd64", and
     * 32 otherwise.
     */
    public short getDataWidth() {
        String vendorID = LxCpuInfo.getVendorID(ProcID);
        if ("GenuineIntel".equals(vendorID)) {
            return(32);
        } else if ("AuthenticAMD".equals(vendorID)) {
            String arch = System.getProperty("os.arch");
            if (arch.equalsIgnoreCase("amd64") == true) {
                return(64);
            }
            return(32);
        }

        return(32);
    }

    public String getDescription() {
        return("A class derived from Processor to represents the CPUs running the Linux OS .");
    }

    /**
     * Decimal text of the CPU index, for example "3" for index 3; getUniqueID builds the same
     * string.
     */
    public String getDeviceID() {
        String ret = new String();
        ret += ProcID;
        return ret;
    }

    public String getDsCplCid() {
        return(EMPTY);
    }

    public String getElementName() {
        return("Linux Processor");
    }

    public com.sun.cmm.cim.EnabledDefault getEnabledDefault() {
        return(EnabledDefault.ENABLED);
    }

    public com.sun.cmm.cim.EnabledState getEnabledState() {
        return EnabledState.ENABLED;
    }

    public String getErrorDescription() {
        return(EMPTY);
    }

    public String getF00FBug() {
        return LxCpuInfo.getF00fBug(ProcID);
    }

    public String getFDIVBug() {
        return LxCpuInfo.getFdivBug(ProcID);
    }

    public String getFPUException() {
        return LxCpuInfo.getFPUException(ProcID);
    }

    /**
     * GenuineIntel maps to the Pentium brand and AuthenticAMD to the Opteron family; any other
     * vendor string, or none, gives UNKNOWN.
     */
    public Family getFamily() {
        String vendorID = LxCpuInfo.getVendorID(ProcID);
        if ("GenuineIntel".equals(vendorID)) {
            return(Family.PENTIUM_R_BRAND);
        } else if ("AuthenticAMD".equals(vendorID)) {
            return(Family.AMD_OPTERON_TM_PROCESSOR_FAMILY);
        }

        return(Family.UNKNOWN);
    }

    public String getFlags() {
        return LxCpuInfo.getFlags(ProcID);
    }

    /**
     * Gives "i387 Compatible" when LxCpuInfo reports an FPU and "Unknown" otherwise;
     * isFpuSupported returns the bare test.
     */
    public String getFpuType() {
        String fpuInfo = "Unknown";
        if (LxCpuInfo.isFPU(ProcID)) {
            fpuInfo = "i387 Compatible";
        }
        return(fpuInfo);
    }

    public String getHLTBug() {
        return LxCpuInfo.getHltBug(ProcID);
    }

    public String[] getIdentifyingDescriptions() {
        return(null);
    }

    public Date getInstallDate() {
        // Taken from the shared LinuxOperatingSystem default, so every processor reports the
        // operating system's install date.
        return(LinuxOperatingSystem.getDefault().getInstallDate());
    }

    public String getInstanceID() {
        return instanceID;
    }

    /**
     * No error tracking is done, so this is -1 on every call.
     */
    public int getLastErrorCode() {
        return (-1);
    }

    public Date getLastUpdateTime() {
        return Now;
    }

    /**
     * Load is not measured; this is -1 on every call.
     */
    public short getLoadPercentage() {
        return (-1);
    }

    public int getMaxClockSpeed() {
        // Reports the current clock speed read from cpuinfo
        return (LxCpuInfo.getCpuMHz (ProcID));
    }

    public String getModel() {
        return LxCpuInfo.getModel(ProcID);
    }

    public String getModelName() {
        return LxCpuInfo.getModelName(ProcID);
    }

    public String getName() {
        return procName;
    }

    /**
     * A new synchronized set is built on each call and holds only OK, so a caller that changes it
     * does not affect later calls.
     */
    public java.util.Set getOperationalStatus() {
        Set status = Collections.synchronizedSet(new HashSet());

        status.add(OperationalStatus.OK);

        return(status);
    }

    public java.util.Date getOperationalStatusLastChange() {
        return Now;
    }

    public String getOtherEnabledState() {
        return(EMPTY);
    }

    public String getOtherFamilyDescription() {
        return(EMPTY);
    }

    public String[] getOtherIdentifyingInfo() {
        return(null);
    }

    /**
     * Whole hours since boot, where the boot time is in seconds. Example: now 1,000,000 s and boot
     * 992,800 s leave 7,200 s, which integer division turns into 2 hours. A new LxKernStat is
     * created on each call.
     */
    public long getPowerOnHours() {
        LxKernStat kernStat = new LxKernStat();
        long bootTime = kernStat.getBootTime();

        return((System.currentTimeMillis()/1000 - bootTime)/3600);
    }

    public RequestedState getRequestedState() {
        return RequestedState.NO_CHANGE;
    }

    public String getRole() {
        return(EMPTY);
    }

    public String getSiblings() {
        return LxCpuInfo.getSiblings(ProcID);
    }

    public Date getStartTime() {
        // The boot time is in seconds since the epoch, so it is scaled by 1000 to get milliseconds
        // for Date.
        LxKernStat kernStat = new LxKernStat();
        long dateInMillis = kernStat.getBootTime()*1000;

        Date startDate = new Date(dateInMillis);

        return(startDate);
    }

    public Set getStatusDescriptions() {
        Set statusDescs = Collections.synchronizedSet(new HashSet());
        statusDescs.add(OperationalStatus.OK.toString());
        return statusDescs;
    }

    public String getStepping() {
        return LxCpuInfo.getStepping(ProcID);
    }

    public String getSystemCreationClassName() {
        return("CMM_LinuxComputerSystem");
    }

    public String getSystemName() {
        return hostName;
    }

    public Date getTimeOfLastStateChange() {
        // Boot is treated as the last state change, so this returns the same time as getStartTime.
        return(getStartTime());
    }

    /**
     * Computed the same way as getPowerOnHours, so both give the hours since the last boot.
     */
    public long getTotalPowerOnHours() {
        LxKernStat kernStat = new LxKernStat();
        long bootTime = kernStat.getBootTime();

        return((System.currentTimeMillis()/1000 - bootTime)/3600);
    }

    public String getUniqueID() {
        String ret = new String();
        ret += ProcID;
        return ret;
    }

    public com.sun.cmm.cim.UpgradeMethod getUpgradeMethod() {
        return UpgradeMethod.UNKNOWN;
    }

    public String getVendor() {
        return LxCpuInfo.getVendorID(ProcID);
    }

    public String getWP() {
        return LxCpuInfo.getWP(ProcID);
    }

    public String getPhysicalID() {
        return LxCpuInfo.getPhysicalID(ProcID);
    }

    public boolean isErrorCleared() {
        return(false);
    }

    public boolean isFpuSupported() {
        return(LxCpuInfo.isFPU(ProcID));
    }

    /**
     * Does nothing: each getter reads its value when called, and Now keeps the time of
     * construction.
     */
    public void refresh() throws UnsupportedOperationException {
    }

    /**
     * Takes no action and always returns -1.
     */
    public int reset() throws UnsupportedOperationException {
        return (-1);
    }

    /**
     * Builds a multi-line report by calling each getter in turn, so it makes the same cpuinfo and
     * boot-time reads they do; null arrays print as "null".
     */
    public String toString() {
        String ret = super.toString() + "\n";
        ret += "  AddressWidth: " + getAddressWidth() + "\n";
        ret += "  CacheSize: " + getCacheSize() + "\n";
        ret += "  Caption: " + getCaption() + "\n";
        ret += "  CreationClassName: " + getCreationClassName() + "\n";
        ret += "  CurrentClockSpeed: " + getCurrentClockSpeed() + "\n";
        ret += "  DataWidth: " + getDataWidth() + "\n";
        ret += "  Description: " + getDescription() + "\n";
        ret += "  DeviceID: " + getDeviceID() + "\n";
        ret += "  ElementName: " + getElementName() + "\n";
        ret += "  FpuType: " + getFpuType() + "\n";
        ret += "  IdentifyingDescriptions: " + getIdentifyingDescriptions() + "\n";
        ret += "  InstallDate: " + getInstallDate() + "\n";
        ret += "  InstanceID: " + getInstanceID() + "\n";
        ret += "  LastUpdateTime: " + getLastUpdateTime() + "\n";
        ret += "  LoadPercentage: " + getLoadPercentage() + "\n";
        ret += "  MaxClockSpeed: " + getMaxClockSpeed() + "\n";
        ret += "  Model: " + getModel() + "\n";
        ret += "  Name: " + getName() + "\n";
        ret += "  OtherFamilyDescription: " + getOtherFamilyDescription() + "\n";
        ret += "  PowerOnHours: " + getPowerOnHours() + "\n";
        ret += "  StartTime: " + getStartTime() + "\n";
        ret += "  Stepping: " + getStepping() + "\n";
        ret += "  SystemCreationClassName: " + getSystemCreationClassName() + "\n";
        ret += "  SystemName: " + getSystemName() + "\n";
        ret += "  TimeOfLastStateChange: " + getTimeOfLastStateChange() + "\n";
        ret += "  TotalPowerOnHours: " + getTotalPowerOnHours() + "\n";
        ret += "  UniqueID: " + getUniqueID() + "\n";
        ret += "  Vendor: " + getVendor() + "\n";

        return ret;
    }

    /**
     * Prints the report for the CPU index given as the first argument; a missing or non-numeric
     * argument throws before anything is printed.
     */
    public static void main(String args[]) {
        LinuxProcessor proc = new LinuxProcessor(Integer.parseInt(args[0]));
        System.out.println(proc);
    }

    /**
     * This and the association methods below return null, so no related elements are exposed.
     */
    public String computerSystemProcessor_UnitaryComputerSystem() throws UnsupportedOperationException {
        return null;
    }

    /**
     * Nothing is stored; this returns 0, as does restoreProperties.
     */
    public int saveProperties() throws UnsupportedOperationException {
        return 0;
    }

    public int restoreProperties() throws UnsupportedOperationException {
        return 0;
    }

    public String systemDevice_System() throws UnsupportedOperationException {
        return null;
    }

    public String[] operationLog_MessageLog() throws UnsupportedOperationException {
        return null;
    }

    public String[] systemComponent_System() throws UnsupportedOperationException {
        return null;
    }

    public String[] useOfLog_Log() throws UnsupportedOperationException {
        return null;
    }

    public String[] useOfMessageLog_MessageLog() throws UnsupportedOperationException {
        return null;
    }

    public String[] component_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] dependency_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] hostedDependency_ManagedElement(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] elementCapabilities_Capabilities() throws UnsupportedOperationException {
        return null;
    }

    public String[] elementStatisticalData_StatisticalData() throws UnsupportedOperationException {
        return null;
    }

    public String[] elementSettingData_SettingData(boolean flag, boolean flag2) throws UnsupportedOperationException, InvalidAttributeValueException {
        return null;
    }

    public String[] scopedSetting_ScopedSettingData() throws UnsupportedOperationException {
        return null;
    }

    public String[] logicalIdentity_ManagedElement(boolean flag) throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAffectsElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public String[] serviceAvailableToElement_Service() throws UnsupportedOperationException {
        return null;
    }

    public String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException {
        return null;
    }

    public String[] memberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }

    public String[] orderedMemberOfCollection_Collection() throws UnsupportedOperationException {
        return null;
    }

    /**
     * The composite-data getters below all return null.
     */
    public CompositeData getElementStateData() {
        return null;
    }

    public CompositeData getElementCapabilities() {
        return null;
    }

    public CompositeData getElementStatisticalData() {
        return null;
    }

    public CompositeData getElementSettingData(boolean flag, boolean flag2) throws InvalidAttributeValueException {
        return null;
    }

    public CompositeData getElementSettingData() {
        return null;
    }

    public CompositeData getUseOfLog() {
        return(null);
    }
}
