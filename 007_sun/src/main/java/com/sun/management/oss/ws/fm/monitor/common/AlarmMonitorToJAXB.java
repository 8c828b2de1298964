/*
 * Converts fault-management alarm events and their parts from the monitor value objects into the
 * JAXB-bound types used for XML messages. The entry point createJAXBAlarmEventType picks a JAXB
 * event class from the runtime type of the source. It then fills that class in three stages:
 * shared IRP event fields through OssUtilToJAXB, the common alarm fields, and finally the fields
 * of the specific notification kind. The per-kind copiers call the smaller create methods for
 * keys, comments, correlated notifications, attribute values, threshold info and string arrays,
 * and each of those returns null for a null input. Numeric severity, acknowledgement-state and
 * probable-cause codes are translated by switch tables that throw IllegalArgumentException on any
 * code they do not list. Every member is static and no fields exist, so no state is shared between
 * calls.
 */
package com.sun.management.oss.ws.fm.monitor.common;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmAckState;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmKey;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAttributeValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAttributeValueChange;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfCommentValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfCorrelatedNotificationValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAttributeValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAttributeValueChange;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBCommentValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBCorrelatedNotificationValue;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBNotifyAckStateChangedEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBNotifyAlarmCommentsEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBNotifyChangedAlarmEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBNotifyClearedAlarmEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBNotifyNewAlarmEventType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBPerceivedAlarmSeverity;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBProbableAlarmCause;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBThresholdInfoType;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AlarmKey;
import com.sun.management.oss.fm.monitor.AttributeValue;
import com.sun.management.oss.fm.monitor.AttributeValueChange;
import com.sun.management.oss.fm.monitor.CommentValue;
import com.sun.management.oss.fm.monitor.CorrelatedNotificationValue;
import com.sun.management.oss.fm.monitor.NotifyAckStateChangedEvent;
import com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEvent;
import com.sun.management.oss.fm.monitor.NotifyChangedAlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.fm.monitor.ThresholdInfoType;
import com.sun.management.oss.ws.common.OssToJAXB;
import com.sun.management.oss.ws.common.OssUtilToJAXB;
import com.sun.management.oss.ws.pm.threshold.common.ThresholdMonitorToJAXB;

import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/*
 * Converts OSS alarm monitor value-objects & enum values to their JAXB equivalents.
 */
public class AlarmMonitorToJAXB {
    
    /**
     * Maps the numeric severity code to the JAXB enum by a fixed table running from 1
     * (INDETERMINATE) to 6 (CLEARED). Any other value skips every case and reaches the throw
     * below, including 0 or a negative short. For example, 3 returns MAJOR, while 7 raises
     * IllegalArgumentException. copyAlarmEventSpecific calls this without a try, so a bad severity
     * aborts the whole event conversion.
     */
    public static JAXBPerceivedAlarmSeverity createJAXBPerceivedAlarmSeverity
            (short severity) {
        switch(severity) {
            case 1:
                return JAXBPerceivedAlarmSeverity.INDETERMINATE;
                
            case 2:     
                return JAXBPerceivedAlarmSeverity.CRITICAL;
                
            case 3:        
                return JAXBPerceivedAlarmSeverity.MAJOR;   
                
            case 4:         
                return JAXBPerceivedAlarmSeverity.MINOR;
                
            case 5:       
                return JAXBPerceivedAlarmSeverity.WARNING;
                
            case 6:       
                return JAXBPerceivedAlarmSeverity.CLEARED;
        }
        // Reached only when no case returned; the message includes the rejected code so the
        // failing value can be identified.
        throw new IllegalArgumentException("Unknown value: " +severity);
    }
    
    /**
     * Returns an int rather than the enum: the ordinal of the matching JAXBAlarmAckState constant.
     * Code 1 gives the ordinal of ACKNOWLEDGED and 2 gives that of UNACKNOWLEDGED, so the number
     * produced depends on the declaration order of those constants, and reordering them would
     * change it. Any other code throws IllegalArgumentException; the ack-state copier catches that
     * and leaves the destination's ack state as it was.
     */
    public static int createJAXBAlarmAckState(int ackState) {
        switch(ackState) {
            case 1:
                return JAXBAlarmAckState.ACKNOWLEDGED.ordinal();
                
            
            case 2:     
                return JAXBAlarmAckState.UNACKNOWLEDGED.ordinal();
               
        }
        throw new IllegalArgumentException("Unknown value: " +ackState);
    }
    
    /**
     * Delegates the lookup to the JAXB enum's fromValue, so the accepted alarm-type strings are
     * exactly those that enum recognizes; no mapping is done here.
     */
    public static JAXBAlarmType createJAXBAlarmType(String alarmType) {
        return JAXBAlarmType.fromValue(alarmType);
    }
        
    /**
     * Builds the JAXB event for any of the five supported notification kinds. The first instanceof
     * chain only chooses and instantiates the concrete JAXB class, and the fields are filled
     * afterwards in a fixed order. A non-null source that matches none of the five interfaces
     * throws IllegalArgumentException naming its runtime class.
     */
    public static JAXBAlarmEventType createJAXBAlarmEventType(AlarmEvent source) {
        // Null is returned before any class test, so the throws below only ever see a real object
        // of an unknown kind.
        if(source == null) return null;
        
        JAXBAlarmEventType destination = null;
        
        // Used only to put the runtime class name into the error messages of both chains.
        Class clazz = source.getClass();
        // The tests run top to bottom and the first match wins, so an object implementing two of
        // these interfaces would be treated as the earlier one. The second chain below repeats the
        // same tests in the same order. Both chains must stay in step, or the downcasts there
        // would fail with ClassCastException.
        if(source instanceof com.sun.management.oss.fm.monitor.NotifyAckStateChangedEvent) {
            destination = new JAXBNotifyAckStateChangedEventType();
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEvent) {
            destination = new JAXBNotifyAlarmCommentsEventType();
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyChangedAlarmEvent) {
            destination = new JAXBNotifyChangedAlarmEventType();
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent) {
            destination = new JAXBNotifyClearedAlarmEventType();
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent) {
            destination = new JAXBNotifyNewAlarmEventType();
        } else
            throw new IllegalArgumentException("Unsupported class type: " + clazz.getName());
        
       
        // Base IRP fields go first, then the common alarm fields. Exceptions from these two calls
        // are not caught, so an unknown severity or probable-cause code propagates to the caller
        // and no event is returned.
        OssUtilToJAXB.copyIRPEventSpecific(destination, source);
        copyAlarmEventSpecific(destination, source);
        
        // Dispatches to the copier for the kind chosen above. Each cast holds only because
        // destination was created in the matching branch of the first chain. Those copiers put
        // each field in its own try, so, unlike the steps above, a failure there just leaves that
        // field out.
        if(source instanceof com.sun.management.oss.fm.monitor.NotifyAckStateChangedEvent) {
            copyNotifyAckStateChangedEventSpecific((JAXBNotifyAckStateChangedEventType)destination,(NotifyAckStateChangedEvent)source);
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEvent) {
            copyNotifyAlarmCommentsEventSpecific((JAXBNotifyAlarmCommentsEventType)destination,(NotifyAlarmCommentsEvent)source);
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyChangedAlarmEvent) {
            copyNotifyChangedAlarmEventSpecific((JAXBNotifyChangedAlarmEventType)destination,(NotifyChangedAlarmEvent)source);
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent) {
            copyNotifyClearedAlarmEventSpecific((JAXBNotifyClearedAlarmEventType)destination,(NotifyClearedAlarmEvent)source);
        } else if(source instanceof com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent) {
            copyNotifyNewAlarmEventSpecific((JAXBNotifyNewAlarmEventType)destination,(NotifyNewAlarmEvent)source);
        } else
            throw new IllegalArgumentException("Unsupported class type: " + clazz.getName());
   
        return destination;
    }
    
    /**
     * Copies the fields every alarm event shares. The key and the type are skipped when null.
     * Severity and probable cause are always set, because their getters return shorts, which
     * cannot be null. Both code lookups throw IllegalArgumentException on unknown codes, and
     * nothing here catches it.
     */
    protected static void copyAlarmEventSpecific(JAXBAlarmEventType destination, AlarmEvent source) {       
        AlarmKey sourceAK = source.getAlarmKey();
        if(sourceAK != null)
            destination.setAlarmKey(createJAXBAlarmKey(sourceAK));
        
        String sourceAT = source.getAlarmType();
        if(sourceAT != null)
            destination.setAlarmType(sourceAT);
        
        // The short severity code is translated first; for example, 2 becomes CRITICAL before
        // being wrapped.
        JAXBPerceivedAlarmSeverity destinationPAS =  createJAXBPerceivedAlarmSeverity(source.getPerceivedSeverity());
        // The setter takes a JAXBElement rather than the bare enum, so the value is wrapped with
        // an explicit QName in the monitor namespace. The raw constructor plus cast is an
        // unchecked conversion to the generic element type.
        destination.setBasePerceivedAlarmSeverity((javax.xml.bind.JAXBElement<com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBPerceivedAlarmSeverity>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "perceivedAlarmSeverity"), JAXBPerceivedAlarmSeverity.class, destinationPAS));

        // Probable cause is wrapped the same way; for example, a code of 8 becomes an element
        // whose value is LOSS_OF_SIGNAL.
        JAXBProbableAlarmCause destinationPAC = (createJAXBProbableCause(source.getProbableCause()));
        destination.setBaseProbableAlarmCause((javax.xml.bind.JAXBElement<com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBProbableAlarmCause>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "probableAlarmCause"), JAXBProbableAlarmCause.class, destinationPAC));
    }
    
    /**
     * Converts an alarm key. The generic managed-entity key fields are copied first through
     * OssToJAXB, then the alarm primary key is added only if it is present. A null key returns
     * null, but copyAlarmEventSpecific checks for null before calling.
     */
    public static JAXBAlarmKey createJAXBAlarmKey(AlarmKey source) {
        if(source == null) return null;
        
        JAXBAlarmKey destination = new JAXBAlarmKey();
        OssToJAXB.copyManagedEntityKeySpecific(destination, source);
        
        String sourceAPK = source.getAlarmPrimaryKey();
        if(sourceAPK != null)
            destination.setAlarmPrimaryKey(sourceAPK);
        
        return destination;
    }
    
    protected static void copyNotifyAckStateChangedEventSpecific(JAXBNotifyAckStateChangedEventType destination, com.sun.management.oss.fm.monitor.NotifyAckStateChangedEvent source) {
        // Each field of the acknowledgement event sits in its own try, so a failing getter or
        // conversion drops only that field. The exception is discarded and the remaining fields
        // are still copied.
        try{
            String sourceASID = source.getAckSystemId();
            // The system id setter takes a JAXBElement, so the id is wrapped with its QName and
            // set only when the source value is non-null.
            if(sourceASID != null)
                destination.setAckSystemId((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "ackSystemId"), String.class, sourceASID));
        }catch(Exception e){}
        
        try{
            Date sourceAT = source.getAckTime();
            // Dates are converted to XMLGregorianCalendar through OssToJAXB; a null ack time
            // leaves the field unset.
            if(sourceAT != null)
                destination.setAckTime(OssToJAXB.dateToXmlGregorianCalendar(sourceAT));
        }catch(Exception e){}
        
        try{
            String sourceAUI = source.getAckUserId();
            if(sourceAUI != null)
                destination.setAckUserId(sourceAUI);
        }catch(Exception e){}
        
        
        try{
            // Ack state is always attempted because the getter returns an int. A code other than 1
            // or 2 throws inside createJAXBAlarmAckState and is swallowed by the catch below, so
            // the destination keeps its prior value.
            destination.setAlarmAckState(createJAXBAlarmAckState(source.getAlarmAckState()));
        }catch(Exception e){}
        
    }
    
    /**
     * A null comments array converts to null, and setComment(null) is then called. Because the try
     * covers the entire conversion, a failure on any one comment loses the whole comment list.
     */
    protected static void copyNotifyAlarmCommentsEventSpecific(JAXBNotifyAlarmCommentsEventType destination, com.sun.management.oss.fm.monitor.NotifyAlarmCommentsEvent source) {
        try{
            destination.setComment(createJAXBArrayOfCommentValue(source.getComments()));
        }catch(Exception e){}
    }
    
    /**
     * Has an empty body: a changed-alarm event is sent with only the IRP and alarm fields set
     * earlier by createJAXBAlarmEventType.
     */
    protected static void copyNotifyChangedAlarmEventSpecific(JAXBNotifyChangedAlarmEventType destination, com.sun.management.oss.fm.monitor.NotifyChangedAlarmEvent source) {
        
    }
    
    /**
     * Sets correlated notifications directly, not through a JAXBElement. A null source array sets
     * null, and an empty array sets an empty wrapper. If any entry has a null managed object
     * instance, the conversion throws and the catch drops the whole list.
     */
    protected static void copyNotifyClearedAlarmEventSpecific(JAXBNotifyClearedAlarmEventType destination, com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent source) {
        try{
            destination.setCorrelatedNotifications(createJAXBArrayOfCorrelatedNotificationValue(source.getCorrelatedNotifications()));
        }catch(Exception e){}
    }
    
    /**
     * Copies the optional fields of a new-alarm event, each in its own try so that one failing
     * field does not stop the rest. Most values are wrapped in JAXBElements named in the monitor
     * namespace, because their setters take element wrappers.
     */
    protected static void copyNotifyNewAlarmEventSpecific(JAXBNotifyNewAlarmEventType destination, com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent source) {
        try{
            String sourceSP = source.getSpecificProblem();
            if(sourceSP != null)
                destination.setSpecificProblem((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "specificProblem"), String.class, sourceSP));
        }catch(Exception e){}
        
        try{
            CorrelatedNotificationValue[] sourceCN = source.getCorrelatedNotifications();
            // Correlated notifications are set only when the array has at least one entry. Both
            // null and a zero-length array therefore leave the element absent rather than sending
            // an empty list.
            if(sourceCN != null && sourceCN.length > 0)
                destination.setCorrelatedNotifications((javax.xml.bind.JAXBElement<com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfCorrelatedNotificationValue>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "correlatedNotifications"), JAXBArrayOfCorrelatedNotificationValue.class, createJAXBArrayOfCorrelatedNotificationValue(sourceCN)));
        }catch(Exception e){}
              
        try{
            Boolean sourceBUS = source.getBackedUpStatus();
            // The boxed Boolean allows null, which is skipped; an explicit false is still wrapped
            // and sent.
            if(sourceBUS != null)
                destination.setBackedUpStatus((javax.xml.bind.JAXBElement<Boolean>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "backedUpStatus"), Boolean.class, sourceBUS));
        }catch(Exception e){}
        
        try{
            String sourceBUO = source.getBackUpObject();
            // Back-up object, trend indication and proposed repair actions all follow the same
            // non-null check and QName wrapping as the other optional strings.
            if(sourceBUO != null)
                destination.setBackUpObject((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "backUpObject"), String.class, sourceBUO));
        }catch(Exception e){}
        
        try{
            String sourceTI = source.getTrendIndication();
            if(sourceTI != null)
                destination.setTrendIndication((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "trendIndication"), String.class, sourceTI));
        }catch(Exception e){}
        
        try{
            // Unlike the string fields, threshold info has no null check. When getThresholdInfo
            // returns null, the element is still set and carries a null value. If the observed
            // object or observed value is null, the converter throws and the catch leaves the
            // field unset.
            destination.setThresholdInfo((javax.xml.bind.JAXBElement<com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBThresholdInfoType>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "thresholdInfo"), JAXBThresholdInfoType.class, createJAXBThresholdInfoType(source.getThresholdInfo())));
        }catch(Exception e){}
                
        try{
            // Attribute changes are also set without a null check, so a null array yields an
            // element whose value is null. An empty array yields an element wrapping an empty
            // list.
            destination.setAttributeChanges((javax.xml.bind.JAXBElement<com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAttributeValueChange>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "attributeChanges"), JAXBArrayOfAttributeValueChange.class, createJAXBArrayOfAttributeValueChange(source.getAttributeChanges())));
        }catch(Exception e){}
        
        try{
            // Monitored attributes follow the same pattern. Any entry whose value is null makes
            // createJAXBAttributeValue throw, and the catch then drops the whole list.
            destination.setMonitoredAttributes((javax.xml.bind.JAXBElement<com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBArrayOfAttributeValue>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "monitoredAttributes"), JAXBArrayOfAttributeValue.class, createJAXBArrayOfAttributeValue(source.getMonitoredAttributes())));
        }catch(Exception e){}
        
        try{
            String sourcePRC = source.getProposedRepairActions();
            if(sourcePRC != null)
                destination.setProposedRepairActions((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "proposedRepairActions"), String.class, sourcePRC));
        }catch(Exception e){}
        
        try{
            // Additional text is the last optional string; like the others, it is wrapped only
            // when non-null.
            String sourceAT = source.getAdditionalText();
            if(sourceAT != null)
                destination.setAdditionalText((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "additionalText"), String.class, sourceAT));
        }catch(Exception e){}
            
    }
    
    /**
     * Copies one correlated notification. The managed object instance is required:
     * getCanonicalName is called on it with no null check, so a null instance throws
     * NullPointerException to the caller. Notification ids are converted with
     * createJAXBArrayOfString, which passes null through.
     */
    public static JAXBCorrelatedNotificationValue createJAXBCorrelatedNotificationValue(CorrelatedNotificationValue source) {
        if(source == null) return null;
        
        JAXBCorrelatedNotificationValue destination = new JAXBCorrelatedNotificationValue();
        destination.setManagedObjectInstance(source.getManagedObjectInstance().getCanonicalName());
        destination.setNotificationIds(createJAXBArrayOfString(source.getNotificationIds()));
        
        return destination;
    }
    
    /**
     * Fills the wrapper by appending to the list returned by getItem, relying on that list being
     * the wrapper's own storage. Order follows the source array. Null entries become null items
     * because the element converter returns null for them. A null array returns null, and an empty
     * one returns an empty wrapper.
     */
    public static JAXBArrayOfCorrelatedNotificationValue createJAXBArrayOfCorrelatedNotificationValue(CorrelatedNotificationValue[] source) {
        if(source == null) return null;
        
        JAXBArrayOfCorrelatedNotificationValue destination = new JAXBArrayOfCorrelatedNotificationValue();
        List l = destination.getItem();
        for(int i = 0; i < source.length; i++) {
            l.add(createJAXBCorrelatedNotificationValue(source[i]));
        }
        return destination;
    }
    
    /**
     * Converts one comment. User id and text are copied even when null, while time and system id
     * are set only when present.
     */
    public static JAXBCommentValue createJAXBCommentValue(CommentValue source) {
        if(source == null) return null;
        
        JAXBCommentValue destination = new JAXBCommentValue();
        destination.setCommentUserId(source.getCommentUserId());
        
        Date d = source.getCommentTime();
        if(d != null)
            destination.setCommentTime(OssToJAXB.dateToXmlGregorianCalendar(d));
        
        destination.setCommentText(source.getCommentText());
        
        String sourceCSID = source.getCommentSystemId();
        // The system id setter takes a JAXBElement, so the string is wrapped with its QName before
        // being set.
        if(sourceCSID != null)
            destination.setCommentSystemId((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "commentSystemId"), String.class, sourceCSID));
        
        return destination;
        
    }
    
    /**
     * Same pattern as the correlated-notification array: a null array returns null; otherwise each
     * entry is converted in order, and null entries are kept as null items.
     */
    public static JAXBArrayOfCommentValue createJAXBArrayOfCommentValue(CommentValue[] source) {
        if(source == null) return null;
        
        JAXBArrayOfCommentValue destination = new JAXBArrayOfCommentValue();
        List l = destination.getItem();
        for(int i = 0; i < source.length; ++i)
            l.add(createJAXBCommentValue(source[i]));
        
        return destination;
    }
    
    /**
     * Copies name and type as they are and turns the value into a string with toString. The XML
     * therefore carries only the value's text form, with the type sent separately in
     * attributeType.
     */
    public static JAXBAttributeValue createJAXBAttributeValue(AttributeValue source) {
        if(source == null) return null;
        
        JAXBAttributeValue destination = new JAXBAttributeValue();
        destination.setAttributeName(source.getAttributeName());
        destination.setAttributeType(source.getAttributeType());
        // A null value throws NullPointerException here; when called from the new-alarm copier,
        // that exception reaches its try and the whole monitored-attribute list is dropped.
        destination.setValue(source.getValue().toString());
        
        return destination;
    }
    
    /**
     * Converts each attribute value in order. An exception from any element leaves this method, so
     * the partly filled wrapper is discarded.
     */
    public static JAXBArrayOfAttributeValue createJAXBArrayOfAttributeValue(AttributeValue[] source) {
        if(source == null) return null;
        
        JAXBArrayOfAttributeValue destination = new JAXBArrayOfAttributeValue();
        List l = destination.getItem();
        for(int i = 0; i < source.length; ++i)
            l.add(createJAXBAttributeValue(source[i]));
        
        return destination;
    }
    
    /**
     * Converts one attribute change. Old and new values are optional: each is converted with
     * toString and wrapped only when non-null. For example, a change from null to 5 sends only
     * newValue, with the text 5.
     */
    public static JAXBAttributeValueChange createJAXBAttributeValueChange(AttributeValueChange source) {
        if(source == null) return null;
        
         JAXBAttributeValueChange destination = new JAXBAttributeValueChange();
         destination.setAttributeName(source.getAttributeName());
         destination.setAttributeType(source.getAttributeType());
         
         Object sourceOV = source.getOldValue();
         if(sourceOV != null)
             destination.setOldValue((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "oldValue"), String.class, sourceOV.toString()));
         
         Object sourceNV = source.getNewValue();
         if(sourceNV != null)
             destination.setNewValue((javax.xml.bind.JAXBElement<String>) new javax.xml.bind.JAXBElement(new javax.xml.namespace.QName("http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", "newValue"), String.class, sourceNV.toString()));
             
         return destination;
    }
    
    /**
     * Same array pattern: a null array returns null, and each element is converted in source
     * order, with null entries added as null items.
     */
    public static JAXBArrayOfAttributeValueChange createJAXBArrayOfAttributeValueChange(AttributeValueChange[] source) {
        if(source == null) return null;
        
        JAXBArrayOfAttributeValueChange destination = new JAXBArrayOfAttributeValueChange();
        List l = destination.getItem();
        for(int i = 0; i < source.length; ++i)
            l.add(createJAXBAttributeValueChange(source[i]));
            
        return destination;
    }
    
    /**
     * Copies the string references into the wrapper's item list one by one; null entries are added
     * as they are, and an empty array gives an empty wrapper.
     */
    public static JAXBArrayOfString createJAXBArrayOfString(String[] source) {
        if(source == null) return null;
        
        JAXBArrayOfString destination = new JAXBArrayOfString();
        List l = destination.getItem();
        for(int i = 0; i < source.length; ++i)
            l.add(source[i]);
            
        return destination;
    }
    
    
    /**
     * Converts threshold info. The observed object and observed value are dereferenced without
     * null checks, so both must be present or NullPointerException is thrown.
     */
    public static JAXBThresholdInfoType createJAXBThresholdInfoType(ThresholdInfoType source) {
        if(source == null) return null;
        
        JAXBThresholdInfoType destination = new JAXBThresholdInfoType();
        destination.setObservedObject(source.getObservedObject().getCanonicalName());
        // The threshold definition is converted by ThresholdMonitorToJAXB, and its result is set
        // without a check.
        destination.setThresholdDefinition(ThresholdMonitorToJAXB.createJAXBThresholdDefinition(source.getThresholdDefinition()));
        destination.setObservedValue(source.getObservedValue().toString());
        
        // Arm time is the only optional field in this conversion; a null date leaves it unset.
        Date d = source.getArmTime();
        if(d != null)
            destination.setArmTime(OssToJAXB.dateToXmlGregorianCalendar(d));
        
        return destination;
    }
    
    /**
     * Maps the probable-cause code to the JAXB enum by an explicit table. The codes fall into
     * bands: 0 to 16, 51 to 69, 101 to 133, 151 to 156, 301 to 357 and 501 to 574. Not every
     * number inside a band has a case. For example, 6 returns LOSS_OF_FRAME and 501 returns
     * A_BIS_TO_BTS_INTERFACE_FAILURE, while 17 or 200 falls to the default and throws. Adding a
     * code means adding a case, because there is no fallback value.
     */
    public static JAXBProbableAlarmCause createJAXBProbableCause(short probableCause) {
        switch(probableCause) {
            // Zero is a valid probable cause, unlike severity, whose table starts at 1.
            case 0: 
                return JAXBProbableAlarmCause.INDETERMINATE;
    
            case 1:
                return JAXBProbableAlarmCause.ALARM_INDICATION_SIGNAL;

            case 2: 
                return JAXBProbableAlarmCause.CALL_SETUP_FAILURE;

            case 3: 
                return JAXBProbableAlarmCause.DEGRADED_SIGNAL_M_3100;

            case 4: 
                return JAXBProbableAlarmCause.FAR_END_RECEIVER_FAILURE;

            case 5: 
                return JAXBProbableAlarmCause.FRAMING_ERROR_M_3100;

            case 6: 
                return JAXBProbableAlarmCause.LOSS_OF_FRAME;

            case 7: 
                return JAXBProbableAlarmCause.LOSS_OF_POINTER;

            case 8: 
                return JAXBProbableAlarmCause.LOSS_OF_SIGNAL;

            case 9: 
                return JAXBProbableAlarmCause.PAYLOAD_TYPE_MISMATCH;

            case 10: 
                return JAXBProbableAlarmCause.TRANSMISSION_ERROR;

            case 11: 
                return JAXBProbableAlarmCause.REMOTE_ALARM_INTERFACE;

            case 12: 
                return JAXBProbableAlarmCause.EXCESSIVE_BIT_ERROR_RATE;

            case 13: 
                return JAXBProbableAlarmCause.PATH_TRACE_MISMATCH;

            case 14: 
                return JAXBProbableAlarmCause.UNAVAILABLE;

            case 15: 
                return JAXBProbableAlarmCause.SIGNAL_LABEL_MISMATCH;

            case 16: 
                return JAXBProbableAlarmCause.LOSS_OF_MULTI_FRAME;
                
            // The next band starts at 51; codes 17 to 50 have no case and throw.
            case 51: 
                return JAXBProbableAlarmCause.BACK_PLANE_FAILURE;

            case 52: 
                return JAXBProbableAlarmCause.DATA_SET_PROBLEM;

            case 53: 
                return JAXBProbableAlarmCause.EQUIPMENT_IDENTIFIER_DUPLICATION;

            case 54: 
                return JAXBProbableAlarmCause.EXTERNAL_DEVICE_PROBLEM;

            case 55: 
                return JAXBProbableAlarmCause.LINE_CARD_PROBLEM;

            case 56: 
                return JAXBProbableAlarmCause.MULTIPLEXER_PROBLEM_M_3100;

            case 57: 
                return JAXBProbableAlarmCause.NE_IDENTIFIER_DUPLICATION;

            case 58: 
                return JAXBProbableAlarmCause.POWER_PROBLEM_M_3100;

            case 59: 
                return JAXBProbableAlarmCause.PROCESSOR_PROBLEM_M_3100;

            case 60: 
                return JAXBProbableAlarmCause.PROTECTION_PATH_FAILURE;

            case 61: 
                return JAXBProbableAlarmCause.RECEIVER_FAILURE_M_3100;

            case 62: 
                return JAXBProbableAlarmCause.REPLACEABLE_UNIT_MISSING;

            case 63: 
                return JAXBProbableAlarmCause.REPLACEABLE_UNIT_TYPE_MISMATCH;

            case 64: 
                return JAXBProbableAlarmCause.SYNCHRONISATION_SOURCE_MISMATCH;

            case 65: 
                return JAXBProbableAlarmCause.TERMINAL_PROBLEM;

            case 66: 
                return JAXBProbableAlarmCause.TIMING_PROBLEM_M_3100;

            case 67: 
                return JAXBProbableAlarmCause.TRANSMITTER_FAILURE_M_3100;

            case 68: 
                return JAXBProbableAlarmCause.TRUNK_CARD_PROBLEM;

            case 69: 
                return JAXBProbableAlarmCause.REPLACEABLE_UNIT_PROBLEM;

            // Another band begins at 101; codes 70 to 100 reach the default.
            case 101: 
                return JAXBProbableAlarmCause.AIR_COMPRESSOR_FAILURE;

            case 102: 
                return JAXBProbableAlarmCause.AIR_CONDITIONING_FAILURE;

            case 103: 
                return JAXBProbableAlarmCause.AIR_DRYER_FAILURE;

            case 104: 
                return JAXBProbableAlarmCause.BATTERY_DISCHARGING;

            case 105: 
                return JAXBProbableAlarmCause.BATTERY_FAILURE;

            case 106: 
                return JAXBProbableAlarmCause.COMMERICAL_POWER_FAILURE;

            case 107: 
                return JAXBProbableAlarmCause.COOLING_FAN_FAILURE;

            case 108: 
                return JAXBProbableAlarmCause.ENGINE_FAILURE;

            case 109: 
                return JAXBProbableAlarmCause.FIRE_DETECTOR_FAILURE;

            case 110: 
                return JAXBProbableAlarmCause.FUSE_FAILURE;

            case 111: 
                return JAXBProbableAlarmCause.GENERATOR_FAILURE;

            case 112: 
                return JAXBProbableAlarmCause.LOW_BATTERY_THRESHOLD;

            case 113: 
                return JAXBProbableAlarmCause.PUMP_FAILURE_M_3100;

            case 114: 
                return JAXBProbableAlarmCause.RECTIFIER_FAILURE;

            case 115: 
                return JAXBProbableAlarmCause.RECTIFIER_HIGH_VOLTAGE;

            case 116:
                return JAXBProbableAlarmCause.RECTIFIER_LOW_F_VOLTAGE;

            case 117: 
                return JAXBProbableAlarmCause.VENTILATION_SYSTEM_FAILURE;

            case 118: 
                return JAXBProbableAlarmCause.ENCLOSURE_DOOR_OPEN_M_3100;

            case 119: 
                return JAXBProbableAlarmCause.EXPLOSIVE_GAS;

            case 120: 
                return JAXBProbableAlarmCause.FIRE;

            case 121: 
                return JAXBProbableAlarmCause.FLOOD;

            case 122: 
                return JAXBProbableAlarmCause.HIGH_HUMIDITY;

            case 123: 
                return JAXBProbableAlarmCause.HIGH_TEMPERATURE;

            case 124: 
                return JAXBProbableAlarmCause.HIGH_WIND;

            case 125: 
                return JAXBProbableAlarmCause.ICE_BUILD_UP;

            case 127: 
                return JAXBProbableAlarmCause.LOW_FUEL;

            case 128: 
                return JAXBProbableAlarmCause.LOW_HUMIDITY;

            case 129: 
                return JAXBProbableAlarmCause.LOW_CABLE_PRESSURE;

            case 130: 
                return JAXBProbableAlarmCause.LOW_TEMPERATURE;

            case 131: 
                return JAXBProbableAlarmCause.LOW_WATER;

            case 132: 
                return JAXBProbableAlarmCause.SMOKE;

            case 133: 
                return JAXBProbableAlarmCause.TOXIC_GAS;

            case 151:
                return JAXBProbableAlarmCause.STORAGE_CAPACITY_PROBLEM_M_3100;

            case 152: 
                return JAXBProbableAlarmCause.MEMORY_MISMATCH;

            case 153: 
                return JAXBProbableAlarmCause.CORRUPT_DATA_M_3100;

            case 154: 
                return JAXBProbableAlarmCause.OUT_OF_CPU_CYCLES;

            case 155:
                return JAXBProbableAlarmCause.SOFTWARE_ENVIRONMENT_PROBLEM;

            case 156: 
                return JAXBProbableAlarmCause.SOFTWARE_DOWNLOAD_FAILURE;

            // The band from 301 skips several numbers, such as 304 and 309, which therefore throw.
            case 301: 
                return JAXBProbableAlarmCause.ADAPTER_ERROR;

            case 302: 
                return JAXBProbableAlarmCause.APPLICATION_SUBSYSTEM_FAILURE;

            case 303: 
                return JAXBProbableAlarmCause.BANDWIDTH_REDUCTION;

            case 305:
                return JAXBProbableAlarmCause.COMMUNICATION_PROTOCOL_ERROR;

            case 306:
                return JAXBProbableAlarmCause.COMMUNICATION_SUBSYSTEM_FAILURE;

            case 307: 
                return JAXBProbableAlarmCause.CONFIGURATION_OR_CUSTOMIZING_ERROR;

            case 308: 
                return JAXBProbableAlarmCause.CONGESTION;

            case 310: 
                return JAXBProbableAlarmCause.CPU_CYCLES_LIMIT_EXCEEDED;

            case 311: 
                return JAXBProbableAlarmCause.DATA_SET_OR_MODEM_ERROR;

            case 313: 
                return JAXBProbableAlarmCause.DTE_DCE_INTERFACE_ERROR;

            case 315: 
                return JAXBProbableAlarmCause.EQUIPMENT_MALFUNCTION;

            case 316: 
                return JAXBProbableAlarmCause.EXCESSIVE_VIBRATION;

            case 317: 
                return JAXBProbableAlarmCause.FILE_ERROR;

            case 321: 
                return JAXBProbableAlarmCause.HEATING_OR_VENTILATION_OR_COOLING_SYSTEM_PROBLEM;
            
            case 322: 
                return JAXBProbableAlarmCause.HUMIDITY_UNACCEPTABLE;

            case 323: 
                return JAXBProbableAlarmCause.INPUT_OUTPUT_DEVICE_ERROR;

            case 324: 
                return JAXBProbableAlarmCause.INPUT_DEVICE_ERROR;

            case 325: 
                return JAXBProbableAlarmCause.LAN_ERROR;

            case 326: 
                return JAXBProbableAlarmCause.LEAK_DETECTION;

            case 327: 
                return JAXBProbableAlarmCause.LOCAL_NODE_TRANSMISSION_ERROR;

            case 330:
                return JAXBProbableAlarmCause.MATERIAL_SUPPLY_EXHAUSTED;

            case 332: 
                return JAXBProbableAlarmCause.OUT_OF_MEMORY;

            case 333: 
                return JAXBProbableAlarmCause.OUTPUT_DEVICE_ERROR;

            case 334: 
                return JAXBProbableAlarmCause.PERFORMANCE_DEGRADED;

            case 336: 
                return JAXBProbableAlarmCause.PRESSURE_UNACCEPTABLE;

            case 339: 
                return JAXBProbableAlarmCause.QUEUE_SIZE_EXCEEDED;

            case 340: 
                return JAXBProbableAlarmCause.RECEIVE_FAILURE;

            case 342: 
                return JAXBProbableAlarmCause.REMOTE_NODE_TRANSMISSION_ERROR;

            case 343: 
                return JAXBProbableAlarmCause.RESOURCE_AT_OR_NEARING_CAPACITY;

            case 344: 
                return JAXBProbableAlarmCause.RESPONSE_TIME_EXCESSIVE;

            case 345: 
                return JAXBProbableAlarmCause.RETRANSMISSION_RATE_EXCESSIVE;

            case 346: 
                return JAXBProbableAlarmCause.SOFTWARE_ERROR;

            case 347: 
                return JAXBProbableAlarmCause.SOFTWARE_PROGRAM_ABNORMALLY_TERMINATED;

            case 348: 
                return JAXBProbableAlarmCause.SOFTWARE_PROGRAM_ERROR;

            case 350: 
                return JAXBProbableAlarmCause.TEMPERATURE_UNACCEPTABLE;

            case 351: 
                return JAXBProbableAlarmCause.THRESHOLD_CROSSED;

            case 353: 
                return JAXBProbableAlarmCause.TOXIC_LEAK_DETECTED;

            case 354: 
                return JAXBProbableAlarmCause.TRANSMIT_FAILURE;

            case 356: 
                return JAXBProbableAlarmCause.UNDERLYING_RESOURCE_UNAVAILABLE;

            case 357: 
                return JAXBProbableAlarmCause.VERSION_MISMATCH;

            // The last band begins at 501 and runs, with gaps, to 574.
            case 501: 
                return JAXBProbableAlarmCause.A_BIS_TO_BTS_INTERFACE_FAILURE;

            case 502: 
                return JAXBProbableAlarmCause.A_BIS_TO_TRX_INTERFACE_FAILURE;

            case 503: 
                return JAXBProbableAlarmCause.ANTENNA_PROBLEM;

            case 504: 
                return JAXBProbableAlarmCause.BATTERY_BREAKDOWN;

            case 505: 
                return JAXBProbableAlarmCause.BATTERY_CHARGING_FAULT;

            case 506: 
                return JAXBProbableAlarmCause.CLOCK_SYNCHRONISATION_PROBLEM;

            case 507: 
                return JAXBProbableAlarmCause.COMBINER_PROBLEM;

            case 508: 
                return JAXBProbableAlarmCause.DISK_PROBLEM;

            case 510: 
                return JAXBProbableAlarmCause.EXCESSIVE_RECEIVER_TEMPERATURE;

            case 511: 
                return JAXBProbableAlarmCause.EXCESSIVE_TRANSMITTER_OUTPUT_POWER;

            case 512: 
                return JAXBProbableAlarmCause.EXCESSIVE_TRANSMITTER_TEMPERATURE;

            case 513: 
                return JAXBProbableAlarmCause.FREQUENCY_HOPPING_DEGRADED;

            case 514: 
                return JAXBProbableAlarmCause.FREQUENCY_HOPPING_FAILURE;

            case 515: 
                return JAXBProbableAlarmCause.FREQUENCY_REDEFINITION_FAILED;

            case 516: 
                return JAXBProbableAlarmCause.LINE_INTERFACE_FAILURE;

            case 517: 
                return JAXBProbableAlarmCause.LINK_FAILURE;

            case 518: 
                return JAXBProbableAlarmCause.LOSS_OF_SYNCHRONISATION;

            case 519: 
                return JAXBProbableAlarmCause.LOST_REDUNDANCY;

            case 520: 
                return JAXBProbableAlarmCause.MAINS_BREAKDOWN_WITH_BATTERY_BACKUP;

            case 521: 
                return JAXBProbableAlarmCause.MAINS_BREAKDOWN_WITHOUT_BATTERY_BACKUP;

            case 522: 
                return JAXBProbableAlarmCause.POWER_SUPPLY_FAILURE;

            case 523: 
                return JAXBProbableAlarmCause.RECEIVER_ANTENNA_FAULT;

            case 525: 
                return JAXBProbableAlarmCause.RECEIVER_MULTICOUPLER_FAILURE;

            case 526: 
                return JAXBProbableAlarmCause.REDUCED_TRANSMITTER_OUTPUT_POWER;

            case 527: 
                return JAXBProbableAlarmCause.SIGNAL_QUALITY_EVALUATION_FAULT;

            case 528: 
                return JAXBProbableAlarmCause.TIMESLOT_HARDWARE_FAILURE;

            case 529: 
                return JAXBProbableAlarmCause.TRANSCEIVER_PROBLEM;

            case 530: 
                return JAXBProbableAlarmCause.TRANSCODER_PROBLEM;

            case 531: 
                return JAXBProbableAlarmCause.TRANSCODER_OR_RATE_ADAPTER_PROBLEM;

            case 532: 
                return JAXBProbableAlarmCause.TRANSMITTER_ANTENNA_FAILURE;

            case 533: 
                return JAXBProbableAlarmCause.TRANSMITTER_ANTENNA_NOT_ADJUSTED;

            case 535: 
                return JAXBProbableAlarmCause.TRANSMITTER_LOW_VOLTAGE_OR_CURRENT;

            case 536: 
                return JAXBProbableAlarmCause.TRANSMITTER_OFF_FREQUENCY;

            case 537: 
                return JAXBProbableAlarmCause.DATABASE_INCONSISTENCY;

            case 538: 
                return JAXBProbableAlarmCause.FILE_SYSTEM_CALL_UNSUCCESSFUL;

            case 539: 
                return JAXBProbableAlarmCause.INPUT_PARAMETER_OUT_OF_RANGE;

            case 540: 
                return JAXBProbableAlarmCause.INVALID_PARAMETER;

            case 541: 
                return JAXBProbableAlarmCause.INVALID_POINTER;

            case 542: 
                return JAXBProbableAlarmCause.MESSAGE_NOT_EXPECTED;

            case 543: 
                return JAXBProbableAlarmCause.MESSAGE_NOT_INITIALISED;

            case 544: 
                return JAXBProbableAlarmCause.MESSAGE_OUT_OF_SEQUENCE;

            case 545: 
                return JAXBProbableAlarmCause.SYSTEM_CALL_UNSUCCESSFUL;

            case 546: 
                return JAXBProbableAlarmCause.TIMEOUT_EXPIRED;

            case 547: 
                return JAXBProbableAlarmCause.VARIABLE_OUT_OF_RANGE;

            case 548: 
                return JAXBProbableAlarmCause.WATCH_DOG_TIMER_EXPIRED;

            case 549: 
                return JAXBProbableAlarmCause.COOLING_SYSTEM_FAILURE;

            case 550: 
                return JAXBProbableAlarmCause.EXTERNAL_EQUIPMENT_FAILURE;

            case 551: 
                return JAXBProbableAlarmCause.EXTERNAL_POWER_SUPPLY_FAILURE;

            case 552: 
                return JAXBProbableAlarmCause.EXTERNAL_TRANSMISSION_DEVICE_FAILURE;

            // Codes 553 to 560 have no case and reach the default.
            case 561: 
                return JAXBProbableAlarmCause.REDUCED_ALARM_REPORTING;

            case 562: 
                return JAXBProbableAlarmCause.REDUCED_EVENT_REPORTING;

            case 563: 
                return JAXBProbableAlarmCause.RECUCED_LOGGING_CAPABILITY;

            case 564: 
                return JAXBProbableAlarmCause.SYSTEM_RESOURCES_OVERLOAD;

            case 565: 
                return JAXBProbableAlarmCause.BROADCAST_CHANNEL_FAILURE;

            case 566: 
                return JAXBProbableAlarmCause.CALL_ESTABLISHMENT_ERROR;

            case 567: 
                return JAXBProbableAlarmCause.INVALID_MESSAGE_RECEIVED;

            case 568: 
                return JAXBProbableAlarmCause.INVALID_MSU_RECEIVED;

            case 569: 
                return JAXBProbableAlarmCause.LAPD_LINK_PROTOCOL_FAILURE;

            case 570: 
                return JAXBProbableAlarmCause.LOCAL_ALARM_INDICATION;

            case 571: 
                return JAXBProbableAlarmCause.REMOTE_ALARM_INDICATION;

            case 572: 
                return JAXBProbableAlarmCause.ROUTING_FAILURE;

            case 573: 
                return JAXBProbableAlarmCause.SS_7_PROTOCOL_FAILURE;

            case 574: 
                return JAXBProbableAlarmCause.TRANSMISSION_FAILURE;
                
            // Every code without a case ends here. copyAlarmEventSpecific does not catch this
            // exception, so the whole event conversion fails.
            default:
                throw new IllegalArgumentException("Unknown value: " + probableCause);
        }
    }
    
}
