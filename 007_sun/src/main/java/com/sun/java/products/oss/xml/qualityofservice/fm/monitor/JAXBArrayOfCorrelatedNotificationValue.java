package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ArrayOfCorrelatedNotificationValue complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfCorrelatedNotificationValue">
 *   &lt;sequence>
 *     &lt;element name="Item" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}CorrelatedNotificationValue" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCorrelatedNotificationValue", propOrder = {
    "item"
})
public class JAXBArrayOfCorrelatedNotificationValue {

    // "Item" is capitalised to match the schema. nillable keeps null correlated entries as xsi:nil
    // elements instead of dropping them.
    @XmlElement(name = "Item", required = true, nillable = true)
    protected List<JAXBCorrelatedNotificationValue> item;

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
     * {@link JAXBCorrelatedNotificationValue }
     * 
     * 
     */
    public List<JAXBCorrelatedNotificationValue> getItem() {
        // The list is created lazily, so an instance with no items still gives an empty, mutable
        // list.
        if (item == null) {
            item = new ArrayList<JAXBCorrelatedNotificationValue>();
        }
        // The backing list is returned, not a snapshot, so adding to it is the only way to fill
        // this array.
        return this.item;
    }

}
