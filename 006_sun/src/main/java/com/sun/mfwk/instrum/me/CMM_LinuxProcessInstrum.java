package com.sun.mfwk.instrum.me;

/**
 * The instrumentation of a CMM_LinuxProcess: what an application sets for its MBean.
 */
public interface CMM_LinuxProcessInstrum extends CMM_UnixProcessInstrum {
}
