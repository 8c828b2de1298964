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
@XmlRootElement(name = "performanceDataAvailableEvent")
public class JAXBPerformanceDataAvailableEvent {

	// The only child of the performanceDataAvailableEvent root element; required means
	// schema-valid XML always carries it.
	@XmlElement(required = true)
	protected JAXBPerformanceDataAvailableEventType event;

	/**
	 * Gets the value of the event property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link JAXBPerformanceDataAvailableEventType }
	 *     
	 */
	public JAXBPerformanceDataAvailableEventType getEvent() {
		return event;
	}

	/**
	 * Sets the value of the event property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JAXBPerformanceDataAvailableEventType }
	 *     
	 */
	public void setEvent(JAXBPerformanceDataAvailableEventType value) {
		this.event = value;
	}

}
