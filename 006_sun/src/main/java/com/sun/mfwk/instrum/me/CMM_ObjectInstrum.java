package com.sun.mfwk.instrum.me;

import com.sun.cmm.CMM_Object;
import com.sun.mfwk.instrum.server.MfManagedElementServerInstrumentation;

/**
 * The instrumentation of a CMM object: the object an application holds to give the values that
 * the object's MBean shows.
 */
public interface CMM_ObjectInstrum extends CMM_Object, MfManagedElementServerInstrumentation {

    /**
     * Whether the element is monitored; CIM_ManagedElementInstrumImpl starts it at true.
     */
    boolean isMonitoringEnabled();
}
