package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_ThreadPool: what an application sets for its MBean.
 */
public interface CMM_ThreadPoolInstrum extends CMM_SWRPoolInstrum {
}
