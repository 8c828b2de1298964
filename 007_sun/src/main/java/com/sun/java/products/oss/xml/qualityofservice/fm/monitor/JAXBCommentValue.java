package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Classe Java pour CommentValue complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="CommentValue">
 *   &lt;sequence>
 *     &lt;element name="commentUserId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="commentTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *     &lt;element name="commentText" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element ref="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}commentSystemId"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CommentValue", propOrder = {
    "commentUserId",
    "commentTime",
    "commentText",
    "commentSystemId"
})
public class JAXBCommentValue {

    // All three plain fields are required by the schema, but nothing here enforces that. A null
    // value is simply left out when marshalled, and the output then no longer matches the schema.
    @XmlElement(required = true)
    protected String commentUserId;
    // An xs:dateTime is bound to XMLGregorianCalendar so that its timezone and fraction digits
    // survive a round trip, which would not happen with java.util.Date.
    @XmlElement(required = true)
    protected XMLGregorianCalendar commentTime;
    @XmlElement(required = true)
    protected String commentText;
    // commentSystemId is held as a JAXBElement so that a nil value (wrapper present, nil flag set)
    // and a missing element (null field) stay distinct on read and write.
    @XmlElementRef(name = "commentSystemId", namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", type = JAXBElement.class)
    protected JAXBElement<String> commentSystemId;

    /**
     * Obtient la valeur de la propriété commentUserId.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCommentUserId() {
        return commentUserId;
    }

    /**
     * Définit la valeur de la propriété commentUserId.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCommentUserId(String value) {
        this.commentUserId = value;
    }

    /**
     * Obtient la valeur de la propriété commentTime.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCommentTime() {
        return commentTime;
    }

    /**
     * Définit la valeur de la propriété commentTime.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCommentTime(XMLGregorianCalendar value) {
        this.commentTime = value;
    }

    /**
     * Obtient la valeur de la propriété commentText.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCommentText() {
        return commentText;
    }

    /**
     * Définit la valeur de la propriété commentText.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCommentText(String value) {
        this.commentText = value;
    }

    /**
     * Obtient la valeur de la propriété commentSystemId.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getCommentSystemId() {
        // This returns the wrapper, not the string. Callers should check it for null first and
        // then read getValue().
        return commentSystemId;
    }

    /**
     * Définit la valeur de la propriété commentSystemId.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setCommentSystemId(JAXBElement<String> value) {
        // The wrapper's QName decides the element name that is written, so it has to be
        // commentSystemId in the Monitor namespace.
        this.commentSystemId = value;
    }

}
