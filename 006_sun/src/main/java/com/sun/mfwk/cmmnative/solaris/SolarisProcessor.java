/*
 * Models one Solaris CPU, chosen by processor number, as a CMM_SolarisProcessor managed element.
 * The constructor gathers most data once: it opens a kstat control handle, calls the native
 * get_cpu_data and getOtherDescription, sets defaults from the os.arch and os.version properties,
 * and builds the name and instance ID. It then overrides clock speed, type, state, FPU type,
 * implementation and chip id with values from this processor's cpu_info kstat. Many getters parse
 * the cached arch and Implem strings, while load, current speed, status and some fallbacks call
 * native or kstat code on every call.
 */
package com.sun.mfwk.cmmnative.solaris;

import com.sun.cmm.CMM_SolarisProcessor;

import java.util.Calendar;

/**
 * CMM_SolarisProcessor implementation for one Solaris CPU, built from kstat data
 * and native calls.
 */

public class SolarisProcessor implements CMM_SolarisProcessor, java.io.Serializable {

    /**
     * Shared by the constructor and the getLongValue, readLongValue and readStringValue helpers.
     * It stays null when opening kstat throws, and the constructor then skips every kstat read.
     * The helpers use it directly, so they require a handle that opened.
     */
    public com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl kc; 
   
    /**
     * Prefix of instanceID, ahead of the name and type keys.
     */
    private static final String domain = "com.sun.cmm.mfwk:";

    private static final String EMPTY = "";

    /**
     * Built in the constructor as arch_procNum@hostName. For example, processor 2 on host h with
     * arch sparc gives sparc_2@h.
     */
    private String procName = null;

    private String instanceID = null;

    /**
     * Kept as "unknown" when the local host lookup throws; it ends up in procName, instanceID and
     * getSystemName.
     */
    private String hostName = "unknown";

    /**
     * Set at construction and again by refresh and reset. getOperationalStatusLastChange returns
     * it, and getStartTime falls back to it when the boot-time lookup fails.
     */
    private java.util.Date Now = new java.util.Date();

    /**
     * Value -1 makes getDeviceID report ProcID. The constructor sets it to procNum, then to the
     * kstat chip_id when one is found.
     */
    private int deviceID = -1;

    /**
     * The processor number from the constructor. It is used as the kstat instance, as the argument
     * to every per-CPU native call, and as the unique ID.
     */
    private final int ProcID;

    short AddressWidth = -1;

    /**
     * getInstructionCacheSize, getDataCacheSize and getCacheSize return these cache fields
     * unchanged, so callers see -1 when a field has not been set.
     */
    long InstCacheSize = -1;

    long DataCacheSize = -1;

    long ExtCacheSize = -1;

    /**
     * Filled from native getOtherDescription. getElementName prefers it whenever it is non-empty.
     */
    String ename = null;

    /**
     * From the kstat clock_MHz stat, in MHz. It is reported as the maximum clock speed, while the
     * current speed comes from native code on each call.
     */
    int ClockSpeed = -1;

    short DataWidth = -1;

    /**
     * The kstat state_begin stat, in seconds since the epoch, which is why it is scaled by 1000
     * for Date. Value -1 selects the native or boot-time fallbacks in the power-on and start-time
     * getters.
     */
    long StateBegin = -1;

    /**
     * A non-null value makes isFpuSupported true. Set from the arch default, then overridden by
     * the fpu_type stat.
     */
    String FpuType = null;

    /**
     * Implementation string that vendor, family, model, stepping and the width getters search for
     * substrings. It defaults to arch, so those getters have a value even without kstat.
     */
    String Implem = null;

    String Type = null;

    /**
     * Raw kstat state text, exposed through getOtherEnabledState.
     */
    String State = null;

    String vers = null;

    /**
     * os.arch property value. Every arch comparison in this class is case-insensitive.
     */
    String arch = null;

    public SolarisProcessor(int procNum) {
        
        ProcID = procNum;
             
        try {
            try {
                hostName = java.net.InetAddress.getLocalHost().getHostName();
            } catch (java.net.UnknownHostException e) {
                // keep the default host name and still open the kstat handle
            }
        	kc = new  com.sun.mfwk.cmmnative.solaris.kstat.KstatCtl();
        }
        catch (com.sun.mfwk.cmmnative.solaris.kstat.KstatOpenException e) {
    	    kc = null; // no /dev/kstat support
        } catch (Exception e) {

        }
       
        // Native fetch of this processor's data. refresh and reset repeat it later.
        get_cpu_data(ProcID);

        ename = getOtherDescription(ProcID);
        
     	vers = java.lang.System.getProperty("os.version");
     	arch = java.lang.System.getProperty("os.arch");
        
        // Arch defaults: sparc keeps its own name as Type, and the three x86 names map to i386.
        // Any other arch leaves FpuType and Type null unless kstat supplies them.
        if (arch.equalsIgnoreCase("sparc")) {
       	    FpuType = "sparcv9";
            Type = arch;
        }
        else if (arch.equalsIgnoreCase("x86") || arch.equalsIgnoreCase("i386") || arch.equalsIgnoreCase("amd64")) {
            FpuType = "i387 Compatible";
            Type = "i386";
        }
        Implem = arch;
        deviceID = procNum;
        //build procName
        procName = new StringBuffer().append(arch).append("_").append(ProcID).append("@").append(hostName).toString();
        // For the sparc_2@h example this gives
        // com.sun.cmm.mfwk:name=sparc_2@h,type=CMM_SolarisProcessor.
        instanceID=new StringBuffer().append(domain).append("name=").append(procName).append(",type=").append("CMM_SolarisProcessor").toString(); 
        
        String module =  "cpu_info";
        // The kstat name is the module plus the number, e.g. cpu_info2 for processor 2.
        String kstatName = new StringBuffer().append(module).append(procNum).toString();
        
        // Any kstat exception below silently stops the remaining reads. Fields already assigned
        // keep their kstat values; the rest keep the arch-based defaults.
        try {
            if (kc != null) {
                // Brings the kstat chain up to date before lookup. lookup finds module, instance
                // and name, and read loads the data that getValue and getStringValue then query.
                kc.chainUpdate();
                com.sun.mfwk.cmmnative.solaris.kstat.Kstat ks = kc.lookup(module, procNum, kstatName);
                ks.read();
                // Each stat replaces its default only when present, so a missing stat never clears
                // a value.
                if (((Long) ks.getValue("clock_MHz")) != null)
                    ClockSpeed = ((Long) ks.getValue("clock_MHz")).intValue();
                if (ks.getStringValue("cpu_type") != null)
                    Type = ks.getStringValue("cpu_type");
                if (((Long) ks.getValue("state_begin")) != null)
                    StateBegin = ((Long) ks.getValue("state_begin")).longValue();
                if (ks.getStringValue("state") != null)
                    State = ks.getStringValue("state");
                if (ks.getStringValue("fpu_type") != null)
                    FpuType = ks.getStringValue("fpu_type");
             
                // Solaris 8/9 on x86: read implementation and chip_id through lookupRead
                if ( (vers.startsWith("5.9") || vers.startsWith("5.8")) && arch.indexOf("86") >= 0 ) {
                    // Read through the lookupRead helpers rather than the already read ks. A null
                    // result, from a missing kstat or a non-String stat, falls back to arch.
                    Implem = readStringValue(module, procNum, kstatName, "implementation");
                    if (Implem == null ) Implem = arch;
                     
                    // readLongValue returns -1 only when lookupRead finds no kstat, and that maps
                    // back to procNum. A missing or non-numeric chip_id yields 0, which is kept as
                    // device 0.
                    deviceID = (int) readLongValue(module, procNum, kstatName, "chip_id");
                    if (deviceID == -1)  deviceID = procNum;
                  
          
                }
                else {
                    // On other releases both values come from the ks read above.
                    if (ks.getStringValue("implementation") != null)
                        Implem = ks.getStringValue("implementation");
                    if (((Long) ks.getValue("chip_id")) != null)
                        deviceID = ((Long) ks.getValue("chip_id")).intValue();
                }
            } 
        }
        catch (com.sun.mfwk.cmmnative.solaris.kstat.KstatChainUpdateException e) {
        } catch (com.sun.mfwk.cmmnative.solaris.kstat.KstatReadException e) {
        } catch (com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException e) {
        } catch (com.sun.mfwk.cmmnative.solaris.kstat.KstatException e) {
     
        }              
    }

    public com.sun.cmm.cim.Availability[] getAdditionalAvailability() {
        return null;
    }

    /**
     * Decided by the vendor tag in Implem. The first tag with arch x86 or i386 gives 32. The
     * second tag gives 64 on amd64 and 32 otherwise. Every other case, including the first tag on
     * amd64, falls through to native getBitness.
     */
    public short getAddressWidth() {
        if (Implem.indexOf("GenuineIntel") != -1) {
            if (arch.equalsIgnoreCase("x86") || arch.equalsIgnoreCase("i386")) {
                return 32;
            } 
        } else if (Implem.indexOf("AuthenticAMD") != -1) {
            if (arch.equalsIgnoreCase("amd64")) {
                return 64; 
            } else {
                return 32;
            }            
        }

        return (short) getBitness();
    }

    public com.sun.cmm.cim.Availability getAvailability() {
        return com.sun.cmm.cim.Availability.RUNNING_FULL_POWER;
    }

    public com.sun.cmm.cim.CPUStatus getCPUStatus() {
        // Converts the native per-CPU status code into the CIM enumeration.
        return com.sun.cmm.cim.CPUStatus.from(getStatus(ProcID));
    }

    public long getCacheSize() {
        // The external cache size is the one reported as the generic cache size.
        return ExtCacheSize;
    }

    public long getInstructionCacheSize() {
        return InstCacheSize;
    }

    public long getDataCacheSize() {
        return DataCacheSize;
    }

    public java.lang.String getCaption() {
        // Rereads os.arch instead of the cached field, giving e.g. "Solaris Processor [sparc]".
        return new StringBuffer().append("Solaris Processor [").append(System.getProperty("os.arch")).append("]").toString();
    }

    public java.lang.String getCreationClassName() {
        return "CMM_SolarisProcessor";
    }

    public int getCurrentClockSpeed() {
        return getCurrentCPUSpeed(ProcID);
    }

    public short getDataWidth() {
        // Applies the same vendor and arch rules as getAddressWidth, with getBitness as the
        // fallback.
        if (Implem.indexOf("GenuineIntel") != -1) {
            if (arch.equalsIgnoreCase("x86") || arch.equalsIgnoreCase("i386")) {
                return 32;
            } 
        } else if (Implem.indexOf("AuthenticAMD") != -1) {
            if (arch.equalsIgnoreCase("amd64")) {
                return 64; 
            } else {
                return 32;
            }            
        }
        return getBitness();
    }

    public java.lang.String getDescription() {
        return "A class derived from Processor that represents a node CPU running of the Solaris OS.";
    }

    public java.lang.String getDeviceID() {
        if (deviceID == -1)
            return Integer.toString(ProcID);
        else
            return Integer.toString(deviceID);
    }

    public java.lang.String getElementName() {
        // Order of preference: native description, then Implem, then a built name such as "Solaris
        // sparc Processor" when both are empty.
        if (ename.length() > 0)
            return ename;
        else if (Implem.length() > 0)
            return Implem;
        else
            return new StringBuffer().append("Solaris ").append(arch).append(" Processor").toString();
    }

    /**
     * Fixed ENABLED whatever the kstat state says; that text is exposed separately through
     * getOtherEnabledState.
     */
    public com.sun.cmm.cim.EnabledDefault getEnabledDefault() {
        return com.sun.cmm.cim.EnabledDefault.ENABLED;
    }

    public com.sun.cmm.cim.EnabledState getEnabledState() {
        return com.sun.cmm.cim.EnabledState.ENABLED;
    }

    public java.lang.String getErrorDescription() {
        return EMPTY;
    }

    public com.sun.cmm.cim.Family getFamily() {
        // sparc maps to the SPARC family, and the x86 archs map by vendor tag in Implem. An x86
        // arch with neither tag, or any other arch, gives UNKNOWN.
        if (arch.equalsIgnoreCase("sparc")) {
            return com.sun.cmm.cim.Family.SPARC_FAMILY;
        } else if (arch.equalsIgnoreCase("x86") || arch.equalsIgnoreCase("i386") || arch.equalsIgnoreCase("amd64")) {
            if (Implem.indexOf("GenuineIntel") != -1) {
                return com.sun.cmm.cim.Family.PENTIUM_R_BRAND;
            } else if (Implem.indexOf("AuthenticAMD") != -1) {
                return com.sun.cmm.cim.Family.AMD_OPTERON_TM_PROCESSOR_FAMILY;            
            }
        }
        return com.sun.cmm.cim.Family.UNKNOWN;
    }

    public java.lang.String getFpuType() {
        return FpuType;
    }

    public java.lang.String[] getIdentifyingDescriptions() {
        // A one-element array holding the implementation string.
        String[] descriptions = new String[1];
        descriptions[0] = Implem;
        return descriptions;
    }

    public java.util.Date getInstallDate() {
        // Delegates to the shared operating-system object, so every processor reports the OS
        // install date.
        return SolarisOperatingSystem.getDefault().getInstallDate();
    }

    public java.lang.String getInstanceID() {
        return instanceID;
    }

    public int getLastErrorCode() {
        return -1;
    }

    public java.util.Date getLastUpdateTime() {
        // The current time on every call, not the Now stamp.
        return new java.util.Date();
    }

    public short getLoadPercentage() {
        // Native load value, narrowed to short.
        return (short) getCPULoad();
    }

    public int getMaxClockSpeed() {
        return ClockSpeed;
    }

    public java.lang.String getModel() {
        // On x86 the model is the two characters after "model" and one separator. For example,
        // "... model 15 step 10 ..." gives "15". On sparc the whole Implem is returned.
        int index = 0;

        if (arch.equalsIgnoreCase("sparc")) {
            return Implem;
        } else if ((arch.equalsIgnoreCase("x86") || arch.equalsIgnoreCase("i386") || arch.equalsIgnoreCase("amd64")) 
                    && (index = Implem.indexOf("model")) != -1) {
            return Implem.substring(index + 6, index + 8);     
        }

        return "Unknown";
    }

    public java.lang.String getName() {
        return procName;
    }

    public java.util.Set getOperationalStatus() {
        // A new synchronized set on each call, always holding only OK.
        java.util.Set set = java.util.Collections.synchronizedSet(new java.util.HashSet());
        set.add(com.sun.cmm.cim.OperationalStatus.OK);

        return set;
    }

    public java.util.Date getOperationalStatusLastChange() {
        return Now;
    }

    public java.lang.String getOtherEnabledState() {
        return State;
    }

    public java.lang.String getOtherFamilyDescription() {
        // The sun.cpu.isalist property is used when non-empty; otherwise native getIsas supplies
        // the instruction-set list.
        String sun_cpu_isalist = java.lang.System.getProperty("sun.cpu.isalist");
  
        // return property if not empty
        if (sun_cpu_isalist.length() > 0) {
            return sun_cpu_isalist;
        }
  
        return getIsas();
    }

    public java.lang.String[] getOtherIdentifyingInfo() {
        return null;
    }

    public long getPowerOnHours() {
        // Whole hours since state_begin, truncated. For example, 7,199 seconds elapsed gives 1 and
        // 7,200 gives 2. Without a kstat value, native getCPUUpHours is used.
        if (StateBegin != -1)
            return ((System.currentTimeMillis() / 1000 - StateBegin) / 3600);
        else
            return getCPUUpHours(ProcID);
    }

    public com.sun.cmm.cim.RequestedState getRequestedState() {
        return com.sun.cmm.cim.RequestedState.NO_CHANGE;
    }

    public java.lang.String getRole() {
        return EMPTY;
    }

    public java.util.Date getStartTime() {
        // kstat seconds are scaled to milliseconds. The fallback is the unix:0:system_misc
        // boot_time stat, also in seconds, so boot_time 1,000 becomes 1,000,000 ms. Any failure in
        // that lookup returns Now.
        if (StateBegin != -1)
            return new java.util.Date(StateBegin * 1000);
        else {
            // fall back to the system boot time
            long boot;
            Calendar cal;
            try {
                boot = getLongValue("unix", 0, "system_misc", "boot_time");
            } catch (Exception e) {
            	return Now;
            }
            boot *= 1000;

            cal = Calendar.getInstance();
            cal.setTimeInMillis(boot);
      
            return cal.getTime();
        }
    }

    public java.util.Set getStatusDescriptions() {
        java.util.Set set = java.util.Collections.synchronizedSet(new java.util.HashSet());
        // The string form of OK, matching the single entry of getOperationalStatus.
        set.add(com.sun.cmm.cim.OperationalStatus.OK.toString());

        return set;
    }

    public java.lang.String getStepping() {
        // Like getModel, this takes the two characters after "step" and one separator, so "step
        // 10" gives "10". sparc always gives "Unknown".
        int index = 0;

        if (arch.equalsIgnoreCase("sparc")) {
            return "Unknown";
        } else if ((arch.equalsIgnoreCase("x86") || arch.equalsIgnoreCase("i386") || arch.equalsIgnoreCase("amd64")) 
                    && (index = Implem.indexOf("step")) != -1) {
            return Implem.substring(index + 5, index + 7);  
        }

        return "Unknown";       
    }

    public java.lang.String getSystemCreationClassName() {
        return "CMM_SolarisComputerSystem";
    }

    public java.lang.String getSystemName() {
        return hostName;
    }

    public java.util.Date getTimeOfLastStateChange() {
        // Same value as getStartTime, so both use the same fallbacks.
        return getStartTime();
    }

    public long getTotalPowerOnHours() {
        // Computed exactly as getPowerOnHours.
        if (StateBegin != -1)
            return ((System.currentTimeMillis() / 1000 - StateBegin) / 3600);
        else
            return getCPUUpHours(ProcID);
    }

    public java.lang.String getUniqueID() {
        // Always the processor number, even when a chip id replaced deviceID.
        return Integer.toString(ProcID);
    }

    public com.sun.cmm.cim.UpgradeMethod getUpgradeMethod() {
        return com.sun.cmm.cim.UpgradeMethod.UNKNOWN;
    }

    public java.lang.String getVendor() {
        // sparc returns a fixed vendor name; the x86 archs return whichever vendor tag appears in
        // Implem, and anything else gives "UNKNOWN".
        if (arch.equalsIgnoreCase("sparc")) {
            return "Sun Microsystems Inc.";
        } else if (arch.equalsIgnoreCase("x86") || arch.equalsIgnoreCase("i386") || arch.equalsIgnoreCase("amd64")) {
            if (Implem.indexOf("GenuineIntel") != -1) {
                return "GenuineIntel";
            } else if (Implem.indexOf("AuthenticAMD") != -1) {
                return "AuthenticAMD";            
            }
        }
        return "UNKNOWN";
     
    }

    public boolean isErrorCleared() {
        return false;
    }

    public boolean isFpuSupported() {
        // Also true when FpuType holds only the arch default, with no kstat value.
        if (FpuType != null)
            return true;
        else
            return false;
    }

    public void refresh() throws java.lang.UnsupportedOperationException {
        // Reruns only the native fetch and restamps Now. The kstat-derived fields, names and
        // instance ID keep their constructor values.
        get_cpu_data(ProcID);
        Now = new java.util.Date();
    }

    public int reset() throws java.lang.UnsupportedOperationException {
        // Same steps as refresh, reporting 0.
        get_cpu_data(ProcID);
        Now = new java.util.Date();
        return 0;
    }

    public java.lang.String toString() {
        // Each listed getter runs, so printing triggers the native load, speed and status queries
        // and any kstat fallback lookups.
        String buf = "";

        buf = super.toString() + "\n";
        buf = buf + "  AddressWidth: " + getAddressWidth() + "\n";
        buf = buf + "  CacheSize: " + getCacheSize() + "\n";
        buf = buf + "  InstCacheSize: " + getInstructionCacheSize() + "\n";
        buf = buf + "  DataCacheSize: " + getDataCacheSize() + "\n";
        buf = buf + "  Caption: " + getCaption() + "\n";
        buf = buf + "  CreationClassName: " + getCreationClassName() + "\n";
        buf = buf + "  CurrentClockSpeed: " + getCurrentClockSpeed() + "\n";
        buf = buf + "  DataWidth: " + getDataWidth() + "\n";
        buf = buf + "  Description: " + getDescription() + "\n";
        buf = buf + "  DeviceID: " + getDeviceID() + "\n";
        buf = buf + "  ElementName: " + getElementName() + "\n";
        buf = buf + "  FpuType: " + getFpuType() + "\n";
        buf = buf + "  IdentifyingDescriptions: " + getIdentifyingDescriptions() + "\n";
        buf = buf + "  InstallDate: " + getInstallDate() + "\n";
        buf = buf + "  InstanceID: " + getInstanceID() + "\n";
        buf = buf + "  LastUpdateTime: " + getLastUpdateTime() + "\n";
        buf = buf + "  LoadPercentage: " + getLoadPercentage() + "\n";
        buf = buf + "  MaxClockSpeed: " + getMaxClockSpeed() + "\n";
        buf = buf + "  Model: " + getModel() + "\n";
        buf = buf + "  Name: " + getName() + "\n";
        buf = buf + "  OtherFamilyDescription: " + getOtherFamilyDescription() + "\n";
        buf = buf + "  PowerOnHours: " + getPowerOnHours() + "\n";
        buf = buf + "  StartTime: " + getStartTime() + "\n";
        buf = buf + "  Stepping: " + getStepping() + "\n";
        buf = buf + "  SystemCreationClassName: " + getSystemCreationClassName() + "\n";
        buf = buf + "  SystemName: " + getSystemName() + "\n";
        buf = buf + "  TimeOfLastStateChange: " + getTimeOfLastStateChange() + "\n";
        buf = buf + "  TotalPowerOnHours: " + getTotalPowerOnHours() + "\n";
        buf = buf + "  UniqueID: " + getUniqueID() + "\n";
        buf = buf + "  Vendor: " + getVendor() + "\n";

        return buf;
    }

    /**
     * Updates the chain, looks up and reads the kstat, then converts a Long, Double or
     * UnsignedInt64 stat to long. A Double is truncated toward zero, and a missing or other-typed
     * stat gives 0.
     */
    public long getLongValue(String module, int instance, String name, String statName)
    throws  com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException, com.sun.mfwk.cmmnative.solaris.kstat.KstatException, NullPointerException {
        com.sun.mfwk.cmmnative.solaris.kstat.Kstat ks = null;
        long result = 0;

        kc.chainUpdate();
        ks = kc.lookup(module, instance, name);
        ks.read();
        Object value = ks.getValue(statName);
        if (value instanceof Long) {
            result = ((Long) value).longValue();
        } else if (value instanceof Double) {
            result = ((Double) value).longValue();
        } else if (value instanceof com.sun.mfwk.cmmnative.utils.UnsignedInt64) {
            result = ((com.sun.mfwk.cmmnative.utils.UnsignedInt64) value).longValue();
        }

        return result;
    }

    /**
     * Unlike getLongValue, this uses lookupRead without a chain update and reads through getData.
     * It returns -1 when no kstat is found, and 0 for a missing or unsupported stat.
     */
    public long readLongValue(String module, int instance, String name, String statName)
    throws  com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException, com.sun.mfwk.cmmnative.solaris.kstat.KstatException, NullPointerException {
        com.sun.mfwk.cmmnative.solaris.kstat.Kstat ks = null;
        long result = 0;

        ks = kc.lookupRead(module, instance, name);
        if (ks == null)
            return -1;

        Object value = ks.getData(statName);
        if (value instanceof Long) {
            result = ((Long) value).longValue();
        } else if (value instanceof Double) {
            result = ((Double) value).longValue();
        } else if (value instanceof com.sun.mfwk.cmmnative.utils.UnsignedInt64) {
            result = ((com.sun.mfwk.cmmnative.utils.UnsignedInt64) value).longValue();
        }

        value = null;

        return result;
    }

    /**
     * Returns null both when the kstat is missing and when the stat is absent or not a String.
     */
    public java.lang.String readStringValue(String module, int instance, String name, String statName)
    throws  com.sun.mfwk.cmmnative.solaris.kstat.KstatTypeNotSupportedException, com.sun.mfwk.cmmnative.solaris.kstat.KstatException, NullPointerException {
        com.sun.mfwk.cmmnative.solaris.kstat.Kstat ks = null;
        String result = null;
	
        ks = kc.lookupRead(module, instance, name);
        if (ks == null)
            return result;

        Object value = ks.getData(statName);
        if (value != null) {
            if (value instanceof String) {
                result = ((String) value).toString();
            }
        }

        value = null;

        return result;
    }
  
    /**
     * These native methods need a library that provides them loaded before the first call, as main
     * does. Construction itself calls get_cpu_data and getOtherDescription.
     */
    native public int getStatus(int ProcID);

    native public java.lang.String getCPUArchitecture();
 
    native public long getCPUUpHours(int ProcID);
 
    native public int getCurrentCPUSpeed(int ProcID);

    native public java.lang.String getIsas();

    native public short getBitness();

    native public int getCPULoad();

    native public java.lang.String getOtherDescription(int ProcID);

    native private void get_cpu_data(int ProcID);

    /** Loads the native library and prints the data of processor 0. */
    public static void main(String[] args) {
        SolarisProcessor proc;

        // The configuration supplies the 32-bit library directory; without it nothing is loaded.
        com.sun.mfwk.config.MfConfig f = com.sun.mfwk.config.MfConfig.getConfig();
        if (f == null) {
            System.out.println("Wrong Configuration");
            return;
        }
        try {
            // First tries an absolute path built from the configured directory.
            System.load(new StringBuffer().append(f.getDirLib32()).append("/libcmm_native.so").toString());

        } catch (java.lang.Throwable e) {
            System.out.println(new StringBuffer().append("Wrong config, enable to load: '").append(f.getDirLib32())
                                                  .append("/libcmm_native.so'\nThe java exception is: ").append(e).toString());
            try {
                System.out.println("Try loading from the Classpath/ld_library_path");
                // Fallback search of the Java library path by short name; if this also fails, main
                // returns without building a processor.
                System.loadLibrary("cmm_native");
            } catch (java.lang.Throwable e2) {
                System.out.println("Unable to load: cmm_native ");
                return;
            }
        }
        // Processor 0 is built only after the library loads, because the constructor calls native
        // methods.
        proc = new SolarisProcessor(0);
        System.out.println(proc);

    }

    // The association and property operations below are not implemented; they return null or 0.

    public java.lang.String computerSystemProcessor_UnitaryComputerSystem() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public int saveProperties() throws java.lang.UnsupportedOperationException {
        return 0;
    }

    public int restoreProperties() throws java.lang.UnsupportedOperationException {
        return 0;
    }

    public java.lang.String systemDevice_System() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] operationLog_MessageLog() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] systemComponent_System() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] useOfLog_Log() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] useOfMessageLog_MessageLog() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] component_ManagedElement(boolean recursive) throws java.lang.UnsupportedOperationException,
                                                                                 javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] dependency_ManagedElement(boolean recursive) throws java.lang.UnsupportedOperationException,
                                                                                     javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] hostedDependency_ManagedElement(boolean recursive) throws java.lang.UnsupportedOperationException,
                                                                                             javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] orderedMemberOfCollection_Collection() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] elementStatisticalData_StatisticalData() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] elementSettingData_SettingData(boolean recursive, boolean resultClass) throws java.lang.UnsupportedOperationException,
                                                                                                                 javax.management.InvalidAttributeValueException {
        return null;
    }

    public java.lang.String[] elementCapabilities_Capabilities() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] scopedSetting_ScopedSettingData() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] logicalIdentity_ManagedElement(boolean recursive) throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] serviceAffectsElement_Service() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] serviceAvailableToElement_Service() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] sapAvailableForElement_ServiceAccessPoint() throws java.lang.UnsupportedOperationException {
        return null;
    }

    public java.lang.String[] memberOfCollection_Collection() throws java.lang.UnsupportedOperationException {
        return null;
    }

    /**
     * The composite-data accessors below also return null, so no composite value is offered for
     * these attributes.
     */
    public javax.management.openmbean.CompositeData getUseOfLog() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementCapabilities() {
        return null;

    }

    public javax.management.openmbean.CompositeData getElementStateData() {
        return null;
    }

    public javax.management.openmbean.CompositeData getElementStatisticalData() {

        return null;
    }

    public javax.management.openmbean.CompositeData getElementSettingData(boolean recursive, boolean resultClass) throws javax.management.InvalidAttributeValueException {

        return null;
    }

    public javax.management.openmbean.CompositeData getElementSettingData() {


        return null;
    }
}
