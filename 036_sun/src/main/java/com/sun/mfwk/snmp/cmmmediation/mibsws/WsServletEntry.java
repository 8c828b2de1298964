package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

/**
 * The class is used for implementing the "WsServletEntry" group.
 * 
 */
public class WsServletEntry implements WsServletEntryMBean, Serializable { 

    /**
     * Constructor for WsServletEntry : The numeric variables contained in the WsServletEntry group are automatically initialized to  1,
     * the string variable to "JDMK 5.1".
     */
    public WsServletEntry(SnmpMib myMib) {
    }

    /**
     * Getter for the "WsServletPeakProcessingTime" variable.
     * @return The "WsServletPeakProcessingTime" variable's value.
     */
    public Long getWsServletPeakProcessingTime() throws SnmpStatusException {
        // The MIB argument of the constructor is ignored, so this and every other field keeps its
        // declared initial value until assigned.
        return WsServletPeakProcessingTime;
    }

    /**
     * Numeric fields start at 1, so a fresh entry reports one request, one error and a time of 1.
     */
    protected Long WsServletPeakProcessingTime = new Long(1);

    /**
     * Getter for the "WsServletProcessingTime" variable.
     * @return The "WsServletProcessingTime" variable's value.
     */
    public Long getWsServletProcessingTime() throws SnmpStatusException {
        return WsServletProcessingTime;
    }

    protected Long WsServletProcessingTime = new Long(1);

    /**
     * Getter for the "WsServletCountErrors" variable.
     * @return The "WsServletCountErrors" variable's value.
     */
    public Long getWsServletCountErrors() throws SnmpStatusException {
        return WsServletCountErrors;
    }

    protected Long WsServletCountErrors = new Long(1);

    /**
     * Getter for the "WsServletCountRequests" variable.
     * @return The "WsServletCountRequests" variable's value.
     */
    public Long getWsServletCountRequests() throws SnmpStatusException {
        return WsServletCountRequests;
    }

    protected Long WsServletCountRequests = new Long(1);

    /**
     * Getter for the "WsServletName" variable.
     * @return The "WsServletName" variable's value.
     */
    public String getWsServletName() throws SnmpStatusException {
        return WsServletName;
    }

    /**
     * Starts as the text "JDMK 5.1" rather than a servlet name until it is assigned.
     */
    protected String WsServletName = new String("JDMK 5.1");

    /**
     * Getter for the "WsServletIndex" variable.
     * @return The "WsServletIndex" variable's value.
     */
    public Integer getWsServletIndex() throws SnmpStatusException {
        return WsServletIndex;
    }

    /**
     * Index fields start at 1; the table row is keyed by its rowOid, not these values.
     */
    protected Integer WsServletIndex = new Integer(1);

    /**
     * Getter for the "WsInstanceIndex" variable.
     * @return The "WsInstanceIndex" variable's value.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    protected Integer WsInstanceIndex = new Integer(1);

    /**
     * Getter for the "WsVsIndex" variable.
     * @return The "WsVsIndex" variable's value.
     */
    public Integer getWsVsIndex() throws SnmpStatusException {
        return WsVsIndex;
    }

    protected Integer WsVsIndex = new Integer(1);

    /**
     * Getter for the "WsWebAppIndex" variable.
     * @return The "WsWebAppIndex" variable's value.
     */
    public Integer getWsWebAppIndex() throws SnmpStatusException {
        return WsWebAppIndex;
    }

    protected Integer WsWebAppIndex = new Integer(1);

} // end of class WsServletEntry
