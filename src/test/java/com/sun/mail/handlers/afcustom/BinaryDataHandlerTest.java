/*
 * Checks three things: a mailcap-driven command map hands out the binary handler for
 * application/pdf, writing through a DataHandler puts out the given text unchanged, and a handler
 * given an object it cannot write throws IOException.
 */
package com.sun.mail.handlers.afcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.activation.MailcapCommandMap;

import org.junit.Test;

public class BinaryDataHandlerTest {

    @Test
    public void mailcapRegistersTheHandlersThatCopyTheBytes() throws Exception {
        MailcapCommandMap map = new MailcapCommandMap();
        assertTrue(map.createDataContentHandler("application/pdf")
            instanceof BinaryDataHandler.application_pdf);

        DataHandler dh = new DataHandler("%PDF-1.4 body", "application/pdf");
        dh.setCommandMap(map);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        dh.writeTo(out);
        // ISO-8859-1 maps each byte to one char, so this comparison is byte for byte.
        assertEquals("%PDF-1.4 body", out.toString("ISO-8859-1"));
    }

    @Test(expected = java.io.IOException.class)
    public void otherObjectsAreRefused() throws Exception {
        new BinaryDataHandler.image_png().writeTo(Integer.valueOf(1), "image/png",
            new ByteArrayOutputStream());
    }
}
