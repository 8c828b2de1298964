/*
 * Adds a processor's clock speeds, address and data widths, cache size, load, family, vendor and
 * status to CIM_LogicalDevice. CPUStatus and Family carry enumerated CIM values, and the one
 * relation lookup returns a single string.
 */
package com.sun.cmm.cim;

/**
 * A processor of a computer system.
 */
public interface CIM_Processor extends CIM_LogicalDevice {

    String computerSystemProcessor_UnitaryComputerSystem() throws UnsupportedOperationException;
    short getAddressWidth();
    CPUStatus getCPUStatus();
    long getCacheSize();
    int getCurrentClockSpeed();
    short getDataWidth();
    Family getFamily();
    String getFpuType();
    short getLoadPercentage();
    int getMaxClockSpeed();
    String getModel();
    String getOtherFamilyDescription();
    String getRole();
    String getStepping();
    String getUniqueID();
    UpgradeMethod getUpgradeMethod();
    String getVendor();
    boolean isFpuSupported();
}
