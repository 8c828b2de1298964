package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_LogicalComponentInstrum;

/**
 * The instrumentation of a CMM_LogicalComponent: keeps the values an application sets for its MBean.
 */
public class CMM_LogicalComponentInstrumImpl extends CMM_ObjectInstrumImpl implements CMM_LogicalComponentInstrum {
}
