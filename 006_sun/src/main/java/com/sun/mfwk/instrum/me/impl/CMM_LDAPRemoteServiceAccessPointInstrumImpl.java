package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_LDAPRemoteServiceAccessPointInstrum;

/**
 * The instrumentation of a CMM_LDAPRemoteServiceAccessPoint: keeps the values an application sets for its MBean.
 */
public class CMM_LDAPRemoteServiceAccessPointInstrumImpl extends CMM_RemoteServiceAccessPointInstrumImpl implements CMM_LDAPRemoteServiceAccessPointInstrum {
}
