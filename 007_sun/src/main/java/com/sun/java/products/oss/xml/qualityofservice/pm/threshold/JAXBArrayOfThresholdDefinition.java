package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfThresholdDefinition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfThresholdDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdDefinition" maxOccurs="unbounded" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfThresholdDefinition", propOrder = {
    "item"
})
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBArrayOfThresholdDefinition {

    // Each entry may be nil in XML, which unmarshals to a null element in this list, so callers
    // iterating it must expect nulls.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBThresholdDefinition> item;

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
     * {@link JAXBThresholdDefinition }
     * 
     * @return The list of items.
     */
    public List<JAXBThresholdDefinition>
    getItem() {

        // Lazily creating the list means getItem never returns null, and an empty list marshals as
        // no item elements even though the schema requires at least one.
        if (item == null) {
            item = new ArrayList<JAXBThresholdDefinition>();
        }
        // The live list is returned, so changes through it alter what is marshalled.
        return this.item;
    }
}
