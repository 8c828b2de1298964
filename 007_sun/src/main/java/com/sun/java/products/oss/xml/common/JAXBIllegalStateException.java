/*
 * Binds the XML type IllegalStateException as a JAXBBaseException subtype with no added fields.
 */
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IllegalStateException")
public class JAXBIllegalStateException
    extends JAXBBaseException
{


}
