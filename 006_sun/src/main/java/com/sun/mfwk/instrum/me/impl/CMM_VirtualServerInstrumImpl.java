package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_VirtualServerInstrum;

/**
 * The instrumentation of a CMM_VirtualServer: keeps the values an application sets for its MBean.
 */
public class CMM_VirtualServerInstrumImpl extends CMM_ServiceInstrumImpl implements CMM_VirtualServerInstrum {
}
