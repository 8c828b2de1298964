package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="alarmCounts"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"alarmCounts"})
@XmlRootElement(name = "queryAlarmCountsResponse")
public class JAXBQueryAlarmCountsResponse {

    // The field is required in the schema, but Java does not enforce that. Marshalling a response
    // whose alarmCounts is null omits the element, so the output will not match the schema.
    @XmlElement(required = true)
    protected JAXBAlarmCountsValue alarmCounts;

    /**
     * Gets the value of the alarmCounts property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBAlarmCountsValue }
     *     
     */
    public JAXBAlarmCountsValue getAlarmCounts() {
        return alarmCounts;
    }

    /**
     * Sets the value of the alarmCounts property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBAlarmCountsValue }
     *     
     */
    public void setAlarmCounts(JAXBAlarmCountsValue value) {
        // This keeps a reference to the caller's value, with no copy or check.
        this.alarmCounts = value;
    }

}
