/*
 * Each setter boxes its long into a Long and passes it, under a fixed attribute name, to the
 * inherited setAttributeValue. In CIM_ManagedElementInstrumImpl, that method throws once the
 * exporting MBean is invalid, then stores the value and notifies listeners of any change.
 */
package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_AMMessageLogInstrum;
import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;

/**
 * The instrumentation of a CMM_AMMessageLog: keeps the values an application sets for its MBean.
 */
public class CMM_AMMessageLogInstrumImpl extends CMM_MessageLogInstrumImpl implements CMM_AMMessageLogInstrum {

    /**
     * A Long is compared with equals, so calling setMaxBufferSize(100) twice sends one
     * notification (null to 100), and a later call with 200 sends one more (100 to 200).
     */
    public void setMaxBufferSize(long value) throws MfManagedElementInstrumException {
        setAttributeValue("MaxBufferSize", value);
    }

    public void setMaxDbInMem(long value) throws MfManagedElementInstrumException {
        setAttributeValue("MaxDbInMem", value);
    }

    public void setBufferTimeInSeconds(long value) throws MfManagedElementInstrumException {
        setAttributeValue("BufferTimeInSeconds", value);
    }

    public void setTimeBufferingStatus(long value) throws MfManagedElementInstrumException {
        setAttributeValue("TimeBufferingStatus", value);
    }

    public void setDbConnectionsFailures(long value) throws MfManagedElementInstrumException {
        setAttributeValue("DbConnectionsFailures", value);
    }

    public void setLocalRecordsWritten(long value) throws MfManagedElementInstrumException {
        setAttributeValue("LocalRecordsWritten", value);
    }

    public void setRemoteRecordsWritten(long value) throws MfManagedElementInstrumException {
        setAttributeValue("RemoteRecordsWritten", value);
    }
}
