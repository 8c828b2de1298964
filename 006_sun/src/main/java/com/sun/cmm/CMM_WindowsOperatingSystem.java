/*
 * Declares the Windows-only details of a running operating system on top of CMM_OperatingSystem:
 * build and service-pack identity, directories and drives, process and memory limits,
 * data-execution-prevention flags, and four setters.
 */
package com.sun.cmm;

/**
 * A running Windows operating system.
 */
public interface CMM_WindowsOperatingSystem extends CMM_OperatingSystem {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_WindowsOperatingSystem";

    String getBootDevice();
    String getBuildNumber();
    String getBuildType();
    String getCSDVersion();
    String getCodeSet();
    String getCountryCode();
    int getEncryptionLevel();
    /**
     * Read as a byte and written as a byte by setForegroundApplicationBoost, so the same numeric
     * range applies both ways; the quantum length and type getters pair with their setters the
     * same way.
     */
    byte getForegroundApplicationBoost();
    int getLargeSystemCache();
    String getLocale();
    String getManufacturer();
    int getMaxNumberOfProcesses();
    long getMaxProcessMemorySize();
    int getMaxProcessesPerUser();
    int getNumberOfUsers();
    int getOSLanguage();
    int getOSProductSuite();
    String getOrganization();
    String getPlusProductID();
    String getPlusVersionNumber();
    int getProductType();
    byte getQuantumLength();
    byte getQuantumType();
    String getRegisteredUser();
    String getRelease();
    String getSerialNumber();
    short getServicePackMajorVersion();
    short getServicePackMinorVersion();
    int getSuiteMask();
    String getSystemDevice();
    String getSystemDirectory();
    String getSystemDrive();
    String getWindowsDirectory();
    boolean isDataExecutionPrevention_32BitApplications();
    boolean isDataExecutionPrevention_Available();
    boolean isDataExecutionPrevention_Drivers();
    boolean isDebug();
    boolean isPAEEnabled();
    boolean isPrimary();
    /**
     * This and each setter below declare UnsupportedOperationException while no getter above does,
     * so an implementation may refuse these calls.
     */
    String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException;
    void setDescription(String dscr) throws UnsupportedOperationException;
    void setForegroundApplicationBoost(byte fab) throws UnsupportedOperationException;
    void setQuantumLength(byte ql) throws UnsupportedOperationException;
    void setQuantumType(byte qt) throws UnsupportedOperationException;
}
