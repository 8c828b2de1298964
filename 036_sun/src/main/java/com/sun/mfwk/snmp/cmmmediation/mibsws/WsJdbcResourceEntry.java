package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * The class is used for representing a "WsJdbcResourceEntry" row.
 * It can be used as the default implementation of the corresponding MBean interface.
 */
public class WsJdbcResourceEntry implements WsJdbcResourceEntryMBean, Serializable {

    /**
     * The myMib argument is ignored; all values come from the field defaults below.
     */
    public WsJdbcResourceEntry(SnmpMib myMib) {
    }          

    /**
     * Every counter starts at 1 and no setter exists in this class, so a row built here reports
     * these fixed values until a subclass changes the fields.
     */
    protected Long WsJdbcTotalConnectionsFailedValidation = new Long(1);
    protected Long WsJdbcCountConnectionsLeased = new Long(1);
    protected Long WsJdbcCountConnectionsFree = new Long(1);
    protected Long WsJdbcTotalConnectionsLeased = new Long(1);
    protected Long WsJdbcCountWaitQueueTimeouts = new Long(1);
    protected Long WsJdbcConnectionsPeak = new Long(1);
    protected Long WsJdbcCountConnectionIdleTimeouts = new Long(1);
    protected Long WsJdbcCountConnections = new Long(1);
    protected Long WsJdbcWaitTimeAverage = new Long(1);
    protected Long WsJdbcConnectionsMax = new Long(1);
    protected Long WsJdbcWaitTimePeak = new Long(1);
    protected Long WsJdbcPeakQueued = new Long(1);
    /**
     * A fixed string is used as the default name; it does not name a real resource.
     */
    protected String WsJdbcResourceJndiName = new String("JDMK 5.1");
    protected Long WsJdbcCountQueued = new Long(1);
    /**
     * All three index columns default to 1, so two default rows would carry the same index values.
     */
    protected Integer WsJdbcResourceIndex = new Integer(1);
    protected Integer WsInstanceIndex = new Integer(1);
    protected Integer WsProcessIndex = new Integer(1);

    /**
     * Getter for the "WsJdbcTotalConnectionsFailedValidation" variable.
     */         
    public Long getWsJdbcTotalConnectionsFailedValidation() throws SnmpStatusException {
        return WsJdbcTotalConnectionsFailedValidation ;
    }

    /**
     * Getter for the "WsJdbcCountConnectionsLeased" variable.
     */         
    public Long getWsJdbcCountConnectionsLeased() throws SnmpStatusException {
        return WsJdbcCountConnectionsLeased ;
    }

    /**
     * Getter for the "WsJdbcCountConnectionsFree" variable.
     */         
    public Long getWsJdbcCountConnectionsFree() throws SnmpStatusException {
        return WsJdbcCountConnectionsFree ;
    }

    /**
     * Getter for the "WsJdbcTotalConnectionsLeased" variable.
     */         
    public Long getWsJdbcTotalConnectionsLeased() throws SnmpStatusException {
        return WsJdbcTotalConnectionsLeased ;
    }

    /**
     * Getter for the "WsJdbcCountWaitQueueTimeouts" variable.
     */         
    public Long getWsJdbcCountWaitQueueTimeouts() throws SnmpStatusException {
        return WsJdbcCountWaitQueueTimeouts ;
    }

    /**
     * Getter for the "WsJdbcConnectionsPeak" variable.
     */         
    public Long getWsJdbcConnectionsPeak() throws SnmpStatusException {
        return WsJdbcConnectionsPeak ;
    }

    /**
     * Getter for the "WsJdbcCountConnectionIdleTimeouts" variable.
     */         
    public Long getWsJdbcCountConnectionIdleTimeouts() throws SnmpStatusException {
        return WsJdbcCountConnectionIdleTimeouts ;
    }

    /**
     * Getter for the "WsJdbcCountConnections" variable.
     */         
    public Long getWsJdbcCountConnections() throws SnmpStatusException {
        return WsJdbcCountConnections ;
    }

    /**
     * Getter for the "WsJdbcWaitTimeAverage" variable.
     */         
    public Long getWsJdbcWaitTimeAverage() throws SnmpStatusException {
        return WsJdbcWaitTimeAverage ;
    }

    /**
     * Getter for the "WsJdbcConnectionsMax" variable.
     */         
    public Long getWsJdbcConnectionsMax() throws SnmpStatusException {
        return WsJdbcConnectionsMax ;
    }

    /**
     * Getter for the "WsJdbcWaitTimePeak" variable.
     */         
    public Long getWsJdbcWaitTimePeak() throws SnmpStatusException {
        return WsJdbcWaitTimePeak ;
    }

    /**
     * Getter for the "WsJdbcPeakQueued" variable.
     */         
    public Long getWsJdbcPeakQueued() throws SnmpStatusException {
        return WsJdbcPeakQueued ;
    }

    /**
     * Getter for the "WsJdbcResourceJndiName" variable.
     */         
    public String getWsJdbcResourceJndiName() throws SnmpStatusException {
        return WsJdbcResourceJndiName ;
    }

    /**
     * Getter for the "WsJdbcCountQueued" variable.
     */         
    public Long getWsJdbcCountQueued() throws SnmpStatusException {
        return WsJdbcCountQueued ;
    }

    /**
     * Getter for the "WsJdbcResourceIndex" variable.
     */         
    public Integer getWsJdbcResourceIndex() throws SnmpStatusException {
        return WsJdbcResourceIndex ;
    }

    /**
     * Getter for the "WsInstanceIndex" variable.
     */         
    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex ;
    }

    /**
     * Getter for the "WsProcessIndex" variable.
     */         
    public Integer getWsProcessIndex() throws SnmpStatusException {
        return WsProcessIndex ;
    }

}
