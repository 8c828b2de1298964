package com.sun.mfwk.instrum;

import com.sun.mfwk.CMM_MBean;

/**
 * The MBean that exports an instrumentation object of a managed element server. Once the server
 * stops, it is no longer valid: its attributes are no longer given.
 */
public interface MfMonitoredInstrumentationObject extends CMM_MBean {

    /**
     * The object this MBean reads attributes from and invokes operations on.
     */
    Object getInstrumentation();

    boolean isValid();

    /**
     * Set to false when the server stops. After that, attributes from the instrumentation are
     * refused.
     */
    void setValid(boolean valid);
}
