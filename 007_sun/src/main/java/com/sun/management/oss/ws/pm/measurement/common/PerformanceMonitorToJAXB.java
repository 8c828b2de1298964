/*
 * Builds JAXB objects from measurement-API monitor values and attribute descriptors, the reverse
 * direction of JAXBToPerformanceMonitor. Array conversion calls the single-descriptor conversion
 * once per element. That conversion maps the int type code to a JAXBAttributeTypes through
 * createJAXBAttributeTypes and wraps it in a JAXBElement.
 */
package com.sun.management.oss.ws.pm.measurement.common;

import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBArrayOfPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBAttributeTypes;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;

import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class PerformanceMonitorToJAXB {

   /**
    * This is the XML namespace for the granularityPeriod element built below; descriptor elements
    * use the namespace the caller passes instead.
    */
   private static final String PMNS = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement";

   public static JAXBPerformanceMonitorValue createJAXBPerformanceMonitorValue(
    PerformanceMonitorValue pmv) {
    JAXBPerformanceMonitorValue jpmv = new JAXBPerformanceMonitorValue();
    // Only the granularity period is copied, boxed as an Integer and wrapped in an element whose
    // declared type is Integer.
    JAXBElement gp = new JAXBElement(new QName(PMNS, "granularityPeriod"), (new Integer(0)).getClass(), new Integer(pmv.getGranularityPeriod()));
    jpmv.setGranularityPeriod(gp);
    return jpmv;
  }

  public static JAXBPerformanceAttributeDescriptor createJAXBPerformanceAttributeDescriptor(PerformanceAttributeDescriptor pad, String ns) {
     // Null maps to null, which the array conversion then adds to the list as a null item.
     if (pad == null) { return null; }
     JAXBPerformanceAttributeDescriptor jpad = new JAXBPerformanceAttributeDescriptor();

     String name = pad.getName();
     if (name != null) {
       jpad.setName(name);
     }

     // A type code outside 1 to 18, such as 0, throws here before any element is built.
     JAXBAttributeTypes at = createJAXBAttributeTypes(pad.getType());
     JAXBElement bat = new JAXBElement(new QName(ns, "attributeTypes"), JAXBAttributeTypes.class, at);
     jpad.setBaseAttributeTypes(bat);

     jpad.setIsArray(pad.isArray());
     return jpad;
   }

  public static JAXBArrayOfPerformanceAttributeDescriptor createJAXBArrayOfPerformanceAttributeDescriptor(PerformanceAttributeDescriptor[] pad, String ns) {
    if (pad == null) { return null; }
    JAXBArrayOfPerformanceAttributeDescriptor jaopad = new JAXBArrayOfPerformanceAttributeDescriptor();

    List jpads = jaopad.getItem();
    // Items are appended to the list from getItem in array order, so the JAXB array mirrors the
    // input, null entries included.
    for (int i = 0; i < pad.length; i++) {
      jpads.add(createJAXBPerformanceAttributeDescriptor(pad[i], ns));
    }
    return jaopad;
  }

  // at is an attribute type code, the inverse of JAXBToPerformanceMonitor.createAttributeTypes
  public static JAXBAttributeTypes createJAXBAttributeTypes(int at) {
    // Example round trip: 5 maps to CHARACTER, which createAttributeTypes maps back to 5.
    switch (at) {
      case 1:      return JAXBAttributeTypes.BIGDECIMAL;
      case 2:      return JAXBAttributeTypes.BIGINTEGER;
      case 3:      return JAXBAttributeTypes.BOOLEAN;
      case 4:      return JAXBAttributeTypes.BYTE;
      case 5:      return JAXBAttributeTypes.CHARACTER;
      case 6:      return JAXBAttributeTypes.DOUBLE;
      case 7:      return JAXBAttributeTypes.FLOAT;
      case 8:      return JAXBAttributeTypes.INTEGER;
      case 9:      return JAXBAttributeTypes.LONG;
      case 10:     return JAXBAttributeTypes.SHORT;
      case 11:     return JAXBAttributeTypes.STRING;
      case 12:     return JAXBAttributeTypes.DATE;
      case 13:     return JAXBAttributeTypes.SET;
      case 14:     return JAXBAttributeTypes.ENABLED_STATE;
      case 15:     return JAXBAttributeTypes.ENABLED_DEFAULT;
      case 16:     return JAXBAttributeTypes.REQUESTED_STATE;
      case 17:     return JAXBAttributeTypes.CLUSTER_STATE;
      case 18:     return JAXBAttributeTypes.SERVING_STATUS;
      default: throw new IllegalArgumentException("Unknown type: " + at);
    }
  }
}
