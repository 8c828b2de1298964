/**
 * Places this package's types and their local elements in the FM Monitor namespace.
 */
@XmlSchema(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
