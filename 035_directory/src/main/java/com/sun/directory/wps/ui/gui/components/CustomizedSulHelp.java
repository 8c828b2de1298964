package com.sun.directory.wps.ui.gui.components;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Help text kept for a synchronization user list screen: the resource
 * help/TEXT.html beside this class, or null when there is none.
 */
public class CustomizedSulHelp {

    /**
     * Returns the bytes of the help file, or null when the resource is absent or cannot be read.
     */
    public static byte[] getHelpIfAvailable(String text) {
        InputStream in = CustomizedSulHelp.class.getResourceAsStream("help/" + text + ".html");
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until the stream reports its end (-1); the 4096-byte buffer only bounds each
            // read.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            // A read failure is treated like a missing help file.
            return null;
        }
    }
}
