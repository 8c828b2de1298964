/*
 * Holds the read-only attribute values for one virtual-server row and returns them through the
 * WsVsEntryMBean getters. WsVsTableMeta.addEntry accepts an instance because it implements that
 * interface. Its get, set, check and skipEntryVariable methods then cast stored rows back to it.
 * Each getter returns its protected field as it stands at call time. No method here reassigns a
 * field, so changing values is left to subclasses or to same-package code that writes the
 * protected fields.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsVsEntry
       implements WsVsEntryMBean, Serializable {

    /**
     * The SnmpMib argument is neither stored nor used, so an entry keeps no reference to its MIB
     * and construction only runs the field initializers.
     */
    public WsVsEntry(SnmpMib myMib) {
    }

    /**
     * Returns the stored object itself, not a copy; Long is immutable, so a caller cannot alter
     * the entry through it. Every getter here declares SnmpStatusException, but none of them
     * throws it.
     */
    public Long getWsVsCount503() throws SnmpStatusException {
        return WsVsCount503;
    }

    public Long getWsVsCount404() throws SnmpStatusException {
        return WsVsCount404;
    }

    public Long getWsVsCount403() throws SnmpStatusException {
        return WsVsCount403;
    }

    public Long getWsVsCount401() throws SnmpStatusException {
        return WsVsCount401;
    }

    public Long getWsVsCount400() throws SnmpStatusException {
        return WsVsCount400;
    }

    public Long getWsVsCount304() throws SnmpStatusException {
        return WsVsCount304;
    }

    public Long getWsVsCount302() throws SnmpStatusException {
        return WsVsCount302;
    }

    public Long getWsVsCount200() throws SnmpStatusException {
        return WsVsCount200;
    }

    public Long getWsVsCountOther() throws SnmpStatusException {
        return WsVsCountOther;
    }

    public Long getWsVsCount5xx() throws SnmpStatusException {
        return WsVsCount5xx;
    }

    public Long getWsVsCount4xx() throws SnmpStatusException {
        return WsVsCount4xx;
    }

    public Long getWsVsCount3xx() throws SnmpStatusException {
        return WsVsCount3xx;
    }

    public Long getWsVsCount2xx() throws SnmpStatusException {
        return WsVsCount2xx;
    }

    public Long getWsVsOutOctets() throws SnmpStatusException {
        return WsVsOutOctets;
    }

    public Long getWsVsInOctets() throws SnmpStatusException {
        return WsVsInOctets;
    }

    public Long getWsVsRequests() throws SnmpStatusException {
        return WsVsRequests;
    }

    public String getWsVsId() throws SnmpStatusException {
        return WsVsId;
    }

    public Integer getWsVsIndex() throws SnmpStatusException {
        return WsVsIndex;
    }

    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }


    //
    // Values backing the MBean attributes
    //

    protected Long WsVsCount503 = new Long(1);
    /**
     * Every counter, including the octet and request totals, starts at 1 rather than 0, so a new
     * entry reports 1 for each until the field is reassigned.
     */
    protected Long WsVsCount404 = new Long(1);
    protected Long WsVsCount403 = new Long(1);
    protected Long WsVsCount401 = new Long(1);
    protected Long WsVsCount400 = new Long(1);
    protected Long WsVsCount304 = new Long(1);
    protected Long WsVsCount302 = new Long(1);
    protected Long WsVsCount200 = new Long(1);
    protected Long WsVsCountOther = new Long(1);
    protected Long WsVsCount5xx = new Long(1);
    protected Long WsVsCount4xx = new Long(1);
    protected Long WsVsCount3xx = new Long(1);
    protected Long WsVsCount2xx = new Long(1);
    protected Long WsVsOutOctets = new Long(1);
    protected Long WsVsInOctets = new Long(1);
    protected Long WsVsRequests = new Long(1);
    /**
     * The id starts as a fixed, non-empty string constant; new String gives a distinct object with
     * the same content.
     */
    protected String WsVsId = new String("JDMK 5.1");
    protected Integer WsVsIndex = new Integer(1);

    //
    // Index of the enclosing instance
    //

    protected Integer WsInstanceIndex = new Integer(1);

}
