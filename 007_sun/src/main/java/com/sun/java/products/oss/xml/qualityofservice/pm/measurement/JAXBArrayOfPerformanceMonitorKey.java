package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for ArrayOfPerformanceMonitorKey complex type.
 * <p/>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfPerformanceMonitorKey">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="item" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}PerformanceMonitorKey" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPerformanceMonitorKey", propOrder = {
        "item"
})
public class JAXBArrayOfPerformanceMonitorKey {

    // Each null entry in the list is marshalled as a nil item element, so a list holding [key,
    // null] produces two item elements.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBPerformanceMonitorKey> item;

    /**
     * Gets the value of the item property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the item property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getItem().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBPerformanceMonitorKey }
     */
    public List<JAXBPerformanceMonitorKey> getItem() {
        // The list is created lazily, so callers always get a non-null live list to add to.
        if (item == null) {
            item = new ArrayList<JAXBPerformanceMonitorKey>();
        }
        // Returns the same list instance every time, and changes made through it are what get
        // marshalled.
        return this.item;
    }

}
