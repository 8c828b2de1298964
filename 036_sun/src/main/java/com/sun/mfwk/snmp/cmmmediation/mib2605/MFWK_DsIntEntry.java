/*
 * Exposes one row of a directory-interface table to an SNMP agent, backed by a single MBean on an
 * MBeanServer. The three index columns and the creation time are fixed by the constructor. The
 * other columns are read fresh from the MBean on each get, either from its AccessInfo attribute or
 * from the composite that MFWK_Utils.getStats returns. Stats are taken from the top-level
 * composite when its type name matches the expected stats class name, otherwise from a matching
 * composite among its values. Dates become hundredths of seconds since agent start, using
 * initSystemTime from the constructor, and missing values raise SnmpStatusException.
 */
package com.sun.mfwk.snmp.cmmmediation.mib2605;

import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public class MFWK_DsIntEntry extends DsIntEntry implements Serializable {
    
    /**
     * Together with rsapOName this names the MBean that every dynamic getter queries; both are set
     * once in the constructor.
     */
    private MBeanServer server = null;
    private ObjectName rsapOName = null;
    /**
     * Wall-clock milliseconds at which the agent's uptime was zero; the two time getters subtract
     * it to turn absolute Dates into agent-relative times.
     */
    private long initSystemTime = 0;
    private final String sourceClass =  this.getClass().getName();
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.ds");
    
     /**
     * The columnar object DsIntEntURL
     */
    protected String DsIntEntURL = null;
    /**
     * The columnar object DsIntEntSuccesses
     */
    
    protected Long DsIntEntSuccesses = null;
    
    /**
     * The columnar object DsIntEntFailures
     */
    
    protected Long DsIntEntFailures = null;
    
    /**
     * The columnar object DsIntEntFailuresSinceLastSuccess
     */
    
    protected Long DsIntEntFailuresSinceLastSuccess = null;
    
    /**
     * The columnar object DsIntEntTimeOfLastSuccess
     */
    
    protected Long DsIntEntTimeOfLastSuccess = null;
    
    /**
     * The columnar object DsIntEntTimeOfLastAttempt
     */
    
    protected Long DsIntEntTimeOfLastAttempt = null;
    
    /**
     * The columnar object DsIntEntTimeOfCreation
     */
    
    protected Long DsIntEntTimeOfCreation = null;
    
    /**
     * The columnar object DsIntEntDirectoryName
     */
    
    protected String DsIntEntDirectoryName = null;
    
    /**
     * The columnar object DsIntEntIndex
     */
    
    protected Integer DsIntEntIndex = null;
    
    /**
     * The columnar object ApplIndex
     */
    
    protected Integer ApplIndex = null;
    
    /**
     * The columnar object DsApplIfProtocolIndex
     */
    
    protected Integer DsApplIfProtocolIndex = null;
    /**
     * Resolved lazily by the first getter that needs them and shared by all rows; only their names
     * are used, compared against composite type names.
     */
    static Class rsapStatsClass;
    static Class rfc2605RsapStatsClass;

    /**
     * Constructor for the "DsIntEntry" group.
     *
     */
    public MFWK_DsIntEntry(SnmpMib myMib, MBeanServer mb, ObjectName rsapon, int applindex, int dsintentindex, int dsappifprotoindex, long timeOfCreationoid) {
        super(myMib);
        server = mb;
        rsapOName = rsapon;
        this.DsIntEntIndex = new Integer(dsintentindex);
        this.ApplIndex = new Integer(applindex);
        this.DsApplIfProtocolIndex = new Integer(dsappifprotoindex);
        this.DsIntEntTimeOfCreation = new Long(timeOfCreationoid);

        // get init System time in ms
        long sysUpTime = ((SnmpAdaptorServer) myMib.getSnmpAdaptor()).getSysUpTime()* 10L;

        // Backdating the current time by the uptime gives the agent start instant: at now =
        // 1,000,000 ms with uptime 12,345 ticks, sysUpTime is 123,450 ms and initSystemTime is
        // 876,550.
        initSystemTime = System.currentTimeMillis() - sysUpTime;
    }
    /**
     * Getter for the "DsIntEntURL" variable of the "DsIntEntry" group.
     *
     **/
    public String getDsIntEntURL() throws SnmpStatusException {
        logger.entering(sourceClass,"getDsIntEntURL");

        try {
            // The attribute is re-read on each call, so the field only holds the latest value; a
            // missing MBean, a missing attribute or a non-String value all end in the catch below.
            DsIntEntURL = (String) server.getAttribute(rsapOName, "AccessInfo");
        }
        catch (Throwable t) {
            // Every Throwable, including runtime errors, is turned into an SnmpStatusException so
            // the agent sees a status failure.
            logger.warning("Cannot retrieve DsIntEntURL : " + t.getMessage());
            throw new SnmpStatusException("Cannot retrieve DsIntEntURL : " + t.getMessage());
        }
        logger.exiting(sourceClass,"getDsIntEntURL");
        return DsIntEntURL;
    }

    /**
     * Getter for the "DsIntEntSuccesses" variable of the "DsIntEntry" group.
     *
     **/
    public Long getDsIntEntSuccesses() throws SnmpStatusException {

        logger.entering(sourceClass,"getDsIntEntSuccesses");
        // Counts are fetched anew on each call; nothing is cached between requests.
        CompositeData stats = MFWK_Utils.getStats(server,rsapOName);

        Long requestsCount=null; 
        Long failedCount=null;
        Long abortedCount=null;

        // The top-level composite is itself the access-point stats when its type name equals the
        // fully qualified name of that class.
        if ( stats.getCompositeType().getTypeName().equals((rsapStatsClass == null ? (rsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RemoteServiceAccessPointStats")):rsapStatsClass).getName() ) ) {
            requestsCount = (Long) stats.get("RequestsCount");
            failedCount = (Long) stats.get("FailedRequestsCount");
            abortedCount = (Long) stats.get("AbortedRequestsCount");
        }
        else {
            // Otherwise each value must be a CompositeData, or the cast throws ClassCastException
            // out of the method. When several nested composites match, the last one read supplies
            // the counts; when none match, the counts stay null.
            Collection stat = (Collection) stats.values();
            for (Iterator iter = stat.iterator(); iter.hasNext();) {
                CompositeData data = (CompositeData) iter.next();
                if ( data.getCompositeType().getTypeName().equals((rsapStatsClass == null ? (rsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RemoteServiceAccessPointStats")):rsapStatsClass).getName() ) ) {
                    requestsCount = (Long) data.get("RequestsCount");
                    failedCount = (Long) data.get("FailedRequestsCount");
                    abortedCount = (Long) data.get("AbortedRequestsCount");
                }
            }

        }
        // Successes are requests minus failed minus aborted; 100 requests, 7 failed and 3 aborted
        // give 90. If no matching stats were found a count is still null, so the result is null
        // and the check below reports it as an SnmpStatusException.
        DsIntEntSuccesses  = (requestsCount == null || failedCount == null || abortedCount == null) ? null :
            new Long(requestsCount.longValue() - failedCount.longValue() - abortedCount.longValue());
        if (DsIntEntSuccesses == null) {
            logger.warning("Cannot retrieve DsIntEntSuccesses : it is null");
            throw new SnmpStatusException("Cannot retrieve DsIntEntSuccesses : it is null");
        }
        logger.exiting(sourceClass,"getDsIntEntSuccesses");
        // The raw difference is kept in the field, but the caller receives it through
        // MFWK_Utils.Counter32Value.
        return MFWK_Utils.Counter32Value(DsIntEntSuccesses);
    }

    /**
     * Getter for the "DsIntEntFailures" variable of the "DsIntEntry" group.
     *
     **/
    public Long getDsIntEntFailures() throws SnmpStatusException {

        logger.entering(sourceClass,"getDsIntEntFailures");
        // Same lookup as for successes, reading only the failed and aborted counts from the same
        // stats type.
        CompositeData stats = MFWK_Utils.getStats(server,rsapOName);
        Long failedCount=null;
        Long abortedCount=null;

        if ( stats.getCompositeType().getTypeName().equals((rsapStatsClass == null ? (rsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RemoteServiceAccessPointStats")):rsapStatsClass).getName() ) ) {
            failedCount = (Long) stats.get("FailedRequestsCount");
            abortedCount = (Long) stats.get("AbortedRequestsCount");
        }
        else {
            Collection stat = (Collection) stats.values();
            for (Iterator iter = stat.iterator(); iter.hasNext();) {
                CompositeData data = (CompositeData) iter.next();
                if ( data.getCompositeType().getTypeName().equals((rsapStatsClass == null ? (rsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RemoteServiceAccessPointStats")):rsapStatsClass).getName() ) ) {
                    failedCount = (Long) data.get("FailedRequestsCount");
                    abortedCount = (Long) data.get("AbortedRequestsCount");
                }
            }

        }
        // Failures count both failed and aborted requests; 7 failed and 3 aborted give 10. Missing
        // stats leave the result null, and the check below reports it.
        DsIntEntFailures  = (failedCount == null || abortedCount == null) ? null :
            new Long(failedCount.longValue() + abortedCount.longValue());
        if (DsIntEntFailures == null) {
            logger.warning("Cannot retrieve DsIntEntFailures : it is null");
            throw new SnmpStatusException("Cannot retrieve DsIntEntFailures : it is null");
        }
        logger.exiting(sourceClass,"getIntEntFailures");
        // As with successes, the field holds the raw sum and the caller gets the Counter32Value
        // form.
        return MFWK_Utils.Counter32Value(DsIntEntFailures);
    }

    /**
     * Getter for the "DsIntEntFailuresSinceLastSuccess" variable of the "DsIntEntry" group.
     *
     **/
    public Long getDsIntEntFailuresSinceLastSuccess() throws SnmpStatusException {

        logger.entering(sourceClass,"getDsIntEntFailuresSinceLastSuccess");
        CompositeData stats = MFWK_Utils.getStats(server,rsapOName);

        // This column and the time and name columns below look for the RFC 2605 stats type, not
        // the plain access-point stats used for the counts.
        if ( stats.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ) {
            DsIntEntFailuresSinceLastSuccess = (Long) stats.get("FailuresSinceLastSuccess");
        }
        else {
            Collection stat = (Collection) stats.values();
            for (Iterator iter = stat.iterator(); iter.hasNext();) {
                CompositeData data = (CompositeData) iter.next();
                if ( data.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ) {
                    DsIntEntFailuresSinceLastSuccess = (Long) data.get("FailuresSinceLastSuccess");
                }
            }
        }

        // Null means the key was absent in the matching composite, or that no composite of the RFC
        // 2605 type has matched on any call so far.
        if (DsIntEntFailuresSinceLastSuccess == null) {
            logger.warning("Cannot retrieve DsIntEntFailuresSinceLastSuccess : it is null");
            throw new SnmpStatusException("Cannot retrieve DsIntEntFailuresSinceLastSuccess : it is null");
        }
        logger.exiting(sourceClass,"getDsIntEntFailuresSinceLastSuccess");
        // Returned through MFWK_Utils.Gauge32Value rather than Counter32Value, unlike the two
        // count columns.
        return MFWK_Utils.Gauge32Value(DsIntEntFailuresSinceLastSuccess);
    }

    /**
     * Getter for the "DsIntEntTimeOfLastSuccess" variable of the "DsIntEntry" group.
     *
     **/
    public Long getDsIntEntTimeOfLastSuccess() throws SnmpStatusException {

        // A local that starts as null on each call, so a request with no matching stats always
        // fails the check below.
        Date timeOfLastSuccess = null;

        logger.entering(sourceClass,"getDsIntEntTimeOfLastSuccess");
        CompositeData stats = MFWK_Utils.getStats(server,rsapOName);

        if ( stats.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ) {
            timeOfLastSuccess = (Date) stats.get("TimeOfLastSuccess");
        }
        else {
            Collection stat = (Collection) stats.values();
            for (Iterator iter = stat.iterator(); iter.hasNext();) {
                CompositeData data = (CompositeData) iter.next();
                if ( data.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ) {
                    timeOfLastSuccess = (Date) data.get("TimeOfLastSuccess");
                }
            }
        }

        if (timeOfLastSuccess == null) {
            logger.warning("Cannot retrieve DsIntEntTimeOfLastSuccess : it is null");
            throw new SnmpStatusException("Cannot retrieve DsIntEntTimeOfLastSuccess : it is null");
        }

        // time relative to the agent start, in hundredths of seconds
        if (timeOfLastSuccess.getTime() < initSystemTime) DsIntEntTimeOfLastSuccess = new Long(0L);
        else {
            // Milliseconds since agent start divided by 10, truncating: with initSystemTime
            // 876,550 and a success at 900,000 ms the result is 2,345. Dates before the agent
            // started are clamped to 0 above.
            long relativeTimeOfLastSuccess = (timeOfLastSuccess.getTime() - initSystemTime) / 10;
            DsIntEntTimeOfLastSuccess = new Long(relativeTimeOfLastSuccess);
        }
        logger.exiting(sourceClass,"getDsIntEntTimeOfLastSuccess");
        return DsIntEntTimeOfLastSuccess;
    }

    /**
     * Getter for the "DsIntEntTimeOfLastAttempt" variable of the "DsIntEntry" group.
     *
     **/
    public Long getDsIntEntTimeOfLastAttempt() throws SnmpStatusException {

        // Also a local that starts at null on each call, so missing stats always lead to the
        // exception below.
        Date timeOfLastAttempt=null;

        logger.entering(sourceClass,"getDsIntEntTimeOfLastAttempt");
        CompositeData stats = MFWK_Utils.getStats(server,rsapOName);

        if ( stats.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ) {
            timeOfLastAttempt = (Date) stats.get("TimeOfLastAttempt");
        }
        else {
            Collection stat = (Collection) stats.values();
            for (Iterator iter = stat.iterator(); iter.hasNext();) {
                CompositeData data = (CompositeData) iter.next();
                if ( data.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ) {
                    timeOfLastAttempt = (Date) data.get("TimeOfLastAttempt");
                }
            }
        }

        if (timeOfLastAttempt == null) {
            logger.warning("Cannot retrieve DsIntEntTimeOfLastAttempt : it is null");
            throw new SnmpStatusException("Cannot retrieve DsIntEntTimeOfLastAttempt : it is null");
        }
        logger.finest("initSystemTime = "+initSystemTime);
        logger.finest("TimeOfLastAttempt.getTime() = "+timeOfLastAttempt.getTime());
        // time relative to the agent start, in hundredths of seconds
        if (timeOfLastAttempt.getTime() < initSystemTime) DsIntEntTimeOfLastAttempt = new Long(0L);
        else {
            // Same conversion as for the last success: an attempt at 876,559 ms with
            // initSystemTime 876,550 gives 0 after truncation.
            long relativeTimeOfLastAttempt = (timeOfLastAttempt.getTime() - initSystemTime) / 10;
            logger.finest("relativeTimeOfLastAttempt = "+relativeTimeOfLastAttempt);
            DsIntEntTimeOfLastAttempt = new Long(relativeTimeOfLastAttempt);
        }
        logger.exiting(sourceClass,"getDsIntEntTimeOfLastAttempt");
        return DsIntEntTimeOfLastAttempt;
    }

    /**
     * Getter for the "DsIntEntTimeOfCreation" variable of the "DsIntEntry" group.
     *
     **/
    public Long getDsIntEntTimeOfCreation() throws SnmpStatusException {
        // Returns the constructor value unchanged, with no relative-time conversion, and never
        // queries the MBean.
        return DsIntEntTimeOfCreation;
    }

    /**
     * Getter for the "DsIntEntDirectoryName" variable of the "DsIntEntry" group.
     *
     **/
    public String getDsIntEntDirectoryName() throws SnmpStatusException {

        String directoryName=null;

        logger.entering(sourceClass,"getDsIntEntDirectoryName");
        CompositeData stats = MFWK_Utils.getStats(server,rsapOName);

        if ( stats.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ) {
            // The DistinguishedName item is stored directly in the field that the null check below
            // tests.
            DsIntEntDirectoryName = (String) stats.get("DistinguishedName");
        }
        else {
            Collection stat = (Collection) stats.values();
            for (Iterator iter = stat.iterator(); iter.hasNext();) {
                CompositeData data = (CompositeData) iter.next();
                if ( data.getCompositeType().getTypeName().equals((rfc2605RsapStatsClass == null ? (rfc2605RsapStatsClass = classForName("com.sun.cmm.statistics.CMM_RFC2605RemoteServiceAccessPointStats")):rfc2605RsapStatsClass).getName() ) ){
                    DsIntEntDirectoryName = (String) data.get("DistinguishedName");
                }
            }
        }

        // The check tests the field, not the local declared at the top of the method.
        if (DsIntEntDirectoryName == null) {
            logger.warning("Cannot retrieve DsIntEntDirectoryName : it is null");
            throw new SnmpStatusException("Cannot retrieve DsIntEntDirectoryName : it is null");
        }
        logger.exiting(sourceClass,"getDsIntEntDirectoryName");
        return DsIntEntDirectoryName;
    }

    /**
     * Getter for the "DsIntEntIndex" variable of the "DsIntEntry" group.
     *
     **/
    public Integer getDsIntEntIndex() throws SnmpStatusException {
        // This getter and the two that follow return the indices passed to the constructor and
        // never query the MBean.
        return DsIntEntIndex;
    }

    /**
     * Getter for the "ApplIndex" variable of the "DsIntEntry" group.
     *
     **/
    public Integer getApplIndex() throws SnmpStatusException {
        return ApplIndex;
    }

    /**
     * Getter for the "DsApplIfProtocolIndex" variable of the "DsIntEntry" group.
     *
     **/
    public Integer getDsApplIfProtocolIndex() throws SnmpStatusException {
        return DsApplIfProtocolIndex;
    }

    /**
     * Used by the getters to resolve the stats classes. A missing class surfaces as
     * NoClassDefFoundError, with the ClassNotFoundException as its cause, instead of an
     * SnmpStatusException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


}
