package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "event" })
@XmlRootElement(name = "performanceDataEvent")
public class JAXBPerformanceDataEvent {

	// The only child of the performanceDataEvent root element; a null here marshals to an empty
	// root.
	@XmlElement(required = true)
	protected JAXBPerformanceDataEventType event;

	/**
	 * Gets the value of the event property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link JAXBPerformanceDataEventType }
	 *     
	 */
	public JAXBPerformanceDataEventType getEvent() {
		return event;
	}

	/**
	 * Sets the value of the event property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JAXBPerformanceDataEventType }
	 *     
	 */
	public void setEvent(JAXBPerformanceDataEventType value) {
		this.event = value;
	}

}
