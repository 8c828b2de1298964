/*
 * Holds one web application row's values and returns each through the WsWebAppEntryMBean getters
 * straight from its protected field. These cover session and JSP counts, session alive times, a
 * mode, a URI and three indexes. All start from values fixed at declaration, and no method here
 * reassigns them. Updates therefore have to come from subclasses or same-package code that writes
 * the fields.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;

import java.io.Serializable;

public class WsWebAppEntry
       implements WsWebAppEntryMBean, Serializable {

    //
    // Values backing the MBean attributes
    //

    protected Long WsWebAppCountRejectedSessions = new Long(1);
    protected Long WsWebAppPeakActiveSessions = new Long(1);
    protected Long WsWebAppCountActiveSessions = new Long(1);
    protected Long WsWebAppCountSessions = new Long(1);
    protected Long WsWebAppCountReloadedJsps = new Long(1);
    protected Long WsWebAppCountJsps = new Long(1);
    protected Long WsWebAppSessionAliveTimeAverage = new Long(1);
    /**
     * The mode comes from EnumWsWebAppMode's no-argument constructor, so its starting value is
     * whatever that constructor chooses.
     */
    protected EnumWsWebAppMode WsWebAppMode = new EnumWsWebAppMode();
    protected Long WsWebAppSessionAliveTimeMax = new Long(1);
    /**
     * The URI starts as a fixed, non-empty string constant rather than null.
     */
    protected String WsWebAppUri = new String("JDMK 5.1");
    protected Integer WsWebAppIndex = new Integer(1);
    protected Long WsWebAppCountExpiredSessions = new Long(1);

    //
    // Indexes of the enclosing instance and virtual server
    //

    protected Integer WsInstanceIndex = new Integer(1);
    /**
     * Both enclosing indexes start at 1, the same as the row's own WsWebAppIndex.
     */
    protected Integer WsVsIndex = new Integer(1);

    /**
     * The SnmpMib argument is ignored; the field initializers above run before this empty body
     * whatever their position in the class.
     */
    public WsWebAppEntry(SnmpMib myMib) {
    }

    public Long getWsWebAppCountRejectedSessions() throws SnmpStatusException {
        return WsWebAppCountRejectedSessions;
    }

    public Long getWsWebAppPeakActiveSessions() throws SnmpStatusException {
        return WsWebAppPeakActiveSessions;
    }

    public Long getWsWebAppCountActiveSessions() throws SnmpStatusException {
        return WsWebAppCountActiveSessions;
    }

    public Long getWsWebAppCountSessions() throws SnmpStatusException {
        return WsWebAppCountSessions;
    }

    public Long getWsWebAppCountReloadedJsps() throws SnmpStatusException {
        return WsWebAppCountReloadedJsps;
    }

    public Long getWsWebAppCountJsps() throws SnmpStatusException {
        return WsWebAppCountJsps;
    }

    public Long getWsWebAppSessionAliveTimeAverage() throws SnmpStatusException {
        return WsWebAppSessionAliveTimeAverage;
    }

    /**
     * Returns the same mode object on every call, not a copy.
     */
    public EnumWsWebAppMode getWsWebAppMode() throws SnmpStatusException {
        return WsWebAppMode;
    }

    public Long getWsWebAppSessionAliveTimeMax() throws SnmpStatusException {
        return WsWebAppSessionAliveTimeMax;
    }

    public String getWsWebAppUri() throws SnmpStatusException {
        return WsWebAppUri;
    }

    public Integer getWsWebAppIndex() throws SnmpStatusException {
        return WsWebAppIndex;
    }

    public Long getWsWebAppCountExpiredSessions() throws SnmpStatusException {
        return WsWebAppCountExpiredSessions;
    }

    public Integer getWsInstanceIndex() throws SnmpStatusException {
        return WsInstanceIndex;
    }

    public Integer getWsVsIndex() throws SnmpStatusException {
        return WsVsIndex;
    }

}
