package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for ArrayOfPerformanceAttributeDescriptor complex type.
 * <p/>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ArrayOfPerformanceAttributeDescriptor">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="Item" type="{http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement}xsdPerformanceAttributeDescriptor" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPerformanceAttributeDescriptor", propOrder = {
        "item"
})
public class JAXBArrayOfPerformanceAttributeDescriptor {

    // The element name is an explicit capital "Item", unlike the lowercase "item" in the sibling
    // arrays. Changing it breaks matching with existing documents. nillable lets null entries
    // round-trip as xsi:nil.
    @XmlElement(name = "Item", required = true, nillable = true)
    protected List<JAXBPerformanceAttributeDescriptor> item;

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
     * {@link JAXBPerformanceAttributeDescriptor }
     */
    public List<JAXBPerformanceAttributeDescriptor> getItem() {
        // The list is created lazily, so a fresh or empty-unmarshalled object never returns null.
        // Callers must mutate the returned list because no setter exists.
        if (item == null) {
            // Allocated at most once per instance. Later calls return the same list, which is not
            // synchronized.
            item = new ArrayList<JAXBPerformanceAttributeDescriptor>();
        }
        return this.item;
    }

}
