package com.sun.cacao.agent;

/**
 * An MBean object built on demand for a virtual MBean: when it leaves the
 * reference cache it is told to release what it holds.
 */
public interface VirtualMBean {

    /**
     * Called when the object leaves the reference cache, to release what it holds.
     */
    public void virtualMBeanPassivate();
}
