package com.sun.mfwk.instrum.me.impl;

import com.sun.mfwk.instrum.me.CMM_RFC2788AssocTableInstrum;

/**
 * The instrumentation of a CMM_RFC2788AssocTable: keeps the values an application sets for its MBean.
 */
public class CMM_RFC2788AssocTableInstrumImpl extends CMM_LogicalComponentInstrumImpl implements CMM_RFC2788AssocTableInstrum {
}
