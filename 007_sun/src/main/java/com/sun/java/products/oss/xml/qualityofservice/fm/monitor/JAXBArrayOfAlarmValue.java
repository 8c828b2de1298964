package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ArrayOfAlarmValue complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfAlarmValue">
 *   &lt;sequence>
 *     &lt;element name="Item" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}AlarmValue" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAlarmValue", propOrder = {
    "item"
})
public class JAXBArrayOfAlarmValue {

    @XmlElement(name = "Item", required = true, nillable = true)
    protected List<JAXBAlarmValue> item;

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
     * {@link JAXBAlarmValue }
     * 
     * 
     */
    public List<JAXBAlarmValue> getItem() {
        // Lazy creation means a caller always gets a list, never null, even when no Item was read
        // or set.
        if (item == null) {
            item = new ArrayList<JAXBAlarmValue>();
        }
        // The live list goes back to the caller, so any edit made to it is marshalled with this
        // object.
        return this.item;
    }

}
