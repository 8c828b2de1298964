/*
 * Declares the system-level values an application sets on a CMM_ApplicationSystem instrumentation:
 * identification, load info, counts, power and reset state, and owner. The state and
 * operational-status setters come from CMM_MonitoredObjectInstrum. Each setter may throw
 * MfManagedElementInstrumException.
 */
package com.sun.mfwk.instrum.me;

import com.sun.cmm.cim.NameFormat;
import com.sun.cmm.cim.PowerState;
import com.sun.cmm.cim.ResetCapability;
import com.sun.cmm.cim.WakeUpType;
import java.util.Set;

/**
 * The instrumentation of a CMM_ApplicationSystem: what an application sets for its MBean.
 */
public interface CMM_ApplicationSystemInstrum extends CMM_MonitoredObjectInstrum {

    /**
     * Takes a raw Set. If the value is passed to CompositeDataBuilder, it becomes a String[]
     * holding each element's String form.
     */
    void setDedicated(Set value) throws MfManagedElementInstrumException;

    void setIdentifyingDescriptions(String[] value) throws MfManagedElementInstrumException;

    void setInitialLoadInfo(String[] value) throws MfManagedElementInstrumException;

    void setLastLoadInfo(String value) throws MfManagedElementInstrumException;

    /**
     * NameFormat matches no simple open type, so CompositeDataBuilder would give its toString()
     * form as a String item.
     */
    void setNameFormat(NameFormat value) throws MfManagedElementInstrumException;

    void setNumberOfFileSystem(int value) throws MfManagedElementInstrumException;

    void setNumberOfNetworkInterface(int value) throws MfManagedElementInstrumException;

    /**
     * An int here maps to SimpleType.INTEGER if it reaches CompositeDataBuilder as an Integer.
     */
    void setNumberOfProcessors(int value) throws MfManagedElementInstrumException;

    void setOtherDedicatedDescriptions(String[] value) throws MfManagedElementInstrumException;

    void setOtherIdentifyingInfo(String[] value) throws MfManagedElementInstrumException;

    void setPowerState(PowerState value) throws MfManagedElementInstrumException;

    void setPrimaryOwnerContact(String value) throws MfManagedElementInstrumException;

    void setPrimaryOwnerName(String value) throws MfManagedElementInstrumException;

    void setResetCapability(ResetCapability value) throws MfManagedElementInstrumException;

    void setRoles(String[] value) throws MfManagedElementInstrumException;

    /**
     * A long here becomes SimpleType.LONG once boxed to Long for CompositeDataBuilder.
     */
    void setTotalPhysicalMemory(long value) throws MfManagedElementInstrumException;

    void setWakeUpType(WakeUpType value) throws MfManagedElementInstrumException;
}
