/**
 * Places this package's JAXB types in the Util schema namespace and makes local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/PM/Util", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.java.products.oss.xml.qualityofservice.pm.util;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
