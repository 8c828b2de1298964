/*
 * Lists the read-only values of one thread-pool row: three Long counters, a String pool id and
 * three Integer indexes, each of which may be refused with SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsThreadPoolEntryMBean {

    public Long getWsThreadPoolMax() throws SnmpStatusException;

    public Long getWsThreadPoolPeak() throws SnmpStatusException;

    public Long getWsThreadPoolCount() throws SnmpStatusException;

    public String getWsThreadPoolId() throws SnmpStatusException;

    public Integer getWsThreadPoolIndex() throws SnmpStatusException;

    public Integer getWsInstanceIndex() throws SnmpStatusException;

    public Integer getWsProcessIndex() throws SnmpStatusException;
}
