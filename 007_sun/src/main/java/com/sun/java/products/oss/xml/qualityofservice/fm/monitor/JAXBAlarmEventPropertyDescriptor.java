package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventPropertyDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes the properties of an alarm event; the notification kinds extend it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlarmEventPropertyDescriptor")
public class JAXBAlarmEventPropertyDescriptor
    extends JAXBIRPEventPropertyDescriptor
{

}
