package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_ConnectionPoolInstrum;

/**
 * The instrumentation of a CMM_ConnectionPool: keeps the values an application sets for its MBean.
 */
public class CMM_ConnectionPoolInstrumImpl extends CMM_SWRPoolInstrumImpl implements CMM_ConnectionPoolInstrum {
}
