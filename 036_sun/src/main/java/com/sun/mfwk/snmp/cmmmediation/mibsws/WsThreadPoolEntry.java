/*
 * Implements WsThreadPoolEntryMBean with values held in fields and returned unchanged by each
 * getter. The three Long counters and the three Integer indexes all start at 1 and the pool id
 * starts as fixed text; there are no setters, so values change only through the protected fields.
 * The SnmpMib passed to the constructor is not kept.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsThreadPoolEntry implements WsThreadPoolEntryMBean , Serializable {

    public WsThreadPoolEntry(SnmpMib myMib) {}

    /**
     * Each getter returns its field directly, with no copy or computation.
     */
    public Long getWsThreadPoolMax() throws SnmpStatusException {
        return WsThreadPoolMax;
    }

    public Long getWsThreadPoolPeak() throws SnmpStatusException {
        return WsThreadPoolPeak;
    }

    public Long getWsThreadPoolCount() throws SnmpStatusException {
        return WsThreadPoolCount;
    }

    public String getWsThreadPoolId() throws SnmpStatusException {
        return WsThreadPoolId;
    }

    public Integer getWsThreadPoolIndex() throws SnmpStatusException {
        return WsThreadPoolIndex;
    }

    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    public Integer getWsProcessIndex() throws SnmpStatusException {
        return WsProcessIndex;
    }

    /**
     * Counters and indexes all start at 1.
     */
    protected Long WsThreadPoolMax = new Long(1L);

    protected Long WsThreadPoolPeak = new Long(1L);

    protected Long WsThreadPoolCount = new Long(1L);

    protected String WsThreadPoolId = new String("JDMK 5.1");

    protected Integer WsThreadPoolIndex = new Integer(1);

    protected Integer WsInstanceIndex = new Integer(1);

    protected Integer WsProcessIndex = new Integer(1);
}
