package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfThresholdMonitorValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfThresholdMonitorValue">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdMonitorValue" maxOccurs="unbounded" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfThresholdMonitorValue", propOrder = {
    "item"
})
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBArrayOfThresholdMonitorValue {

    // A nil item in XML becomes a null entry here, so list consumers must allow nulls.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBThresholdMonitorValue> item;

    /**
     * Gets the value of the item property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JAXBThresholdMonitorValue }
     * 
     * @return The threshold values.
     */
    public List<JAXBThresholdMonitorValue>
    getItem() {

        // Created on demand so this getter never yields null; an empty list writes nothing even
        // though the schema calls for at least one item.
        if (item == null) {
            item = new ArrayList<JAXBThresholdMonitorValue>();
        }

        // Returns the backing list rather than a copy.
        return this.item;
    }

}
