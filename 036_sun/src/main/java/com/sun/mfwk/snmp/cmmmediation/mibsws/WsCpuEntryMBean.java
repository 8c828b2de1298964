/*
 * The read-only view of one CPU table row: WsCpuEntryMeta reads column values through it, and
 * WsCpuTableMeta only accepts entries that implement it.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsCpuEntryMBean  {

    public  String getWsCpuKernelTime () throws SnmpStatusException ;
    public  String getWsCpuUserTime () throws SnmpStatusException ;
    public  String getWsCpuIdleTime () throws SnmpStatusException ;
    public  String getWsCpuId () throws SnmpStatusException ;
    public  Integer getWsCpuIndex () throws SnmpStatusException ;
    public  Integer getWsInstanceIndex () throws SnmpStatusException ;

}
