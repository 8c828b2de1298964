package com.sun.java.products.oss.xml.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfManagedEntityValue complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfManagedEntityValue"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="item" type="{http://java.sun.com/products/oss/xml/Common}ManagedEntityValue" maxOccurs="unbounded" nillable="true"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfManagedEntityValue", propOrder = {
    "item"
})
public class JAXBArrayOfManagedEntityValue {

    // Because entries are nillable, a null entry in the list is written as an element marked
    // xsi:nil rather than skipped, so list positions survive a round trip.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBManagedEntityValue> item;

    /**
     * Gets the value of the item property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBManagedEntityValue }
     * 
     * 
     */
    public List<JAXBManagedEntityValue> getItem() {
        // Created on first access, so this never returns null. It returns the stored list, not a
        // copy, and an instance that was never read marshals with no item elements.
        if (item == null) {
            item = new ArrayList<JAXBManagedEntityValue>();
        }
        return this.item;
    }

}
