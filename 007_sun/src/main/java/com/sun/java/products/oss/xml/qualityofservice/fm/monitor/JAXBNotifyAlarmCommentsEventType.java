package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour NotifyAlarmCommentsEventType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="NotifyAlarmCommentsEventType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}AlarmEventType">
 *       &lt;sequence>
 *         &lt;element name="comment" type="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}ArrayOfCommentValue"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyAlarmCommentsEventType", propOrder = {
    "comment"
})
public class JAXBNotifyAlarmCommentsEventType
    extends JAXBAlarmEventType
{

    // The comments are held in the ArrayOfCommentValue wrapper. Its entries use a lower-case
    // "item" element name, unlike the other arrays.
    @XmlElement(required = true)
    protected JAXBArrayOfCommentValue comment;

    /**
     * Obtient la valeur de la propriété comment.
     * 
     * @return
     *     possible object is
     *     {@link JAXBArrayOfCommentValue }
     *     
     */
    public JAXBArrayOfCommentValue getComment() {
        // This returns the wrapper or null. The comments themselves are reached through
        // getComment().getItem().
        return comment;
    }

    /**
     * Définit la valeur de la propriété comment.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBArrayOfCommentValue }
     *     
     */
    public void setComment(JAXBArrayOfCommentValue value) {
        this.comment = value;
    }

}
