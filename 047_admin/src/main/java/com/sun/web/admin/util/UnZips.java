/*
 * Extracts every entry of a zip or war archive under a destination folder. Subfolders are created
 * as needed, and an entry whose path resolves outside the folder stops the extraction.
 */
package com.sun.web.admin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip or war archive into a folder.
 */
public class UnZips {

    public static void unzipit(String archive, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipFile zip = new ZipFile(archive);
        try {
            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File f = new File(dest, entry.getName());
                // The check compares canonical paths, so names holding ".." or absolute paths are
                // caught. Entries written before the failing one stay on disk.
                if (!f.getCanonicalFile().toPath().startsWith(dest.getCanonicalFile().toPath())) {
                    throw new IOException("Entry " + entry.getName() + " is outside " + destDir);
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Archives may omit directory entries, so a file's parent folders are made here.
                f.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(f);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies in 8 KB blocks until read returns -1, which marks the end of the
                    // entry.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
