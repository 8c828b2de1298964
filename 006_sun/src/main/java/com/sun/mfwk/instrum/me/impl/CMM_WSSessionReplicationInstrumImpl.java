package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_WSSessionReplicationInstrum;

/**
 * The instrumentation of a CMM_WSSessionReplication: keeps the values an application sets for its MBean.
 */
public class CMM_WSSessionReplicationInstrumImpl extends CMM_ServiceInstrumImpl implements CMM_WSSessionReplicationInstrum {
}
