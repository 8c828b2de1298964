package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRFile: what an application sets for its MBean.
 */
public interface CMM_SWRFileInstrum extends CMM_SoftwareResourceInstrum {
}
