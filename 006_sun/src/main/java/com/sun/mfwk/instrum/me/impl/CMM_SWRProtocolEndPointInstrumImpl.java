package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SWRProtocolEndPointInstrum;

/**
 * The instrumentation of a CMM_SWRProtocolEndPoint: keeps the values an application sets for its MBean.
 */
public class CMM_SWRProtocolEndPointInstrumImpl extends CMM_SoftwareResourceInstrumImpl implements CMM_SWRProtocolEndPointInstrum {
}
