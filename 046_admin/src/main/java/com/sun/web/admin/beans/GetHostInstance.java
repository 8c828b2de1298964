/*
 * Scans the direct entries of the server root in sorted name order and keeps the folders whose
 * names start with https-, except https-admserv.
 */
package com.sun.web.admin.beans;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Lists the server instances ("https-..." folders) of a server root on this host.
 */
public class GetHostInstance {

    public static Vector list(String serverRoot) {
        Vector v = new Vector();
        String[] names = new File(serverRoot).list();
        // File.list gives null when the root is missing or unreadable, so the result is then an
        // empty Vector.
        if (names == null) {
            return v;
        }
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith("https-") && !names[i].equals("https-admserv")
                && new File(serverRoot, names[i]).isDirectory()) {
                v.add(names[i]);
            }
        }
        return v;
    }
}
