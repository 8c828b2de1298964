/*
 * Answers SNMP get requests for one row of a virtual-server table by reading JMX data on every
 * call instead of caching it. Each counter getter invokes the zero-argument
 * serviceLogicalComponent_Service operation on the row's MBean and picks the returned object name
 * whose name key starts with VSInstanceHttpService. It then fetches that service's statistics
 * CompositeData through MFWK_Utils.getStats and reads one item, either from that composite or from
 * a nested composite whose type name equals a CMM statistics class name. The identifier column
 * comes from the MBean's Name attribute, while both index columns are fixed when the row is built.
 * The MBean server, the MBean name and the column fields are the state the getters share; each
 * getter writes only its own field, and the constructor must run first so the server handle is
 * set.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.mfwk.snmp.cmmmediation.MFWK_Utils;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;

/**
 * Extends the WsVsEntry row class and hands it only the mib; the JMX server and MBean name stay in
 * this subclass and are reached only through the getters below.
 */
public class MFWK_WsVsEntry extends WsVsEntry {

    /**
     * Server used by every getter and written only by the constructor. A null argument there shows
     * up later as a NullPointerException inside each getter, which the counter getters and
     * getWsVsId turn into SnmpStatusException.
     */
    private  MBeanServer mbs = null;
    /**
     * Name of the MBean this row stands for; it is the target of the service lookup in every
     * counter getter and of the Name attribute read in getWsVsId.
     */
    private  javax.management.ObjectName vsOName = null;
    /**
     * Taken from getClass at construction, so entering, exiting and throwing log records carry the
     * runtime class name, which is a subclass's name when a subclass is instantiated.
     */
    private final String sourceClass = this.getClass().getName() ;
    /**
     * Static, so one logger is shared by every row instance of this class.
     */
    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.mibsws");

    /**
     * Each counter field starts at 1 and is cleared by its getter once statistics are read, then
     * holds the value fetched, or null when no matching composite was found. Nothing refreshes it
     * except that getter.
     */
    protected  java.lang.Long WsVsCount503 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount404 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount403 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount401 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount400 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount304 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount302 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount200 = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCountOther = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount5xx = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount4xx = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount3xx = new java.lang.Long(1L);
    protected  java.lang.Long WsVsCount2xx = new java.lang.Long(1L);
    /**
     * Filled from item keys whose names differ from the field names: OutRequestsInBytes for this
     * field, InRequestsInBytes for WsVsInOctets and InRequests for WsVsRequests.
     */
    protected  java.lang.Long WsVsOutOctets = new java.lang.Long(1L);
    protected  java.lang.Long WsVsInOctets = new java.lang.Long(1L);
    protected  java.lang.Long WsVsRequests = new java.lang.Long(1L);
    /**
     * Initial text only. A successful getWsVsId call replaces it with the Name attribute and a
     * failed one throws, so the getter never returns this value.
     */
    protected  java.lang.String WsVsId = new java.lang.String("JDMK 5.1");
    /**
     * The constructor replaces this and WsInstanceIndex right after the field initializers run, so
     * the default 1 never survives construction.
     */
    protected  java.lang.Integer WsVsIndex = new java.lang.Integer(1);
    protected  java.lang.Integer WsInstanceIndex = new java.lang.Integer(1);

    /**
     * Keeps the server and MBean name for later lookups and boxes the two indexes. Nothing is
     * queried here, so an unreachable or unregistered MBean is noticed only when a getter runs.
     * vsIndex and instanceIndex are stored as given, with no range check.
     */
    public MFWK_WsVsEntry(com.sun.management.snmp.agent.SnmpMib mib, MBeanServer mbs, javax.management.ObjectName vsOName, int vsIndex, int instanceIndex) {
        // The superclass constructor runs first; the field initializers, including the default
        // indexes, run after it returns and before the assignments below.
        super(mib);
        this.mbs = mbs;
        this.vsOName = vsOName ;
        this.WsVsIndex = new Integer(vsIndex);
        this.WsInstanceIndex = new Integer(instanceIndex);
    }

    /**
     * Reads the Count503 item fresh on each call, stores it in WsVsCount503 and returns it.
     * Failures while locating the service are wrapped in SnmpStatusException. Anything thrown
     * later by MFWK_Utils.getStats, the composite walk or the class lookup is not caught here and
     * passes to the caller unchanged. Two getters called one after another query the server twice,
     * so their values may come from different moments.
     */
    public java.lang.Long getWsVsCount503() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount503");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        // The catch covers Throwable, so a missing operation, a cast failure, a malformed object
        // name or a name without a name key all become one SnmpStatusException whose text carries
        // only the original exception's class name.
        try {
            // With null params and signature the operation is invoked with no arguments. The
            // result is cast to String[], so any other return type throws ClassCastException, and
            // a null result fails at services.length below.
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            // The loop does not stop at the first hit, so the last matching entry wins. For
            // example, with d:name=VSInstanceHttpServiceA, d:name=Other and
            // d:name=VSInstanceHttpServiceB, vshsOName ends up built from the third string. An
            // empty array leaves it null.
            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                // getKeyProperty returns null when the name has no name key, and calling
                // startsWith on that null throws, which the catch reports as a lookup failure. The
                // test is a case-sensitive prefix match, so VSInstanceHttpService2 matches as
                // well.
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    // Builds a fresh ObjectName from the matching string; it denotes the same name
                    // as serviceON.
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            // Reached only after the whole array has been scanned, so null here means that no
            // entry matched.
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                // This exception is thrown inside the try, so the catch below takes it as well.
                // The caller receives the wrapped message naming SnmpStatusException, after both
                // warnings have been logged.
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            // Logger.throwing records the original exception at FINER, so its stack trace survives
            // in the log even though the new exception carries only a message and no cause.
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount503",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        // getStats is outside the try, so an exception it raises is not converted; if it returns
        // null, getCompositeType throws NullPointerException straight to the caller.
        CompositeType cType = stats.getCompositeType();
        // Clearing first means that a value left by an earlier call is never returned when this
        // call finds no match; the null check further down depends on this.
        this.WsVsCount503 = null;
        // Compares the composite's type name with the Java class name of CMM_HTTPResponsesStats,
        // which is loaded on first use. The two must be spelled identically for the direct branch
        // to be taken.
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            // CompositeData.get throws InvalidKeyException when the type has no Count503 item, and
            // the cast throws ClassCastException when the item is not a Long; neither is caught
            // here.
            this.WsVsCount503 = (java.lang.Long) stats.get("Count503");
        } else {
            // Otherwise every value of the top composite is treated as a nested composite. For
            // example, a composite holding a CMM_ServiceStats part and a CMM_HTTPResponsesStats
            // part yields Count503 from the second. If two parts carry the responses type, the one
            // iterated last wins.
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                // The cast assumes every item value is CompositeData; a simple value such as a
                // Long throws ClassCastException out of the getter. cType is reused, so after the
                // loop it holds the last part's type, not the top one.
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    // Only a matching part writes the field; other parts leave it untouched, so it
                    // stays null when none match.
                    this.WsVsCount503 = (java.lang.Long) data.get("Count503");
                }
            }
        }

        // The field is cleared above and set only when a matching composite is found. When none
        // matches, or a matching composite's item is null, this check reaches the exception.
        if (WsVsCount503 == null) {
            // Logged as a warning, and the thrown exception carries the same text, so the log and
            // the SNMP error agree.
            logger.warning("Cannot retrieve WsVsCount503 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount503 : it is null");
        }

        // Logged only on success; both failure paths throw before this line, so no exiting record
        // is written for them.
        logger.exiting(sourceClass,"getWsVsCount503");
        return WsVsCount503;
    }

    /**
     * Same steps as getWsVsCount503, reading the Count404 item of the HTTP responses composite
     * into WsVsCount404.
     */
    public java.lang.Long getWsVsCount404() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount404");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            // Each getter repeats this lookup rather than sharing it, so the service list is
            // fetched anew for every column read.
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                // Matching uses the name key only; the domain and any other key properties of the
                // returned names are ignored.
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount404",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Reset before the search so that the null test below reflects this call alone.
        this.WsVsCount404 = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount404 = (java.lang.Long) stats.get("Count404");
        } else {
            // Reached when the top composite is of another type; each nested part is checked
            // against the responses class name.
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount404 = (java.lang.Long) data.get("Count404");
                }
            }
        }

        // Any null here becomes an SnmpStatusException, so SNMP callers never receive a null
        // counter from this getter.
        if (WsVsCount404 == null) {
            logger.warning("Cannot retrieve WsVsCount404 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount404 : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount404");
        return WsVsCount404;
    }

    /**
     * Reads Count403 into WsVsCount403 through the same lookup and composite search as the other
     * response counters.
     */
    public java.lang.Long getWsVsCount403() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount403");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                // A name whose name key is absent makes this line throw, which ends the lookup at
                // once even if a later entry would have matched.
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount403",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Without this reset, a failed search would return the value from the previous successful
        // call.
        this.WsVsCount403 = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount403 = (java.lang.Long) stats.get("Count403");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                // Several parts of the responses type are not merged; each match overwrites the
                // field.
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount403 = (java.lang.Long) data.get("Count403");
                }
            }
        }

        if (WsVsCount403 == null) {
            logger.warning("Cannot retrieve WsVsCount403 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount403 : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount403");
        return WsVsCount403;
    }

    /**
     * Reads Count401 into WsVsCount401; only the item key and field differ from the other response
     * getters.
     */
    public java.lang.Long getWsVsCount401() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount401");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                // Prefix test on the name key; a later matching entry replaces an earlier one.
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount401",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Cleared so that an unmatched composite ends in the exception below rather than in a
        // stale value.
        this.WsVsCount401 = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount401 = (java.lang.Long) stats.get("Count401");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount401 = (java.lang.Long) data.get("Count401");
                }
            }
        }

        if (WsVsCount401 == null) {
            logger.warning("Cannot retrieve WsVsCount401 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount401 : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount401");
        return WsVsCount401;
    }

    /**
     * Reads Count400 into WsVsCount400 by the same service lookup and composite search.
     */
    public java.lang.Long getWsVsCount400() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount400");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                // The same match rule as the other getters; a change to the service naming must be
                // made in every getter.
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount400",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // The field holds the result of the latest call only; it is cleared here each time.
        this.WsVsCount400 = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount400 = (java.lang.Long) stats.get("Count400");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount400 = (java.lang.Long) data.get("Count400");
                }
            }
        }

        if (WsVsCount400 == null) {
            logger.warning("Cannot retrieve WsVsCount400 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount400 : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount400");
        return WsVsCount400;
    }

    /**
     * Reads Count304 into WsVsCount304 by the same lookup and search.
     */
    public java.lang.Long getWsVsCount304() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount304");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            // Invoked on every call; a slow MBean server slows each column read of this row.
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount304",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Cleared first so that a missing item cannot leave an older count behind.
        this.WsVsCount304 = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount304 = (java.lang.Long) stats.get("Count304");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount304 = (java.lang.Long) data.get("Count304");
                }
            }
        }

        if (WsVsCount304 == null) {
            logger.warning("Cannot retrieve WsVsCount304 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount304 : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount304");
        return WsVsCount304;
    }

    /**
     * Reads Count302 into WsVsCount302 by the same lookup and search.
     */
    public java.lang.Long getWsVsCount302() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount302");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount302",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Same reset rule: only this call's search decides the returned value.
        this.WsVsCount302 = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount302 = (java.lang.Long) stats.get("Count302");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount302 = (java.lang.Long) data.get("Count302");
                }
            }
        }

        if (WsVsCount302 == null) {
            logger.warning("Cannot retrieve WsVsCount302 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount302 : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount302");
        return WsVsCount302;
    }

    /**
     * Reads Count200 into WsVsCount200 by the same lookup and search.
     */
    public java.lang.Long getWsVsCount200() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount200");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount200",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Reset before the type test so that neither branch can return an earlier value.
        this.WsVsCount200 = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount200 = (java.lang.Long) stats.get("Count200");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount200 = (java.lang.Long) data.get("Count200");
                }
            }
        }

        if (WsVsCount200 == null) {
            logger.warning("Cannot retrieve WsVsCount200 : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount200 : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount200");
        return WsVsCount200;
    }

    /**
     * Reads the CountOther item into WsVsCountOther; the lookup and search match the numbered
     * response getters.
     */
    public java.lang.Long getWsVsCountOther() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCountOther");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCountOther",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Cleared so that a composite without a responses part ends in the exception below.
        this.WsVsCountOther = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCountOther = (java.lang.Long) stats.get("CountOther");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCountOther = (java.lang.Long) data.get("CountOther");
                }
            }
        }

        if (WsVsCountOther == null) {
            logger.warning("Cannot retrieve WsVsCountOther : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCountOther : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCountOther");
        return WsVsCountOther;
    }

    /**
     * Reads Count5xx into WsVsCount5xx by the same lookup and search.
     */
    public java.lang.Long getWsVsCount5xx() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount5xx");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount5xx",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Reset rule as in the other getters; only a matching part can set a value.
        this.WsVsCount5xx = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount5xx = (java.lang.Long) stats.get("Count5xx");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount5xx = (java.lang.Long) data.get("Count5xx");
                }
            }
        }

        if (WsVsCount5xx == null) {
            logger.warning("Cannot retrieve WsVsCount5xx : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount5xx : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount5xx");
        return WsVsCount5xx;
    }

    /**
     * Reads Count4xx into WsVsCount4xx by the same lookup and search.
     */
    public java.lang.Long getWsVsCount4xx() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount4xx");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount4xx",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Cleared before the search, so the returned value always comes from this call.
        this.WsVsCount4xx = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount4xx = (java.lang.Long) stats.get("Count4xx");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount4xx = (java.lang.Long) data.get("Count4xx");
                }
            }
        }

        if (WsVsCount4xx == null) {
            logger.warning("Cannot retrieve WsVsCount4xx : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount4xx : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount4xx");
        return WsVsCount4xx;
    }

    /**
     * Reads Count3xx into WsVsCount3xx by the same lookup and search.
     */
    public java.lang.Long getWsVsCount3xx() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount3xx");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount3xx",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Reset first; a missing responses part yields the exception, not a stale count.
        this.WsVsCount3xx = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount3xx = (java.lang.Long) stats.get("Count3xx");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount3xx = (java.lang.Long) data.get("Count3xx");
                }
            }
        }

        if (WsVsCount3xx == null) {
            logger.warning("Cannot retrieve WsVsCount3xx : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount3xx : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount3xx");
        return WsVsCount3xx;
    }

    /**
     * Reads Count2xx into WsVsCount2xx by the same lookup and search.
     */
    public java.lang.Long getWsVsCount2xx() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsCount2xx");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsCount2xx",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Cleared so that the null test below depends only on this call's search.
        this.WsVsCount2xx = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
            this.WsVsCount2xx = (java.lang.Long) stats.get("Count2xx");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.httpResponsesStatsClass().getName())) {
                    this.WsVsCount2xx = (java.lang.Long) data.get("Count2xx");
                }
            }
        }

        if (WsVsCount2xx == null) {
            logger.warning("Cannot retrieve WsVsCount2xx : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsCount2xx : it is null");
        }

        logger.exiting(sourceClass,"getWsVsCount2xx");
        return WsVsCount2xx;
    }

    /**
     * Reads OutRequestsInBytes into WsVsOutOctets. The service lookup is the same as in the
     * response getters; only the statistics class and the item key differ.
     */
    public java.lang.Long getWsVsOutOctets() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsOutOctets");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsOutOctets",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // This getter and the two after it match CMM_ServiceStats, not the HTTP responses type. A
        // stats composite holding only the HTTP responses type leaves these fields null, so the
        // getters throw.
        this.WsVsOutOctets = null;
        // serviceStatsClass loads CMM_ServiceStats on first use; if that class cannot be found,
        // NoClassDefFoundError is raised here, outside the try, and reaches the caller as an
        // Error.
        if(cType.getTypeName().equals(MFWK_WsVsEntry.serviceStatsClass().getName())) {
            this.WsVsOutOctets = (java.lang.Long) stats.get("OutRequestsInBytes");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                // As in the response getters, every nested value must be CompositeData, or the
                // cast throws out of the getter.
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.serviceStatsClass().getName())) {
                    this.WsVsOutOctets = (java.lang.Long) data.get("OutRequestsInBytes");
                }
            }
        }

        if (WsVsOutOctets == null) {
            logger.warning("Cannot retrieve WsVsOutOctets : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsOutOctets : it is null");
        }

        logger.exiting(sourceClass,"getWsVsOutOctets");
        return WsVsOutOctets;
    }

    /**
     * Reads InRequestsInBytes into WsVsInOctets through the service lookup and a search for the
     * CMM_ServiceStats part.
     */
    public java.lang.Long getWsVsInOctets() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsInOctets");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsInOctets",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Cleared so that a composite without a service statistics part ends in the exception
        // below.
        this.WsVsInOctets = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.serviceStatsClass().getName())) {
            this.WsVsInOctets = (java.lang.Long) stats.get("InRequestsInBytes");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.serviceStatsClass().getName())) {
                    this.WsVsInOctets = (java.lang.Long) data.get("InRequestsInBytes");
                }
            }
        }

        if (WsVsInOctets == null) {
            logger.warning("Cannot retrieve WsVsInOctets : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsInOctets : it is null");
        }

        logger.exiting(sourceClass,"getWsVsInOctets");
        return WsVsInOctets;
    }

    /**
     * Reads the InRequests item into WsVsRequests through the same service lookup and
     * CMM_ServiceStats search.
     */
    public java.lang.Long getWsVsRequests() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsRequests");

        // retrieve the VS instance HTTP Service associated with this VS

        javax.management.ObjectName vshsOName = null ;

        try {
            String[] services = (String[]) mbs.invoke(vsOName,"serviceLogicalComponent_Service",null,null) ;

            for (int i=0; i < services.length;i++) {
                javax.management.ObjectName serviceON = new javax.management.ObjectName(services[i]);
                if (serviceON.getKeyProperty("name").startsWith("VSInstanceHttpService")) {
                    vshsOName = new javax.management.ObjectName(services[i]);
                }
            }
            if (vshsOName == null) {
                logger.warning("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
                throw new SnmpStatusException("Cannot retrieve VSInstanceHttpService instance attached to this Virtual Server");
            }
        } catch (Throwable ex) {
            logger.warning("Got execption while retrieving VSInstanceHttpService instance attached to this Virtual Server");
            logger.throwing(sourceClass,"getWsVsRequests",ex);
            throw new SnmpStatusException("Got exception "+ex.getClass().getName()+" while retrieving VSInstanceHttpService instance attached to this Virtual Server");
        }

        // retrieve the statistics of the VS instance HTTP Service
        CompositeData stats = MFWK_Utils.getStats(mbs,vshsOName);
        CompositeType cType = stats.getCompositeType();
        // Reset before the search, so the returned count always comes from this call's statistics.
        this.WsVsRequests = null;
        if(cType.getTypeName().equals(MFWK_WsVsEntry.serviceStatsClass().getName())) {
            this.WsVsRequests = (java.lang.Long) stats.get("InRequests");
        } else {
            Collection cData = stats.values();
            Iterator it = cData.iterator();
            CompositeData data = null;
            while(it.hasNext()) {
                data = (CompositeData)it.next();
                cType = data.getCompositeType();
                if (cType.getTypeName().equals(MFWK_WsVsEntry.serviceStatsClass().getName())) {
                    this.WsVsRequests = (java.lang.Long) data.get("InRequests");
                }
            }
        }

        if (WsVsRequests == null) {
            logger.warning("Cannot retrieve WsVsRequests : it is null");
            throw new SnmpStatusException("Cannot retrieve WsVsRequests : it is null");
        }

        logger.exiting(sourceClass,"getWsVsRequests");
        return WsVsRequests;
    }

    /**
     * Reads the Name attribute of the MBean on every call, stores it in WsVsId and returns it.
     * Unlike the counter getters it has no null check, so a null attribute is returned as null.
     */
    public java.lang.String getWsVsId() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsId");
        try {
            // The String cast runs inside the try, so a non-String attribute also ends as
            // SnmpStatusException; any failure here is logged at SEVERE rather than WARNING.
            this.WsVsId = (String) mbs.getAttribute(vsOName,"Name");
        } catch (Throwable ex) {
            // getMessage may return null, in which case the log line ends with the text null.
            logger.severe("Cannot retrieve WsVsId : got Exception :"+ex.getMessage());
            logger.throwing(sourceClass,"getWsVsId",ex);
            throw new SnmpStatusException("Caught exception "+ex.getClass().getName()+"while retrieving attribute");
        }

        logger.exiting(sourceClass,"getWsVsId");
        return this.WsVsId;
    }

    /**
     * Returns the vsIndex given to the constructor. No server call is made, so nothing here throws
     * the declared exception.
     */
    public java.lang.Integer getWsVsIndex() throws com.sun.management.snmp.SnmpStatusException {
        logger.entering(sourceClass,"getWsVsIndex");
        logger.exiting(sourceClass,"getWsVsIndex");

        return WsVsIndex;
    }

    /**
     * Returns the instanceIndex given to the constructor, with no server call.
     */
    public java.lang.Integer getWsInstanceIndex() throws com.sun.management.snmp.SnmpStatusException {
         logger.entering(sourceClass,"getWsInstanceIndex");
         logger.exiting(sourceClass,"getWsInstanceIndex");
         return this.WsInstanceIndex;
    }

    // loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class class$(String className) {
      try {
        // The class is looked up by name at run time; initCause below keeps the
        // ClassNotFoundException reachable from the error thrown in its place.
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        // NoClassDefFoundError is unchecked, so the getters that use the loaders need no extra
        // throws clause or catch.
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
    }

    /**
     * Cache for the loaded class; it stays null until httpResponsesStatsClass() first runs and is
     * package-visible.
     */
    static Class httpResponsesStatsClass;
    /**
     * Cache for CMM_ServiceStats, filled by serviceStatsClass() on first use.
     */
    static Class serviceStatsClass;

    // lazily loaded CMM statistics classes whose names identify the stats types
    static Class httpResponsesStatsClass() {
      // The first call loads and stores the class, and later calls return the stored one. No lock
      // guards the check, so concurrent first calls may each perform the lookup.
      if (httpResponsesStatsClass == null) {
        httpResponsesStatsClass = class$("com.sun.cmm.statistics.CMM_HTTPResponsesStats");
      }
      // The getters use only getName() of this class, so it must be loadable even though none of
      // its members are called.
      return httpResponsesStatsClass;
    }

    /**
     * Same lazy pattern for CMM_ServiceStats, which the three byte and request getters use.
     */
    static Class serviceStatsClass() {
      if (serviceStatsClass == null) {
        // A failed load leaves the cache null, so the next call tries again and throws again.
        serviceStatsClass = class$("com.sun.cmm.statistics.CMM_ServiceStats");
      }
      // Returns the cached class; its name is compared with composite type names in the getters.
      return serviceStatsClass;
    }

}
