package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import com.sun.java.products.oss.xml.common.JAXBIteratorRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *  Constructs a JAXBGetObservableObjectClassesRequest object
 *  
 * 
 *  <p>An example XML document:
 * 
 *  <pre>
 *      &lt;getObservableObjectClassesRequest&gt;&lt;/getObservableObjectClassesRequest&gt;
 * </pre>
 * 
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;extension base="{http://java.sun.com/products/oss/xml/Common}JAXBIteratorRequest">
 *       &lt;sequence>
 *       &lt;/sequence>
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
public class JAXBGetObservableObjectClassesRequest
    extends JAXBIteratorRequest
{


}
