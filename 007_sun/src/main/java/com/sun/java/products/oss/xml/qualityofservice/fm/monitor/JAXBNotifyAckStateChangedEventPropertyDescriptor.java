package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour NotifyAckStateChangedEventPropertyDescriptor complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="NotifyAckStateChangedEventPropertyDescriptor">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor}AlarmEventPropertyDescriptor">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyAckStateChangedEventPropertyDescriptor")
public class JAXBNotifyAckStateChangedEventPropertyDescriptor
    extends JAXBAlarmEventPropertyDescriptor
{

}
