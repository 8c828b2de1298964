package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_LDAPRemoteServiceAccessPoint: what an application sets for its MBean.
 */
public interface CMM_LDAPRemoteServiceAccessPointInstrum extends CMM_RemoteServiceAccessPointInstrum {
}
