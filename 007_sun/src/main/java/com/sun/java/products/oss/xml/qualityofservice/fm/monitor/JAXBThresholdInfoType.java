/*
 * Bundles threshold data as the ThresholdInfoType schema type: the observed object, a threshold
 * definition from the performance management threshold package, the observed value and the arm
 * time. All four elements are required in the schema and are written in propOrder sequence. JAXB
 * binds the fields directly, and the setters accept null.
 */
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdDefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ThresholdInfoType", propOrder = {
    "observedObject",
    "thresholdDefinition",
    "observedValue",
    "armTime"
})
public class JAXBThresholdInfoType {

    @XmlElement(required = true)
    protected String observedObject;
    @XmlElement(required = true)
    protected JAXBThresholdDefinition thresholdDefinition;
    // Kept as a String rather than a number, so the value passes through unparsed in whatever form
    // the sender wrote it.
    @XmlElement(required = true)
    protected String observedValue;
    @XmlElement(required = true)
    protected XMLGregorianCalendar armTime;

    public String getObservedObject() {
        return observedObject;
    }

    public void setObservedObject(String value) {
        this.observedObject = value;
    }

    public JAXBThresholdDefinition getThresholdDefinition() {
        return thresholdDefinition;
    }

    public void setThresholdDefinition(JAXBThresholdDefinition value) {
        this.thresholdDefinition = value;
    }

    public String getObservedValue() {
        return observedValue;
    }

    public void setObservedValue(String value) {
        this.observedValue = value;
    }

    public XMLGregorianCalendar getArmTime() {
        return armTime;
    }

    public void setArmTime(XMLGregorianCalendar value) {
        this.armTime = value;
    }

}
