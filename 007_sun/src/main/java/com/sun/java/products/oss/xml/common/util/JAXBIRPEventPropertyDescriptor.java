/*
 * Binds the IRPEventPropertyDescriptor schema type as a subclass of the common event property
 * descriptor, adding no fields of its own.
 */
package com.sun.java.products.oss.xml.common.util;

import com.sun.java.products.oss.xml.common.JAXBEventPropertyDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IRPEventPropertyDescriptor")

public class JAXBIRPEventPropertyDescriptor
        extends JAXBEventPropertyDescriptor {

}
