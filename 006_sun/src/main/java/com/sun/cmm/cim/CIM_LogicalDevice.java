/*
 * Declares a logical device's identification, availability, error and power-on properties on top
 * of CIM_EnabledLogicalElement. It adds reset, save and restore operations that return an int, and
 * relation lookups that return strings.
 */
package com.sun.cmm.cim;

/**
 * A device of a system, seen logically.
 */
public interface CIM_LogicalDevice extends CIM_EnabledLogicalElement {

    Availability[] getAdditionalAvailability();
    Availability getAvailability();
    String getDeviceID();
    String getErrorDescription();
    String[] getIdentifyingDescriptions();
    int getLastErrorCode();
    String[] getOtherIdentifyingInfo();
    long getPowerOnHours();
    String getSystemCreationClassName();
    String getSystemName();
    long getTotalPowerOnHours();
    boolean isErrorCleared();
    /**
     * The unchecked UnsupportedOperationException lets an implementation refuse this call without
     * forcing callers to catch it.
     */
    int reset() throws UnsupportedOperationException;
    int restoreProperties() throws UnsupportedOperationException;
    String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException;
    int saveProperties() throws UnsupportedOperationException;
    String systemDevice_System() throws UnsupportedOperationException;
}
