package com.sun.mfwk.instrum.me.impl;

/**
 * The instrumentation of the CMM_JVM of this process: the JVM that runs the managed element
 * servers.
 */
public class CMM_JVMImpl extends CMM_ObjectInstrumImpl {

    /**
     * Values come from this JVM's system properties. A missing java.vm.name makes setCaption throw
     * on null.
     */
    public CMM_JVMImpl() throws Exception {
        setCaption(System.getProperty("java.vm.name"));
        setDescription(System.getProperty("java.vm.vendor") + " " + System.getProperty("java.vm.name") + " "
            + System.getProperty("java.vm.version"));
    }
}
