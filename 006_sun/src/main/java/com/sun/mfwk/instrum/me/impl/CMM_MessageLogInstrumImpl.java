/*
 * Records the CIM state of a message log by passing each value, under its attribute name, to the
 * inherited setAttributeValue. No setter checks, copies or converts its argument, so what is
 * stored, and any MfManagedElementInstrumException, comes from that inherited method.
 */
package com.sun.mfwk.instrum.me.impl;

import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.RequestedState;
import com.sun.mfwk.instrum.me.CMM_MessageLogInstrum;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import java.util.Date;
import java.util.Set;

/**
 * The instrumentation of a CMM_MessageLog: keeps the values an application sets for its MBean.
 */
public class CMM_MessageLogInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_MessageLogInstrum {

    public void setEnabledDefault(EnabledDefault value) throws MfManagedElementInstrumException {
        // The string key is the only link between this setter and the stored attribute, so a
        // changed key puts the value under another attribute.
        setAttributeValue("EnabledDefault", value);
    }

    public void setEnabledState(EnabledState value) throws MfManagedElementInstrumException {
        setAttributeValue("EnabledState", value);
    }

    public void setInstallDate(Date value) throws MfManagedElementInstrumException {
        setAttributeValue("InstallDate", value);
    }

    public void setOperationalStatus(Set value) throws MfManagedElementInstrumException {
        // The Set is raw, so its element types are not checked here.
        setAttributeValue("OperationalStatus", value);
    }

    public void setOperationalStatusLastChange(Date value) throws MfManagedElementInstrumException {
        setAttributeValue("OperationalStatusLastChange", value);
    }

    public void setOtherEnabledState(String value) throws MfManagedElementInstrumException {
        setAttributeValue("OtherEnabledState", value);
    }

    public void setRequestedState(RequestedState value) throws MfManagedElementInstrumException {
        setAttributeValue("RequestedState", value);
    }

    public void setStartTime(Date value) throws MfManagedElementInstrumException {
        setAttributeValue("StartTime", value);
    }

    public void setStatusDescriptions(Set value) throws MfManagedElementInstrumException {
        setAttributeValue("StatusDescriptions", value);
    }

    public void setTimeOfLastStateChange(Date value) throws MfManagedElementInstrumException {
        setAttributeValue("TimeOfLastStateChange", value);
    }
}
