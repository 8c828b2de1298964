package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_ServiceInstrum;

/**
 * The instrumentation of a CMM_Service: keeps the values an application sets for its MBean.
 */
public class CMM_ServiceInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_ServiceInstrum {
}
