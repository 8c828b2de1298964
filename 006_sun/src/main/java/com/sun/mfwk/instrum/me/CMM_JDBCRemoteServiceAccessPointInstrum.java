package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_JDBCRemoteServiceAccessPoint: what an application sets for its MBean.
 */
public interface CMM_JDBCRemoteServiceAccessPointInstrum extends CMM_RemoteServiceAccessPointInstrum {
}
