package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}IteratorRequest">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getObservableObjectClassesRequest")
@SuppressWarnings({ "WeakerAccess", "UnusedDeclaration" })
public class JAXBGetObservableObjectClassesRequest
    extends JAXBIteratorRequest
{


}
