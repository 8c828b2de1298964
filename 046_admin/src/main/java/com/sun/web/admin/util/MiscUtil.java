package com.sun.web.admin.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Miscellaneous Utilities.
 *
 */

public class MiscUtil {
    static {
        // The native part (changeOwner, validateUser, validateGroup) is the server's own library;
        // without it the rest of this class still works and only those three fail.
        try {
            System.loadLibrary("AdminNativeUtil");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Returns a boolean indicating the path given is a file or not.
     *
     * @param String path
     * @return true - if filenamed by path is a file
     *         false - if filenamed by path is a dir or non-readable
     **/
    public static boolean isFile(String path) {
        boolean ret = false;

        // Null, empty or blank paths are rejected before a File is built.
        if ((path != null) && (path.trim().length() > 0)) {
            File f = new File(path);
            // An empty file counts as not a file, as does one that cannot be read.
            ret = (f.exists() && f.isFile() && f.canRead() && (f.length() > 0)) ? true : false;
        }

        return ret;
    }

    /**
     * Returns true if path is a Dir else false
     *
     */
    public static boolean isDir(String path) {
        boolean ret = false;

        if ((path != null) && (path.trim().length() > 0)) {
            ret = isDir(new File(path));
        }

        return ret;
    }

    /**
     * Returns true if path is a Dir else false
     *
     */
    public static boolean isDir(File f) {
        boolean ret = false;

        if ((f != null) && f.exists() && f.isDirectory()) {
            ret = true;
        }

        return ret;
    }

    public static boolean isAbsolutePath(String path) {
        if ((path != null) && (path.trim().length() > 0)) {
            File f = new File(path);
            return f.isAbsolute();
        }

        return false;
    }

    /**
     * Constructs canonical absolute path using unix style
     * separator.
     *
     * Can be called both for relative and absolute paths
     */
    public static String getAbsolutePath(String path) {
        String absPath = null;

        if ((path != null) && (path.trim().length() > 0)) {
            File f = new File(path);

            try {
                // Canonical form resolves "." and ".." and symbolic links; any IOException leaves
                // the result null.
                absPath = f.getCanonicalPath();
                if (absPath != null) {
                    absPath = SlashUtil.de_slashes(absPath);
                }
            } catch (IOException ie) {
            }
        }

        return absPath;
    }

    /**
     * Recursively remove a file name
     */
    public static boolean rm(String pathToBeRemoved) {
        boolean ret = false;

        if (pathToBeRemoved != null) {
            ret = rm(new File(pathToBeRemoved));
        }

        return ret;
    }

    /**
     * Recursively remove file or dir e.g for dir it first remove all files
     * and dir and then removes dir.
     */
    public static boolean rm(File fileToBeRemoved) {
        // Starts true so a plain file or an empty directory reaches delete().
        boolean ret = true;

        if (fileToBeRemoved != null) {
            if (fileToBeRemoved.isDirectory()) {
                // listFiles() returns null when the directory cannot be listed, and then
                // the removal fails.
                File[] files = fileToBeRemoved.listFiles();

                if (files == null) {
                    ret = false;
                } else if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        ret = rm(files[i]);
                        // Stops at the first failure; files already deleted stay deleted and the
                        // directory is kept.
                        if (ret == false) {
                            break;
                        }
                    }
                }
            }

            if (ret == true) {
                ret = fileToBeRemoved.delete();
            }
        } else ret = false;

        return ret;
    }

    /**
     * Tokenize an arr like a=b, c=d into string arr with elements
     * a=b, c=d
     */
    public static String[] tokenizeArr(String str) {
        if (str == null) {
            return new String[0];
        }

        // Both comma and space are delimiters, so "a=b, c=d" gives two tokens and a value holding
        // a space is split.
        StringTokenizer st = new StringTokenizer(str, ", ");
        int i = 0;
        String[] arr = new String[st.countTokens()];
        while (st.hasMoreTokens()) {
            arr[i++] = st.nextToken();
        }
        return arr;
    }

    /**
     * Utility to write server xml XMLNode. useBackup mean to use
     * conf_bk/server.xml else config/server.xml.
     *
     */
    public static void writeToServerXML(String instanceDir,
            String webserverRoot,
            XmlNode serverNode,
            boolean useBackup)
            throws Exception {
        String confFile = null;
        String sep = File.separator;

        if (useBackup) {
            confFile = instanceDir + sep + "conf_bk" + sep + "server.xml";
        } else {
            confFile = instanceDir + sep + "config" + sep + "server.xml";
        }

        // Only the SERVER element is written; the header and DOCTYPE are emitted here, before it.
        XmlNode sNode = serverNode.findConfig("SERVER");

        // The target file is truncated on open, so a failure while writing leaves a partial
        // server.xml.
        FileOutputStream fos = new FileOutputStream(confFile);
        PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println();
        pw.println("<!--");
        pw.println("   Copyright (c) 2003 Example Corp.  All rights reserved.");
        pw.println("   Use is subject to license terms.");
        pw.println("-->");
        String realDtdPath = SlashUtil.de_slashes(webserverRoot);
        // Keeps the file URI well formed on Windows, where the root starts with a drive letter.
        if (!realDtdPath.startsWith("/")) {
            realDtdPath = "/" + realDtdPath;
        }
        pw.println("<!DOCTYPE SERVER PUBLIC \"-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN\" \"file://"
                + realDtdPath + "/bin/https/dtds/sun-web-server_6_1.dtd\">");
        // The writer is closed only on success; an exception from writexml leaves the stream open.
        sNode.writexml(pw, 0);
        pw.close();
        fos.close();
        if (pw.checkError()) {
            throw new IOException("Error writing " + confFile);
        }
    }

    public native static void changeOwner(String file, String ownerName);

    public native static boolean validateUser(String username);

    public native static boolean validateGroup(String groupname);

    public static boolean isHPUX() {
        return System.getProperty("os.name", "").startsWith("HP-UX");
    }

    /**
     * True when a server socket can be bound to the port on ip (every address when ip is null).
     */
    public static boolean isPortAvailable(Integer port, String ip) {
        try {
            java.net.ServerSocket s = new java.net.ServerSocket();
            s.bind(ip == null ? new java.net.InetSocketAddress(port.intValue())
                : new java.net.InetSocketAddress(java.net.InetAddress.getByName(ip), port.intValue()));
            s.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
