package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SWRDatabase: what an application sets for its MBean.
 */
public interface CMM_SWRDatabaseInstrum extends CMM_SoftwareResourceInstrum {
}
