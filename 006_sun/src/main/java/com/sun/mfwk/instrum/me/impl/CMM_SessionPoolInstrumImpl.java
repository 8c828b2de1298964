package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_SessionPoolInstrum;

/**
 * The instrumentation of a CMM_SessionPool: keeps the values an application sets for its MBean.
 */
public class CMM_SessionPoolInstrumImpl extends CMM_SWRPoolInstrumImpl implements CMM_SessionPoolInstrum {
}
