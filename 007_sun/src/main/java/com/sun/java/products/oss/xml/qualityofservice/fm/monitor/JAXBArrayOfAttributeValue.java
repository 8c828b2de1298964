package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ArrayOfAttributeValue complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfAttributeValue">
 *   &lt;sequence>
 *     &lt;element name="Item" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}AttributeValue" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAttributeValue", propOrder = {
    "item"
})
public class JAXBArrayOfAttributeValue {

    @XmlElement(name = "Item", required = true, nillable = true)
    protected List<JAXBAttributeValue> item;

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
     * {@link JAXBAttributeValue }
     * 
     * 
     */
    public List<JAXBAttributeValue> getItem() {
        // The list is created on first access, so an absent or empty sequence reads as an empty
        // list, not null.
        if (item == null) {
            item = new ArrayList<JAXBAttributeValue>();
        }
        // This is the backing list itself, not a copy. Adding to it or removing from it changes
        // what is marshalled.
        return this.item;
    }

}
