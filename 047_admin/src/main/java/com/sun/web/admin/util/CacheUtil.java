package com.sun.web.admin.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Moves cache sections ("s<dim>.<n>" folders) between cache partitions and keeps each partition's
 * list of sections (.cache-data/.sects) up to date.
 */
public class CacheUtil {

    public static void moveSection(String source, String dest) throws IOException {
        File src = new File(source);
        // A missing source is not an error; nothing happens.
        if (!src.exists()) {
            return;
        }
        File dst = new File(dest);
        // The destination's parent folders are created first so that renameTo has a place to move
        // into.
        dst.getParentFile().mkdirs();
        // renameTo can fail, for example across file systems; that is reported as IOException.
        if (!src.renameTo(dst)) {
            throw new IOException("Cannot move " + source + " to " + dest);
        }
    }

    /**
     * Writes one line per section folder of the partition into .cache-data/.sects.
     */
    public static void updateSectFile(String partitionLocation) throws IOException {
        File dir = new File(partitionLocation);
        String[] names = dir.list();
        // A missing or unreadable partition still gets an empty .sects file.
        if (names == null) {
            names = new String[0];
        }
        // The sort is lexical, so "s1.10" comes before "s1.2".
        Arrays.sort(names);
        File sects = new File(dir, ".cache-data" + File.separator + ".sects");
        sects.getParentFile().mkdirs();
        // The existing .sects file is overwritten.
        PrintWriter pw = new PrintWriter(new FileWriter(sects));
        try {
            for (int i = 0; i < names.length; i++) {
                // Only directories named 's', digits, '.', then anything are listed. For example,
                // "s3.0" is listed but "sects" is not.
                if (names[i].matches("s[0-9]+\\..*") && new File(dir, names[i]).isDirectory()) {
                    pw.println(names[i]);
                }
            }
        } finally {
            pw.close();
        }
    }
}
