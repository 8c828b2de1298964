package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour ArrayOfCommentValue complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfCommentValue">
 *   &lt;sequence>
 *     &lt;element name="item" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}CommentValue" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCommentValue", propOrder = {
    "item"
})
public class JAXBArrayOfCommentValue {

    // No name is given here, so the element is the field name "item" in lower case. This differs
    // from the other ArrayOf types, which use "Item", and the schema fragment above also says
    // "item". Changing it would break binding against that schema.
    @XmlElement(required = true, nillable = true)
    protected List<JAXBCommentValue> item;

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
     * {@link JAXBCommentValue }
     * 
     * 
     */
    public List<JAXBCommentValue> getItem() {
        // The list is created on first access so that callers never have to check for null.
        if (item == null) {
            item = new ArrayList<JAXBCommentValue>();
        }
        // The live list is returned, so changes to it appear in the marshalled comment array.
        return this.item;
    }

}
