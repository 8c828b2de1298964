package com.sun.directory.wps.config;

import java.io.File;
import java.io.IOException;

/**
 * Reads configuration objects from files.
 */
public abstract class FileBasedAccessHandler {

    /** The file's canonical path; its absolute path when it cannot be made canonical. */
    public static String getCanonicalFilePath(String fileName) {
        // The File only holds the name; nothing is read or created until the path is resolved.
        File file = new File(fileName);
        try {
            // Resolves "." and "..", and symbolic links where the platform has them, which may
            // mean reading the file system and failing with IOException.
            return file.getCanonicalPath();
        } catch (IOException e) {
            // The absolute path may still hold "." and ".." segments, so two names for one file
            // can yield different strings.
            return file.getAbsolutePath();
        }
    }
}
