/*
 * Holds one row of the CPU table as a plain value holder: each getter returns its protected field
 * unchanged. The string columns start as "JDMK 5.1" and both indexes start at 1. The constructor
 * ignores the mib, so real values must be assigned to the fields by a subclass or by code in the
 * same package.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsCpuEntry implements WsCpuEntryMBean, Serializable {

    protected String WsCpuKernelTime = new String("JDMK 5.1");
    protected String WsCpuUserTime = new String("JDMK 5.1");
    protected String WsCpuIdleTime = new String("JDMK 5.1");
    protected String WsCpuId = new String("JDMK 5.1");
    protected Integer WsCpuIndex = new Integer(1);
    protected Integer WsInstanceIndex = new Integer(1);

    /**
     * The mib argument is accepted for a uniform constructor signature but is never used or
     * stored.
     */
    public WsCpuEntry(SnmpMib myMib) {
    }

    public String getWsCpuKernelTime()  throws SnmpStatusException {
            return WsCpuKernelTime ;
    }
    public String getWsCpuUserTime()  throws SnmpStatusException {
            return WsCpuUserTime ;
    }
    public String getWsCpuIdleTime()  throws SnmpStatusException {
            return WsCpuIdleTime ;
    }
    public String getWsCpuId()  throws SnmpStatusException {
            return WsCpuId ;
    }
    public Integer getWsCpuIndex()  throws SnmpStatusException {
        return WsCpuIndex ;
    }
    public Integer getWsInstanceIndex()  throws SnmpStatusException {
        return WsInstanceIndex ;
    }
}
