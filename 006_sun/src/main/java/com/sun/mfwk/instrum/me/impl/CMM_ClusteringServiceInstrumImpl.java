package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_ClusteringServiceInstrum;

/**
 * The instrumentation of a CMM_ClusteringService: keeps the values an application sets for its MBean.
 */
public class CMM_ClusteringServiceInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_ClusteringServiceInstrum {
}
