package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_RFC2788AssocTable: what an application sets for its MBean.
 */
public interface CMM_RFC2788AssocTableInstrum extends CMM_LogicalComponentInstrum {
}
