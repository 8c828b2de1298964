package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour AttributeValueChange complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="AttributeValueChange">
 *   &lt;sequence>
 *     &lt;element name="attributeName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="attributeType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}oldValue"/>
 *     &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}newValue"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeValueChange", propOrder = {
    "attributeName",
    "attributeType",
    "oldValue",
    "newValue"
})
public class JAXBAttributeValueChange {

    // required only affects schema generation and validation; the field can still be null at run
    // time when a document leaves the element out.
    @XmlElement(required = true)
    protected String attributeName;
    @XmlElement(required = true)
    protected String attributeType;
    // This field is an element reference, not a plain String, so that a present-but-nil oldValue
    // (a JAXBElement whose nil flag is set) can be told apart from an absent one (a null field).
    // The reference resolves through the ObjectFactory in this namespace.
    @XmlElementRef(name = "oldValue", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> oldValue;
    // newValue is held as a JAXBElement for the same reason: a null field means the element is
    // absent, while a nil JAXBElement means it was sent as xsi:nil.
    @XmlElementRef(name = "newValue", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> newValue;

    /**
     * Obtient la valeur de la propriété attributeName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Définit la valeur de la propriété attributeName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    /**
     * Obtient la valeur de la propriété attributeType.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttributeType() {
        return attributeType;
    }

    /**
     * Définit la valeur de la propriété attributeType.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttributeType(String value) {
        this.attributeType = value;
    }

    /**
     * Obtient la valeur de la propriété oldValue.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getOldValue() {
        // The method returns the wrapper. The string inside it comes from getValue(), which can be
        // null when the element was nil.
        return oldValue;
    }

    /**
     * Définit la valeur de la propriété oldValue.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setOldValue(JAXBElement<String> value) {
        // The value must come from the ObjectFactory's element factory for oldValue, or from a
        // JAXBElement with that QName. A wrong QName would marshal under the wrong element name.
        this.oldValue = value;
    }

    /**
     * Obtient la valeur de la propriété newValue.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getNewValue() {
        return newValue;
    }

    /**
     * Définit la valeur de la propriété newValue.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setNewValue(JAXBElement<String> value) {
        // The wrapper must carry the newValue QName in this namespace, because the element name is
        // taken from the JAXBElement, not from the field.
        this.newValue = value;
    }

}
