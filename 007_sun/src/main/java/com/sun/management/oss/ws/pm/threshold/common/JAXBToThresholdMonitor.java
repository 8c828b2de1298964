/*
 * Converts JAXB threshold-monitor objects received over the web service into OSS/JMX
 * implementation objects, and turns web-service faults back into OSS exceptions. A value
 * conversion picks the implementation class from the JAXB runtime type, then fills it in layers:
 * managed-entity fields through JAXBToOss, then the fields every threshold monitor shares, then
 * the fields of the chosen subtype. Threshold definitions must convert their attribute descriptor
 * first, because the index it returns is needed to parse the offset and threshold strings. Every
 * method is static and no state is kept between calls.
 */
package com.sun.management.oss.ws.pm.threshold.common;

import com.sun.java.products.oss.xml.common.JAXBCreateException;
import com.sun.java.products.oss.xml.common.JAXBDuplicateKeyException;
import com.sun.java.products.oss.xml.common.JAXBIllegalArgumentException;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBAlarmType;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBPerceivedAlarmSeverity;
import com.sun.java.products.oss.xml.qualityofservice.fm.monitor.JAXBProbableAlarmCause;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBAlarmConfig;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueException;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSimpleThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDefinition;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDirection;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTriggerOnAllThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTriggerOnAnyThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.util.JAXBSchedule;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.CreateThresholdMonitorByValueException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableAttributesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectClassesException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetObservableObjectsException;
import com.sun.management.oss.CreateException;
import com.sun.management.oss.DuplicateKeyException;
import com.sun.management.oss.impl.pm.threshold.SimpleThresholdMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.ThresholdMonitorKeyImpl;
import com.sun.management.oss.impl.pm.threshold.TriggerOnAllThresholdMonitorValueImpl;
import com.sun.management.oss.impl.pm.threshold.TriggerOnAnyThresholdMonitorValueImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.ws.common.JAXBToOss;
import com.sun.management.oss.ws.fm.monitor.common.JAXBToAlarmMonitor;
import com.sun.management.oss.ws.pm.common.JAXBToPmUtil;
import com.sun.management.oss.ws.pm.measurement.common.JAXBToPerformanceMonitor;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.xml.bind.JAXBElement;

/**
 * Convenience class used to convert JAXB objects to JMX objects. 
 */
public class JAXBToThresholdMonitor {
  /**
   * Converts a JAXBThresholdMonitorValue to a ThresholdMonitorValue.
   */
  public static ThresholdMonitorValue createThresholdMonitorValue(
                                           JAXBThresholdMonitorValue jaxbVal) {
    // A null input yields null rather than an exception, so callers can pass optional values
    // straight through.
    if(jaxbVal == null) {
      return null;
    } else {
      // Stays null only until one of the three branches below assigns it; any other JAXB subtype
      // throws before the copy steps run.
      ThresholdMonitorValue val = null;

      // The implementation class is chosen from the runtime type of the JAXB value, so the result
      // keeps the same monitor kind: simple, trigger-on-all or trigger-on-any.
      if(jaxbVal instanceof JAXBSimpleThresholdMonitorValue) {
        val = new SimpleThresholdMonitorValueImpl();
      } else if(jaxbVal instanceof JAXBTriggerOnAllThresholdMonitorValue) {
        val = new TriggerOnAllThresholdMonitorValueImpl();
      } else if(jaxbVal instanceof JAXBTriggerOnAnyThresholdMonitorValue) {
        val = new TriggerOnAnyThresholdMonitorValueImpl();
      } else {
        // Should never happen.

        throw new 
        IllegalArgumentException("Unsupported class type: " + 
                                  jaxbVal.getClass().getName());
      }

      // Copy out any data from the superclasses.

      JAXBToOss.copyJAXBManagedEntityValueSpecific(val, jaxbVal);

      // The shared threshold-monitor fields (granularity period, name, schedule) are copied after
      // the managed-entity fields and before the subtype fields, following the class layering from
      // general to specific.
      copyJAXBThresholdMonitorValueSpecific(val, jaxbVal);

      // Now copy out the *unique* properties of that specific class.

      if(jaxbVal instanceof JAXBSimpleThresholdMonitorValue) {
        // The cast matches because val was built from the same instanceof test in the first chain;
        // the two chains must list the same types in step.
        copyJAXBSimpleThresholdMonitorValueSpecific(
                                 (SimpleThresholdMonitorValue)val, 
                                                   (JAXBSimpleThresholdMonitorValue)jaxbVal);
      } else if(jaxbVal instanceof JAXBTriggerOnAllThresholdMonitorValue) {
        // Trigger-on-all values currently add nothing beyond the shared fields, so this call
        // leaves val unchanged.
        copyJAXBTriggerOnAllThresholdMonitorValueSpecific(
                                 (TriggerOnAllThresholdMonitorValue)val, 
                                                   (JAXBTriggerOnAllThresholdMonitorValue)jaxbVal);
      } else if(jaxbVal instanceof JAXBTriggerOnAnyThresholdMonitorValue) {
        // Like the trigger-on-all branch, this copies nothing yet and leaves val unchanged.
        copyJAXBTriggerOnAnyThresholdMonitorValueSpecific(
                                (TriggerOnAnyThresholdMonitorValue)val, 
                                                      (JAXBTriggerOnAnyThresholdMonitorValue)jaxbVal);
      } else {
        // Should never happen.

        throw new 
        IllegalArgumentException("Unsupported class type: " + 
                                  jaxbVal.getClass().getName());
      }

      // The returned object holds only fields that were present and non-null in the JAXB value;
      // absent ones keep the implementation's defaults.
      return val;
    }
  }

  /**
   * Converts a JAXBThresholdMonitorValue to a ThresholdMonitorValue.
   */
  protected static void copyJAXBThresholdMonitorValueSpecific(
                                               ThresholdMonitorValue val, 
                                                             JAXBThresholdMonitorValue jaxbVal) {
    // Set the Granularity Period.

    JAXBElement<Integer> integerElement =
                               jaxbVal.getGranularityPeriod();

    // Each optional JAXB field is a JAXBElement that may be missing or may wrap null; in either
    // case the matching setter is not called and the target keeps its current value.
    if(integerElement != null) {
      Integer i = integerElement.getValue();

      if(i != null) {
        val.setGranularityPeriod(i);
      }
    }

    // Set the Name.

    JAXBElement<String> nameElement =
                               jaxbVal.getName();

    // Same two-level null check as the granularity period: the name is set only when the element
    // exists and holds a string.
    if(nameElement != null) {
      String name = nameElement.getValue();

      if(name != null) {
        val.setName(name);
      }
    }

    // Set the Schedule.

    JAXBElement<JAXBSchedule> scheduleElement =
                               jaxbVal.getSchedule();

    // Unlike the other fields, the schedule is set whenever the element exists, even if it wraps
    // null; in that case the schedule from makeSchedule is stored without being filled from JAXB.
    if(scheduleElement != null) {
      JAXBSchedule jaxbSchedule = scheduleElement.getValue();
      Schedule sched = val.makeSchedule();
      if(jaxbSchedule != null) {
        // Fills the schedule object made above in place rather than returning a new one, so it
        // must be created through val.makeSchedule before this call.
        JAXBToPmUtil.createSchedule(jaxbSchedule, sched);
      }

      val.setSchedule(sched);
    }
  }

  /**
   * Converts a JAXBSimpleThresholdMonitorValue to SimpleThresholdMonitorValue.
   */
  protected static void copyJAXBSimpleThresholdMonitorValueSpecific(
                                                SimpleThresholdMonitorValue val, 
                                                                  JAXBSimpleThresholdMonitorValue jaxbVal) {
    // Set the AlarmConfig.

    JAXBElement<JAXBAlarmConfig> alarmConfigElement =
                                      jaxbVal.getAlarmConfig();

    // The alarm config is built only when both the element and its value are present; otherwise
    // the monitor's alarm config is left untouched.
    if(alarmConfigElement != null) {
      JAXBAlarmConfig jaxbAlarmConfig = alarmConfigElement.getValue();

      if(jaxbAlarmConfig != null) {
        // A fresh config comes from the value's own factory method, and each of its four fields is
        // copied below only if the JAXB side has it.
        AlarmConfig alarmConfig = val.makeAlarmConfig();

        String specificProblem = 
          jaxbAlarmConfig.getSpecificProblem();

        if(specificProblem != null) {
          alarmConfig.setSpecificProblem(specificProblem);
        }

        JAXBAlarmType jaxbAlarmType =
                           jaxbAlarmConfig.getAlarmType();

        if(jaxbAlarmType != null) {
          // Alarm type, severity and probable cause are JAXB enums or objects, so they are
          // converted through JAXBToAlarmMonitor rather than copied directly.
          alarmConfig.setAlarmType(
            JAXBToAlarmMonitor.createAlarmType(jaxbAlarmType));
        }

        JAXBPerceivedAlarmSeverity jaxbPerceivedAlarmSeverity = 
          jaxbAlarmConfig.getPerceivedAlarmSeverity();

        if(jaxbPerceivedAlarmSeverity != null) {
          alarmConfig.setPerceivedSeverity(
            JAXBToAlarmMonitor.createPerceivedSeverity(
                                jaxbPerceivedAlarmSeverity));
        }

        JAXBProbableAlarmCause jaxbProbableAlarmCause = 
          jaxbAlarmConfig.getProbableAlarmCause();

        if(jaxbProbableAlarmCause != null) {
          alarmConfig.setProbableCause(
            JAXBToAlarmMonitor.createProbableCause(
                                jaxbProbableAlarmCause));
        }

        // Set even when none of the four fields were present, in which case the monitor gets a
        // config with only the factory's defaults.
        val.setAlarmConfig(alarmConfig);
      }
    }

    // Set the ObservableObject.

    JAXBElement<String> observableObjectElement =
                               jaxbVal.getObservableObject();

    if(observableObjectElement != null) {
      String theString = observableObjectElement.getValue();

      // The observable object travels as a string and is parsed into a JMX ObjectName here.
      if(theString != null) {
        ObjectName objName = null;

        try {
          objName = new ObjectName(theString);
        } catch(MalformedObjectNameException e) {
          e.printStackTrace();
        } catch(NullPointerException e) {
          e.printStackTrace();
        }

        val.setObservableObject(objName);
      }
    }

    // Set the ThresholdDefinition.

    JAXBElement<JAXBThresholdDefinition> thresholdDefinitionElement =
                               jaxbVal.getThresholdDefinition();

    // The definition is converted only when the element wraps a value; it is then built from
    // makeThresholdDefinition and filled by createThresholdDefinition.
    if(thresholdDefinitionElement != null) {
      JAXBThresholdDefinition jaxbThresholdDefinition = 
        thresholdDefinitionElement.getValue();

      if(jaxbThresholdDefinition != null) {
        ThresholdDefinition thresholdDefinition =
          val.makeThresholdDefinition();

        createThresholdDefinition(jaxbThresholdDefinition, 
                                  thresholdDefinition);

        val.setThresholdDefinition(thresholdDefinition);
      }
    }
  }

  /**
   * Creates a threshold definition object.
   *
   * @param jaxbDef The value to initialize the threshold definition from.
   * @param def The threshold definition to initialize.
   */
  public static void createThresholdDefinition(
                                JAXBThresholdDefinition jaxbDef,
                                ThresholdDefinition def) {
    // The target is checked before the source, so a null def throws even when jaxbDef is also
    // null, while a null jaxbDef with a valid def just leaves def unchanged.
    if(def == null) {
      throw new IllegalArgumentException("Definition is null.");
    }

    if(jaxbDef == null) {
      return;
    }

    JAXBElement<JAXBThresholdDirection> jaxbDirElement =
        (JAXBElement<JAXBThresholdDirection>) jaxbDef.getBaseThresholdDirection();

    // The direction enum is mapped to an int code by createThresholdDirection: RISING becomes 0
    // and FALLING becomes 1.
    if(jaxbDirElement != null) {
      JAXBThresholdDirection jaxbDir = jaxbDirElement.getValue();

      if(jaxbDir != null) {
        def.setDirection(createThresholdDirection(jaxbDir));
      }
    }

    // Works as a sentinel: it stays -1 unless a descriptor is present and its conversion returns
    // some other index, and the offset and threshold value are parsed only when it is not -1.
    int index = -1;

    JAXBPerformanceAttributeDescriptor jaxbPad =
                                           jaxbDef.getDescriptor();

    if(jaxbPad != null) {
      PerformanceAttributeDescriptor pad = 
        def.makePerformanceAttributeDescriptor();

      // The descriptor is filled in place, and the returned index is what createAttributeValue
      // needs below to turn the offset and threshold strings into attribute values.
      index = JAXBToPerformanceMonitor.createPerformanceAttributeDescriptor(jaxbPad, 
                                                                            pad);

      def.setAttributeDescriptor(pad);
    }

    // CreateAttributeValues must be set after the descriptor.

    String offset = jaxbDef.getOffset();
    // Example: with no descriptor, index stays -1, so an offset string such as "5" is skipped and
    // def keeps its prior offset; with a descriptor, the string is converted using that index.
    if(index != -1 && offset != null) {
      def.setOffset(JAXBToPerformanceMonitor.createAttributeValue(index,
                                                                  offset));
    }

    String thresholdValue = jaxbDef.getThresholdValue();
    // The threshold value follows the same rule as the offset: it is dropped unless a descriptor
    // gave a usable index.
    if(index != -1 && thresholdValue != null) {
      def.setValue(JAXBToPerformanceMonitor.createAttributeValue(index,
                                                                 thresholdValue));
    }
  }

  /**
   * Converts the JAXBThresholdDirection to it's JMX/OSS counterpart.
   */
  protected static int createThresholdDirection(
                                JAXBThresholdDirection jaxbDirection) {
    // A null direction throws instead of picking a default, so callers must check for null first,
    // as createThresholdDefinition does.
    if (jaxbDirection == null) {
      throw new IllegalArgumentException("Null value.");
    }

    switch (jaxbDirection) {
      case RISING  :
        return 0;
      case FALLING :
        return 1;
      // Any enum constant other than RISING or FALLING is rejected with its name in the message.
      default      :
        throw new IllegalArgumentException("Unknown value: " + jaxbDirection.toString());
    }
  }

  /**
   * Converts a JAXBTriggerOnAllThresholdMonitorValue to 
   * TriggerOnAllThresholdMonitorValue.
   */
  protected static void copyJAXBTriggerOnAllThresholdMonitorValueSpecific(
                                                    TriggerOnAllThresholdMonitorValue val, 
                                                                        JAXBTriggerOnAllThresholdMonitorValue jaxbVal) {
    // No specific fields yet.

    return;
  }

  /**
   * Converts a JAXBTriggerOnAnyThresholdMonitorValue to 
   * TriggerOnAnyThresholdMonitorValue.
   */
  protected static void copyJAXBTriggerOnAnyThresholdMonitorValueSpecific(
                                                    TriggerOnAnyThresholdMonitorValue val, 
                                                                        JAXBTriggerOnAnyThresholdMonitorValue jaxbVal) {
    // No specific fields yet.

    return;
  }

  /*
   * ThresholdMonitorKey.
   */

  /**
   * Converts a JAXBThresholdMonitorKey to a ThresholdMonitorKey.
   */
  public static ThresholdMonitorKey createThresholdMonitorKey(
                                        JAXBThresholdMonitorKey jaxbKey) {
    // A null key maps to null, matching createThresholdMonitorValue.
    if(jaxbKey == null) {
      return null;
    } else {
      // Built in layers like values: managed-entity key fields first through JAXBToOss, then the
      // threshold monitor's own primary key.
      ThresholdMonitorKey key = new ThresholdMonitorKeyImpl();

      // Copy out any data from the superclasses.

      JAXBToOss.copyJAXBManagedEntityKeySpecific(key, jaxbKey);

      // Now copy out the *unique* properties of that specific class.

      String thresholdMonitorPrimaryKey = 
        jaxbKey.getThresholdMonitorPrimaryKey();

      // A missing primary key leaves the key implementation's default in place rather than setting
      // null.
      if(thresholdMonitorPrimaryKey != null) {
        key.setThresholdMonitorPrimaryKey(thresholdMonitorPrimaryKey);
      }

      return key;
    }
  }

  /*
   * ThresholdMonitorLifecycleMBean.
   */

  /**
   * Converts a JAXBException to the respective OSS Throwable.
   *
   * @param e The exception to create the throwable from.
   */
  public static void createThrowable(
                                     CreateThresholdMonitorByValueException e) 
    throws CreateException, 
           IllegalArgumentException,
           DuplicateKeyException {
    // The fault info must not be null, since its getters are called right after without a check.
    JAXBCreateThresholdMonitorByValueException fault = e.getFaultInfo();

    // CreateException.

    JAXBCreateException jaxbCreateException = 
      fault.getCreateException();

    // The embedded exceptions are checked in a fixed order: create, then duplicate key, then
    // illegal argument. The first non-null one is rethrown with its message, so if several are
    // set, only the earliest in this order is seen.
    if(jaxbCreateException != null) {
      throw new CreateException(jaxbCreateException.getMessage());
    }

    // DuplicateKeyException.

    JAXBDuplicateKeyException jaxbDuplicateKeyException = 
      fault.getDuplicateKeyException();

    // Reached only when no create exception was embedded.
    if(jaxbDuplicateKeyException != null) {
      throw new DuplicateKeyException(jaxbDuplicateKeyException.getMessage());
    }

    // IllegalArgumentException.

    JAXBIllegalArgumentException jaxbIllegalArgumentException = 
      fault.getIllegalArgumentException();

    // Reached only when neither a create nor a duplicate-key exception was embedded.
    if(jaxbIllegalArgumentException != null) {
      throw new IllegalArgumentException(jaxbIllegalArgumentException.getMessage());
    }

    // Should never happen.

    throw new IllegalStateException("Should never happen: no embedded exception!");
  }

  /*
   * ThresholdMonitorGeneralInformationMBean.
   */

  /**
   * Converts a JAXBException to the respective OSS Throwable.
   *
   * @param e The exception to create the throwable from.
   */
  public static void createThrowable(
                                     GetObservableObjectClassesException e) {
    // Should never happen.

    throw new IllegalStateException("Should never happen: no embedded exception!");
  }

  /**
   * Converts a JAXBException to the respective OSS Throwable.
   *
   * @param e The exception to create the throwable from.
   */
  public static void createThrowable(
                                     GetObservableObjectsException e) {
    // IllegalArgumentException.

    JAXBIllegalArgumentException jaxbIllegalArgumentException = 
      e.getFaultInfo().getIllegalArgumentException();

    // Illegal argument is the only embedded fault this operation checks; if it is absent, the
    // method falls through to the IllegalStateException, so it never returns normally.
    if(jaxbIllegalArgumentException != null) {
      throw new IllegalArgumentException(jaxbIllegalArgumentException.getMessage());
    }

    // Should never happen.

    throw new IllegalStateException("Should never happen: no embedded exception!");
  }

  /**
   * Converts a JAXBException to the respective OSS Throwable.
   *
   * @param e The exception to create the throwable from.
   */
  public static void createThrowable(
                                     GetObservableAttributesException e) {
    // IllegalArgumentException.

    JAXBIllegalArgumentException jaxbIllegalArgumentException = 
      e.getFaultInfo().getIllegalArgumentException();

    // Same pattern as the observable-objects case: an embedded illegal argument is rethrown with
    // its message, and otherwise IllegalStateException is thrown.
    if(jaxbIllegalArgumentException != null) {
      throw new IllegalArgumentException(jaxbIllegalArgumentException.getMessage());
    }

    // Should never happen.

    throw new IllegalStateException("Should never happen: no embedded exception!");
  }
}
