/*
 * Binds the XML type ObjectNotFoundException as a JAXBBaseException subtype that adds no fields of
 * its own.
 */
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectNotFoundException")
public class JAXBObjectNotFoundException
    extends JAXBBaseException
{


}
