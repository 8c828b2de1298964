package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_RemoteServiceAccessPointInstrum;

/**
 * The instrumentation of a CMM_RemoteServiceAccessPoint: keeps the values an application sets for its MBean.
 */
public class CMM_RemoteServiceAccessPointInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_RemoteServiceAccessPointInstrum {
}
