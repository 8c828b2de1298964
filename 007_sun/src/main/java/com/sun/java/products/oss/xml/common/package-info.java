/**
 * Puts this package's types in the common namespace, with every element name namespace-qualified
 * in the XML.
 */
@XmlSchema(namespace = "http://java.sun.com/products/oss/xml/Common", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
