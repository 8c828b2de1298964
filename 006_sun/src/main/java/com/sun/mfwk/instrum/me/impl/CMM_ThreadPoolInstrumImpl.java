package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_ThreadPoolInstrum;

/**
 * The instrumentation of a CMM_ThreadPool: keeps the values an application sets for its MBean.
 */
public class CMM_ThreadPoolInstrumImpl extends CMM_SWRPoolInstrumImpl implements CMM_ThreadPoolInstrum {
}
