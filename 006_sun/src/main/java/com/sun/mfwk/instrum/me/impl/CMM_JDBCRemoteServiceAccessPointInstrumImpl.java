package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_JDBCRemoteServiceAccessPointInstrum;

/**
 * The instrumentation of a CMM_JDBCRemoteServiceAccessPoint: keeps the values an application sets for its MBean.
 */
public class CMM_JDBCRemoteServiceAccessPointInstrumImpl extends CMM_RemoteServiceAccessPointInstrumImpl implements CMM_JDBCRemoteServiceAccessPointInstrum {
}
