package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.cmm.cim.EnabledState;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * This class is used for representing "WsWebAppEntry" group, it is a entry in
 * the table of WsWebAppTable for managing Webapplications gotten from the Sun
 * Iplanet Web Server agent. It wraps all the variables of the group:
 * - WsWebAppCountRejectedSessions
 * - WsWebAppPeakActiveSessions
 * - WsWebAppCountActiveSessions
 * - WsWebAppCountSessions 
 * - WsWebAppCountReloadedJsps 
 * - WsWebAppCountJsps 
 * - WsWebAppMode 
 * - WsWebAppSessionAliveTimeMax 
 * - WsWebAppSessionAliveTimeAverage 
 * - WsWebAppUri 
 * - WsWebAppCountExpiredSessions
 */

public class MFWK_WsWebAppEntry extends WsWebAppEntry {

    /**
     * Reference on the MBeanServer that manages the web module objects.
     *
     */
    private MBeanServer mbs = null;

    /**
     * Reference on the ObjectName that represents the web module object.
     *
     */
    private ObjectName wmOName = null;

    /**
     * Class name and logger used for tracing.
     *
     */
    private final String sourceClass = getClass().getName();
    private static Logger logger = MfLogService
        .getLogger("snmp.cmmmediation.sws");

    /**
     * These initial values are only placeholders; each getter overwrites its field before
     * returning it.
     */
    protected Long WsWebAppCountRejectedSessions = new Long(1);
    protected Long WsWebAppPeakActiveSessions = new Long(1);
    protected Long WsWebAppCountActiveSessions = new Long(1);
    protected Long WsWebAppCountSessions = new Long(1);
    protected Long WsWebAppCountReloadedJsps = new Long(1);
    protected Long WsWebAppCountJsps = new Long(1);
    protected EnumWsWebAppMode WsWebAppMode = new EnumWsWebAppMode();
    protected Long WsWebAppSessionAliveTimeAverage = new Long(1);
    protected String WsWebAppUri = new String("JDMK 5.1");
    protected Long WsWebAppSessionAliveTimeMax = new Long(1);
    protected Integer WsWebAppIndex = new Integer(1);
    protected Long WsWebAppCountExpiredSessions = new Long(1);
    protected Integer WsInstanceIndex = new Integer(1);
    protected Integer WsVsIndex = new Integer(1);

    /**
     * Constructs a <CODE>MFWK_WsWebAppEntry</CODE> for the given web module
     * object and table indexes.
     * 
     */
    public MFWK_WsWebAppEntry(SnmpMib myMib, MBeanServer mbs, ObjectName oname,
        int webAppIndex, int virtualServerIndex, int instWebServerIndex) {
        // The three indexes are fixed at construction and returned unchanged by the index getters
        // below.
        super(myMib);
        this.mbs = mbs;
        wmOName = oname;
        WsWebAppIndex = new Integer(webAppIndex);
        WsVsIndex = new Integer(virtualServerIndex);
        WsInstanceIndex = new Integer(instWebServerIndex);
    }

    /**
     * Gives the mode of the web application.
     * <p>
     * Returns an object of type EnumWsWebAppMode.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the mode the Web application runs
     * under.</blockquote>
     * 
     */

    public EnumWsWebAppMode getWsWebAppMode() throws SnmpStatusException {
        final String attributeName = "EnabledState";
        EnabledState tmpEnabledState = null;

        try {
            // Any failure of the MBeanServer call, including a missing object, is logged and
            // reported to the SNMP layer as an SnmpStatusException.
            tmpEnabledState = (EnabledState) mbs.getAttribute(wmOName,
                    attributeName);
        } catch (Throwable e) {
            logger.severe("Cannot retrieve " + attributeName + " : got "
                    + "Exception :" + e.getMessage());
            logger.throwing(sourceClass, "getWsWebAppMode", e);
            throw new SnmpStatusException("Caught exception "
                    + e.getClass().getName() + "while retrieving attribute");
        }

        logger.finest("Got value for " + attributeName + " '"
                + tmpEnabledState.toString() + "'");

        // Only DISABLED and ENABLED map to a named mode; every other EnabledState becomes
        // "unknown".
        if (tmpEnabledState.equals(EnabledState.DISABLED))
            WsWebAppMode = new EnumWsWebAppMode("disabled");
        else if (tmpEnabledState.equals(EnabledState.ENABLED))
            WsWebAppMode = new EnumWsWebAppMode("enabled");
        else
            WsWebAppMode = new EnumWsWebAppMode("unknown");

        return WsWebAppMode;
    }

    /**
     * Gives the total number of expired sessions of the web application.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the total number of expired sessions
     * of the Web application.</blockquote>
     * 
     */
    public Long getWsWebAppCountExpiredSessions() throws SnmpStatusException {
        final String attributeName = "ExpiredSessionsTotal";

        logger.entering(sourceClass, "getWsWebAppCountExpiredSessions");

        // The stats are fetched fresh on every call, so each SNMP get reflects the current values
        // of the web module.
        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        // The type name is compared with the class name of the web module stats; if that class is
        // not on the classpath, classForName throws and the get fails.
        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            WsWebAppCountExpiredSessions = (Long) stats.get(attributeName);
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            // When several embedded values have the web module stats type, the last one found
            // wins.
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                // Every value of the outer CompositeData is cast to CompositeData, so any other
                // kind of value raises a ClassCastException.
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    WsWebAppCountExpiredSessions =
                        (Long) unknownTypeCompositeData
                        .get(attributeName);
                }
            }
        }
        // The field keeps the value of an earlier call, so a stale value is returned rather than
        // null when the current stats hold none; only a first read with nothing found, or a null
        // entry, reaches this check.
        if (WsWebAppCountExpiredSessions == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppCountExpiredSessions"
                        + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }

        logger.exiting(sourceClass, "getWsWebAppCountExpiredSessions");

        // The value is passed through Counter32Value to fit the SNMP Counter32 type.
        return MFWK_Utils.Counter32Value(WsWebAppCountExpiredSessions);
    }

    /**
     * Gives the total number of rejected sessions of the web application.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the total number of rejected
     * sessions of the Web application.</blockquote>
     * 
     */
    public Long getWsWebAppCountRejectedSessions() throws SnmpStatusException {
        final String attributeName = "RejectedSessionsTotal";

        logger.entering(sourceClass, "getWsWebAppCountRejectedSessions");

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            WsWebAppCountRejectedSessions = (Long) stats.get(attributeName);
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    WsWebAppCountRejectedSessions =
                        (Long) unknownTypeCompositeData.get(attributeName);
                }
            }
        }
        if (WsWebAppCountRejectedSessions == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppCountRejectedSessions"
                        + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }

        logger.exiting(sourceClass, "getWsWebAppCountRejectedSessions");

        return MFWK_Utils.Counter32Value(WsWebAppCountRejectedSessions);
    }

    /**
     * The highest concurrent number of active sessions of the web application.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the highest concurrent number of
     * active sessions of the Web application that were active at an
     * instance.</blockquote>
     * 
     */
    public Long getWsWebAppPeakActiveSessions() throws SnmpStatusException {
        final String attributeName = "ActiveSessionsHigh";
        logger.entering(sourceClass, "getWsWebAppPeakActiveSessions");

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            WsWebAppPeakActiveSessions = (Long) stats.get(attributeName);
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    WsWebAppPeakActiveSessions =
                        (Long) unknownTypeCompositeData.get(attributeName);
                }
            }
        }
        if (WsWebAppPeakActiveSessions == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppPeakActiveSessions"
                        + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }

        logger.exiting(sourceClass, "getWsWebAppPeakActiveSessions");

        return MFWK_Utils.Counter32Value(WsWebAppPeakActiveSessions);
    }

    /**
     * Gives the current number of active sessions of the web application.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the current number of active
     * sessions of the Web application within an <b>instance</b>.</blockquote>
     * 
     */
    public Long getWsWebAppCountActiveSessions() throws SnmpStatusException {
        final String attributeName = "ActiveSessionsCurrent";

        logger.entering(sourceClass, "getWsWebAppCountActiveSessions");

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            WsWebAppCountActiveSessions = (Long) stats.get(attributeName);
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    WsWebAppCountActiveSessions =
                        (Long) unknownTypeCompositeData.get(attributeName);
                }
            }
        }
        if (WsWebAppCountActiveSessions == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppCountActiveSessions"
                        + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }
        logger.exiting(sourceClass, "getWsWebAppCountActiveSessions");

        return MFWK_Utils.Counter32Value(WsWebAppCountActiveSessions);
    }

    /**
     * Gives the total number of sessions of the web application.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the total number of sessions of the
     * Web application within an <b>instance</b>.</blockquote>
     * 
     */
    public Long getWsWebAppCountSessions() throws SnmpStatusException {
        // A local variable is used here, so a missing value is always reported instead of the
        // previous reading being returned.
        Long value = null;

        logger.entering(sourceClass, "getWsWebAppCountSessions");

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            value = (Long) stats.get("SessionsTotal");
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    value =
                        (Long) unknownTypeCompositeData.get("SessionsTotal");
                }
            }
        }
        if (value == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppCountSessions"
                        + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }

        logger.exiting(sourceClass, "getWsWebAppCountSessions");

        // The field is only updated after the value has been checked and converted.
        WsWebAppCountSessions = MFWK_Utils.Counter32Value(value);

        return WsWebAppCountSessions;
    }

    /**
     * Gives the current number of reloaded JSPs.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the current number of reloaded JSPs
     * for this Web application.</blockquote>
     * 
     */
    public Long getWsWebAppCountReloadedJsps() throws SnmpStatusException {
        final String attributeName = "JspReloadCount";

        logger.entering(sourceClass, "getWsWebAppCountJspReload");

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            WsWebAppCountReloadedJsps = (Long) stats.get(attributeName);
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    WsWebAppCountReloadedJsps =
                        (Long) unknownTypeCompositeData.get(attributeName);
                }
            }
        }
        if (WsWebAppCountReloadedJsps == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppCountJspReload"
                        + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }

        logger.exiting(sourceClass, "getWsWebAppCountJspReload");

        return MFWK_Utils.Counter32Value(WsWebAppCountReloadedJsps);
    }

    /**
     * Gives the total number of JSPs.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the current number of JSPs for this
     * Web application.</blockquote>
     * 
     */
    public Long getWsWebAppCountJsps() throws SnmpStatusException {
        Long value = null;

        logger.entering(sourceClass, "getWsWebAppCountJsp");

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            value = (Long) stats.get("JspCount");
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    value = (Long) unknownTypeCompositeData.get("JspCount");
                }
            }
        }
        if (value == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppCountJsp" + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }

        logger.exiting(sourceClass, "getWsWebAppCountJsp");

        WsWebAppCountJsps = MFWK_Utils.Counter32Value(value);

        return WsWebAppCountJsps;
    }

    /**
     * Gives the average alive time of sessions of the web application.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the average alive time of sessions
     * of this Web application within an <b>instance</b>.</blockquote>
     * 
     */

    public Long getWsWebAppSessionAliveTimeAverage() throws SnmpStatusException {
        final String attributeName = "SessionAverageAliveTime";
        logger.entering(sourceClass, "getWsWebAppSessionAliveTimeAverage");
        // The stats hold this attribute as an Integer, so the cast is to Integer rather than Long.
        Integer value = null;

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            value = (Integer) stats.get(attributeName);
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    value = (Integer) unknownTypeCompositeData.get(attributeName);
                }
            }
        }
        if (value == null)
            {
                final String notSet =
                    "Cannot retrieve " + "WsWebAppSessionAliveTimeAverage"
                        + " : it is null";
                logger.warning(notSet);
                throw new SnmpStatusException(notSet);
            }

        logger.exiting(sourceClass, "getWsWebAppSessionAliveTimeAverage");

        // the stats hold an Integer, the MIB variable is a Long
        WsWebAppSessionAliveTimeAverage = new Long(value.intValue());

        return WsWebAppSessionAliveTimeAverage;
    }

    /**
     * Gives the URI for the mapping of this web application
     * <p>
     * Returns an object of type String.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the Uri for the mapping of this Web
     * application.</blockquote>
     * 
     */

    public String getWsWebAppUri() throws SnmpStatusException {
        final String attributeName = "LabeledURI";
        logger.entering(sourceClass, "getWsWebAppURI");
        ObjectName[] relatedObjects;

        // Only the first related service access point is read; an empty result makes the index
        // access fail, which the catch below turns into an SnmpStatusException.
        relatedObjects =
            MFWK_Utils.getRelatedObjNamesByOp(mbs, wmOName,
                "serviceAccessBySAP_ServiceAccessPoint");

        try {
            WsWebAppUri =
                (String) mbs.getAttribute(relatedObjects[0], attributeName);
        } catch (Throwable e) {
            logger.severe("Cannot retrieve " + attributeName + "got "
                    + "Exception :" + e.getMessage());
            logger.throwing(sourceClass, "getWsWebAppName", e);
            throw new SnmpStatusException("Caught exception "
                    + e.getClass().getName() + "while retrieving attribute");
        }

        logger.exiting(sourceClass, "getWsWebAppURI");

        return WsWebAppUri;
    }

    /**
     * Gives the maximum alive time of sessions of the web application.
     * <p>
     * Returns an object of type Long.
     * </p>
     * <p>
     * <b>Access</b>: read-only.
     * </p>
     * <blockquote>This attribute specifies the max alive time of sessions of
     * this Web application within an <b>instance</b>.</blockquote>
     * 
     */

    public Long getWsWebAppSessionAliveTimeMax() throws SnmpStatusException {
        final String attributeName = "SessionMaxAliveTime";
        logger.entering(sourceClass, "getWsWebAppSessionAliveTimeMax");
        Integer value = null;

        CompositeData stats = MFWK_Utils.getStats(mbs, wmOName);

        if (stats.getCompositeType().getTypeName()
            .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats").getName())) {
            // the stats are of the web module type and are read directly
            value = (Integer) stats.get(attributeName);
        } else {
            // otherwise the web module stats are embedded inside another
            // CompositeData and extracted there
            CompositeData unknownTypeCompositeData = null;
            for (final Iterator it = stats.values().iterator(); it
                .hasNext(); ) {
                unknownTypeCompositeData = (CompositeData) it.next();
                if (unknownTypeCompositeData.getCompositeType().getTypeName()
                    .equals(classForName("com.sun.cmm.statistics.CMM_VirtualServerWebModuleStats")
                        .getName())) {
                    value = (Integer) unknownTypeCompositeData.get(attributeName);
                }
            }
        }
        if (value == null)
            {
                logger.warning("Cannot retrieve " + "WsWebAppSessionAliveTimeMax"
                        + " : it is null");
                // The exception text names the variable differently from the warning; both
                // describe the same missing value.
                throw new SnmpStatusException("Cannot retrieve "
                        + "WsWebAppSessionMaxAliveTime" + " : it is null");
            }

        logger.exiting(sourceClass, "getWsWebAppSessionAliveTimeMax");

        // the stats hold an Integer, the MIB variable is a Long
        WsWebAppSessionAliveTimeMax = new Long(value.intValue());

        return WsWebAppSessionAliveTimeMax;
    }

    /**
     * iWS meta attribute
     * <p>
     * Returns an object of type Integer.
     * </p>
     * 
     */
    public Integer getWsWebAppIndex() throws SnmpStatusException {
        logger.entering(sourceClass, "getWsWebAppIndex");
        logger.exiting(sourceClass, "getWsWebAppIndex");
        return WsWebAppIndex;
    }

    /**
     * iWS meta attribute
     * <p>
     * Returns an object of type Integer.
     * </p>
     * 
     */
    public Integer getIwsInstanceIndex() throws SnmpStatusException {
        logger.entering(sourceClass, "getIwsInstanceIndex");
        logger.exiting(sourceClass, "getIwsInstanceIndex");
        return WsInstanceIndex;
    }

    /**
     * iWS meta attribute
     * <p>
     * Returns an object of type Integer.
     * </p>
     * 
     */
    public Integer getIwsVsIndex() throws SnmpStatusException {
        logger.entering(sourceClass, "getIwsVsIndex");
        logger.exiting(sourceClass, "getIwsVsIndex");
        return WsVsIndex;
    }
    
    /**
     * A missing class is turned into a NoClassDefFoundError and rethrown unchecked, so callers
     * need not declare it.
     */
    static Class classForName(String name) {
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
