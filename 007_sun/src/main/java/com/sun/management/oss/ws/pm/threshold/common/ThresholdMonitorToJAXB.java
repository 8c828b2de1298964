/*
 * Converts threshold-monitor domain objects (monitor values, threshold definitions, keys) and
 * server-side exceptions into their JAXB-bound web-service counterparts.
 * createJAXBThresholdMonitorValue picks a JAXB subclass from the runtime type of the value and
 * fills it in layers: managed-entity fields through OssToJAXB, then the fields every threshold
 * monitor shares, then the fields of the specific subtype. The simple subtype also converts its
 * alarm configuration and its threshold definition, handing alarm enumerations to
 * AlarmMonitorToJAXB and the schedule to PmUtilToJAXB. The exception factories turn a caught
 * Throwable into a JAXB fault-info object wrapped in a WSDL fault exception, and throw
 * IllegalArgumentException for any Throwable type the operation does not list. All conversion
 * methods are static and share no state.
 */
package com.sun.management.oss.ws.pm.threshold.common;

import com.sun.java.products.oss.xml.common.JAXBCreateException;
import com.sun.java.products.oss.xml.common.JAXBDuplicateKeyException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.common.JAXBRemoteException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBAlarmConfig;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableAttributesException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectClassesException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetObservableObjectsException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSimpleThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDefinition;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDirection;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTriggerOnAllThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTriggerOnAnyThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.ObjectFactory;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.CreateThresholdMonitorByValueException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableAttributesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectClassesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectsException;
import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.ws.common.OssToJAXB;
import com.sun.management.oss.ws.fm.monitor.common.AlarmMonitorToJAXB;
import com.sun.management.oss.ws.pm.common.PmUtilToJAXB;
import com.sun.management.oss.ws.pm.measurement.common.PerformanceMonitorToJAXB;

import java.rmi.RemoteException;

import javax.management.ObjectName;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class ThresholdMonitorToJAXB {
    
    public ThresholdMonitorToJAXB() {}
    
    /**
     * Returns null for a null input, and throws IllegalArgumentException for an unsupported
     * subtype before any copying happens. The instanceof tests run in a fixed order (Simple, then
     * TriggerOnAll, then TriggerOnAny), so a value implementing more than one of these interfaces
     * is converted as the first one that matches.
     */
    public static JAXBThresholdMonitorValue createJAXBThresholdMonitorValue(
            ThresholdMonitorValue value) {
        
        if (value == null) {
            return null;
        }
        
        // Declared as the base JAXB type so that the shared copy helpers below can fill it
        // whichever subclass was chosen.
        JAXBThresholdMonitorValue jaxbValue = null;
        
        if (value instanceof SimpleThresholdMonitorValue) {
            jaxbValue = new JAXBSimpleThresholdMonitorValue();
        } else if (value instanceof TriggerOnAllThresholdMonitorValue) {
            jaxbValue = new JAXBTriggerOnAllThresholdMonitorValue();
        } else if (value instanceof TriggerOnAnyThresholdMonitorValue) {
            jaxbValue = new JAXBTriggerOnAnyThresholdMonitorValue();
        } else {
            throw new IllegalArgumentException("Unsupported class type: " + 
                    value.getClass().getName());
        }
        
        // Copying goes from the most general fields to the most specific: managed-entity data,
        // then the common threshold-monitor fields, then the fields of the subtype.
        OssToJAXB.copyManagedEntityValueSpecific(jaxbValue, value);
        copyThresholdMonitorValueSpecific(jaxbValue, value);
        
        // Repeats the same test order as the creation step, so each cast matches the instance made
        // above; for example, a SimpleThresholdMonitorValue always received a
        // JAXBSimpleThresholdMonitorValue, so its cast cannot fail.
        if (value instanceof SimpleThresholdMonitorValue) {
            copySimpleThresholdMonitorValueSpecific(
                    (JAXBSimpleThresholdMonitorValue)jaxbValue, 
                    (SimpleThresholdMonitorValue)value);
        } else if (value instanceof TriggerOnAllThresholdMonitorValue) {
            copyTriggerOnAllThresholdMonitorValueSpecific(
                    (JAXBTriggerOnAllThresholdMonitorValue)jaxbValue, 
                    (TriggerOnAllThresholdMonitorValue)value);
        } else if (value instanceof TriggerOnAnyThresholdMonitorValue) {
            copyTriggerOnAnyThresholdMonitorValueSpecific(
                    (JAXBTriggerOnAnyThresholdMonitorValue)jaxbValue, 
                    (TriggerOnAnyThresholdMonitorValue)value);
        } else {
            throw new IllegalArgumentException("Unsupported class type: " + 
                    value.getClass().getName());
        }
        
        return jaxbValue;
    }
    
    /**
     * Fills the fields common to all threshold-monitor values. Granularity is always written; the
     * key, name and schedule are set only when non-null, which leaves those JAXB elements unset.
     */
    protected static void copyThresholdMonitorValueSpecific(
            JAXBThresholdMonitorValue jaxbValue, ThresholdMonitorValue value) {
        
        // The granularity period is a primitive int, so it needs no null check and is boxed into a
        // Threshold-namespace element; a period of 0 is written as 0 rather than omitted.
        jaxbValue.setGranularityPeriod(new JAXBElement<Integer>(new QName(
                "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", "granularityPeriod"), 
                 Integer.class, new Integer(value.getGranularityPeriod())));
        
        ThresholdMonitorKey key = value.getThresholdMonitorKey();
        if (key != null) {
            // The key element is built through the generated ObjectFactory, which supplies the
            // element name, instead of a hand-made QName like the other fields.
            jaxbValue.setThresholdMonitorKey(new ObjectFactory()
                    .createJAXBThresholdMonitorValueThresholdMonitorKey(createJAXBThresholdMonitorKey(key)));
        }

        String name = value.getName();
        if (name != null) {
            jaxbValue.setName(new JAXBElement<String>(new QName(
                    "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", "name"), 
                    String.class, new String(name)));
        }
        
        Schedule schedule = value.getSchedule();
        if (schedule != null) {
            // The schedule is converted by PmUtilToJAXB and then wrapped under the
            // Threshold-namespace "schedule" element.
            JAXBSchedule jaxbSchedule = PmUtilToJAXB.createJAXBSchedule(
                    schedule);
            jaxbValue.setSchedule(new JAXBElement<JAXBSchedule>(new QName(
                    "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", "schedule"), 
                    JAXBSchedule.class, jaxbSchedule));
        }
    }
    
    /**
     * Copies the three fields that only the simple monitor carries (alarm configuration,
     * observable object and threshold definition), each only when its getter returns non-null.
     */
    protected static void copySimpleThresholdMonitorValueSpecific(
            JAXBSimpleThresholdMonitorValue jaxbValue, 
            SimpleThresholdMonitorValue value) {
        
        AlarmConfig alarmConfig = value.getAlarmConfig();
        if (alarmConfig != null) {
            JAXBAlarmConfig jaxbAlarmConfig = new JAXBAlarmConfig();
            
            // Specific problem and alarm type are copied only when present, while perceived
            // severity and probable cause below are passed to AlarmMonitorToJAXB without any null
            // check.
            String specificProblem = alarmConfig.getSpecificProblem();
            if (specificProblem != null) {
                jaxbAlarmConfig.setSpecificProblem(specificProblem);
            }
            
            String alarmType = alarmConfig.getAlarmType();
            if (alarmType != null) {
                jaxbAlarmConfig.setAlarmType(
                        AlarmMonitorToJAXB.createJAXBAlarmType(alarmType));
            }
             
            // Perceived severity and probable cause are converted unconditionally, so whatever
            // AlarmMonitorToJAXB does with the raw getter values decides their JAXB form.
            jaxbAlarmConfig.setPerceivedAlarmSeverity(
                    AlarmMonitorToJAXB.createJAXBPerceivedAlarmSeverity(
                        alarmConfig.getPerceivedSeverity()));
            
            jaxbAlarmConfig.setProbableAlarmCause(
                    AlarmMonitorToJAXB.createJAXBProbableCause(
                        alarmConfig.getProbableCause()));
            
            // The completed alarm configuration is attached under the "alarmConfig" element only
            // after all of its parts have been set.
            jaxbValue.setAlarmConfig(
                      new JAXBElement<JAXBAlarmConfig>(new QName(
                        "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", "alarmConfig"), 
                          JAXBAlarmConfig.class, jaxbAlarmConfig));
        }
         
        // The JMX ObjectName is sent as its canonical name, with its key properties sorted
        // lexically; for example, "d:type=Foo,name=Bar" becomes "d:name=Bar,type=Foo", so equal
        // names always serialize to the same string.
        ObjectName observableObject = value.getObservableObject();
        if (observableObject != null) {
            String canonicalName = observableObject.getCanonicalName();
            jaxbValue.setObservableObject(new JAXBElement<String>(new QName(
                    "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", "observableObject"), 
                    String.class, new String(canonicalName)));
        }
        
        // The definition is converted by createJAXBThresholdDefinition, so a bad direction code
        // inside it makes this whole conversion throw.
        ThresholdDefinition thresholdDefinition = 
                value.getThresholdDefinition();
        if (thresholdDefinition != null) {
            JAXBThresholdDefinition jaxbThresholdDefinition =
                    createJAXBThresholdDefinition(thresholdDefinition);
            jaxbValue.setThresholdDefinition(new JAXBElement<JAXBThresholdDefinition>(
                    new QName("http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", 
                    "thresholdDefinition"), JAXBThresholdDefinition.class, 
                    jaxbThresholdDefinition));
        }
    }
    
    /**
     * Returns null for a null definition. The direction is always set, so a direction code other
     * than 0 or 1 throws IllegalArgumentException and no definition is produced.
     */
    public static JAXBThresholdDefinition createJAXBThresholdDefinition(
            ThresholdDefinition value) {
        
        if (value == null) {
            return null;
        }
        
        JAXBThresholdDefinition jaxbValue = new JAXBThresholdDefinition();
        
        JAXBThresholdDirection jaxbThresholdDirection = 
                createJAXBThresholdDirection(value.getDirection());
        // The direction is wrapped under the element name "thresholdDirection" in the Threshold
        // namespace.
        jaxbValue.setBaseThresholdDirection(
                new JAXBElement<JAXBThresholdDirection>(new QName(
                "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", 
                "thresholdDirection"), JAXBThresholdDirection.class, 
                jaxbThresholdDirection));
        
        PerformanceAttributeDescriptor descriptor = 
                value.getAttributeDescriptor();
        // The attribute descriptor is converted with the Measurement namespace rather than the
        // Threshold namespace used for the other elements here.
        if (descriptor != null) {
            jaxbValue.setDescriptor(
                    PerformanceMonitorToJAXB.createJAXBPerformanceAttributeDescriptor(
                    descriptor, "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement"));
        }
        
        // Offset and threshold value are untyped Objects and are sent as their toString() text;
        // for example, an Integer 80 becomes "80", so the text form depends on the runtime class
        // of the value.
        Object offset = value.getOffset();
        if (offset != null) {
            jaxbValue.setOffset(offset.toString());
        }
        
        if (value.getValue() != null) {
            jaxbValue.setThresholdValue(value.getValue().toString());
        }
        
        return jaxbValue;
    }
    
    // 0 = rising, 1 = falling
    public static JAXBThresholdDirection createJAXBThresholdDirection(int i) {
        // Any code other than 0 or 1, such as 2 or -1, throws instead of falling back to a default
        // direction.
        switch(i) {
            case 0:
                return JAXBThresholdDirection.RISING;
            case 1:
                return JAXBThresholdDirection.FALLING;
            default:
                throw new IllegalArgumentException("Unknown value: " + i);
        }
    }
    
    protected static void copyTriggerOnAllThresholdMonitorValueSpecific(
            JAXBTriggerOnAllThresholdMonitorValue jaxbValue, 
            TriggerOnAllThresholdMonitorValue value) {
        
        
    }
    
    protected static void copyTriggerOnAnyThresholdMonitorValueSpecific(
            JAXBTriggerOnAnyThresholdMonitorValue jaxbValue, 
            TriggerOnAnyThresholdMonitorValue value) {
        
        
    }
    
    /**
     * Returns null for a null key. Managed-entity key fields are copied first, then the
     * threshold-monitor primary key, which is set only when non-null.
     */
    public static JAXBThresholdMonitorKey createJAXBThresholdMonitorKey(
             ThresholdMonitorKey key) {
        
        if (key == null) {
            return null;
        }
        
        JAXBThresholdMonitorKey jaxbKey = new JAXBThresholdMonitorKey();
        
        OssToJAXB.copyManagedEntityKeySpecific(jaxbKey, key);
        
        String thresholdMonitorPrimaryKey = key.getThresholdMonitorPrimaryKey();
        if (thresholdMonitorPrimaryKey != null) {
            jaxbKey.setThresholdMonitorPrimaryKey(thresholdMonitorPrimaryKey);
        }
        
        return jaxbKey;
    }
    
    /**
     * Maps a failure of create-by-value to its WSDL fault. The type tests run in order
     * (CreateException, DuplicateKeyException, IllegalArgumentException), the first match wins,
     * and exactly one sub-fault is set on the fault info.
     */
    public static CreateThresholdMonitorByValueException 
            createJAXBCreateThresholdMonitorByValueException(Throwable t) {
        
        JAXBCreateThresholdMonitorByValueException exceptionInfo = 
                new JAXBCreateThresholdMonitorByValueException();
        
        if (t instanceof CreateException) {
            CreateException ex = (CreateException)t;
            JAXBCreateException jaxbEx = new JAXBCreateException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setCreateException(jaxbEx);
        } else if (t instanceof DuplicateKeyException) {
            DuplicateKeyException ex = (DuplicateKeyException)t;
            JAXBDuplicateKeyException jaxbEx = new JAXBDuplicateKeyException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setDuplicateKeyException(jaxbEx);
        } else if (t instanceof IllegalArgumentException) {
            IllegalArgumentException ex = (IllegalArgumentException)t;
            JAXBIllegalArgumentException jaxbEx = new JAXBIllegalArgumentException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setIllegalArgumentException(jaxbEx);
        } else {
            // Any other Throwable, including RemoteException, is not wrapped; the caller receives
            // this new IllegalArgumentException, whose message does not carry that of t.
            throw new IllegalArgumentException("Unexpected throwable type.");
        }
        
        // The message of t is placed both on the outer fault and inside the JAXB detail, and it
        // may be null.
        return new CreateThresholdMonitorByValueException(t.getMessage(), 
                exceptionInfo);
    }
    
    /**
     * Only RemoteException is accepted here; every other type, including IllegalArgumentException,
     * throws instead of producing a fault.
     */
    public static GetObservableObjectClassesException
            createJAXBGetObservableObjectClassesException(Throwable t) {
        
        JAXBGetObservableObjectClassesException exceptionInfo =
                new JAXBGetObservableObjectClassesException();
        
        if (t instanceof RemoteException) {
            RemoteException ex = (RemoteException)t;
            JAXBRemoteException jaxbEx = new JAXBRemoteException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setRemoteException(jaxbEx);
        } else {
             throw new IllegalArgumentException("Unexpected throwable type.");
        }
        
        return new GetObservableObjectClassesException(t.getMessage(), 
                exceptionInfo);
    }
    
    /**
     * Accepts RemoteException or IllegalArgumentException, tested in that order, and records each
     * in its own field of the fault info.
     */
    public static GetObservableObjectsException
            createJAXBGetObservableObjectsException(Throwable t) {
        
        JAXBGetObservableObjectsException exceptionInfo =
                new JAXBGetObservableObjectsException();
        
        if (t instanceof RemoteException) {
            RemoteException ex = (RemoteException)t;
            JAXBRemoteException jaxbEx = new JAXBRemoteException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setRemoteException(jaxbEx);
        } else if (t instanceof IllegalArgumentException) {
            IllegalArgumentException ex = (IllegalArgumentException)t;
            JAXBIllegalArgumentException jaxbEx = new JAXBIllegalArgumentException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setIllegalArgumentException(jaxbEx);
        } else {
            // The thrown IllegalArgumentException replaces t, so the caller loses the original
            // failure unless it keeps t itself.
            throw new IllegalArgumentException("Unexpected throwable type.");
        }
        
        return new GetObservableObjectsException(t.getMessage(), 
                exceptionInfo);
    }
    
    /**
     * Follows the same pattern as the observable-objects factory: RemoteException and
     * IllegalArgumentException become sub-faults, and any other type throws.
     */
    public static GetObservableAttributesException
            createJAXBGetObservableAttributesException(Throwable t) {
        
        JAXBGetObservableAttributesException exceptionInfo =
                new JAXBGetObservableAttributesException();
        
        if (t instanceof RemoteException) {
            RemoteException ex = (RemoteException)t;
            JAXBRemoteException jaxbEx = new JAXBRemoteException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setRemoteException(jaxbEx);
        } else if (t instanceof IllegalArgumentException) {
            IllegalArgumentException ex = (IllegalArgumentException)t;
            JAXBIllegalArgumentException jaxbEx = new JAXBIllegalArgumentException();
            jaxbEx.setMessage(ex.getMessage());
            exceptionInfo.setIllegalArgumentException(jaxbEx);
        } else {
             throw new IllegalArgumentException("Unexpected throwable type.");
        }
        
        // The outer fault carries the message of t beside the structured detail, so clients can
        // read either one.
        return new GetObservableAttributesException(t.getMessage(), 
                exceptionInfo);
    }
}
