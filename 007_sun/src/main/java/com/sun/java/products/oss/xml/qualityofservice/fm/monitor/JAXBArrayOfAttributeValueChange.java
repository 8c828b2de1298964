package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ArrayOfAttributeValueChange complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfAttributeValueChange">
 *   &lt;sequence>
 *     &lt;element name="Item" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}AttributeValueChange" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAttributeValueChange", propOrder = {
    "item"
})
public class JAXBArrayOfAttributeValueChange {

    // The explicit name "Item" matches the schema's capitalised element. With nillable set, null
    // entries are kept in the list and written as xsi:nil elements.
    @XmlElement(name = "Item", required = true, nillable = true)
    protected List<JAXBAttributeValueChange> item;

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
     * {@link JAXBAttributeValueChange }
     * 
     * 
     */
    public List<JAXBAttributeValueChange> getItem() {
        // The list is created lazily so that getItem never returns null, even when the XML had no
        // Item elements.
        if (item == null) {
            item = new ArrayList<JAXBAttributeValueChange>();
        }
        // The caller receives the backing list. There is no setter, so all changes must go through
        // this reference.
        return this.item;
    }

}
