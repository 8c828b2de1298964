/*
 * Declares the getters that read a web application row. Counters and alive times come back as
 * Long, the mode as EnumWsWebAppMode and the URI as String. Three Integer indexes cover the row,
 * its instance and its virtual server. No setters are declared, so the type is read-only to its
 * users.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;

public interface WsWebAppEntryMBean {

    public Long getWsWebAppCountRejectedSessions() throws SnmpStatusException;

    public Long getWsWebAppPeakActiveSessions() throws SnmpStatusException;

    public Long getWsWebAppCountActiveSessions() throws SnmpStatusException;

    public Long getWsWebAppCountSessions() throws SnmpStatusException;

    public Long getWsWebAppCountReloadedJsps() throws SnmpStatusException;

    public Long getWsWebAppCountJsps() throws SnmpStatusException;

    public Long getWsWebAppSessionAliveTimeAverage() throws SnmpStatusException;

    public EnumWsWebAppMode getWsWebAppMode() throws SnmpStatusException;

    public Long getWsWebAppSessionAliveTimeMax() throws SnmpStatusException;

    public String getWsWebAppUri() throws SnmpStatusException;

    public Integer getWsWebAppIndex() throws SnmpStatusException;

    public Long getWsWebAppCountExpiredSessions() throws SnmpStatusException;

    public Integer getWsInstanceIndex() throws SnmpStatusException;

    public Integer getWsVsIndex() throws SnmpStatusException;
}
