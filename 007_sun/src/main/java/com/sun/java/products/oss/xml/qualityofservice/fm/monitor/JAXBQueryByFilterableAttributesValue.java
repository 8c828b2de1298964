/*
 * Holds the optional filter criteria of an alarm query as the QueryByFilterableAttributesValue
 * schema type, extending the generic query value base. Each criterion is a JAXBElement rather than
 * a plain value. A null field means the element is absent, while a JAXBElement whose nil flag is
 * set means it is present but nil. JAXB reads and writes the fields directly and writes the
 * elements in propOrder sequence.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.JAXBQueryValue;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryByFilterableAttributesValue", propOrder = {
    "managedObjectInstance",
    "managedObjectClass",
    "alarmType",
    "perceivedSeverity",
    "alarmAckState",
    "timeConstraint"
})
public class JAXBQueryByFilterableAttributesValue
    extends JAXBQueryValue
{

    // Each XmlElementRef is resolved by name and namespace against a registered element
    // declaration when the JAXB context is built, so the name and namespace here must stay in step
    // with that declaration.
    @XmlElementRef(name = "managedObjectInstance", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> managedObjectInstance;
    @XmlElementRef(name = "managedObjectClass", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> managedObjectClass;
    @XmlElementRef(name = "alarmType", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> alarmType;
    @XmlElementRef(name = "perceivedSeverity", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> perceivedSeverity;
    @XmlElementRef(name = "alarmAckState", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> alarmAckState;
    // The only criterion that is not a string. XMLGregorianCalendar keeps separate date and time
    // fields, including a timezone that may be left undefined, rather than a single instant.
    @XmlElementRef(name = "timeConstraint", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<XMLGregorianCalendar> timeConstraint;

    public JAXBElement<String> getManagedObjectInstance() {
        return managedObjectInstance;
    }

    // Passing null drops the criterion from the output entirely; to send it as nil, pass a
    // JAXBElement with setNil(true) instead.
    public void setManagedObjectInstance(JAXBElement<String> value) {
        this.managedObjectInstance = value;
    }

    public JAXBElement<String> getManagedObjectClass() {
        return managedObjectClass;
    }

    public void setManagedObjectClass(JAXBElement<String> value) {
        this.managedObjectClass = value;
    }

    public JAXBElement<String> getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(JAXBElement<String> value) {
        this.alarmType = value;
    }

    public JAXBElement<String> getPerceivedSeverity() {
        return perceivedSeverity;
    }

    public void setPerceivedSeverity(JAXBElement<String> value) {
        this.perceivedSeverity = value;
    }

    public JAXBElement<String> getAlarmAckState() {
        return alarmAckState;
    }

    public void setAlarmAckState(JAXBElement<String> value) {
        this.alarmAckState = value;
    }

    public JAXBElement<XMLGregorianCalendar> getTimeConstraint() {
        return timeConstraint;
    }

    public void setTimeConstraint(JAXBElement<XMLGregorianCalendar> value) {
        this.timeConstraint = value;
    }

}
