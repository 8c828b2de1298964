/*
 * Stores a monitored object's state attributes through the inherited setAttributeValue and holds
 * an optional capabilities instrum that follows this object's caption, description and element
 * name. Each of those three overrides first stores the value on this object through super, then
 * copies it to the capability if one is attached. Access to the capability is synchronized on this
 * instance. setCapability copies nothing, so names set before a capability is attached are not
 * passed to it.
 */
package com.sun.mfwk.instrum.me.impl;

import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.RequestedState;
import com.sun.mfwk.instrum.me.CMM_CapabilitiesInstrum;
import com.sun.mfwk.instrum.me.CMM_MonitoredObjectInstrum;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;

import java.util.Date;
import java.util.Set;

/**
 * Base of the instrumentation of monitored objects (CMM_MonitoredObject): their operational
 * status, and their capabilities, whose caption, description and element name follow the
 * object's.
 */
public class CMM_ObjectInstrumImpl extends CIM_ManagedElementInstrumImpl implements CMM_MonitoredObjectInstrum {

    /**
     * Null until setCapability is called; null means the naming setters update only this object.
     */
    private CMM_CapabilitiesInstrum capability = null;

    public synchronized CMM_CapabilitiesInstrum getCapability() {
        return capability;
    }

    public synchronized void setCapability(CMM_CapabilitiesInstrum capability) {
        this.capability = capability;
    }

    public void setEnabledDefault(EnabledDefault value) throws MfManagedElementInstrumException {
        setAttributeValue("EnabledDefault", value);
    }

    public void setEnabledState(EnabledState value) throws MfManagedElementInstrumException {
        setAttributeValue("EnabledState", value);
    }

    public void setInstallDate(Date value) throws MfManagedElementInstrumException {
        setAttributeValue("InstallDate", value);
    }

    public void setOperationalStatus(Set value) throws MfManagedElementInstrumException {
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

    public void setCaption(String caption) throws MfManagedElementInstrumException {
        // Stored here first: if super throws, the capability is never called and keeps its old
        // caption.
        super.setCaption(caption);
        // Read once into a local so the null check and the call use the same reference even if
        // another thread calls setCapability in between.
        CMM_CapabilitiesInstrum c = getCapability();
        if (c != null) {
            // If this call throws, this object already holds the new caption while the capability
            // keeps the old one.
            c.setCaption(caption);
        }
    }

    public void setDescription(String description) throws MfManagedElementInstrumException {
        super.setDescription(description);
        CMM_CapabilitiesInstrum c = getCapability();
        if (c != null) {
            c.setDescription(description);
        }
    }

    public void setElementName(String elementName) throws MfManagedElementInstrumException {
        // A null capability is skipped, so the element name then lives only on this object.
        super.setElementName(elementName);
        CMM_CapabilitiesInstrum c = getCapability();
        if (c != null) {
            c.setElementName(elementName);
        }
    }
}
