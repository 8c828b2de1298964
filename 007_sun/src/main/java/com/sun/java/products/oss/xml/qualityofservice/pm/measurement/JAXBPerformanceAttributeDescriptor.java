package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerformanceAttributeDescriptor complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerformanceAttributeDescriptor", propOrder = { "name", "baseAttributeTypes", "baseCollectionMethods", "isArray" })
public class JAXBPerformanceAttributeDescriptor {

	// Marked required, so schema-generated XML must carry a name element, but JAXB does not reject
	// a null here on marshal; the element is simply left out.
	@XmlElement(required = true)
	protected String name;
	// Held as a JAXBElement so an explicit nil element can be told apart from an absent one; a
	// null field means the element is omitted.
	@XmlElementRef(name = "baseAttributeTypes", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
	protected JAXBElement<?> baseAttributeTypes;
	// Same JAXBElement wrapping as baseAttributeTypes, with the concrete value type left open by
	// the wildcard.
	@XmlElementRef(name = "baseCollectionMethods", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", type = JAXBElement.class)
	protected JAXBElement<?> baseCollectionMethods;
	// A primitive, so it is always written and reads false when the element is absent on
	// unmarshal.
	protected boolean isArray;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the baseAttributeTypes property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link JAXBElement }{@code <}{@link Object }{@code >}
	 *     
	 */
	public JAXBElement<?> getBaseAttributeTypes() {
		return baseAttributeTypes;
	}

	/**
	 * Sets the value of the baseAttributeTypes property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JAXBElement }{@code <}{@link Object }{@code >}
	 *     
	 */
	public void setBaseAttributeTypes(JAXBElement<?> value) {
		this.baseAttributeTypes = value;
	}

	/**
	 * Gets the value of the baseCollectionMethods property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link JAXBElement }{@code <}{@link Object }{@code >}
	 *     
	 */
	public JAXBElement<?> getBaseCollectionMethods() {
		return baseCollectionMethods;
	}

	/**
	 * Sets the value of the baseCollectionMethods property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link JAXBElement }{@code <}{@link Object }{@code >}
	 *     
	 */
	public void setBaseCollectionMethods(JAXBElement<?> value) {
		this.baseCollectionMethods = value;
	}

	/**
	 * Gets the value of the isArray property.
	 * 
	 */
	public boolean isIsArray() {
		return isArray;
	}

	/**
	 * Sets the value of the isArray property.
	 * 
	 */
	public void setIsArray(boolean value) {
		this.isArray = value;
	}

}
