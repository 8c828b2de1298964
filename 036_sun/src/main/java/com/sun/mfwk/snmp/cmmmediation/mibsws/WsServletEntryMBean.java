package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

/**
 * Management interface of the "WsServletEntry" group.
 * 
 */
public interface WsServletEntryMBean { 

    /**
     * Getter for the "WsServletPeakProcessingTime" variable.
     * @return The "WsServletPeakProcessingTime" variable's value.
     */
    public Long getWsServletPeakProcessingTime() throws SnmpStatusException;

    /**
     * Getter for the "WsServletProcessingTime" variable.
     * @return The "WsServletProcessingTime" variable's value.
     */
    public Long getWsServletProcessingTime() throws SnmpStatusException;

    /**
     * Getter for the "WsServletCountErrors" variable.
     * @return The "WsServletCountErrors" variable's value.
     */
    public Long getWsServletCountErrors() throws SnmpStatusException;

    /**
     * Getter for the "WsServletCountRequests" variable.
     * @return The "WsServletCountRequests" variable's value.
     */
    public Long getWsServletCountRequests() throws SnmpStatusException;

    /**
     * Getter for the "WsServletName" variable.
     * @return The "WsServletName" variable's value.
     */
    public String getWsServletName() throws SnmpStatusException;

    /**
     * Getter for the "WsServletIndex" variable.
     * @return The "WsServletIndex" variable's value.
     */
    public Integer getWsServletIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsInstanceIndex" variable.
     * @return The "WsInstanceIndex" variable's value.
     */
    public Integer getWsInstanceIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsVsIndex" variable.
     * @return The "WsVsIndex" variable's value.
     */
    public Integer getWsVsIndex() throws SnmpStatusException;

    /**
     * Getter for the "WsWebAppIndex" variable.
     * @return The "WsWebAppIndex" variable's value.
     */
    public Integer getWsWebAppIndex() throws SnmpStatusException;

} // end of interface WsServletEntryMBean
