package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_ServiceAccessURIInstrum;

/**
 * The instrumentation of a CMM_ServiceAccessURI: keeps the values an application sets for its MBean.
 */
public class CMM_ServiceAccessURIInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_ServiceAccessURIInstrum {
}
