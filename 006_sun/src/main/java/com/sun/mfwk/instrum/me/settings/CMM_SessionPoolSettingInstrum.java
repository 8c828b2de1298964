package com.sun.mfwk.instrum.me.settings;

import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;

/**
 * The instrumentation of a CMM_SessionPoolSetting: what an application sets for its MBean.
 */
public interface CMM_SessionPoolSettingInstrum extends CMM_SWRPoolSettingInstrum {

    /**
     * Bounds on the number of active sessions, each set by its own call.
     */
    void setActiveSessionsUpperBound(long value) throws MfManagedElementInstrumException;

    void setActiveSessionsLowerBound(long value) throws MfManagedElementInstrumException;
}
