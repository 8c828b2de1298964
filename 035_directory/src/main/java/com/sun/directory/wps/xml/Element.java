package com.sun.directory.wps.xml;

import java.io.IOException;

/**
 * An object built from an element of an XML configuration file: the reader
 * asks a prototype to generate an instance for each element, gives it its
 * attributes and its parent, tells it the element starts, adds its child
 * elements and tells it the element ends. It can write itself back as XML.
 */
public interface Element {

    /** A new object of this kind, for an element read. */
    Element generate();

    void setAttribute(String namespaceURI, String attName, String value);

    void setParent(Element parent);

    void addChild(Element child);

    void startElement();

    /**
     * Called after the last child, so anything that depends on the children or on all attributes
     * is complete only here.
     */
    void endElement();

    void outputXML(IndentedXMLWriter out) throws IOException;

    String toXMLString();
}
