package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import com.sun.java.products.oss.xml.common.util.JAXBIRPEventPropertyDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour NotifyAlarmListRebuiltEventPropertyDescriptor complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="NotifyAlarmListRebuiltEventPropertyDescriptor">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common/util}IRPEventPropertyDescriptor">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyAlarmListRebuiltEventPropertyDescriptor")
public class JAXBNotifyAlarmListRebuiltEventPropertyDescriptor
    extends JAXBIRPEventPropertyDescriptor
{

}
