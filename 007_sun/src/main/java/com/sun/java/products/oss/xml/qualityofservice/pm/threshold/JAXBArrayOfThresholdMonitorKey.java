package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfThresholdMonitorKey complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfThresholdMonitorKey">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdMonitorKey" maxOccurs="unbounded" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfThresholdMonitorKey", propOrder = {
    "item"
})

@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBArrayOfThresholdMonitorKey {

    // Entries may be nil in XML and then appear as null elements in the list.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBThresholdMonitorKey> item;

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
     * {@link JAXBThresholdMonitorKey }
     * 
     * @return The list of items.
     */
    public List<JAXBThresholdMonitorKey>
    getItem() {

        // Created on first access so callers never see null; an empty list writes no item elements
        // despite the schema requiring one.
        if (item == null) {
            item = new ArrayList<JAXBThresholdMonitorKey>();
        }

        // This is the stored list itself, so additions and removals through it change the object.
        return this.item;
    }
}
