package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_ConnectionPool: what an application sets for its MBean.
 */
public interface CMM_ConnectionPoolInstrum extends CMM_SWRPoolInstrum {
}
