/*
 * Turns an object into an XML string with the JavaBeans XMLEncoder and back with XMLDecoder, using
 * UTF-8 in both directions.
 */
package com.sun.management.oss.impl.pm.opstatus.xml;

import com.sun.management.oss.Serializer;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes a value as XML and reads it back, through the JavaBeans XML encoding.
 */
public class PmXmlSerializerImpl implements Serializer {
    private final String serializerType;

    public PmXmlSerializerImpl(String serializerType) {
        this.serializerType = serializerType;
    }

    public String getSerializerType() {
        return serializerType;
    }

    public String toXml(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out);
        encoder.writeObject(value);
        // Closing the encoder finishes the XML document and flushes it into the buffer; reading
        // the buffer earlier would give incomplete XML.
        encoder.close();
        try {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            return out.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public Object fromXml(String xml) {
        try {
            XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            try {
                return decoder.readObject();
            } finally {
                // Closing in finally releases the decoder whether or not readObject succeeds.
                decoder.close();
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e.toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            // XMLDecoder.readObject throws this when the document holds no object, and it is
            // reported as a bad argument.
            throw new IllegalArgumentException("No value in the XML");
        }
    }
}
