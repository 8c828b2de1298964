/*
 * Declares the buffer, database and record-count values an application pushes into a
 * CMM_AMMessageLog instrumentation, on top of the log state setters it inherits from
 * CMM_MessageLogInstrum; each of these setters takes a long.
 */
package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_AMMessageLog: what an application sets for its MBean.
 */
public interface CMM_AMMessageLogInstrum extends CMM_MessageLogInstrum {

    void setMaxBufferSize(long value) throws MfManagedElementInstrumException;

    void setMaxDbInMem(long value) throws MfManagedElementInstrumException;

    void setBufferTimeInSeconds(long value) throws MfManagedElementInstrumException;

    void setTimeBufferingStatus(long value) throws MfManagedElementInstrumException;

    void setDbConnectionsFailures(long value) throws MfManagedElementInstrumException;

    void setLocalRecordsWritten(long value) throws MfManagedElementInstrumException;

    void setRemoteRecordsWritten(long value) throws MfManagedElementInstrumException;
}
