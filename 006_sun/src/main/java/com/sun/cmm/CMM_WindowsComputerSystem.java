/*
 * Declares the Windows-only view of a computer system on top of CMM_UnitaryComputerSystem: getters
 * for boot, power, password, domain and time-zone settings, and mutators that change the machine's
 * domain membership, name, workgroup and startup options.
 */
package com.sun.cmm;

/**
 * A Windows computer system.
 */
public interface CMM_WindowsComputerSystem extends CMM_UnitaryComputerSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WindowsComputerSystem";

    short getAdminPasswordStatus();
    short getBootOptionOnLimit();
    short getBootOptionOnWatchDog();
    String getBootupState();
    short getChassisBootupState();
    /**
     * The time zone is read as a short and written as a short by setCurrentTimeZone, so both sides
     * must use the same numeric form.
     */
    short getCurrentTimeZone();
    String getDNSHostName();
    String getDomain();
    short getDomainRole();
    short getFrontPanelResetStatus();
    String getHostId();
    short getKeyboardPasswordStatus();
    String getManufacturer();
    String getModel();
    /**
     * Unlike the other getters this returns raw bytes, so callers get the bitmap data itself
     * rather than a description of it.
     */
    byte[] getOEMLogoBitmap();
    String[] getOEMStringArray();
    long getPauseAfterReset();
    short getPowerOnPasswordStatus();
    short getPowerSupplyState();
    short getResetCount();
    short getResetLimit();
    String[] getSupportContactDescription();
    short getSystemStartupDelay();
    String[] getSystemStartupOptions();
    /**
     * Read as a single byte, matching the byte that setSystemStartupSetting takes.
     */
    byte getSystemStartupSetting();
    String getSystemType();
    short getThermalState();
    String getUserName();
    String getWorkgroup();
    boolean isAutomaticResetBootOption();
    boolean isAutomaticResetCapability();
    boolean isBootROMSupported();
    boolean isDaylightInEffect();
    boolean isEnableDaylightSavingsTime();
    boolean isInfraredSupported();
    boolean isNetworkServerModeEnabled();
    boolean isPartOfDomain();
    /**
     * This and each method after it declare UnsupportedOperationException while none of the
     * getters above do, so an implementation may decline any change to the machine and callers
     * must handle that.
     */
    long joinDomainOrWorkgroup(String name, String username, String password, String domainouname, long fjoinOptions) throws UnsupportedOperationException;
    int rename(String name, String username, String password) throws UnsupportedOperationException;
    void setAutomaticResetBootOption(boolean flag) throws UnsupportedOperationException;
    void setCurrentTimeZone(short ctz) throws UnsupportedOperationException;
    void setEnableDaylightSavingsTime(boolean bvalue) throws UnsupportedOperationException;
    void setSystemStartupDelay(short delay) throws UnsupportedOperationException;
    void setSystemStartupOptions(String[] options) throws UnsupportedOperationException;
    void setSystemStartupSetting(byte sss) throws UnsupportedOperationException;
    void setWorkgroup(String workgroupname) throws UnsupportedOperationException;
    long unjoinDomainOrWorkgroup(String username, String password, long fUnjoinOptions) throws UnsupportedOperationException;
}
