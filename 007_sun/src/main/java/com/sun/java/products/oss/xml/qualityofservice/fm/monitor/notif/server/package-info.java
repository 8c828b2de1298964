/**
 * Puts the elements of every JAXB class in this server package in this namespace, local elements
 * included.
 */
@XmlSchema(namespace = "http://java.sun.com/products/oss/xml/QualityOfService/FM/Monitor/Notif/Server", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.java.products.oss.xml.qualityofservice.fm.monitor.notif.server;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
