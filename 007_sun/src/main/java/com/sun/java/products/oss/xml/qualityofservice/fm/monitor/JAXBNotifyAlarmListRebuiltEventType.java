package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour NotifyAlarmListRebuiltEventType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="NotifyAlarmListRebuiltEventType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common/util}IRPEventType">
 *       &lt;sequence>
 *         &lt;element name="reason" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyAlarmListRebuiltEventType", propOrder = {
    "reason"
})
public class JAXBNotifyAlarmListRebuiltEventType
    extends JAXBIRPEventType
{

    // reason is required by the schema but is not enforced here. A null value is left out of the
    // output, so the written event then fails schema validation.
    @XmlElement(required = true)
    protected String reason;

    /**
     * Obtient la valeur de la propriété reason.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReason() {
        return reason;
    }

    /**
     * Définit la valeur de la propriété reason.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReason(String value) {
        // No check is made here; null or empty reasons are stored as given.
        this.reason = value;
    }

}
