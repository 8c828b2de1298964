/*
 * Serves one row of an SNMP application table by reading fresh values from a single application
 * MBean in an MBean server each time a column is requested. The constructor stores the server, the
 * MBean's ObjectName and the row index, and works out once the wall-clock time at which the SNMP
 * agent started. Association counters and gauges come from a stats CompositeData, and the URL and
 * directory name from a settings CompositeData, both obtained through MFWK_Utils. Each getter
 * picks the application-system record out of that composite and copies one item into the inherited
 * field before returning it. Time columns turn a Date into hundredths of a second elapsed, clamped
 * to 0 when the Date is earlier than the agent start, and each lookup failure reaches the SNMP
 * layer as an SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2788;

import com.sun.cmm.cim.OperationalStatus;
import com.sun.cmm.settings.CMM_ApplicationSystemSetting;
import com.sun.cmm.statistics.CMM_ApplicationSystemStats;
import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Each getter refreshes its inherited ApplEntry field before returning, so those fields hold only
 * the value of the most recent read of that column.
 */
public class MFWK_ApplEntry extends ApplEntry {

    /**
     * MBean server queried by every MBean-backed getter; assigned once in the constructor.
     */
    private MBeanServer server = null;
    /**
     * Name of the application MBean; besides addressing the MBean, its "name" key property
     * supplies applName.
     */
    private ObjectName applOName = null;
    /**
     * Wall-clock milliseconds at which the SNMP agent started, fixed in the constructor; each
     * time-based getter compares its Date with it to choose between 0 and an elapsed count.
     */
    private long initSystemTime = 0;
    /**
     * Runtime class name, passed as the source class to the logger's entering, exiting and
     * throwing calls.
     */
    private final String sourceClass = this.getClass().getName();

    /**
     * One logger shared by all entries, obtained from MfLogService under the rfc2788 mediation
     * name.
     */
    private static java.util.logging.Logger logger =
            MfLogService.getLogger("snmp.cmmmediation.rfc2788");

    /**
     * Creates the table entry for one managed application.
     *
     * @param mib       MIB the entry belongs to
     * @param server    MBean server holding the application MBean
     * @param applOName ObjectName of the application MBean
     * @param i         index of the entry in the table
     */
    public MFWK_ApplEntry(SnmpMib mib, MBeanServer server, ObjectName applOName, int i) {
        // The MIB goes to ApplEntry before any field of this entry is set.
        super(mib);
        this.server = server;
        this.applOName = applOName;
        // The row index never changes after construction and is returned as is by getApplIndex.
        this.ApplIndex = new Integer(i);
        // sysUpTime is in hundredths of a second; derive the agent start time in milliseconds
        long initUpTime = ((SnmpAdaptorServer) mib.getSnmpAdaptor()).getSysUpTime() * 10;
        // Example: a sysUpTime of 500 becomes 5000 ms, so with the clock at T the agent start is T
        // - 5000. The adaptor returned by mib.getSnmpAdaptor() must be an SnmpAdaptorServer, or
        // the cast above throws ClassCastException and no entry is created.
        initSystemTime = System.currentTimeMillis() - initUpTime;
    }

    /**
     * Gets the applOutboundAssociations attribute of the MFWK_ApplEntry object
     *
     * @return      The applOutboundAssociations value
     */
    public Long getApplOutboundAssociations() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplOutboundAssociations");
        // Stats are read from the MBean on each call rather than taken from an earlier request.
        CompositeData applOStats = MFWK_Utils.getStats(server, applOName);

        // The composite's type name selects its layout: either it is itself the application-system
        // stats record, or it groups several records and the matching one must be found among its
        // values.
        String appType = applOStats.getCompositeType().getTypeName();

        // Direct case: the item is read by key from the composite itself.
        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            ApplOutboundAssociations = (Long) applOStats.get("OutboundAssociations");
        } else {
            // Nested case: each value is cast to CompositeData and checked by type name; if more
            // than one matches, the last one iterated supplies the value.
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applOStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplOutboundAssociations = (Long) applicationSystemStats.get("OutboundAssociations");
                }
            }
        }

        // A null field at this point is reported as an SnmpStatusException rather than returned as
        // a value.
        if (this.ApplOutboundAssociations == null) {
            logger.warning("Cannot retrieve ApplOutboundAssociations : it is null");
            throw new SnmpStatusException("Cannot retrieve ApplOutboundAssociations : it is null");
        }
        logger.exiting(sourceClass, "getApplOutboundAssociations");
        // The Long is passed through MFWK_Utils.Gauge32Value, while the failed, rejected and
        // accumulated counts go through Counter32Value instead.
        return MFWK_Utils.Gauge32Value(this.ApplOutboundAssociations);
    }

    /**
     * Get ApplURL from Appl MBean settings
     *
     * @return ApplURL
     * @throws SnmpStatusException
     */
    public String getApplURL() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplURL");

        // Same direct-or-nested selection as the stats getters, applied to the settings composite
        // and the CMM_ApplicationSystemSetting type.
        CompositeData applOSettings = MFWK_Utils.getSettings(server, applOName);

        String appType = applOSettings.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemSetting.class.getName())) {
            // The URL item is cast to String; an item of another type throws ClassCastException,
            // which this method does not catch.
            ApplURL = (String) applOSettings.get("URL");
        } else {
            for (CompositeData applicationSystemSettings : (Collection<CompositeData>) applOSettings.values()) {
                if (applicationSystemSettings.getCompositeType().getTypeName().equals(CMM_ApplicationSystemSetting.class.getName())) {
                    ApplURL = (String) applicationSystemSettings.get("URL");
                }
            }
        }

        if (ApplURL == null) {
            logger.warning("Cannot retrieve URL : it is null");
            throw new SnmpStatusException("Cannot retrieve URL : it is null");
        }

        logger.exiting(sourceClass, "getApplURL");
        return ApplURL;
    }

    /**
     * Get ApplInboundAssociations from Appl MBean
     *
     * @return ApplInboundAssociations
     * @throws SnmpStatusException
     */
    public Long getApplInboundAssociations() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplInboundAssociations");
        
        // Same lookup as getApplOutboundAssociations, reading the InboundAssociations item.
        CompositeData applIStats = MFWK_Utils.getStats(server, applOName);
        String appType = applIStats.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            ApplInboundAssociations = (Long) applIStats.get("InboundAssociations");
        } else {
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applIStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplInboundAssociations = (Long) applicationSystemStats.get("InboundAssociations");
                }
            }
        }

        if (ApplInboundAssociations == null) {
            logger.warning("Cannot retrieve ApplInboundAssociations : it is null");
            throw new SnmpStatusException("Cannot retrieve ApplInboundAssociations : it is null");
        }

        logger.exiting(sourceClass, "getApplInboundAssociations");

        // Returned through the same gauge conversion as the outbound association count.
        return MFWK_Utils.Gauge32Value(ApplInboundAssociations);
    }

    /**
     * Get ApplDescription from Appl MBean
     *
     * @return String
     * @throws SnmpStatusException
     */
    public String getApplDescription() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplDescription");
        
        // The description is a plain MBean attribute rather than an item of the stats or settings
        // composite. Catching Throwable makes a missing attribute, an MBean error and a failed
        // String cast all surface as one SnmpStatusException carrying the cause's message.
        try {
            ApplDescription = (String) this.server.getAttribute(applOName, "Description");
        } catch (Throwable t) {
            logger.warning("Cannot retrieve Description : " + t.getMessage());
            throw new SnmpStatusException("Cannot retrieve Description : " + t.getMessage());
        }
        logger.exiting(sourceClass, "getApplDescription");
        return ApplDescription;
    }

    /**
     * Get ApplLastChange from Appl MBean
     *
     *
     * @return ApplLastChange
     * @throws SnmpStatusException
     */
    public Long getApplLastChange() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplLastChange");

        Date applLastChange = null;
        try {
            // OperationalStatusLastChange must be a java.util.Date; any other type fails the cast
            // inside the try and becomes an SnmpStatusException.
            applLastChange = (Date) this.server.getAttribute(applOName, "OperationalStatusLastChange");
        } catch (Throwable t) {
            logger.warning("Cannot retrieve ApplLastChange : " + t.getMessage());
            throw new SnmpStatusException("Cannot retrieve ApplLastChange : " + t.getMessage());
        }

        /*
         * A change older than the agent start time is reported as 0;
         * otherwise the elapsed time is given in hundredths of a second.
         */
        if (applLastChange.getTime() < initSystemTime) {
            // The test is strict, so a change made exactly at the agent start time takes the
            // elapsed branch and is not reported as 0.
            ApplLastChange = new Long(0);
        } else {
            // Example: a change 12,345 ms ago gives 12345 / 10 = 1234 hundredths; integer division
            // drops the last millisecond digit.
            long diffSystemTime = (((System.currentTimeMillis() - applLastChange.getTime()) / 10));
            ApplLastChange = new Long(diffSystemTime);
        }
        // Logged at INFO on every read of this column.
        logger.info("ApplLastChange" + ApplLastChange.toString());
        logger.exiting(sourceClass, "getApplLastChange");
        return ApplLastChange;
    }

    /**
     * Gets the applOperStatus attribute of the MFWK_ApplEntry object
     *
     * @return The applOperStatus value
     */
    public EnumApplOperStatus getApplOperStatus() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplOperStatus");
        OperationalStatus applOperStatus = null;

        try {
            // The attribute is a Set of OperationalStatus values and only the first element its
            // iterator yields is used, so with several states the result follows the set's
            // iteration order. An empty set makes next() throw, which the catch below turns into
            // an SnmpStatusException.
            Set operationalStates = (Set) this.server.getAttribute(applOName, "OperationalStatus");
            applOperStatus = (OperationalStatus) operationalStates.iterator().next();
            // STRESSED, OK, DEGRADED, PREDICTIVE_FAILURE, IN_SERVICE and COMPLETED map to up;
            // STARTING maps to restarting; STOPPING and STOPPED map to halted; DORMANT maps to
            // quiescing; every other state tested here maps to down.
            if (applOperStatus.equals(OperationalStatus.STRESSED)) {
                ApplOperStatus = new EnumApplOperStatus("up");
            } else if (applOperStatus.equals(OperationalStatus.UNKNOWN)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.OTHER)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.OK)) {
                ApplOperStatus = new EnumApplOperStatus("up");
            } else if (applOperStatus.equals(OperationalStatus.DEGRADED)) {
                ApplOperStatus = new EnumApplOperStatus("up");
            } else if (applOperStatus.equals(OperationalStatus.PREDICTIVE_FAILURE)) {
                ApplOperStatus = new EnumApplOperStatus("up");
            } else if (applOperStatus.equals(OperationalStatus.ERROR)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.NON_RECOVERABLE_ERROR)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.STARTING)) {
                ApplOperStatus = new EnumApplOperStatus("restarting");
            } else if (applOperStatus.equals(OperationalStatus.STOPPING)) {
                ApplOperStatus = new EnumApplOperStatus("halted");
            } else if (applOperStatus.equals(OperationalStatus.STOPPED)) {
                ApplOperStatus = new EnumApplOperStatus("halted");
            } else if (applOperStatus.equals(OperationalStatus.IN_SERVICE)) {
                ApplOperStatus = new EnumApplOperStatus("up");
            } else if (applOperStatus.equals(OperationalStatus.NO_CONTACT)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.LOST_COMMUNICATION)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.ABORTED)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.DORMANT)) {
                ApplOperStatus = new EnumApplOperStatus("quiescing");
            } else if (applOperStatus.equals(OperationalStatus.SUPPORTING_ENTITY_IN_ERROR)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            } else if (applOperStatus.equals(OperationalStatus.COMPLETED)) {
                ApplOperStatus = new EnumApplOperStatus("up");
            } else if (applOperStatus.equals(OperationalStatus.POWER_MODE)) {
                ApplOperStatus = new EnumApplOperStatus("down");
            }
        } catch (Throwable t) {
            logger.warning("Cannot retrieve OperationalStatus : " + t.getMessage());
            throw new SnmpStatusException("Cannot retrieve OperationalStatus : " + t.getMessage());
        }

        logger.exiting(sourceClass, "getApplOperStatus");
        return ApplOperStatus;
    }

    /**
     * Gets the applFailedOutboundAssociations attribute of the MFWK_ApplEntry object
     *
     * @return The applFailedOutboundAssociations value
     */
    public Long getApplFailedOutboundAssociations() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplFailedOutboundAssociations");

        // Same direct-or-nested lookup as the other stats getters, reading the
        // FailedOutboundAssociations item.
        CompositeData applFailOStats = MFWK_Utils.getStats(server, applOName);
        String appType = applFailOStats.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            ApplFailedOutboundAssociations = (Long) applFailOStats.get("FailedOutboundAssociations");
        } else {
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applFailOStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplFailedOutboundAssociations = (Long) applicationSystemStats.get("FailedOutboundAssociations");
                }
            }
        }

        if (this.ApplFailedOutboundAssociations == null) {
            logger.warning("Cannot retrieve FailedOutboundAssociations : it is null");
            throw new SnmpStatusException("Cannot retrieve FailedOutboundAssociations : it is null");
        }
        logger.exiting(sourceClass, "getApplFailedOutboundAssociations");
        // Unlike the current-association gauges, this count goes through
        // MFWK_Utils.Counter32Value.
        return MFWK_Utils.Counter32Value(this.ApplFailedOutboundAssociations);
    }

    /**
     * Get ApplUptime from Appl MBean
     *
     * @return ApplUptime
     * @throws SnmpStatusException
     */
    public Long getApplUptime() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplUptime");
        Date applUptime = null;

        try {
            // StartupTime is read as a Date attribute of the application MBean; a non-Date value
            // fails the cast and is reported as an SnmpStatusException.
            applUptime = (Date) this.server.getAttribute(applOName, "StartupTime");
        } catch (Throwable t) {
            logger.warning("Cannot retrieve StartTime : " + t.getMessage());
            throw new SnmpStatusException("Cannot retrieve StartTime : " + t.getMessage());
        }

        /*
         * A startup older than the agent start time is reported as 0;
         * otherwise the elapsed time is given in hundredths of a second.
         */
        if (applUptime.getTime() < initSystemTime) {
            // An application that started before the SNMP agent reports an uptime of 0, not its
            // real age.
            ApplUptime = new Long(0);
        } else {
            // Example: an application started 60,000 ms ago reports 6000 hundredths of a second.
            long diffSystemTime = ((System.currentTimeMillis() - applUptime.getTime()) / 10);
            ApplUptime = new Long(diffSystemTime);
        }

        logger.exiting(sourceClass, "getApplUptime");
        return ApplUptime;
    }

    /**
     * Gets the applRejectedInboundAssociations attribute of the MFWK_ApplEntry object
     *
     * @return The applRejectedInboundAssociations value
     */
    public Long getApplRejectedInboundAssociations() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplRejectedInboundAssociations");
        
        // Same lookup again, reading the RejectedInboundAssociations item.
        CompositeData applRejectIStats = MFWK_Utils.getStats(server, applOName);
        String appType = applRejectIStats.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            ApplRejectedInboundAssociations = (Long) applRejectIStats.get("RejectedInboundAssociations");
        } else {
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applRejectIStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplRejectedInboundAssociations = (Long) applicationSystemStats.get("RejectedInboundAssociations");
                }
            }
        }

        if (this.ApplRejectedInboundAssociations == null) {
            logger.warning("Cannot retrieve RejectedInboundAssociations : it is null");
            throw new SnmpStatusException("Cannot retrieve RejectedInboundAssociations : it is null");
        }

        logger.exiting(sourceClass, "getApplRejectedInboundAssociations");
        // Returned through the counter conversion, like the failed outbound count.
        return MFWK_Utils.Counter32Value(this.ApplRejectedInboundAssociations);
    }

    /**
     * Get ApplLastOutboundActivity from Appl MBean
     *
     * @return ApplLastOutboundActivity
     * @throws SnmpStatusException
     */
    public Long getApplLastOutboundActivity() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplLastOutboundActivity");
        
        // Holds the raw Date item; the inherited ApplLastOutboundActivity field later receives the
        // converted Long instead.
        Date ApplLastOutboundDate = null;

        CompositeData applLastOutboundStats = MFWK_Utils.getStats(server, applOName);
        String appType = applLastOutboundStats.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            // Here the item is cast to Date, not Long, because it is converted to an elapsed time
            // below.
            ApplLastOutboundDate = (Date) applLastOutboundStats.get("LastOutboundActivity");
        } else {
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applLastOutboundStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplLastOutboundDate = (Date) applicationSystemStats.get("LastOutboundActivity");
                }
            }
        }
        // Null is checked before the clamp below, since calling getTime() on a null Date would
        // throw.
        if (ApplLastOutboundDate == null) {
            logger.warning("Cannot retrieve LastOutboundActivity : it is null");
            throw new SnmpStatusException("Cannot retrieve LastOutboundActivity : it is null");
        }

        /*
         * Activity older than the agent start time is reported as 0;
         * otherwise the elapsed time is given in hundredths of a second.
         */
        if (ApplLastOutboundDate.getTime() < initSystemTime) {
            ApplLastOutboundActivity = new Long(0);
        } else {
            // Example: activity 250 ms ago gives 250 / 10 = 25 hundredths of a second.
            long diffSystemTime = ((System.currentTimeMillis() - ApplLastOutboundDate.getTime()) / 10);
            ApplLastOutboundActivity = new Long(diffSystemTime);
        }

        logger.exiting(sourceClass, "getApplLastOutboundActivity");
        return ApplLastOutboundActivity;
    }

    /**
     * Get ApplVersion from the installed product MBean of the managed application.
     *
     * @return the product version of the installed product
     * @throws SnmpStatusException
     */
    public String getApplVersion() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplVersion");
        
        try {
            // Invokes an operation with no arguments (null params and signature) on the
            // application MBean; its String result is taken as the ObjectName of the
            // installed-product MBean.
            String productName = (String) this.server.invoke(applOName, "runningApplication_InstalledProduct", null, null);
            // A string that is not a valid ObjectName throws MalformedObjectNameException, which
            // the catch below handles like any other failure.
            ObjectName productOName = new ObjectName(productName);

            // The version comes from the product MBean, so this column needs both the application
            // MBean and its product MBean to answer.
            ApplVersion = (String) this.server.getAttribute(productOName, "ProductVersion");
        } catch (Throwable t) {
            logger.warning("Cannot retrieve InstalledProduct version : " + t.getMessage());
            // Unlike the other getters, this one also logs the full Throwable through throwing,
            // which keeps its stack trace in the log.
            logger.throwing(sourceClass, "getApplVersion", t);
            throw new SnmpStatusException("Cannot retrieve InstalledProduct version : " + t.getMessage());
        }

        logger.exiting(sourceClass, "getApplVersion");
        return ApplVersion;
    }

    /**
     * Get ApplLastInboundActivity from Appl MBean
     *
     * @return ApplLastInboundActivity
     * @throws SnmpStatusException
     */
    public Long getApplLastInboundActivity() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplLastInboundActivity");
        
        Date ApplLastInboundDate = null;

        // Mirrors getApplLastOutboundActivity, reading the LastInboundActivity item as a Date.
        CompositeData applLastInboundStats = MFWK_Utils.getStats(server, applOName);
        String appType = applLastInboundStats.getCompositeType().getTypeName();
        
        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            ApplLastInboundDate = (Date) applLastInboundStats.get("LastInboundActivity");
        } else {
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applLastInboundStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplLastInboundDate = (Date) applicationSystemStats.get("LastInboundActivity");
                }
            }
        }

        if (ApplLastInboundDate == null) {
            logger.warning("Cannot retrieve LastInboundActivity : it is null");
            throw new SnmpStatusException("Cannot retrieve LastInboundActivity : it is null");
        }

        /*
         * Activity older than the agent start time is reported as 0;
         * otherwise the elapsed time is given in hundredths of a second.
         */
        if (ApplLastInboundDate.getTime() < initSystemTime) {
            // Inbound activity older than the agent start is reported as 0, like the other time
            // columns.
            ApplLastInboundActivity = new Long(0);
        } else {
            long diffSystemTime = ((System.currentTimeMillis() - ApplLastInboundDate.getTime()) / 10);
            ApplLastInboundActivity = new Long(diffSystemTime);
        }
        logger.exiting(sourceClass, "getApplLastInboundActivity");
        return ApplLastInboundActivity;
    }

    /**
     * Get ApplDirectoryName from Appl MBean settings
     *
     * @return ApplDirectoryName
     * @throws SnmpStatusException
     */
    public String getApplDirectoryName() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplDirectoryName");

        // Same settings lookup as getApplURL, reading the DirectoryName item.
        CompositeData applDirNameSettings = MFWK_Utils.getSettings(server, applOName);
        String appType = applDirNameSettings.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemSetting.class.getName())) {
            ApplDirectoryName = (String) applDirNameSettings.get("DirectoryName");
        } else {
            for (CompositeData applicationSystemSettings : (Collection<CompositeData>) applDirNameSettings.values()) {
                if (applicationSystemSettings.getCompositeType().getTypeName().equals(CMM_ApplicationSystemSetting.class.getName())) {
                    ApplDirectoryName = (String) applicationSystemSettings.get("DirectoryName");
                }
            }
        }
        if (ApplDirectoryName == null) {
            logger.warning("Cannot retrieve URL : it is null");
            throw new SnmpStatusException("Cannot retrieve URL : it is null");
        }

        logger.exiting(sourceClass, "getApplDirectoryName");
        return ApplDirectoryName;
    }

    /**
     * Get applName from the "name" key of the Appl MBean ObjectName
     *
     * @return String
     * @throws SnmpStatusException
     */
    public String getApplName() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplName");
        // No MBean is contacted; ObjectName.getKeyProperty returns null when the key is absent,
        // and that null is returned, while the composite getters throw on null.
        ApplName = applOName.getKeyProperty("name");
        logger.exiting(sourceClass, "getApplName");

        return ApplName;
    }

    /**
     * Gets the applAccumulatedOutboundAssociations attribute of the MFWK_ApplEntry object
     *
     * @return The applAccumulatedOutboundAssociations value
     */
    public Long getApplAccumulatedOutboundAssociations() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplAccumulatedOutboundAssociations");
        
        CompositeData applOStats = MFWK_Utils.getStats(server, applOName);
        String appType = applOStats.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            // The accumulated count is read from the TotalOutboundAssociations item.
            ApplAccumulatedOutboundAssociations = (Long) applOStats.get("TotalOutboundAssociations");
        } else {
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applOStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplAccumulatedOutboundAssociations = (Long) applicationSystemStats.get("TotalOutboundAssociations");
                }
            }
        }

        if (this.ApplAccumulatedOutboundAssociations == null) {
            logger.warning("Cannot retrieve AccumulatedOutboundAssociations : it is null");
            throw new SnmpStatusException("Cannot retrieve AccumulatedOutboundAssociations : it is null");
        }
        logger.exiting(sourceClass, "getApplAccumulatedOutboundAssociations");
        // Returned through the counter conversion rather than the gauge one used for current
        // associations.
        return MFWK_Utils.Counter32Value(this.ApplAccumulatedOutboundAssociations);
    }

    /**
     * Returns the index fixed at construction without touching the MBean server.
     */
    public Integer getApplIndex() throws SnmpStatusException {
        return this.ApplIndex;
    }

    /**
     * Gets the applAccumulatedInboundAssociations attribute of the MFWK_ApplEntry object
     *
     * @return The applAccumulatedInboundAssociations value
     */
    public Long getApplAccumulatedInboundAssociations() throws SnmpStatusException {
        logger.entering(sourceClass, "getApplAccumulatedInboundAssociations");
        
        CompositeData applIStats = MFWK_Utils.getStats(server, applOName);
        String appType = applIStats.getCompositeType().getTypeName();

        if (appType.equals(CMM_ApplicationSystemStats.class.getName())) {
            // The accumulated count is read from the TotalInboundAssociations item, using the same
            // direct-or-nested lookup.
            ApplAccumulatedInboundAssociations = (Long) applIStats.get("TotalInboundAssociations");
        } else {
            for (CompositeData applicationSystemStats : (Collection<CompositeData>) applIStats.values()) {
                if (applicationSystemStats.getCompositeType().getTypeName().equals(CMM_ApplicationSystemStats.class.getName())) {
                    ApplAccumulatedInboundAssociations = (Long) applicationSystemStats.get("TotalInboundAssociations");
                }
            }
        }

        if (this.ApplAccumulatedInboundAssociations == null) {
            logger.warning("Cannot retrieve AccumulatedInboundAssociations : it is null");
            throw new SnmpStatusException("Cannot retrieve AccumulatedInboundAssociations : it is null");
        }

        logger.exiting(sourceClass, "getApplAccumulatedInboundAssociations");
        // Returned through the counter conversion, matching the outbound accumulated count.
        return MFWK_Utils.Counter32Value(this.ApplAccumulatedInboundAssociations);
    }
}
