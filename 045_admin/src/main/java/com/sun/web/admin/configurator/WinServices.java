package com.sun.web.admin.configurator;

import java.io.File;

/**
 * Windows checks of the configurator. Whether the product came with the Java Enterprise System
 * installer is kept in the registry (JESInstall under the product's key); the registry tool
 * answers it. Other systems have no registry: there the answer is false.
 */
public class WinServices {
    private static final String JES_KEY = "HKLM\\SOFTWARE\\Sun Microsystems\\WebServer\\7.0";

    public static boolean isJESInstall() {
        if (File.separatorChar != '\\') {
            return false;
        }
        try {
            Process p = new ProcessBuilder("reg", "query", JES_KEY, "/v", "JESInstall")
                .redirectErrorStream(true).start();
            p.getInputStream().close();
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
