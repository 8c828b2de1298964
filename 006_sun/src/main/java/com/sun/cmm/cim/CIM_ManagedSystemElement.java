/*
 * Adds the enabled-state, status and timing properties of a system component to
 * CIM_ManagedElement. It also adds getters that return JMX CompositeData for capabilities,
 * settings, state, statistics and log use, and relation lookups that return string arrays.
 */
package com.sun.cmm.cim;

import java.util.Date;
import java.util.Set;
import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;

/**
 * A managed element that is a component of a system.
 */
public interface CIM_ManagedSystemElement extends CIM_ManagedElement {

    CompositeData getElementCapabilities();
    CompositeData getElementSettingData();
    /**
     * Unlike the no-argument overload, this one takes two boolean flags and may throw the checked
     * InvalidAttributeValueException, which callers must handle.
     */
    CompositeData getElementSettingData(boolean base, boolean currentlyActive) throws InvalidAttributeValueException;
    CompositeData getElementStateData();
    CompositeData getElementStatisticalData();
    EnabledDefault getEnabledDefault();
    EnabledState getEnabledState();
    Date getInstallDate();
    Date getLastUpdateTime();
    Set getOperationalStatus();
    Date getOperationalStatusLastChange();
    String getOtherEnabledState();
    RequestedState getRequestedState();
    Date getStartTime();
    Set getStatusDescriptions();
    Date getTimeOfLastStateChange();
    CompositeData getUseOfLog();
    String[] operationLog_MessageLog() throws UnsupportedOperationException;
    String[] systemComponent_System() throws UnsupportedOperationException;
    String[] useOfLog_Log() throws UnsupportedOperationException;
    String[] useOfMessageLog_MessageLog() throws UnsupportedOperationException;
}
