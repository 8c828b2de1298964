/*
 * Declares the state setters shared by the monitored-object instrumentations in this package, such
 * as the application, database, J2EE, clustering and logical-component ones. Those interfaces
 * inherit these setters along with caption, description and element name, and every setter may
 * throw MfManagedElementInstrumException.
 */
package com.sun.mfwk.instrum.me;

import com.sun.cmm.cim.EnabledDefault;
import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.RequestedState;
import java.util.Date;
import java.util.Set;

/**
 * The instrumentation of a monitored object (CMM_MonitoredObject): its state and operational
 * status (a set of com.sun.cmm.cim.OperationalStatus), besides its caption, description and
 * element name.
 */
public interface CMM_MonitoredObjectInstrum extends CIM_ManagedElementInstrum {

    void setEnabledDefault(EnabledDefault value) throws MfManagedElementInstrumException;

    void setEnabledState(EnabledState value) throws MfManagedElementInstrumException;

    void setInstallDate(Date value) throws MfManagedElementInstrumException;

    /**
     * The Set is raw, so the element type is not checked at compile time; CompositeDataBuilder
     * turns any Set into a String[] of the elements' String forms.
     */
    void setOperationalStatus(Set value) throws MfManagedElementInstrumException;

    /**
     * Dates such as this one keep SimpleType.DATE in a composite built by CompositeDataBuilder.
     */
    void setOperationalStatusLastChange(Date value) throws MfManagedElementInstrumException;

    void setOtherEnabledState(String value) throws MfManagedElementInstrumException;

    void setRequestedState(RequestedState value) throws MfManagedElementInstrumException;

    void setStartTime(Date value) throws MfManagedElementInstrumException;

    void setStatusDescriptions(Set value) throws MfManagedElementInstrumException;

    void setTimeOfLastStateChange(Date value) throws MfManagedElementInstrumException;
}
