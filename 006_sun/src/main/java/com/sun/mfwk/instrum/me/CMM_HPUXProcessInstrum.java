package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_HPUXProcess: what an application sets for its MBean.
 */
public interface CMM_HPUXProcessInstrum extends CMM_UnixProcessInstrum {
}
