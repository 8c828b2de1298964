/*
 * Converts JAXB objects from the alarm-monitor web-service schema into the OSS alarm-monitor
 * implementation objects. createAlarmEvent is the entry point: it picks an event implementation
 * from the concrete JAXB subtype, then fills it in three passes: the IRP event part, the fields
 * every alarm event shares, and the fields of that subtype. Smaller create methods convert keys,
 * comments, correlated notifications, threshold info and attribute values, and two switches map
 * the severity and probable-cause enums to numeric codes. The methods are static and keep no
 * state. On null input, most create methods return null. Several subtype copiers catch exceptions
 * per field, so a missing or bad optional element leaves only that property unset.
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
import com.sun.management.oss.impl.fm.monitor.AlarmKeyImpl;
import com.sun.management.oss.impl.fm.monitor.AttributeValueChangeImpl;
import com.sun.management.oss.impl.fm.monitor.AttributeValueImpl;
import com.sun.management.oss.impl.fm.monitor.CommentValueImpl;
import com.sun.management.oss.impl.fm.monitor.CorrelatedNotificationValueImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyAckStateChangedEventImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyAlarmCommentsEventImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyChangedAlarmEventImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyClearedAlarmEventImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyNewAlarmEventImpl;
import com.sun.management.oss.impl.fm.monitor.ThresholdInfoTypeImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdDefinitionImpl;
import com.sun.management.oss.util.IRPEvent;
import com.sun.management.oss.ws.common.JAXBToOss;
import com.sun.management.oss.ws.common.JAXBToOssUtil;
import com.sun.management.oss.ws.pm.common.JAXBToPmUtil;
import com.sun.management.oss.ws.pm.threshold.common.JAXBToThresholdMonitor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.xml.bind.JAXBElement;

/** Utilities for converting from JAXB to Alarm Monitor.
 */
public class JAXBToAlarmMonitor {

    /** Convert JAXB to OSS.
     * 
     *  @throws IllegalArgumentException The argument is not known.
     */
    public static short createPerceivedSeverity(JAXBPerceivedAlarmSeverity o) {
        // A null severity is rejected here instead of mapped to null, so callers must check it
        // first, as copyJAXBAlarmEventSpecific does.
        if (o == null) {
            throw new IllegalArgumentException("Null value.");
        }
        // The codes do not follow the enum's declaration order; for example MAJOR maps to 3 and
        // CLEARED to 6, so values range from 1 to 6.
        switch (o) {
            case CLEARED:
                return 6;
            case CRITICAL:
                return 2;
            case INDETERMINATE:
                return 1;
            case MAJOR:
                return 3;
            case MINOR:
                return 4;
            case WARNING:
                return 5;
           // Reached only by a constant that the cases above do not list.
           default:
                throw new IllegalArgumentException("Unknown value: " + o.toString());
        }
    }

    /**
     * Takes an int and compares it with the ordinals of JAXBAlarmAckState, so an ACKNOWLEDGED
     * ordinal yields 1 and an UNACKNOWLEDGED ordinal yields 2; any other int throws, which the
     * ack-state copier catches to leave the ack state unset.
     */
    public static int createAlarmAckState(final int o) {
        if (o == JAXBAlarmAckState.ACKNOWLEDGED.ordinal()) {
            return 1;
        } else if (o == JAXBAlarmAckState.UNACKNOWLEDGED.ordinal()) {
            return 2;
        } else {
            throw new IllegalArgumentException("Unknown value: " + o);
        }
    }

    /**
     * Returns the enum's schema string; a null argument throws NullPointerException.
     */
    public static String createAlarmType(final JAXBAlarmType o) {
        return o.value();
    }

    /**
     * A null event gives null; a JAXB type outside the five supported subtypes throws
     * IllegalArgumentException before anything is copied.
     */
    public static AlarmEvent createAlarmEvent(final JAXBAlarmEventType o) {
        if (o == null) {
            return null;
        }
        final AlarmEvent alarmEvent;
        // The instanceof checks run in a fixed order, so if one JAXB type extended another, the
        // first matching branch would decide the implementation.
        if (o instanceof JAXBNotifyAckStateChangedEventType) {
            alarmEvent = new NotifyAckStateChangedEventImpl();
        } else if (o instanceof JAXBNotifyAlarmCommentsEventType) {
            alarmEvent = new NotifyAlarmCommentsEventImpl();
        } else if (o instanceof JAXBNotifyChangedAlarmEventType) {
            alarmEvent = new NotifyChangedAlarmEventImpl();
        } else if (o instanceof JAXBNotifyClearedAlarmEventType) {
            alarmEvent = new NotifyClearedAlarmEventImpl();
        } else if (o instanceof JAXBNotifyNewAlarmEventType) {
            alarmEvent = new NotifyNewAlarmEventImpl();
        } else {
            throw new IllegalArgumentException("Unsupported class type: " + o.getClass().getName());
        }
        // The IRP part is copied before the alarm-level and subtype-specific parts; the cast
        // assumes every event implementation chosen above also implements IRPEvent.
        JAXBToOssUtil.copyJAXBIRPEventSpecific((IRPEvent) alarmEvent, o);
        copyJAXBAlarmEventSpecific(alarmEvent, o);
        // This chain repeats the order of the first one, so each cast below matches the
        // implementation created for the same subtype.
        if (o instanceof JAXBNotifyAckStateChangedEventType) {
            copyJAXBNotifyAckStateChangedEventSpecific((NotifyAckStateChangedEvent) alarmEvent, (JAXBNotifyAckStateChangedEventType) o);
        } else if (o instanceof JAXBNotifyAlarmCommentsEventType) {
            copyJAXBNotifyAlarmCommentsEventSpecific((NotifyAlarmCommentsEvent) alarmEvent, (JAXBNotifyAlarmCommentsEventType) o);
        } else if (o instanceof JAXBNotifyChangedAlarmEventType) {
            copyJAXBNotifyChangedAlarmEventSpecific((NotifyChangedAlarmEvent) alarmEvent, (JAXBNotifyChangedAlarmEventType) o);
        } else if (o instanceof JAXBNotifyClearedAlarmEventType) {
            copyJAXBNotifyClearedAlarmEventSpecific((NotifyClearedAlarmEvent) alarmEvent, (JAXBNotifyClearedAlarmEventType) o);
        } else if (o instanceof JAXBNotifyNewAlarmEventType) {
            copyJAXBNotifyNewAlarmEventSpecific((NotifyNewAlarmEvent) alarmEvent, (JAXBNotifyNewAlarmEventType) o);
        } else {
            throw new IllegalArgumentException("Unsupported class type: " + o.getClass().getName());
        }
        return alarmEvent;
    }

    /**
     * Copies only the elements that are present, so the implementation's defaults remain for
     * absent keys, types, severities or causes.
     */
    protected static void copyJAXBAlarmEventSpecific(final AlarmEvent i, final JAXBAlarmEventType o) {
        final JAXBAlarmKey key = o.getAlarmKey();
        if (key != null) {
            i.setAlarmKey(createAlarmKey(key));
        }
        final String alarmType = o.getAlarmType();
        if (alarmType != null) {
            i.setAlarmType(alarmType);
        }
        // Severity and cause arrive as raw JAXBElement wrappers; a present wrapper holding a nil
        // value is skipped, and a value of another type fails the cast with ClassCastException.
        final JAXBElement basePerceivedAlarmSeverity = o.getBasePerceivedAlarmSeverity();
        if (basePerceivedAlarmSeverity != null) {
            final JAXBPerceivedAlarmSeverity perceivedAlarmSeverity = (JAXBPerceivedAlarmSeverity) basePerceivedAlarmSeverity.getValue();
            if (perceivedAlarmSeverity != null) {
                // createPerceivedSeverity never sees null here because of the check above, but an
                // unlisted constant still throws, and nothing in createAlarmEvent catches it.
                i.setPerceivedSeverity(JAXBToAlarmMonitor.createPerceivedSeverity(perceivedAlarmSeverity));
            }
        }
        final JAXBElement baseProbableAlarmCause = o.getBaseProbableAlarmCause();
        if (baseProbableAlarmCause != null) {
            final JAXBProbableAlarmCause probableAlarmCause = (JAXBProbableAlarmCause) baseProbableAlarmCause.getValue();
            if (probableAlarmCause != null) {
                // As with severity, an unknown cause throws IllegalArgumentException straight out
                // of createAlarmEvent.
                i.setProbableCause(JAXBToAlarmMonitor.createProbableCause(probableAlarmCause));
            }
        }
    }

    /**
     * Returns null for a null key; otherwise builds a new AlarmKeyImpl from the input.
     */
    public static AlarmKey createAlarmKey(final JAXBAlarmKey o) {
        if (o == null) {
            return null;
        }
        final AlarmKey alarmKey = new AlarmKeyImpl();
        // The managed-entity key fields are copied first; the alarm primary key is set afterwards,
        // and only when present.
        JAXBToOss.copyJAXBManagedEntityKeySpecific(alarmKey, o);
        final String alarmPrimaryKey = o.getAlarmPrimaryKey();
        if (alarmPrimaryKey != null) {
            alarmKey.setAlarmPrimaryKey(alarmPrimaryKey);
        }
        return alarmKey;
    }

    /**
     * Each field sits in its own try block, so a missing wrapper (NullPointerException on
     * getValue) or an unknown ack state skips just that field and the remaining fields are still
     * copied.
     */
    protected static void copyJAXBNotifyAckStateChangedEventSpecific(final NotifyAckStateChangedEvent i, final JAXBNotifyAckStateChangedEventType o) {
        try {
            i.setAckSystemId(o.getAckSystemId().getValue());
	} catch (Exception x) {
        }
        try {
	    // The XMLGregorianCalendar is turned into a Calendar and then a Date; any exception during
	    // the conversion leaves the ack time unset.
	    i.setAckTime(JAXBToPmUtil.xmlGregorianCalendarToCalendar(o.getAckTime()).getTime());
	} catch (Exception x) {
        }
        try {
	    i.setAckUserId(o.getAckUserId());
	} catch (Exception x) {
        }
        try {
	    // The schema's ack state is passed as an int and mapped through createAlarmAckState; an
	    // unknown value is dropped by the catch.
	    i.setAlarmAckState(createAlarmAckState(o.getAlarmAckState()));
	} catch (Exception x) {
        }
    }

    /**
     * The whole comment array is converted in one try, so a single bad comment, such as one
     * without a system id, leaves the event with no comments at all.
     */
    protected static void copyJAXBNotifyAlarmCommentsEventSpecific(final NotifyAlarmCommentsEvent i, final JAXBNotifyAlarmCommentsEventType o) {
        try {
            i.setComments(createArrayOfCommentValue(o.getComment()));
        } catch (Exception x) {
        }
    }

    /**
     * Returns null for null input; the fields are not guarded, so a missing system-id wrapper or
     * comment time throws to the caller.
     */
    public static CommentValue createCommentValue(final JAXBCommentValue o) {
        if (o == null) {
            return null;
        }
        final CommentValue commentValue = new CommentValueImpl();
        commentValue.setCommentSystemId(o.getCommentSystemId().getValue());
        commentValue.setCommentText(o.getCommentText());
        // The comment time goes XMLGregorianCalendar to Calendar to Date through JAXBToPmUtil.
        commentValue.setCommentTime(JAXBToPmUtil.xmlGregorianCalendarToCalendar(o.getCommentTime()).getTime());
        commentValue.setCommentUserId(o.getCommentUserId());
        return commentValue;
    }

    /**
     * Returns null for a null wrapper and a zero-length array for an empty list; the order is
     * kept, and null items become null entries because createCommentValue maps null to null.
     */
    public static CommentValue[] createArrayOfCommentValue(final JAXBArrayOfCommentValue o) {
        if (o == null) {
            return null;
        }
        final List<JAXBCommentValue> list = o.getItem();
        final int length = list.size();
        final CommentValue[] array = new CommentValue[length];
        for (int i = 0; i < length; i++) {
            final JAXBCommentValue value = list.get(i);
            array[i] = createCommentValue(value);
        }
        return array;
    }

    protected static void copyJAXBNotifyChangedAlarmEventSpecific(final NotifyChangedAlarmEvent i, final JAXBNotifyChangedAlarmEventType o) {
    }

    /**
     * The correlated notifications are read here without a JAXBElement wrapper and without a
     * catch, so a conversion failure propagates out of createAlarmEvent; a null list sets a null
     * array.
     */
    protected static void copyJAXBNotifyClearedAlarmEventSpecific(final NotifyClearedAlarmEvent i, final JAXBNotifyClearedAlarmEventType o) {
        i.setCorrelatedNotifications(createArrayOfCorrelatedNotificationValue(o.getCorrelatedNotifications()));
    }

    /**
     * Returns null for null input; only MalformedObjectNameException is caught, so a malformed
     * managed-object name leaves that property unset while the notification ids are still copied.
     */
    public static CorrelatedNotificationValue createCorrelatedNotificationValue(final JAXBCorrelatedNotificationValue o) {
        if (o == null) {
            return null;
        }
        final CorrelatedNotificationValue correlatedNotificationValue = new CorrelatedNotificationValueImpl();
        try {
            correlatedNotificationValue.setManagedObjectInstance(new ObjectName(o.getManagedObjectInstance()));
        } catch (MalformedObjectNameException x) {
        }
        // A null id list stays null, because createArrayOfString returns null for null.
        correlatedNotificationValue.setNotificationIds(JAXBToAlarmMonitor.createArrayOfString(o.getNotificationIds()));
        return correlatedNotificationValue;
    }

    /**
     * Builds the array in list order; it yields null for a null wrapper, an empty array for an
     * empty list, and null entries for null items.
     */
    public static CorrelatedNotificationValue[] createArrayOfCorrelatedNotificationValue(final JAXBArrayOfCorrelatedNotificationValue o) {
        if (o == null) {
            return null;
        }
        final List<JAXBCorrelatedNotificationValue> list = o.getItem();
        final int length = list.size();
        final CorrelatedNotificationValue[] array = new CorrelatedNotificationValue[length];
        for (int i = 0; i < length; i++) {
            final JAXBCorrelatedNotificationValue value = list.get(i);
            array[i] = createCorrelatedNotificationValue(value);
        }
        return array;
    }

    /**
     * Returns null for a null wrapper; toArray fills the presized array, so an empty list gives a
     * zero-length array.
     */
    public static String[] createArrayOfString(final JAXBArrayOfString o) {
        if (o == null) {
            return null;
        }
        final List<String> list = o.getItem();
        return list.toArray(new String[list.size()]);
    }

    /**
     * Each of the ten optional fields comes in a JAXBElement wrapper and has its own try block; an
     * absent wrapper throws NullPointerException on getValue, which is caught, so that property
     * keeps its default while the rest are still copied.
     */
    protected static void copyJAXBNotifyNewAlarmEventSpecific(final NotifyNewAlarmEvent i, final JAXBNotifyNewAlarmEventType o) {
        try {
            i.setAdditionalText(o.getAdditionalText().getValue());
	} catch (Exception x) {
        }
        try {
            // A single unparseable old or new value, such as "abc" typed as java.lang.Integer,
            // throws inside the conversion and drops the whole attribute-change array.
            i.setAttributeChanges(createArrayOfAttributeValueChange(o.getAttributeChanges().getValue()));
	} catch (Exception x) {
        }
        try {
            i.setBackedUpStatus(o.getBackedUpStatus().getValue());
	} catch (Exception x) {
        }
        try {
            i.setBackUpObject(o.getBackUpObject().getValue());
	} catch (Exception x) {
        }
        try {
            // Unlike the cleared-alarm copier, the correlated notifications here are wrapped in a
            // JAXBElement, and failures are swallowed.
            i.setCorrelatedNotifications(createArrayOfCorrelatedNotificationValue(o.getCorrelatedNotifications().getValue()));
	} catch (Exception x) {
        }
        try {
            // Monitored attributes go through newObject as well, so one bad value drops the whole
            // array.
            i.setMonitoredAttributes(createArrayOfAttributeValue(o.getMonitoredAttributes().getValue()));
	} catch (Exception x) {
        }
        try {
            i.setProposedRepairActions(o.getProposedRepairActions().getValue());
	} catch (Exception x) {
        }
        try {
            i.setSpecificProblem(o.getSpecificProblem().getValue());
	} catch (Exception x) {
        }
        try {
            // Any exception from building the threshold info, including one from the
            // threshold-definition conversion, happens before the setter runs, so the threshold
            // info stays unset.
            i.setThresholdInfo(createThresholdInfoType(o.getThresholdInfo().getValue()));
	} catch (Exception x) {
        }
        try {
            i.setTrendIndication(o.getTrendIndication().getValue());
	} catch (Exception x) {
        }
    }

    /**
     * Returns null for null input; the arm time is converted without a guard, so a failed
     * conversion throws to the caller.
     */
    public static ThresholdInfoType createThresholdInfoType(final JAXBThresholdInfoType o) {
        if (o == null) {
            return null;
        }
        final ThresholdInfoType thresholdInfoType = new ThresholdInfoTypeImpl();
        thresholdInfoType.setArmTime(JAXBToPmUtil.xmlGregorianCalendarToCalendar(o.getArmTime()).getTime());
        try {
            // A malformed observed-object name is ignored, leaving the observed object unset while
            // the other fields are still filled.
            thresholdInfoType.setObservedObject(new ObjectName(o.getObservedObject()));
        } catch (MalformedObjectNameException x) {
        }
        thresholdInfoType.setObservedValue(o.getObservedValue());
        // The definition is attached first and then filled in place by JAXBToThresholdMonitor, so
        // the attached object receives the converted fields; if filling throws, the exception
        // reaches the caller.
        final ThresholdDefinitionImpl thresholdDefinition = new ThresholdDefinitionImpl();
        thresholdInfoType.setThresholdDefinition(thresholdDefinition);
        JAXBToThresholdMonitor.createThresholdDefinition(o.getThresholdDefinition(), thresholdDefinition);
        return thresholdInfoType;
    }

    /**
     * Returns null for null input; the string value is parsed into a typed object according to the
     * attribute type, so a null type or an unparseable value makes newObject throw.
     */
    public static AttributeValue createAttributeValue(final JAXBAttributeValue o) {
        if (o == null) {
            return null;
        }
        final AttributeValue attributeValue = new AttributeValueImpl();
        attributeValue.setAttributeName(o.getAttributeName());
        final String valueType = o.getAttributeType();
        attributeValue.setAttributeType(valueType);
        // For example, type "java.lang.Long" with value "42" stores a Long of 42.
        attributeValue.setValue(newObject(valueType, o.getValue()));
        return attributeValue;
    }

    public static AttributeValue[] createArrayOfAttributeValue(final JAXBArrayOfAttributeValue o) {
        if (o == null) {
            return null;
        }
        final List<JAXBAttributeValue> list = o.getItem();
        final int length = list.size();
        final AttributeValue[] array = new AttributeValue[length];
        for (int i = 0; i < length; i++) {
            final JAXBAttributeValue value = list.get(i);
            array[i] = createAttributeValue(value);
        }
        return array;
    }

    /**
     * Returns null for null input; the old and new values are unwrapped from JAXBElement without a
     * null check, so an absent wrapper throws NullPointerException to the caller.
     */
    public static AttributeValueChange createAttributeValueChange(final JAXBAttributeValueChange o) {
        if (o == null) {
            return null;
        }
        final AttributeValueChange attributeValueChange = new AttributeValueChangeImpl();
        attributeValueChange.setAttributeName(o.getAttributeName());
        final String valueType = o.getAttributeType();
        attributeValueChange.setAttributeType(valueType);
        // Both values are parsed with the same attribute type; if the old value fails to parse,
        // the new value is never read.
        attributeValueChange.setOldValue(newObject(valueType, o.getOldValue().getValue()));
        attributeValueChange.setNewValue(newObject(valueType, o.getNewValue().getValue()));
        return attributeValueChange;
    }

    /**
     * Builds the array in list order; it yields null for a null wrapper, an empty array for an
     * empty list, and null entries for null items.
     */
    public static AttributeValueChange[] createArrayOfAttributeValueChange(final JAXBArrayOfAttributeValueChange o) {
        if (o == null) {
            return null;
        }
        final List<JAXBAttributeValueChange> list = o.getItem();
        final int length = list.size();
        final AttributeValueChange[] array = new AttributeValueChange[length];
        for (int i = 0; i < length; i++) {
            final JAXBAttributeValueChange value = list.get(i);
            array[i] = createAttributeValueChange(value);
        }
        return array;
    }

    /**
     * Matches the type against fully qualified class names such as "java.lang.Integer" and parses
     * the value with that class's String constructor; a null type throws NullPointerException, and
     * a bad number throws NumberFormatException.
     */
    public static Object newObject(final String type, final String value) {
        if (type.equals(BigDecimal.class.getName())) {
            return new BigDecimal(value);
        } else if (type.equals(BigInteger.class.getName())) {
            return new BigInteger(value);
        } else if (type.equals(Boolean.class.getName())) {
            // Any text other than "true", ignoring case, gives false, so "yes" becomes
            // Boolean.FALSE.
            return new Boolean(value);
        } else if (type.equals(Byte.class.getName())) {
            return new Byte(value);
        } else if (type.equals(Character.class.getName()) && value.length() == 1) {
            return Character.valueOf(value.charAt(0));
        } else if (type.equals(Double.class.getName())) {
            return new Double(value);
        } else if (type.equals(Float.class.getName())) {
            return new Float(value);
        } else if (type.equals(Integer.class.getName())) {
            return new Integer(value);
        } else if (type.equals(Long.class.getName())) {
            return new Long(value);
        } else if (type.equals(Short.class.getName())) {
            return new Short(value);
        } else if (type.equals(String.class.getName())) {
            return value;
        } else if (type.equals(Date.class.getName())) {
            // Uses the Date(String) parsing constructor, which throws IllegalArgumentException for
            // text it cannot parse.
            return new Date(value);
        } else {
            // Unrecognized types are not rejected; the raw string is returned unchanged.
            return value;
        }
    }

    /** Convert JAXB to OSS.
     * 
     *  @throws IllegalArgumentException The argument is not known.
     */
    public static short createProbableCause(JAXBProbableAlarmCause o) {
        // As with severity, null is rejected rather than mapped, and copyJAXBAlarmEventSpecific
        // checks for null first.
        if (o == null) {
            throw new IllegalArgumentException("Null value.");
        }
        // The codes fall into blocks: 0 to 16, 51 to 69, 101 to 133, 151 to 156, 301 to 357 and
        // 501 to 574, with gaps such as 126, 304 and 309 that no constant uses; for example
        // LOSS_OF_SIGNAL gives 8 and THRESHOLD_CROSSED gives 351, all within the range of short.
        switch (o) {
            case INDETERMINATE:
                return 0;
            case ALARM_INDICATION_SIGNAL:
                return 1;
            case CALL_SETUP_FAILURE:
                return 2;
            case DEGRADED_SIGNAL_M_3100:
                return 3;
            case FAR_END_RECEIVER_FAILURE:
                return 4;
            case FRAMING_ERROR_M_3100:
                return 5;
            case LOSS_OF_FRAME:
                return 6;
            case LOSS_OF_POINTER:
                return 7;
            case LOSS_OF_SIGNAL:
                return 8;
            case PAYLOAD_TYPE_MISMATCH:
                return 9;
            case TRANSMISSION_ERROR:
                return 10;
            case REMOTE_ALARM_INTERFACE:
                return 11;
            case EXCESSIVE_BIT_ERROR_RATE:
                return 12;
            case PATH_TRACE_MISMATCH:
                return 13;
            case UNAVAILABLE:
                return 14;
            case SIGNAL_LABEL_MISMATCH:
                return 15;
            case LOSS_OF_MULTI_FRAME:
                return 16;
            case BACK_PLANE_FAILURE:
                return 51;
            case DATA_SET_PROBLEM:
                return 52;
            case EQUIPMENT_IDENTIFIER_DUPLICATION:
                return 53;
            case EXTERNAL_DEVICE_PROBLEM:
                return 54;
            case LINE_CARD_PROBLEM:
                return 55;
            case MULTIPLEXER_PROBLEM_M_3100:
                return 56;
            case NE_IDENTIFIER_DUPLICATION:
                return 57;
            case POWER_PROBLEM_M_3100:
                return 58;
            case PROCESSOR_PROBLEM_M_3100:
                return 59;
            case PROTECTION_PATH_FAILURE:
                return 60;
            case RECEIVER_FAILURE_M_3100:
                return 61;
            case REPLACEABLE_UNIT_MISSING:
                return 62;
            case REPLACEABLE_UNIT_TYPE_MISMATCH:
                return 63;
            case SYNCHRONISATION_SOURCE_MISMATCH:
                return 64;
            case TERMINAL_PROBLEM:
                return 65;
            case TIMING_PROBLEM_M_3100:
                return 66;
            case TRANSMITTER_FAILURE_M_3100:
                return 67;
            case TRUNK_CARD_PROBLEM:
                return 68;
            case REPLACEABLE_UNIT_PROBLEM:
                return 69;
            case AIR_COMPRESSOR_FAILURE:
                return 101;
            case AIR_CONDITIONING_FAILURE:
                return 102;
            case AIR_DRYER_FAILURE:
                return 103;
            case BATTERY_DISCHARGING:
                return 104;
            case BATTERY_FAILURE:
                return 105;
            case COMMERICAL_POWER_FAILURE:
                return 106;
            case COOLING_FAN_FAILURE:
                return 107;
            case ENGINE_FAILURE:
                return 108;
            case FIRE_DETECTOR_FAILURE:
                return 109;
            case FUSE_FAILURE:
                return 110;
            case GENERATOR_FAILURE:
                return 111;
            case LOW_BATTERY_THRESHOLD:
                return 112;
            case PUMP_FAILURE_M_3100:
                return 113;
            case RECTIFIER_FAILURE:
                return 114;
            case RECTIFIER_HIGH_VOLTAGE:
                return 115;
            case RECTIFIER_LOW_F_VOLTAGE:
                return 116;
            case VENTILATION_SYSTEM_FAILURE:
                return 117;
            case ENCLOSURE_DOOR_OPEN_M_3100:
                return 118;
            case EXPLOSIVE_GAS:
                return 119;
            case FIRE:
                return 120;
            case FLOOD:
                return 121;
            case HIGH_HUMIDITY:
                return 122;
            case HIGH_TEMPERATURE:
                return 123;
            case HIGH_WIND:
                return 124;
            case ICE_BUILD_UP:
                return 125;
            case LOW_FUEL:
                return 127;
            case LOW_HUMIDITY:
                return 128;
            case LOW_CABLE_PRESSURE:
                return 129;
            case LOW_TEMPERATURE:
                return 130;
            case LOW_WATER:
                return 131;
            case SMOKE:
                return 132;
            case TOXIC_GAS:
                return 133;
            case STORAGE_CAPACITY_PROBLEM_M_3100:
                return 151;
            case MEMORY_MISMATCH:
                return 152;
            case CORRUPT_DATA_M_3100:
                return 153;
            case OUT_OF_CPU_CYCLES:
                return 154;
            case SOFTWARE_ENVIRONMENT_PROBLEM:
                return 155;
            case SOFTWARE_DOWNLOAD_FAILURE:
                return 156;
            case ADAPTER_ERROR:
                return 301;
            case APPLICATION_SUBSYSTEM_FAILURE:
                return 302;
            case BANDWIDTH_REDUCTION:
                return 303;
            case COMMUNICATION_PROTOCOL_ERROR:
                return 305;
            case COMMUNICATION_SUBSYSTEM_FAILURE:
                return 306;
            case CONFIGURATION_OR_CUSTOMIZING_ERROR:
                return 307;
            case CONGESTION:
                return 308;
            case CPU_CYCLES_LIMIT_EXCEEDED:
                return 310;
            case DATA_SET_OR_MODEM_ERROR:
                return 311;
            case DTE_DCE_INTERFACE_ERROR:
                return 313;
            case EQUIPMENT_MALFUNCTION:
                return 315;
            case EXCESSIVE_VIBRATION:
                return 316;
            case FILE_ERROR:
                return 317;
            case HEATING_OR_VENTILATION_OR_COOLING_SYSTEM_PROBLEM:
                return 321;
            case HUMIDITY_UNACCEPTABLE:
                return 322;
            case INPUT_OUTPUT_DEVICE_ERROR:
                return 323;
            case INPUT_DEVICE_ERROR:
                return 324;
            case LAN_ERROR:
                return 325;
            case LEAK_DETECTION:
                return 326;
            case LOCAL_NODE_TRANSMISSION_ERROR:
                return 327;
            case MATERIAL_SUPPLY_EXHAUSTED:
                return 330;
            case OUT_OF_MEMORY:
                return 332;
            case OUTPUT_DEVICE_ERROR:
                return 333;
            case PERFORMANCE_DEGRADED:
                return 334;
            case PRESSURE_UNACCEPTABLE:
                return 336;
            case QUEUE_SIZE_EXCEEDED:
                return 339;
            case RECEIVE_FAILURE:
                return 340;
            case REMOTE_NODE_TRANSMISSION_ERROR:
                return 342;
            case RESOURCE_AT_OR_NEARING_CAPACITY:
                return 343;
            case RESPONSE_TIME_EXCESSIVE:
                return 344;
            case RETRANSMISSION_RATE_EXCESSIVE:
                return 345;
            case SOFTWARE_ERROR:
                return 346;
            case SOFTWARE_PROGRAM_ABNORMALLY_TERMINATED:
                return 347;
            case SOFTWARE_PROGRAM_ERROR:
                return 348;
            case TEMPERATURE_UNACCEPTABLE:
                return 350;
            case THRESHOLD_CROSSED:
                return 351;
            case TOXIC_LEAK_DETECTED:
                return 353;
            case TRANSMIT_FAILURE:
                return 354;
            case UNDERLYING_RESOURCE_UNAVAILABLE:
                return 356;
            case VERSION_MISMATCH:
                return 357;
            case A_BIS_TO_BTS_INTERFACE_FAILURE:
                return 501;
            case A_BIS_TO_TRX_INTERFACE_FAILURE:
                return 502;
            case ANTENNA_PROBLEM:
                return 503;
            case BATTERY_BREAKDOWN:
                return 504;
            case BATTERY_CHARGING_FAULT:
                return 505;
            case CLOCK_SYNCHRONISATION_PROBLEM:
                return 506;
            case COMBINER_PROBLEM:
                return 507;
            case DISK_PROBLEM:
                return 508;
            case EXCESSIVE_RECEIVER_TEMPERATURE:
                return 510;
            case EXCESSIVE_TRANSMITTER_OUTPUT_POWER:
                return 511;
            case EXCESSIVE_TRANSMITTER_TEMPERATURE:
                return 512;
            case FREQUENCY_HOPPING_DEGRADED:
                return 513;
            case FREQUENCY_HOPPING_FAILURE:
                return 514;
            case FREQUENCY_REDEFINITION_FAILED:
                return 515;
            case LINE_INTERFACE_FAILURE:
                return 516;
            case LINK_FAILURE:
                return 517;
            case LOSS_OF_SYNCHRONISATION:
                return 518;
            case LOST_REDUNDANCY:
                 return 519;
            case MAINS_BREAKDOWN_WITH_BATTERY_BACKUP:
                return 520;
            case MAINS_BREAKDOWN_WITHOUT_BATTERY_BACKUP:
                return 521;
            case POWER_SUPPLY_FAILURE:
                return 522;
            case RECEIVER_ANTENNA_FAULT:
                return 523;
            case RECEIVER_MULTICOUPLER_FAILURE:
                return 525;
            case REDUCED_TRANSMITTER_OUTPUT_POWER:
                return 526;
            case SIGNAL_QUALITY_EVALUATION_FAULT:
                return 527;
            case TIMESLOT_HARDWARE_FAILURE:
                return 528;
            case TRANSCEIVER_PROBLEM:
                return 529;
            case TRANSCODER_PROBLEM:
                return 530;
            case TRANSCODER_OR_RATE_ADAPTER_PROBLEM:
                return 531;
            case TRANSMITTER_ANTENNA_FAILURE:
                return 532;
            case TRANSMITTER_ANTENNA_NOT_ADJUSTED:
                return 533;
            case TRANSMITTER_LOW_VOLTAGE_OR_CURRENT:
                return 535;
            case TRANSMITTER_OFF_FREQUENCY:
                return 536;
            case DATABASE_INCONSISTENCY:
                return 537;
            case FILE_SYSTEM_CALL_UNSUCCESSFUL:
                return 538;
            case INPUT_PARAMETER_OUT_OF_RANGE:
                return 539;
            case INVALID_PARAMETER:
                return 540;
            case INVALID_POINTER:
                return 541;
            case MESSAGE_NOT_EXPECTED:
                return 542;
            case MESSAGE_NOT_INITIALISED:
                return 543;
            case MESSAGE_OUT_OF_SEQUENCE:
                return 544;
            case SYSTEM_CALL_UNSUCCESSFUL:
                return 545;
            case TIMEOUT_EXPIRED:
                return 546;
            case VARIABLE_OUT_OF_RANGE:
                return 547;
            case WATCH_DOG_TIMER_EXPIRED:
                return 548;
            case COOLING_SYSTEM_FAILURE:
                return 549;
            case EXTERNAL_EQUIPMENT_FAILURE:
                return 550;
            case EXTERNAL_POWER_SUPPLY_FAILURE:
                return 551;
            case EXTERNAL_TRANSMISSION_DEVICE_FAILURE:
                return 552;
            case REDUCED_ALARM_REPORTING:
                return 561;
            case REDUCED_EVENT_REPORTING:
                return 562;
            case RECUCED_LOGGING_CAPABILITY:
                return 563;
            case SYSTEM_RESOURCES_OVERLOAD:
                return 564;
            case BROADCAST_CHANNEL_FAILURE:
                return 565;
            case CALL_ESTABLISHMENT_ERROR:
                return 566;
            case INVALID_MESSAGE_RECEIVED:
                return 567;
            case INVALID_MSU_RECEIVED:
                return 568;
            case LAPD_LINK_PROTOCOL_FAILURE:
                return 569;
            case LOCAL_ALARM_INDICATION:
                return 570;
            case REMOTE_ALARM_INDICATION:
                return 571;
            case ROUTING_FAILURE:
                return 572;
            case SS_7_PROTOCOL_FAILURE:
                return 573;
            case TRANSMISSION_FAILURE:
                return 574;
            // Reached only by a constant that the cases above do not list, which makes
            // createAlarmEvent fail for that event.
            default:
                throw new IllegalArgumentException("Unknown value: " + o.toString());
        }
    }
}
