package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_SessionPool: what an application sets for its MBean.
 */
public interface CMM_SessionPoolInstrum extends CMM_SWRPoolInstrum {
}
