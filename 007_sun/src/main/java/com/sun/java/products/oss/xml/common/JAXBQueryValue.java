/*
 * Abstract, field-less JAXB base for the XML type QueryValue, which types
 * JAXBQueryManagedEntitiesRequest's required query.
 */
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryValue")
public abstract class JAXBQueryValue {


}
