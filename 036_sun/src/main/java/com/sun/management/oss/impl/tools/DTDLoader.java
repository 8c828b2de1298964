/*
 * Loads the whole text of a DTD from a URL or a file path into a string; the path form turns the
 * path into a file URL and delegates to the URL form, and both answer an empty string in place of
 * an IOException.
 */
package com.sun.management.oss.impl.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * Reads the text of a DTD, to be put into the XML reports; empty when it cannot be read.
 */
public class DTDLoader {

    public static String getDTD(URL url) {
        if (url == null) {
            return "";
        }
        try {
            InputStream in = url.openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies 4096 bytes at a time until read signals end of stream with -1.
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                // The bytes are decoded as UTF-8, and the finally block closes the stream on both
                // success and failure.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A relative path is resolved against the working directory when it becomes a file URL.
     */
    public static String getDTD(String path) {
        try {
            return getDTD(new java.io.File(path).toURI().toURL());
        } catch (IOException e) {
            return "";
        }
    }
}
