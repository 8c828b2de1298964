package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_ClusteringSAPInstrum;

/**
 * The instrumentation of a CMM_ClusteringSAP: keeps the values an application sets for its MBean.
 */
public class CMM_ClusteringSAPInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_ClusteringSAPInstrum {
}
