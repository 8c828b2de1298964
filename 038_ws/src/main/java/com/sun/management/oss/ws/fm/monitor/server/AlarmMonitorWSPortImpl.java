/*
 * Serves the alarm monitor operations over web services by delegating to one
 * JVTAlarmMonitorSession given at construction. Each operation turns the JAXB request into OSS/J
 * values with the private helpers, calls the session inside a try, and turns the result back into
 * a JAXB response. Any Throwable from the conversion or the session becomes the operation's
 * declared fault. That fault's info holds a JAXB exception, chosen by the Java exception type,
 * that carries the message. The only state is the session reference, so operations do not depend
 * on each other or on call order.
 */
package com.sun.management.oss.ws.fm.monitor.server;

import com.sun.java.products.oss.xml.alarmmonitor.wsdl.AlarmMonitorWSPort;
import com.sun.java.products.oss.xml.alarmmonitor.wsdl.GetVersionException;
import com.sun.java.products.oss.xml.alarmmonitor.wsdl.QueryAlarmCountsException;
import com.sun.java.products.oss.xml.alarmmonitor.wsdl.QueryAlarmListException;
import com.sun.java.products.oss.xml.alarmmonitor.wsdl.TryAcknowledgeAlarmsException;
import com.sun.java.products.oss.xml.alarmmonitor.wsdl.TryCommentAlarmsException;
import com.sun.java.products.oss.xml.alarmmonitor.wsdl.TryUnacknowledgeAlarmsException;
import com.sun.java.products.oss.xml.common.JAXBArrayOfQueryValue;
import com.sun.java.products.oss.xml.common.JAXBBaseException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBQueryValue;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.common.JAXBUnsupportedOperationException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmAckState;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmCountsValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmKey;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmKeyResult;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAlarmKey;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAlarmKeyResult;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAlarmValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBGetVersionException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBGetVersionRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBGetVersionResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBPerceivedAlarmSeverity;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmCountsResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryAlarmListResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBQueryByFilterableAttributesValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryAcknowledgeAlarmsResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryCommentAlarmsException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryCommentAlarmsRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryCommentAlarmsResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryUnacknowledgeAlarmsException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryUnacknowledgeAlarmsRequest;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBTryUnacknowledgeAlarmsResponse;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.ObjectFactory;
import com.sun.management.oss.QueryValue;
import com.sun.management.oss.fm.monitor.AlarmCountsValue;
import com.sun.management.oss.fm.monitor.AlarmKey;
import com.sun.management.oss.fm.monitor.AlarmKeyResult;
import com.sun.management.oss.fm.monitor.AlarmValue;
import com.sun.management.oss.fm.monitor.AlarmValueIterator;
import com.sun.management.oss.fm.monitor.JVTAlarmMonitorSession;
import com.sun.management.oss.fm.monitor.QueryByFilterableAttributesValue;
import com.sun.management.oss.impl.fm.monitor.QueryByFilterableAttributesValueImpl;
import com.sun.management.oss.ws.common.OssToJAXB;
import com.sun.management.oss.ws.fm.monitor.common.AlarmMonitorToJAXB;
import com.sun.management.oss.ws.fm.monitor.common.JAXBToAlarmMonitor;
import com.sun.management.oss.ws.pm.common.JAXBToPmUtil;

import java.util.List;

import javax.jws.WebService;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.xml.bind.JAXBElement;

/**
 * An implementation of Web Services interface to the
 * Fault Manager Alarm Monitor Service.
 */
@WebService(endpointInterface="com.sun.java.products.oss.xml.alarmmonitor.wsdl.AlarmMonitorWSPort",
        serviceName = "AlarmMonitorWebService", portName = "AlarmMonitorWSPort",
        targetNamespace = "http://java.sun.com/products/oss/xml/AlarmMonitor/wsdl")
public class AlarmMonitorWSPortImpl implements AlarmMonitorWSPort {

    /**
     * Session that every operation delegates to; the constructor assigns it once and it is
     * non-null afterwards.
     */
    protected JVTAlarmMonitorSession fmSession = null;
    
    /** Creates a new instance of AlarmMonitorWSPortImpl */
    public AlarmMonitorWSPortImpl(JVTAlarmMonitorSession session) {
        
        // Rejected here rather than at the first call, where a null session would only surface
        // later, inside each operation's catch, as a remote exception.
        if (session == null)
        {
            throw new IllegalArgumentException("JVTAlarmMonitorSession is null.");
        }
        
        this.fmSession = session;     
    }

    //------------------AlarmMonitorService Methods---------------------

    /**
     * Returns the version strings of the alarm monitor session.
     */
    public JAXBGetVersionResponse getVersion(JAXBGetVersionRequest request)
            throws GetVersionException {
        String[] version = null;
        // Every failure, whatever its type, is reported as a remote exception; the fault info and
        // the thrown fault both carry the message of e, which may be null.
        try {
            version = fmSession.getVersion();
        } catch (Throwable e) {
            JAXBGetVersionException exceptionInfo = new JAXBGetVersionException();
            exceptionInfo.setRemoteException(createJAXBException(new JAXBRemoteException(), e));
            throw new GetVersionException(e.getMessage(), exceptionInfo);
        }
        JAXBGetVersionResponse response = new JAXBGetVersionResponse();
        // The session's string array is wrapped as a JAXB string array for the response.
        response.setVersion(AlarmMonitorToJAXB.createJAXBArrayOfString(version));
        return response;
    }

    /**
     * Counts the alarms matching any of the queries, by perceived severity.
     */
    public JAXBQueryAlarmCountsResponse queryAlarmCounts(JAXBQueryAlarmCountsRequest request)
            throws QueryAlarmCountsException {
        // The request is converted inside the try, so a malformed query reaches the caller as
        // the declared fault.
        AlarmCountsValue counts = null;
        try {
            counts = fmSession.queryAlarmCounts(createQueryValues(request.getQuery()));
        } catch (Throwable e) {
            JAXBQueryAlarmCountsException exceptionInfo = new JAXBQueryAlarmCountsException();
            // IllegalArgumentException and its subclasses map to the illegal-argument fault, and
            // UnsupportedOperationException maps to the unsupported-operation fault. Everything
            // else, including a MalformedObjectNameException from the query conversion or a
            // NullPointerException, maps to the remote fault.
            if (e instanceof IllegalArgumentException) {
                exceptionInfo.setIllegalArgumentException(
                        createJAXBException(new JAXBIllegalArgumentException(), e));
            } else if (e instanceof UnsupportedOperationException) {
                exceptionInfo.setUnsupportedOperationException(
                        createJAXBException(new JAXBUnsupportedOperationException(), e));
            } else {
                exceptionInfo.setRemoteException(createJAXBException(new JAXBRemoteException(), e));
            }
            throw new QueryAlarmCountsException(e.getMessage(), exceptionInfo);
        }
        // Runs after the try, so it relies on the session returning a non-null counts value; each
        // of the six per-severity counts is copied one to one.
        JAXBAlarmCountsValue jaxbCounts = new JAXBAlarmCountsValue();
        jaxbCounts.setCriticalCount(counts.getCriticalCount());
        jaxbCounts.setMajorCount(counts.getMajorCount());
        jaxbCounts.setMinorCount(counts.getMinorCount());
        jaxbCounts.setWarningCount(counts.getWarningCount());
        jaxbCounts.setIndeterminateCount(counts.getIndeterminateCount());
        jaxbCounts.setClearedCount(counts.getClearedCount());
        JAXBQueryAlarmCountsResponse response = new JAXBQueryAlarmCountsResponse();
        response.setAlarmCounts(jaxbCounts);
        return response;
    }

    /**
     * Returns the alarms matching any of the queries, with the requested attributes (all of
     * them when none is named). The whole list travels in one response.
     */
    public JAXBQueryAlarmListResponse queryAlarmList(JAXBQueryAlarmListRequest request)
            throws QueryAlarmListException {
        // Created before the try so the batch loop can append to it; on any failure it is dropped
        // along with the partial results.
        JAXBArrayOfAlarmValue jaxbAlarms = new JAXBArrayOfAlarmValue();
        try {
            // The attribute names are converted alongside the queries; both conversions and the
            // session call sit in one try, so a failure in any of them becomes the same fault.
            AlarmValueIterator iter = fmSession.queryAlarmList(
                    createQueryValues(request.getQuery()),
                    JAXBToAlarmMonitor.createArrayOfString(request.getAttributes()));
            // Alarms are pulled in batches of up to 50 until the iterator returns null or an empty
            // array, and all of them are held in memory. For example, 120 matching alarms give
            // batches of 50, 50 and 20, then an empty batch that ends the loop after three passes.
            AlarmValue[] alarms = iter.getNextAlarmValues(50);
            while ((alarms != null) && (alarms.length > 0)) {
                for (int i = 0; i < alarms.length; i++) {
                    // Each alarm is converted with createJAXBAlarmValue, which copies only its
                    // populated attributes.
                    jaxbAlarms.getItem().add(createJAXBAlarmValue(alarms[i]));
                }
                alarms = iter.getNextAlarmValues(50);
            }
        } catch (Throwable e) {
            JAXBQueryAlarmListException exceptionInfo = new JAXBQueryAlarmListException();
            // Unlike queryAlarmCounts there is no unsupported-operation branch, so an
            // UnsupportedOperationException is reported as a remote exception.
            if (e instanceof IllegalArgumentException) {
                exceptionInfo.setIllegalArgumentException(
                        createJAXBException(new JAXBIllegalArgumentException(), e));
            } else {
                exceptionInfo.setRemoteException(createJAXBException(new JAXBRemoteException(), e));
            }
            throw new QueryAlarmListException(e.getMessage(), exceptionInfo);
        }
        JAXBQueryAlarmListResponse response = new JAXBQueryAlarmListResponse();
        response.setAlarm(jaxbAlarms);
        // Always true, since the loop above has drained the iterator into this single response.
        response.setEndOfReply(true);
        return response;
    }

    /**
     * Acknowledges the alarms; the result lists the keys that could not be acknowledged.
     */
    public JAXBTryAcknowledgeAlarmsResponse tryAcknowledgeAlarms(
            JAXBTryAcknowledgeAlarmsRequest request) throws TryAcknowledgeAlarmsException {
        AlarmKeyResult[] results = null;
        try {
            // The acknowledging system id is an optional element: getValue passes null to the
            // session when it is absent, while the user id is passed as received.
            results = fmSession.tryAcknowledgeAlarms(
                    createAlarmKeys(request.getAlarmReferenceList()),
                    request.getAckUserId(), getValue(request.getAckSystemId()));
        } catch (Throwable e) {
            JAXBTryAcknowledgeAlarmsException exceptionInfo = new JAXBTryAcknowledgeAlarmsException();
            if (e instanceof IllegalArgumentException) {
                exceptionInfo.setIllegalArgumentException(
                        createJAXBException(new JAXBIllegalArgumentException(), e));
            } else {
                exceptionInfo.setRemoteException(createJAXBException(new JAXBRemoteException(), e));
            }
            throw new TryAcknowledgeAlarmsException(e.getMessage(), exceptionInfo);
        }
        JAXBTryAcknowledgeAlarmsResponse response = new JAXBTryAcknowledgeAlarmsResponse();
        // Reads results.length outside the try, so it relies on the session returning an array;
        // one JAXB result is produced per entry, in the same order.
        response.setAcknowledgeAlarms(createJAXBAlarmKeyResults(results));
        return response;
    }

    /**
     * Removes the acknowledgement of the alarms; only the user (and system) that acknowledged
     * an alarm may do so. The result lists the keys that failed.
     */
    public JAXBTryUnacknowledgeAlarmsResponse tryUnacknowledgeAlarms(
            JAXBTryUnacknowledgeAlarmsRequest request) throws TryUnacknowledgeAlarmsException {
        AlarmKeyResult[] results = null;
        try {
            // Same argument conversion as tryAcknowledgeAlarms, but here an
            // UnsupportedOperationException from the session gets its own fault branch below.
            results = fmSession.tryUnacknowledgeAlarms(
                    createAlarmKeys(request.getAlarmReferenceList()),
                    request.getAckUserId(), getValue(request.getAckSystemId()));
        } catch (Throwable e) {
            JAXBTryUnacknowledgeAlarmsException exceptionInfo = new JAXBTryUnacknowledgeAlarmsException();
            if (e instanceof IllegalArgumentException) {
                exceptionInfo.setIllegalArgumentException(
                        createJAXBException(new JAXBIllegalArgumentException(), e));
            } else if (e instanceof UnsupportedOperationException) {
                exceptionInfo.setUnsupportedOperationException(
                        createJAXBException(new JAXBUnsupportedOperationException(), e));
            } else {
                exceptionInfo.setRemoteException(createJAXBException(new JAXBRemoteException(), e));
            }
            throw new TryUnacknowledgeAlarmsException(e.getMessage(), exceptionInfo);
        }
        JAXBTryUnacknowledgeAlarmsResponse response = new JAXBTryUnacknowledgeAlarmsResponse();
        response.setUnacknowledgeAlarms(createJAXBAlarmKeyResults(results));
        return response;
    }

    /**
     * Adds a comment to the alarms; the result lists the keys that could not be commented.
     */
    public JAXBTryCommentAlarmsResponse tryCommentAlarms(JAXBTryCommentAlarmsRequest request)
            throws TryCommentAlarmsException {
        AlarmKeyResult[] results = null;
        try {
            // The comment system id is optional and becomes null when absent; the user id and
            // comment text are passed as received.
            results = fmSession.tryCommentAlarms(
                    createAlarmKeys(request.getAlarmReferenceList()),
                    request.getCommentUserId(), request.getCommentText(),
                    getValue(request.getCommentSystemId()));
        } catch (Throwable e) {
            JAXBTryCommentAlarmsException exceptionInfo = new JAXBTryCommentAlarmsException();
            if (e instanceof IllegalArgumentException) {
                exceptionInfo.setIllegalArgumentException(
                        createJAXBException(new JAXBIllegalArgumentException(), e));
            } else if (e instanceof UnsupportedOperationException) {
                exceptionInfo.setUnsupportedOperationException(
                        createJAXBException(new JAXBUnsupportedOperationException(), e));
            } else {
                exceptionInfo.setRemoteException(createJAXBException(new JAXBRemoteException(), e));
            }
            throw new TryCommentAlarmsException(e.getMessage(), exceptionInfo);
        }
        JAXBTryCommentAlarmsResponse response = new JAXBTryCommentAlarmsResponse();
        response.setCommentAlarms(createJAXBAlarmKeyResults(results));
        return response;
    }

    //------------------JAXB <-> OSS/J conversions---------------------

    private static <T extends JAXBBaseException> T createJAXBException(T jaxbEx, Throwable t) {
        // Copies only the message of t, not its type or stack trace. Returning the argument with
        // its own static type lets callers hand it straight to the typed fault-info setters.
        jaxbEx.setMessage(t.getMessage());
        return jaxbEx;
    }

    /**
     * Optional request elements arrive wrapped; an absent wrapper and a wrapper holding null both
     * yield null.
     */
    private static <T> T getValue(JAXBElement<T> element) {
        return (element == null) ? null : element.getValue();
    }

    /**
     * Only QueryByFilterableAttributesValue queries are known to the alarm monitor; a missing
     * array gives null, which the session refuses.
     */
    private static QueryValue[] createQueryValues(JAXBArrayOfQueryValue jaxbQueries)
            throws MalformedObjectNameException {
        if (jaxbQueries == null) {
            return null;
        }
        List<JAXBQueryValue> items = jaxbQueries.getQueryValue();
        // An empty query list gives a zero-length array, not null.
        QueryValue[] queries = new QueryValue[items.size()];
        for (int i = 0; i < queries.length; i++) {
            // Any other query subtype aborts the whole conversion with an
            // IllegalArgumentException, which the callers report as the illegal-argument fault.
            if (!(items.get(i) instanceof JAXBQueryByFilterableAttributesValue)) {
                throw new IllegalArgumentException("Unsupported QueryValue type.");
            }
            JAXBQueryByFilterableAttributesValue o =
                    (JAXBQueryByFilterableAttributesValue) items.get(i);
            // Each item gets a fresh value object, and only the criteria present in the request
            // are set on it; absent ones keep the implementation's defaults.
            QueryByFilterableAttributesValue query = new QueryByFilterableAttributesValueImpl();
            if (o.getManagedObjectInstance() != null) {
                // A malformed name reaches the caller as the operation's remote exception.
                query.setManagedObjectInstance(
                        new ObjectName(o.getManagedObjectInstance().getValue()));
            }
            if (o.getManagedObjectClass() != null) {
                query.setManagedObjectClass(o.getManagedObjectClass().getValue());
            }
            if (o.getAlarmType() != null) {
                query.setAlarmType(o.getAlarmType().getValue());
            }
            if (o.getPerceivedSeverity() != null) {
                // The severity travels as a string; fromValue maps it to the JAXB enum, which is
                // then mapped to the OSS/J severity.
                query.setPerceivedSeverity(JAXBToAlarmMonitor.createPerceivedSeverity(
                        JAXBPerceivedAlarmSeverity.fromValue(o.getPerceivedSeverity().getValue())));
            }
            if (o.getAlarmAckState() != null) {
                // The ack state is passed on by enum position (ordinal), so this depends on
                // JAXBAlarmAckState's declaration order matching the codes createAlarmAckState
                // expects. createJAXBAlarmValue reverses this with values()[code].
                query.setAlarmAckState(JAXBToAlarmMonitor.createAlarmAckState(
                        JAXBAlarmAckState.fromValue(o.getAlarmAckState().getValue()).ordinal()));
            }
            if (o.getTimeConstraint() != null) {
                // The XML calendar becomes a Calendar and then the Date that the query takes.
                query.setTimeConstraint(JAXBToPmUtil.xmlGregorianCalendarToCalendar(
                        o.getTimeConstraint().getValue()).getTime());
            }
            queries[i] = query;
        }
        return queries;
    }

    /**
     * A missing key list gives null and an empty list a zero-length array; each key is converted
     * on its own, in request order.
     */
    private static AlarmKey[] createAlarmKeys(JAXBArrayOfAlarmKey jaxbKeys) {
        if (jaxbKeys == null) {
            return null;
        }
        List<JAXBAlarmKey> items = jaxbKeys.getItem();
        AlarmKey[] keys = new AlarmKey[items.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = JAXBToAlarmMonitor.createAlarmKey(items.get(i));
        }
        return keys;
    }

    /**
     * Each result's exception, when set, is flattened to a JAXBBaseException holding only its
     * message; a result without an exception gets none.
     */
    private static JAXBArrayOfAlarmKeyResult createJAXBAlarmKeyResults(AlarmKeyResult[] results) {
        JAXBArrayOfAlarmKeyResult jaxbResults = new JAXBArrayOfAlarmKeyResult();
        for (int i = 0; i < results.length; i++) {
            JAXBAlarmKeyResult jaxbResult = new JAXBAlarmKeyResult();
            jaxbResult.setAlarmKey(AlarmMonitorToJAXB.createJAXBAlarmKey(results[i].getAlarmKey()));
            jaxbResult.setSuccess(results[i].isSuccess());
            if (results[i].getException() != null) {
                jaxbResult.setException(
                        createJAXBException(new JAXBBaseException(), results[i].getException()));
            }
            // Appended in input order, so entry i of the reply matches results[i].
            jaxbResults.getItem().add(jaxbResult);
        }
        return jaxbResults;
    }

    /**
     * Copies the populated attributes of an alarm; a query naming some attributes returns
     * alarm values holding only those (and the key).
     */
    private static JAXBAlarmValue createJAXBAlarmValue(AlarmValue alarm) {
        // The factory builds the JAXBElement wrappers that the optional alarm fields need.
        ObjectFactory factory = new ObjectFactory();
        JAXBAlarmValue o = new JAXBAlarmValue();
        // The alarm key is copied when the attribute named managedEntityKey is populated.
        if (alarm.isPopulated("managedEntityKey")) {
            o.setAlarmKey(factory.createJAXBAlarmValueAlarmKey(
                    AlarmMonitorToJAXB.createJAXBAlarmKey(alarm.getAlarmKey())));
        }
        if (alarm.isPopulated("managedObjectClass")) {
            o.setManagedObjectClass(factory.createJAXBAlarmValueManagedObjectClass(
                    alarm.getManagedObjectClass()));
        }
        if (alarm.isPopulated("managedObjectInstance")) {
            // The instance name is sent in JMX canonical form, with its key properties sorted, so
            // equal names always give the same string.
            o.setManagedObjectInstance(factory.createJAXBAlarmValueManagedObjectInstance(
                    alarm.getManagedObjectInstance().getCanonicalName()));
        }
        if (alarm.isPopulated("notificationId")) {
            o.setNotificationId(factory.createJAXBAlarmValueNotificationId(
                    alarm.getNotificationId()));
        }
        if (alarm.isPopulated("alarmType")) {
            o.setBaseAlarmType(factory.createAlarmType(
                    AlarmMonitorToJAXB.createJAXBAlarmType(alarm.getAlarmType())));
        }
        if (alarm.isPopulated("perceivedSeverity")) {
            o.setBasePerceivedAlarmSeverity(factory.createPerceivedAlarmSeverity(
                    AlarmMonitorToJAXB.createJAXBPerceivedAlarmSeverity(
                            alarm.getPerceivedSeverity())));
        }
        if (alarm.isPopulated("probableCause")) {
            o.setBaseProbableAlarmCause(factory.createProbableAlarmCause(
                    AlarmMonitorToJAXB.createJAXBProbableCause(alarm.getProbableCause())));
        }
        if (alarm.isPopulated("alarmAckState")) {
            // createJAXBAlarmAckState yields a position that indexes JAXBAlarmAckState.values(),
            // the reverse of the ordinal used in createQueryValues.
            o.setBaseAlarmAckState(factory.createAlarmAckState(JAXBAlarmAckState.values()[
                    AlarmMonitorToJAXB.createJAXBAlarmAckState(alarm.getAlarmAckState())]));
        }
        // From here on, a populated attribute whose value is null is left out instead of wrapped,
        // so a requested but empty field is simply absent from the reply.
        if (alarm.isPopulated("ackUserId") && (alarm.getAckUserId() != null)) {
            o.setAckUserId(factory.createJAXBAlarmValueAckUserId(alarm.getAckUserId()));
        }
        if (alarm.isPopulated("ackSystemId") && (alarm.getAckSystemId() != null)) {
            o.setAckSystemId(factory.createJAXBAlarmValueAckSystemId(alarm.getAckSystemId()));
        }
        if (alarm.isPopulated("ackTime") && (alarm.getAckTime() != null)) {
            // Dates are turned into XML calendars by OssToJAXB, the same way for the ack, raised,
            // changed and cleared times.
            o.setAckTime(factory.createJAXBAlarmValueAckTime(
                    OssToJAXB.dateToXmlGregorianCalendar(alarm.getAckTime())));
        }
        if (alarm.isPopulated("alarmRaisedTime") && (alarm.getAlarmRaisedTime() != null)) {
            o.setAlarmRaisedTime(factory.createJAXBAlarmValueAlarmRaisedTime(
                    OssToJAXB.dateToXmlGregorianCalendar(alarm.getAlarmRaisedTime())));
        }
        if (alarm.isPopulated("alarmChangedTime") && (alarm.getAlarmChangedTime() != null)) {
            o.setAlarmChangedTime(factory.createJAXBAlarmValueAlarmChangedTime(
                    OssToJAXB.dateToXmlGregorianCalendar(alarm.getAlarmChangedTime())));
        }
        if (alarm.isPopulated("alarmClearedTime") && (alarm.getAlarmClearedTime() != null)) {
            o.setAlarmClearedTime(factory.createJAXBAlarmValueAlarmClearedTime(
                    OssToJAXB.dateToXmlGregorianCalendar(alarm.getAlarmClearedTime())));
        }
        if (alarm.isPopulated("specificProblem") && (alarm.getSpecificProblem() != null)) {
            o.setSpecificProblem(factory.createJAXBAlarmValueSpecificProblem(
                    alarm.getSpecificProblem()));
        }
        // The comments are converted as one array of comment values.
        if (alarm.isPopulated("comments") && (alarm.getComments() != null)) {
            o.setComments(factory.createJAXBAlarmValueComments(
                    AlarmMonitorToJAXB.createJAXBArrayOfCommentValue(alarm.getComments())));
        }
        return o;
    }
}
