/**
 * Places this package's types in the common util namespace and qualifies every element name.
 */
@XmlSchema(namespace = "http://java.sun.com/products/oss/xml/Common/Util", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.java.products.oss.xml.common.util;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
