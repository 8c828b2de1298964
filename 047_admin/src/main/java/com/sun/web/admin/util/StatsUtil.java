package com.sun.web.admin.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Gets a running instance's statistics for the stats pages. The server publishes them as XML
 * (stats, server, process, thread, keepalive-bucket, request-bucket ...) in the file stats.xml of
 * its TempDir; writeStatsXml copies that document, pointing its DOCTYPE at the DTD that
 * writeStatsDtd wrote beside it.
 */
public class StatsUtil {
    private static final String STATS_FILE = "stats.xml";

    /**
     * Every element the statistics document may hold. The DTD declares each one as ANY, so any
     * content and order of child elements is valid.
     */
    private static final String[] ELEMENTS = { "stats", "server", "process", "thread",
        "connection-queue", "file-cache", "dns-cache", "keepalive-bucket", "request-bucket",
        "profile-bucket", "virtual-server", "cache-bucket" };

    /**
     * Overwrites dtdFile. It always returns true; a failure shows only as an IOException.
     */
    public static boolean writeStatsDtd(String dtdFile) throws IOException {
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(dtdFile), "UTF-8"));
        try {
            for (int i = 0; i < ELEMENTS.length; i++) {
                pw.println("<!ELEMENT " + ELEMENTS[i] + " ANY>");
            }
        } finally {
            pw.close();
        }
        return true;
    }

    /**
     * Returns false when the instance has published no statistics (it is not running).
     */
    public static boolean writeStatsXml(String xmlFile, String instanceName, String dtdName,
        String tempDir) throws IOException {
        File published = new File(tempDir, STATS_FILE);
        if (!published.isFile()) {
            return false;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(published), "UTF-8"));
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8"));
        try {
            // The copy gets its own declaration and a DOCTYPE naming dtdName. The published lines
            // of those kinds are dropped below, so each appears once.
            pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            pw.println("<!DOCTYPE stats SYSTEM \"" + dtdName + "\">");
            String line;
            while ((line = in.readLine()) != null) {
                // Only lines that start with these are dropped. An indented declaration, or one
                // sharing a line with other markup, is copied unchanged.
                if (!line.startsWith("<?xml") && !line.startsWith("<!DOCTYPE")) {
                    pw.println(line);
                }
            }
        } finally {
            pw.close();
            in.close();
        }
        return true;
    }
}
