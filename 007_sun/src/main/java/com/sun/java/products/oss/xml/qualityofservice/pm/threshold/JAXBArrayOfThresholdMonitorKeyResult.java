package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfThresholdMonitorKeyResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfThresholdMonitorKeyResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="item" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold}ThresholdMonitorKeyResult" maxOccurs="unbounded" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfThresholdMonitorKeyResult", propOrder = {
    "item"
})
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBArrayOfThresholdMonitorKeyResult {

    // Entries may be nil in XML and then arrive as null elements in the list.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBThresholdMonitorKeyResult> item;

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
     * {@link JAXBThresholdMonitorKeyResult }
     * 
     * @return The item list.
     */
    public List<JAXBThresholdMonitorKeyResult> getItem() {

        // Lazy creation keeps getItem from returning null; left empty, the list marshals with no
        // item elements although the schema expects one.
        if (item == null) {
            item = new ArrayList<JAXBThresholdMonitorKeyResult>();
        }

        // Callers receive the stored list, so edits made to it are what gets marshalled.
        return this.item;
    }
}
