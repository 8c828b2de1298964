package com.sun.mfwk.instrum.me.settings.impl;

import com.sun.mfwk.instrum.me.MfManagedElementInstrumException;
import com.sun.mfwk.instrum.me.settings.CMM_SessionPoolSettingInstrum;

/**
 * The instrumentation of a CMM_SessionPoolSetting: keeps the values an application sets for its MBean.
 */
public class CMM_SessionPoolSettingInstrumImpl extends CMM_SWRPoolSettingInstrumImpl implements CMM_SessionPoolSettingInstrum {

    /**
     * The long is boxed to a Long under this attribute name. The names must match the interface's
     * attribute names.
     */
    public void setActiveSessionsUpperBound(long value) throws MfManagedElementInstrumException {
        setAttributeValue("ActiveSessionsUpperBound", value);
    }

    public void setActiveSessionsLowerBound(long value) throws MfManagedElementInstrumException {
        setAttributeValue("ActiveSessionsLowerBound", value);
    }
}
