/*
 * Registry the JAXB runtime reads for this util package. Each method returns a new instance of one
 * of the three IRP event classes, with no shared state.
 */
package com.sun.java.products.oss.xml.common.util;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JAXBIRPEventType createJAXBIRPEventType() {
        return new JAXBIRPEventType();
    }

    public JAXBIRPEvent createJAXBIRPEvent() {
        return new JAXBIRPEvent();
    }

    public JAXBIRPEventPropertyDescriptor createJAXBIRPEventPropertyDescriptor() {
        return new JAXBIRPEventPropertyDescriptor();
    }

}
