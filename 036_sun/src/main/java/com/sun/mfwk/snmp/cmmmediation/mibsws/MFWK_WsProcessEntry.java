/*
 * Serves one row of an SNMP process table by reading live statistics for a single server process
 * through a JMX MBean server, starting from the process MBean name given at construction. The
 * queue getters walk process → services → software resources, take the first resource whose type
 * key starts with a given prefix, fetch its statistics composite through MFWK_Utils and read one
 * named item. The other process getters read the process's own statistics composite or its
 * attributes directly. A successful read is stored in the matching protected field, and that field
 * is what a later call returns when no resource or statistics turn up. Failures raised inside the
 * lookups are rethrown as SnmpStatusException. The two index fields identify the row and are fixed
 * by the constructor, while the two static class caches are filled lazily and shared by all rows.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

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
 * Maps the process entry of the Web Server MIB to CMM statistics.
 */
public class MFWK_WsProcessEntry extends WsProcessEntry {

    /**
     * Server that every getter queries; set once by the constructor and never replaced.
     */
    private MBeanServer mbs = null;
    /**
     * Process MBean name at the root of every lookup, used both as the target of the
     * service-listing operation and as the source of process-level statistics and attributes.
     */
    private ObjectName processOName = null;
    /**
     * Shared by all instances; the lookup steps log at FINER, so tracing needs that level enabled.
     */
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.sws");


    /**
     * Only stores references and index values; no MBean is contacted here, so a bad server or name
     * first shows up as an SnmpStatusException from a getter.
     */
    public MFWK_WsProcessEntry(final SnmpMib myMib,
            final MBeanServer myMbs, final ObjectName oname, int processIndex, int instanceIndex) {
        super(myMib);
        mbs = myMbs;
        processOName = oname;
        // The two indexes replace the initial value 1 and are returned unchanged by the index
        // getters, so they must be unique per row for the table to address it.
        WsProcessIndex = new Integer(processIndex);
        WsInstanceIndex = new Integer(instanceIndex);
    }

    /**
     * Walks the process's services and their resources to find the first connection queue
     * resource, then reads its "OverflowsCount" from the connection queue statistics; returns the
     * previous value when nothing is found.
     */
    public java.lang.Long getWsProcessConnectionQueueOverflows()
            throws SnmpStatusException {
        ObjectName resourceON = null;
        // Key of the item inside the nested connection queue statistics composite; the other queue
        // getters differ mainly in this key.
        String attributeName = "OverflowsCount";

        try {
            // Null parameters and signature invoke a no-argument operation; the result is taken to
            // be an array of ObjectName strings, one per service of this process.
            String[] processservices = (String[]) mbs.invoke(
                    processOName, "serviceProcess_Service", null, null);

            logger.finer("processConnectionQueueOverflows: process has" +
                    processservices.length + "services");

            // Services are scanned in array order and the scan stops at the first service that
            // yields a match. For services [A, B] where A lists [X, CMM_ConnectionQueue1], B is
            // never queried.
            for (int k = 0; k < processservices.length; k++) {
                String serviceName = processservices[k];

                logger.finer("service : " + processservices[k]);
                // Each service string is parsed into an ObjectName; a malformed string throws, and
                // the catch below turns that into SnmpStatusException for the whole call.
                String[] objnames = (String[]) mbs.invoke(
                        new ObjectName(serviceName),
                        "serviceResource_SoftwareResource", null, null);

                // The break inside this loop only leaves the resource scan; the null test after it
                // is what ends the service scan.
                for (int i = 0; i < objnames.length; i++) {
                    ObjectName resON = new ObjectName(objnames[i]);

                    // Prefix match on the "type" key, so any type beginning with this text
                    // qualifies and the first one listed wins.
                    if (resON.getKeyProperty("type").startsWith("CMM_ConnectionQueue")) {
                        resourceON = resON;
                        break;
                    }
                }

                if (resourceON != null) {
                    break;
                }
            }

            // No matching resource is not an error: the field keeps its last read value, or 1 if
            // no read has succeeded yet.
            if (resourceON == null) {
                return WsProcessConnectionQueueOverflows;
            }

            logger.finer("Got resource " + resourceON.toString());

            // Statistics are fetched for the chosen resource only, not for the process.
            CompositeData cd = MFWK_Utils.getStats(mbs, resourceON);

            // Missing statistics are handled like a missing resource and return the stored value.
            if (cd == null) {
                return WsProcessConnectionQueueOverflows;
            }

            logger.finer("Got resstat " + resourceON.toString());
            // The statistics class is resolved once and cached in the static field, and its name
            // selects the nested composite. If the class cannot be loaded, classForName throws
            // NoClassDefFoundError, an Error that the catch below does not intercept.
            CompositeData cmmStats = MFWK_Utils.getCompDataByClassName(cd,
                    (cmmConnectionQueueStatsClass == null
                        ? (cmmConnectionQueueStatsClass =
                            classForName("com.sun.cmm.statistics.CMM_ConnectionQueueStats"))
                        : cmmConnectionQueueStatsClass)
                    .getName());
            // The item must be a Long, or the cast throws and is reported as SnmpStatusException.
            // The value is kept in the field so later misses return it.
            WsProcessConnectionQueueOverflows =
                    (Long) cmmStats.get(attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            // Every Exception from the lookups, including malformed names and failed casts, is
            // converted into the checked exception this getter declares.
            throw new SnmpStatusException("Got exception while retrieving" +
                    "services/resources for " +
                    "ConnectionQueueOverflows" + ex.getMessage());
        }

        return WsProcessConnectionQueueOverflows;
    }

    /**
     * Same traversal and statistics class as the overflow getter, reading "TotalQueuedCount" into
     * its own field.
     */
    public java.lang.Long getWsProcessConnectionQueueTotal()
            throws SnmpStatusException {
        ObjectName resourceON = null;
        String attributeName = "TotalQueuedCount";

        try {
            String[] processservices = (String[]) mbs.invoke(
                    processOName, "serviceProcess_Service", null, null);

            logger.finer("processConnectionQueueTotal: process has" +
                    processservices.length + "services");

            for (int k = 0; k < processservices.length; k++) {
                String serviceName = processservices[k];

                logger.finer("service : " + processservices[k]);
                String[] objnames = (String[]) mbs.invoke(
                        new ObjectName(serviceName),
                        "serviceResource_SoftwareResource", null, null);

                for (int i = 0; i < objnames.length; i++) {
                    ObjectName resON = new ObjectName(objnames[i]);

                    if (resON.getKeyProperty("type").startsWith("CMM_ConnectionQueue")) {
                        resourceON = resON;
                        break;
                    }
                }

                if (resourceON != null) {
                    break;
                }
            }

            if (resourceON == null) {
                return WsProcessConnectionQueueTotal;
            }

            logger.finer("Got resource " + resourceON.toString());

            CompositeData cd = MFWK_Utils.getStats(mbs, resourceON);

            if (cd == null) {
                return WsProcessConnectionQueueTotal;
            }

            logger.finer("Got resstat " + resourceON.toString());
            CompositeData cmmStats = MFWK_Utils.getCompDataByClassName(cd,
                    (cmmConnectionQueueStatsClass == null
                        ? (cmmConnectionQueueStatsClass =
                            classForName("com.sun.cmm.statistics.CMM_ConnectionQueueStats"))
                        : cmmConnectionQueueStatsClass)
                    .getName());
            WsProcessConnectionQueueTotal = (Long) cmmStats.get(attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "services/resources for " +
                    "ConnectionQueueTotal" + ex.getMessage());
        }

        return WsProcessConnectionQueueTotal;
    }

    /**
     * Same traversal as the other connection queue getters, reading "UpperLimit". The keep-alive
     * maximum uses the same item key but from a queue timeout resource instead.
     */
    public java.lang.Long getWsProcessConnectionQueueMax()
            throws SnmpStatusException {
        ObjectName resourceON = null;
        String attributeName = "UpperLimit";

        try {
            String[] processservices = (String[]) mbs.invoke(
                    processOName, "serviceProcess_Service", null, null);

            logger.finer("processConnectionQueueMax: process has" +
                    processservices.length + "services");

            for (int k = 0; k < processservices.length; k++) {
                String serviceName = processservices[k];

                logger.finer("service : " + processservices[k]);
                String[] objnames = (String[]) mbs.invoke(
                        new ObjectName(serviceName),
                        "serviceResource_SoftwareResource", null, null);

                for (int i = 0; i < objnames.length; i++) {
                    ObjectName resON = new ObjectName(objnames[i]);

                    if (resON.getKeyProperty("type").startsWith("CMM_ConnectionQueue")) {
                        resourceON = resON;
                        break;
                    }
                }

                if (resourceON != null) {
                    break;
                }
            }

            if (resourceON == null) {
                return WsProcessConnectionQueueMax;
            }

            logger.finer("Got resource " + resourceON.toString());

            CompositeData cd = MFWK_Utils.getStats(mbs, resourceON);

            if (cd == null) {
                return WsProcessConnectionQueueMax;
            }

            logger.finer("Got resstat " + resourceON.toString());
            CompositeData cmmStats = MFWK_Utils.getCompDataByClassName(cd,
                    (cmmConnectionQueueStatsClass == null
                        ? (cmmConnectionQueueStatsClass =
                            classForName("com.sun.cmm.statistics.CMM_ConnectionQueueStats"))
                        : cmmConnectionQueueStatsClass)
                    .getName());
            WsProcessConnectionQueueMax = (Long) cmmStats.get(attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "services/resources for " +
                    "ConnectionQueueMax" + ex.getMessage());
        }

        return WsProcessConnectionQueueMax;
    }

    /**
     * Same connection queue traversal, reading "QueuedHighWater" into the peak field.
     */
    public java.lang.Long getWsProcessConnectionQueuePeak()
            throws SnmpStatusException {
        ObjectName resourceON = null;
        String attributeName = "QueuedHighWater";

        try {
            String[] processservices = (String[]) mbs.invoke(
                    processOName, "serviceProcess_Service", null, null);

            logger.finer("processConnectionQueuePeak: process has" +
                    processservices.length + "services");

            for (int k = 0; k < processservices.length; k++) {
                String serviceName = processservices[k];

                logger.finer("service : " + processservices[k]);
                String[] objnames = (String[]) mbs.invoke(
                        new ObjectName(serviceName),
                        "serviceResource_SoftwareResource", null, null);

                for (int i = 0; i < objnames.length; i++) {
                    ObjectName resON = new ObjectName(objnames[i]);

                    if (resON.getKeyProperty("type").startsWith("CMM_ConnectionQueue")) {
                        resourceON = resON;
                        break;
                    }
                }

                if (resourceON != null) {
                    break;
                }
            }

            if (resourceON == null) {
                return WsProcessConnectionQueuePeak;
            }

            logger.finer("Got resource " + resourceON.toString());

            CompositeData cd = MFWK_Utils.getStats(mbs, resourceON);

            if (cd == null) {
                return WsProcessConnectionQueuePeak;
            }

            logger.finer("Got resstat " + resourceON.toString());
            CompositeData cmmStats = MFWK_Utils.getCompDataByClassName(cd,
                    (cmmConnectionQueueStatsClass == null
                        ? (cmmConnectionQueueStatsClass =
                            classForName("com.sun.cmm.statistics.CMM_ConnectionQueueStats"))
                        : cmmConnectionQueueStatsClass)
                    .getName());
            WsProcessConnectionQueuePeak = (Long) cmmStats.get(attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "services/resources for " +
                    "ConnectionQueuePeak" + ex.getMessage());
        }

        return WsProcessConnectionQueuePeak;
    }

    /**
     * Reads the process's "PercentMem" text and reports it as a fraction of one, also as text;
     * returns null when no process statistics carry the item.
     */
    public java.lang.String getWsProcessFractionSystemMemoryUsage()
            throws SnmpStatusException {
        String attributeName = "PercentMem";
        String trpk = null;

        logger.entering(getClass().getName(), "getWsProcessFractionSystemMemoryUsae");

        try {
            CompositeData cd = MFWK_Utils.getStats(mbs, processOName);

            // The process statistics arrive either as one composite whose type name ends in
            // "ProcessStats" or as a wrapper whose values are composites; the suffix test picks
            // the path.
            if (!cd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                logger.finer("threadcount: (multiple comp datas) " +
                        cd.getCompositeType().getTypeName());

                // Each wrapped value is cast to CompositeData, and the first whose type name ends
                // in "ProcessStats" supplies the item. If none does, trpk stays null.
                for (Iterator ei = cd.values().iterator(); ei.hasNext();) {
                    CompositeData icd = (CompositeData) ei.next();
                    logger.finer("threadcount: typename: " +
                            icd.getCompositeType().getTypeName());

                    if (!icd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                        continue;
                    } else {
                        trpk = (String) (icd.get(attributeName));

                        break;
                    }

                }
            } else {
                logger.finer("threadcount: " + cd.getCompositeType().getTypeName());
                trpk = (String) cd.get(attributeName);

            }

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "process stats for fraction" +
                    "system" + ex.getMessage());
        }

        // The conversion runs after the try block, so non-numeric text raises
        // NumberFormatException directly rather than SnmpStatusException. Example: "42.5" becomes
        // 0.425 and then "0.425".
        if (trpk != null) {
            float tmf = Float.parseFloat(trpk);
            tmf = tmf / 100;
            trpk = (new Float(tmf)).toString();
        }

        // Assigned even when trpk is null, so unlike the other process getters a miss replaces the
        // earlier value with null.
        WsProcessFractionSystemMemoryUsage = trpk;

        return WsProcessFractionSystemMemoryUsage;
    }

    /**
     * Same connection queue traversal, reading "QueuedCount". The keep-alive count reads the same
     * key from the queue timeout resource.
     */
    public java.lang.Long getWsProcessConnectionQueueCount()
            throws SnmpStatusException {
        ObjectName resourceON = null;
        String attributeName = "QueuedCount";

        try {
            String[] processservices = (String[]) mbs.invoke(
                    processOName, "serviceProcess_Service", null, null);

            logger.finer("processConnectionQueueCount: process has" +
                    processservices.length + "services");

            for (int k = 0; k < processservices.length; k++) {
                String serviceName = processservices[k];

                logger.finer("service : " + processservices[k]);
                String[] objnames = (String[]) mbs.invoke(
                        new ObjectName(serviceName),
                        "serviceResource_SoftwareResource", null, null);

                for (int i = 0; i < objnames.length; i++) {
                    ObjectName resON = new ObjectName(objnames[i]);

                    if (resON.getKeyProperty("type").startsWith("CMM_ConnectionQueue")) {
                        resourceON = resON;
                        break;
                    }
                }

                if (resourceON != null) {
                    break;
                }
            }

            if (resourceON == null) {
                return WsProcessConnectionQueueCount;
            }

            logger.finer("Got resource " + resourceON.toString());

            CompositeData cd = MFWK_Utils.getStats(mbs, resourceON);

            if (cd == null) {
                return WsProcessConnectionQueueCount;
            }

            logger.finer("Got resstat " + resourceON.toString());
            CompositeData cmmStats = MFWK_Utils.getCompDataByClassName(cd,
                    (cmmConnectionQueueStatsClass == null
                        ? (cmmConnectionQueueStatsClass =
                            classForName("com.sun.cmm.statistics.CMM_ConnectionQueueStats"))
                        : cmmConnectionQueueStatsClass)
                    .getName());
            WsProcessConnectionQueueCount = (Long) cmmStats.get(attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "services/resources for " +
                    "ConnectionQueueCount" + ex.getMessage());
        }

        return WsProcessConnectionQueueCount;
    }

    /**
     * Reads "WorkingSetSize" as a Long from the process statistics, using the same
     * single-or-wrapped composite handling as the memory fraction getter.
     */
    public java.lang.Long getWsProcessSizeResident()
            throws SnmpStatusException {
        String attributeName = "WorkingSetSize";
        Long res = null;

        logger.entering(getClass().getName(), "getWsProcessSizeResident");

        try {
            CompositeData cd = MFWK_Utils.getStats(mbs, processOName);

            if (!cd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                logger.finer("threadcount: (multiple comp datas) " +
                        cd.getCompositeType().getTypeName());

                for (Iterator ei = cd.values().iterator(); ei.hasNext();) {
                    CompositeData icd = (CompositeData) ei.next();
                    logger.finer("threadcount: typename: " +
                            icd.getCompositeType().getTypeName());

                    if (!icd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                        continue;
                    } else {
                        res = (Long) (icd.get(attributeName));

                        break;
                    }

                }
            } else {
                logger.finer("threadcount: " + cd.getCompositeType().getTypeName());
                res = (Long) cd.get(attributeName);

            }

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "process stats for size" +
                    "resident" + ex.getMessage());
        }

        // The field is only overwritten on a hit, so a miss returns the previous value or 1.
        if (res != null) {
            WsProcessSizeResident = res;
        }

        return WsProcessSizeResident;
    }

    /**
     * Takes a different path from the other process getters: it follows the statistical-data
     * relation of the process to related MBean names and reads "ThreadIdleCount" directly as an
     * attribute of the first one.
     */
    public java.lang.Long getWsProcessThreadIdle()
            throws SnmpStatusException {
        String attributeName = "ThreadIdleCount";
        Integer res = null;

        logger.entering(getClass().getName(), "getWsProcessThreadIdle");

        try {

            // The helper runs the named relation operation on the process and returns ObjectNames.
            // An empty result makes the index access below throw inside the try, which surfaces as
            // SnmpStatusException.
            ObjectName[] rss = MFWK_Utils.getRelatedObjNamesByOp(mbs, processOName, "elementStatisticalData_StatisticalData");
            logger.finer("Size of process stats array " +
                    rss.length + " first el " +
                    rss[0]);
            // The attribute is expected to be an Integer and is widened to Long after the try.
            res = (Integer) mbs.getAttribute(rss[0], attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "process stats for thread " +
                    "idle" + ex.getMessage());
        }

        // Always replaces the field, so this getter has no fallback to an earlier value.
        WsProcessThreadIdle = new Long(res.longValue());

        return WsProcessThreadIdle;
    }

    /**
     * Reads "VirtualSize" as a Long from the process statistics, with the same composite handling
     * and keep-previous-on-miss rule as the resident size getter.
     */
    public java.lang.Long getWsProcessSizeVirtual()
            throws SnmpStatusException {
        String attributeName = "VirtualSize";
        Long res = null;

        logger.entering(getClass().getName(), "getWsProcessSizeVirtual");

        try {
            CompositeData cd = MFWK_Utils.getStats(mbs, processOName);

            if (!cd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                logger.finer("threadcount: (multiple comp datas) " +
                        cd.getCompositeType().getTypeName());

                for (Iterator ei = cd.values().iterator(); ei.hasNext();) {
                    CompositeData icd = (CompositeData) ei.next();
                    logger.finer("threadcount: typename: " +
                            icd.getCompositeType().getTypeName());

                    if (!icd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                        continue;
                    } else {
                        res = (Long) (icd.get(attributeName));

                        break;
                    }

                }
            } else {
                logger.finer("threadcount: " + cd.getCompositeType().getTypeName());
                res = (Long) cd.get(attributeName);

            }

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "process stats for size" +
                    "virtual" + ex.getMessage());
        }

        if (res != null) {
            WsProcessSizeVirtual = res;
        }

        return WsProcessSizeVirtual;
    }

    /**
     * Reads "ThreadCount", which the composite holds as an Integer, and widens it to Long. For
     * example, 57 becomes 57L.
     */
    public java.lang.Long getWsProcessThreadCount()
            throws SnmpStatusException {
        String attributeName = "ThreadCount";
        Integer res = null;

        logger.entering(getClass().getName(), "getWsProcessThreadCount");

        try {
            CompositeData cd = MFWK_Utils.getStats(mbs, processOName);

            if (!cd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                logger.finer("threadcount: (multiple comp datas) " +
                        cd.getCompositeType().getTypeName());

                for (Iterator ei = cd.values().iterator(); ei.hasNext();) {
                    CompositeData icd = (CompositeData) ei.next();
                    logger.finer("threadcount: typename: " +
                            icd.getCompositeType().getTypeName());

                    if (!icd.getCompositeType().getTypeName().endsWith("ProcessStats")) {
                        continue;
                    } else {
                        res = (Integer) (icd.get(attributeName));

                        break;
                    }

                }
            } else {
                logger.finer("threadcount: " + cd.getCompositeType().getTypeName());
                res = (Integer) cd.get(attributeName);

            }

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "process stats" + ex.getMessage());
        }

        // A miss leaves the earlier count in place.
        if (res != null) {
            WsProcessThreadCount = new Long(res.longValue());
        }

        return WsProcessThreadCount;
    }

    /**
     * Reads the process MBean's "Handle" attribute as a String and parses it as a decimal integer.
     * For example, "1234" gives 1234, while non-numeric text fails the parse and is reported as
     * SnmpStatusException.
     */
    public java.lang.Integer getWsProcessId()
            throws SnmpStatusException {
        String attributeName = "Handle";

        logger.entering(getClass().getName(), "getWsProcessId");

        try {
            String prid = (String) mbs.getAttribute(processOName, attributeName);

            WsProcessId = new Integer(prid);

        } catch (Exception ex) {
            throw new SnmpStatusException("Got exception while retrieving" +
                    "processId" + ex.getMessage());
        }

        return WsProcessId;
    }

    /**
     * Uses the same service/resource traversal as the connection queue getters but matches
     * resources whose type starts with "CMM_QueueTimeout", and reads "UpperLimit" from the queue
     * timeout statistics.
     */
    public java.lang.Long getWsProcessKeepaliveMax()
            throws SnmpStatusException {
        ObjectName resourceON = null;
        String attributeName = "UpperLimit";

        try {
            String[] processservices = (String[]) mbs.invoke(
                    processOName, "serviceProcess_Service", null, null);

            logger.finer("process KeepAliveMax: process has" +
                    processservices.length + "services");

            for (int k = 0; k < processservices.length; k++) {
                String serviceName = processservices[k];

                logger.finer("service : " + processservices[k]);
                String[] objnames = (String[]) mbs.invoke(
                        new ObjectName(serviceName),
                        "serviceResource_SoftwareResource", null, null);

                for (int i = 0; i < objnames.length; i++) {
                    ObjectName resON = new ObjectName(objnames[i]);

                    // This prefix is the only traversal difference from the connection queue
                    // getters; the first queue timeout resource found wins.
                    if (resON.getKeyProperty("type").startsWith("CMM_QueueTimeout")) {
                        resourceON = resON;
                        break;
                    }
                }

                if (resourceON != null) {
                    break;
                }
            }

            if (resourceON == null) {
                return WsProcessKeepaliveMax;
            }

            logger.finer("Got resource " + resourceON.toString());

            CompositeData cd = MFWK_Utils.getStats(mbs, resourceON);

            if (cd == null) {
                return WsProcessKeepaliveMax;
            }

            logger.finer("Got resstat " + resourceON.toString());
            // Uses its own cached class, separate from the connection queue class, to pick the
            // nested composite.
            CompositeData cmmStats = MFWK_Utils.getCompDataByClassName(cd,
                    (cmmQueueTimeoutStatsClass == null
                        ? (cmmQueueTimeoutStatsClass =
                            classForName("com.sun.cmm.statistics.CMM_QueueTimeoutStats"))
                        : cmmQueueTimeoutStatsClass)
                    .getName());
            WsProcessKeepaliveMax = (Long) cmmStats.get(attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "services/resources for " +
                    "KeepAliveMax" + ex.getMessage());
        }

        return WsProcessKeepaliveMax;
    }

    /**
     * Queue timeout traversal as in the keep-alive maximum getter, reading "QueuedCount" into the
     * keep-alive count field.
     */
    public java.lang.Long getWsProcessKeepaliveCount()
            throws SnmpStatusException {
        ObjectName resourceON = null;
        String attributeName = "QueuedCount";

        try {
            String[] processservices = (String[]) mbs.invoke(
                    processOName, "serviceProcess_Service", null, null);

            logger.finer("process KeepAliveCount: process has" +
                    processservices.length + "services");

            for (int k = 0; k < processservices.length; k++) {
                String serviceName = processservices[k];

                logger.finer("service : " + processservices[k]);
                String[] objnames = (String[]) mbs.invoke(
                        new ObjectName(serviceName),
                        "serviceResource_SoftwareResource", null, null);

                for (int i = 0; i < objnames.length; i++) {
                    ObjectName resON = new ObjectName(objnames[i]);

                    if (resON.getKeyProperty("type").startsWith("CMM_QueueTimeout")) {
                        resourceON = resON;
                        break;
                    }
                }

                if (resourceON != null) {
                    break;
                }
            }

            if (resourceON == null) {
                return WsProcessKeepaliveCount;
            }

            logger.finer("Got resource " + resourceON.toString());

            CompositeData cd = MFWK_Utils.getStats(mbs, resourceON);

            if (cd == null) {
                return WsProcessKeepaliveCount;
            }

            logger.finer("Got resstat " + resourceON.toString());
            CompositeData cmmStats = MFWK_Utils.getCompDataByClassName(cd,
                    (cmmQueueTimeoutStatsClass == null
                        ? (cmmQueueTimeoutStatsClass =
                            classForName("com.sun.cmm.statistics.CMM_QueueTimeoutStats"))
                        : cmmQueueTimeoutStatsClass)
                    .getName());
            WsProcessKeepaliveCount = (Long) cmmStats.get(attributeName);

        } catch (Exception ex) {
            logger.finer("throwing exception" + ex.getMessage());
            throw new SnmpStatusException("Got exception while retrieving" +
                    "services/resources for " +
                    "KeepAliveCount" + ex.getMessage());
        }

        return WsProcessKeepaliveCount;
    }

    public java.lang.Integer getWsProcessIndex()
            throws SnmpStatusException {
        // Returns the value set by the constructor with no MBean access; it never throws despite
        // the declared exception.
        return WsProcessIndex;
    }

    public java.lang.Integer getWsInstanceIndex()
            throws SnmpStatusException {
        return WsInstanceIndex;
    }

    // Resolves a statistics class by name, failing like a missing class reference.
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Keeps the ClassNotFoundException as the cause. Callers see an Error that passes
            // through their catch of Exception instead of being turned into SnmpStatusException.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Each statistic field starts at 1 and is returned until a read succeeds, then holds the last
     * read value.
     */
    protected Long WsProcessConnectionQueueOverflows = new Long(1);
    protected Long WsProcessConnectionQueueTotal = new Long(1);
    protected Long WsProcessConnectionQueueMax = new Long(1);
    protected Long WsProcessConnectionQueuePeak = new Long(1);
    /**
     * Holds fixed text until the first call of the memory fraction getter, after which it holds
     * the computed fraction or null.
     */
    protected String WsProcessFractionSystemMemoryUsage = new String(
            "JDMK 5.1");
    protected Long WsProcessConnectionQueueCount = new Long(1);
    protected Long WsProcessSizeResident = new Long(1);
    protected Long WsProcessThreadIdle = new Long(1);
    protected Long WsProcessSizeVirtual = new Long(1);
    protected Long WsProcessThreadCount = new Long(1);
    protected Integer WsProcessId = new Integer(1);
    protected Long WsProcessKeepaliveMax = new Long(1);
    protected Long WsProcessKeepaliveCount = new Long(1);
    /**
     * Both indexes are overwritten by the constructor, so the initial 1 never reaches a caller.
     */
    protected Integer WsProcessIndex = new Integer(1);
    protected Integer WsInstanceIndex = new Integer(1);

    // Lazily resolved statistics classes.
    static Class cmmConnectionQueueStatsClass;
    /**
     * Static and shared by every row; each cache is filled the first time a getter of the matching
     * kind reaches the statistics selection step, and it is never cleared.
     */
    static Class cmmQueueTimeoutStatsClass;

}
