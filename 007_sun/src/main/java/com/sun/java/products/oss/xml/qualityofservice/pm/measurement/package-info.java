/**
 * Puts every JAXB class in this package under one XML namespace, with all elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.java.products.oss.xml.qualityofservice.pm.measurement;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
