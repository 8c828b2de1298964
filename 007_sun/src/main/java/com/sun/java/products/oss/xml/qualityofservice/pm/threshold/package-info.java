/**
 * Puts this package's JAXB types and elements in one namespace; QUALIFIED makes local child
 * elements carry it too.
 */
@XmlSchema(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.java.products.oss.xml.qualityofservice.pm.threshold;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
