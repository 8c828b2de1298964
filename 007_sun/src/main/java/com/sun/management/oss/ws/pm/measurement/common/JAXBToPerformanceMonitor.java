/*
 * Converts JAXB performance-monitor messages into the monitor-value and attribute-descriptor
 * objects of the measurement API. createPerformanceMonitorValue picks a by-classes or by-objects
 * implementation from the runtime type of the JAXB value. It copies the shared fields first, then
 * the kind-specific ones, and hands descriptor lists to
 * createArrayOfPerformanceAttributeDescriptor, which fills one new descriptor per item through
 * createPerformanceAttributeDescriptor. Attribute types travel as small int codes:
 * createAttributeTypes turns the JAXB enum into a code, and createAttributeValue parses a string
 * into the Java object for that code. Bad input is reported as IllegalArgumentException.
 */
package com.sun.management.oss.ws.pm.measurement.common;

import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBArrayOfPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBAttributeTypes;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceMonitorByClassesValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceMonitorByObjectsValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceMonitorValue;
import com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorByClassesValueImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorByObjectsValueImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByClassesValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.ws.pm.common.JAXBToPmUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.xml.bind.JAXBElement;

public class JAXBToPerformanceMonitor {


   /**
    * The monitor of objects or of classes the JAXB value describes; the report modes keep their
    * order (NO_REPORT_MODE 0, EVENT_SINGLE 1, ... FILE_SINGLE 3 ...).
    */
   public static PerformanceMonitorValue createPerformanceMonitorValue(
      JAXBPerformanceMonitorValue jaxb) {
    // Any value that is not by-classes gets a by-objects implementation, so a JAXB subtype that is
    // neither kind still yields an object with just the shared fields set.
    boolean byClasses = jaxb instanceof JAXBPerformanceMonitorByClassesValue;
    PerformanceMonitorValue pmv = byClasses ? (PerformanceMonitorValue) new PerformanceMonitorByClassesValueImpl()
        : new PerformanceMonitorByObjectsValueImpl();
    // The granularity period is read without a null check, so the JAXB value must carry one; each
    // field below is optional and keeps the implementation default when absent.
    pmv.setGranularityPeriod(jaxb.getGranularityPeriod().getValue().intValue());
    if (jaxb.getName() != null) { pmv.setName(jaxb.getName().getValue()); }
    if (jaxb.getReportByFile() != null) { pmv.setReportByFile(jaxb.getReportByFile().getValue().ordinal()); }
    if (jaxb.getReportByEvent() != null) { pmv.setReportByEvent(jaxb.getReportByEvent().getValue().ordinal()); }
    if (jaxb.getReportPeriod() != null) { pmv.setReportPeriod(jaxb.getReportPeriod().getValue().intValue()); }
    if (jaxb.getSchedule() != null) {
      // The schedule instance comes from the monitor itself, is filled from the JAXB schedule by
      // JAXBToPmUtil, and only then is set back on the monitor.
      Schedule sched = pmv.makeSchedule();
      JAXBToPmUtil.createSchedule(jaxb.getSchedule().getValue(), sched);
      pmv.setSchedule(sched);
    }
    if (byClasses) {
      JAXBPerformanceMonitorByClassesValue c = (JAXBPerformanceMonitorByClassesValue) jaxb;
      PerformanceMonitorByClassesValue v = (PerformanceMonitorByClassesValue) pmv;
      if (c.getMeasurementAttributes() != null) {
        v.setMeasurementAttributes(createArrayOfPerformanceAttributeDescriptor(c.getMeasurementAttributes().getValue()));
      }
      if (c.getObservedObjectClasses() != null) {
        // Passing an empty String array to toArray yields a String[] sized to the item list.
        v.setObservedObjectClasses(c.getObservedObjectClasses().getValue().getItem().toArray(new String[0]));
      }
      if (c.getScope() != null) { v.setScope(objectName(c.getScope().getValue())); }
    } else if (jaxb instanceof JAXBPerformanceMonitorByObjectsValue) {
      JAXBPerformanceMonitorByObjectsValue o = (JAXBPerformanceMonitorByObjectsValue) jaxb;
      PerformanceMonitorByObjectsValue v = (PerformanceMonitorByObjectsValue) pmv;
      if (o.getMeasurementAttributes() != null) {
        v.setMeasurementAttributes(createArrayOfPerformanceAttributeDescriptor(o.getMeasurementAttributes().getValue()));
      }
      if (o.getObservedObjects() != null) {
        List names = o.getObservedObjects().getValue().getItem();
        ObjectName[] objects = new ObjectName[names.size()];
        // Each item is cast to String and parsed, so one malformed name aborts the whole
        // conversion with the IllegalArgumentException raised by objectName.
        for (int i = 0; i < objects.length; i++) { objects[i] = objectName((String) names.get(i)); }
        v.setObservedObjects(objects);
      }
    }
    return pmv;
   }

   /**
    * Turns a malformed name into an unchecked IllegalArgumentException that carries the name and
    * the parser's message.
    */
   private static ObjectName objectName(String name) {
    try {
      return new ObjectName(name);
    } catch (MalformedObjectNameException e) {
      throw new IllegalArgumentException("Bad object name " + name + ": " + e.getMessage());
    }
   }

  public static int createPerformanceAttributeDescriptor(
      JAXBPerformanceAttributeDescriptor jaxb, PerformanceAttributeDescriptor pad) {
   //param must already exist.
   if (pad == null) { throw new IllegalArgumentException("Descriptor is null."); }

   // Stays -1 when the JAXB descriptor has no type element or an empty one; in that case the
   // descriptor's type is not set and the caller gets -1.
   int typek = -1;
   String name = jaxb.getName();
   if (name != null) { pad.setName(name); }

   //get type
   JAXBElement bat = (JAXBElement) jaxb.getBaseAttributeTypes();
   if (bat != null) {
     JAXBAttributeTypes at = (JAXBAttributeTypes)bat.getValue();
     if (at != null) {
       typek = createAttributeTypes(at);
       pad.setType(typek);
     }
   }

   // isArray is copied unconditionally, unlike name and type.
   pad.setIsArray(jaxb.isIsArray());

   return typek;
  }

  public static PerformanceAttributeDescriptor[] createArrayOfPerformanceAttributeDescriptor(
    JAXBArrayOfPerformanceAttributeDescriptor jaxb) {
    // Null input maps to null, while an empty item list gives a zero-length array.
    if (jaxb == null) { return null; }
    List aog = jaxb.getItem();

    PerformanceAttributeDescriptor[] per = new PerformanceAttributeDescriptor[aog.size()];
    int count = 0;
    for (java.util.Iterator iter = aog.iterator(); iter.hasNext(); ) {
      JAXBPerformanceAttributeDescriptor jpad = (JAXBPerformanceAttributeDescriptor) iter.next();

      per[count] = new PerformanceAttributeDescriptorImpl();

      // The returned type code is ignored here; each slot holds a fresh descriptor that is filled
      // in place.
      createPerformanceAttributeDescriptor(jpad, per[count]);

      count++;
    }
    return per;
  }

  // k is an attribute type code as returned by createAttributeTypes
  public static Object createAttributeValue(int k, String strObjectValue) {
    if (strObjectValue == null) { throw new IllegalArgumentException("Null value."); }

    // Only codes 1 to 12 are parsed, so codes 13 to 18, which createAttributeTypes can return,
    // reach the default and throw. Example: k 8 with "42" gives Integer 42. A numeric parse
    // failure throws NumberFormatException, which is itself an IllegalArgumentException.
    switch (k) {
      case 1:      return new BigDecimal(strObjectValue);
      case 2:      return new BigInteger(strObjectValue);
      // new Boolean(String) is true only for "true" in any letter case; other text such as "yes"
      // gives false rather than an error.
      case 3:      return new Boolean(strObjectValue);
      case 4:      return new Byte(strObjectValue);
      case 5:      {
        // A character value must be exactly one char long: "a" gives 'a', while "ab" or "" throw.
        if (strObjectValue.length() != 1) {
          throw new IllegalArgumentException("Not a character: " + strObjectValue);
        }
       return new Character(strObjectValue.charAt(0));
      }
      case 6:      return new Double(strObjectValue);
      case 7:      return new Float(strObjectValue);
      case 8:      return new Integer(strObjectValue);
      case 9:      return new Long(strObjectValue);
      case 10:     return new Short(strObjectValue);
      case 11:     return (strObjectValue);
      case 12:     {
        // The no-argument SimpleDateFormat uses the default pattern and locale, so the string must
        // be written in that format.
        SimpleDateFormat sdf = new SimpleDateFormat();
        try {
          return sdf.parse(strObjectValue);
        } catch (ParseException e) {
          throw new IllegalArgumentException("Could not parse date: " + strObjectValue);
        }
      }
      default:                         throw new IllegalArgumentException("Unknown type: " + k);
    }
  }

  public static int createAttributeTypes(JAXBAttributeTypes jat) {
     // This check comes first because switching on a null enum would throw NullPointerException.
     if (jat == null) { throw new IllegalArgumentException("Null type."); }
     // The codes are fixed by this table and must stay in step with
     // PerformanceMonitorToJAXB.createJAXBAttributeTypes; for example, BOOLEAN maps to 3.
     switch (jat) {
       case BIGDECIMAL:        return 1;
       case BIGINTEGER:        return 2;
       case BOOLEAN:           return 3;
       case BYTE:              return 4;
       case CHARACTER:         return 5;
       case DOUBLE:            return 6;
       case FLOAT:             return 7;
       case INTEGER:           return 8;
       case LONG:              return 9;
       case SHORT:             return 10;
       case STRING:            return 11;
       case DATE:              return 12;
       case SET:               return 13;
       case ENABLED_STATE:     return 14;
       case ENABLED_DEFAULT:   return 15;
       case REQUESTED_STATE:   return 16;
       case CLUSTER_STATE:     return 17;
       case SERVING_STATUS:    return 18;
       default:                throw new IllegalArgumentException("Unknown type: " + jat.toString());
     }
  }
}
