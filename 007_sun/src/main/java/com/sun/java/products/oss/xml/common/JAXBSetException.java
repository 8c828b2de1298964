/*
 * Binds the XML type SetException as a JAXBBaseException subtype with no fields of its own.
 */
package com.sun.java.products.oss.xml.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetException")
public class JAXBSetException
    extends JAXBBaseException
{


}
