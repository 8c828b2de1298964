package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DuplicateKeyException complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DuplicateKeyException"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}BaseException"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuplicateKeyException")
public class JAXBDuplicateKeyException
    extends JAXBBaseException
{


}
