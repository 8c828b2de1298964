/*
 * Setters hold a J2EE application's load info, identifying data, resource counts, memory, power,
 * reset and wake-up kinds, roles and owner details. Each value is kept under the literal name
 * given to the inherited setAttributeValue. Ints and the long are autoboxed to Integer and Long.
 * In CIM_ManagedElementInstrumImpl, that call rejects null and a stopped exporter with
 * MfManagedElementInstrumException, stores the value, and tells listeners only when the value
 * differs by equals.
 */
package com.sun.mfwk.instrum.me.impl;

import com.sun.cmm.cim.NameFormat;
import com.sun.cmm.cim.PowerState;
import com.sun.cmm.cim.ResetCapability;
import com.sun.cmm.cim.WakeUpType;
import com.sun.mfwk.instrum.me.CMM_J2eeApplicationInstrum;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import java.util.Set;

/**
 * The instrumentation of a CMM_J2eeApplication: keeps the values an application sets for its MBean.
 */
public class CMM_J2eeApplicationInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_J2eeApplicationInstrum {

    /**
     * The Set is held by reference, not copied. Mutating it later alters what the MBean reads
     * without a notification.
     */
    public void setDedicated(Set value) throws MfManagedElementInstrumException {
        setAttributeValue("Dedicated", value);
    }

    /**
     * Identity comparison of arrays means a new array with the same descriptions still triggers a
     * change notification.
     */
    public void setIdentifyingDescriptions(String[] value) throws MfManagedElementInstrumException {
        setAttributeValue("IdentifyingDescriptions", value);
    }

    public void setInitialLoadInfo(String[] value) throws MfManagedElementInstrumException {
        setAttributeValue("InitialLoadInfo", value);
    }

    public void setLastLoadInfo(String value) throws MfManagedElementInstrumException {
        setAttributeValue("LastLoadInfo", value);
    }

    public void setNameFormat(NameFormat value) throws MfManagedElementInstrumException {
        setAttributeValue("NameFormat", value);
    }

    /**
     * With Integer boxing, setting 4 then 4 stores 4 and notifies only for the first call, from
     * null to 4.
     */
    public void setNumberOfFileSystem(int value) throws MfManagedElementInstrumException {
        setAttributeValue("NumberOfFileSystem", value);
    }

    public void setNumberOfNetworkInterface(int value) throws MfManagedElementInstrumException {
        setAttributeValue("NumberOfNetworkInterface", value);
    }

    public void setNumberOfProcessors(int value) throws MfManagedElementInstrumException {
        setAttributeValue("NumberOfProcessors", value);
    }

    public void setOtherDedicatedDescriptions(String[] value) throws MfManagedElementInstrumException {
        setAttributeValue("OtherDedicatedDescriptions", value);
    }

    public void setOtherIdentifyingInfo(String[] value) throws MfManagedElementInstrumException {
        setAttributeValue("OtherIdentifyingInfo", value);
    }

    /**
     * Passing null throws, so an enum attribute cannot be cleared through this setter once set.
     */
    public void setPowerState(PowerState value) throws MfManagedElementInstrumException {
        setAttributeValue("PowerState", value);
    }

    public void setPrimaryOwnerContact(String value) throws MfManagedElementInstrumException {
        setAttributeValue("PrimaryOwnerContact", value);
    }

    public void setPrimaryOwnerName(String value) throws MfManagedElementInstrumException {
        setAttributeValue("PrimaryOwnerName", value);
    }

    public void setResetCapability(ResetCapability value) throws MfManagedElementInstrumException {
        setAttributeValue("ResetCapability", value);
    }

    public void setRoles(String[] value) throws MfManagedElementInstrumException {
        setAttributeValue("Roles", value);
    }

    /**
     * This memory total is kept as a Long, unlike the counts, which are kept as Integer.
     */
    public void setTotalPhysicalMemory(long value) throws MfManagedElementInstrumException {
        setAttributeValue("TotalPhysicalMemory", value);
    }

    public void setWakeUpType(WakeUpType value) throws MfManagedElementInstrumException {
        setAttributeValue("WakeUpType", value);
    }
}
