package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRProtocolEndPoint: what an application sets for its MBean.
 */
public interface CMM_SWRProtocolEndPointInstrum extends CMM_SoftwareResourceInstrum {
}
