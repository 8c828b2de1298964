package com.sun.web.admin.configurator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Unix file checks of the configurator: symbolic links and core dumps.
 */
public class UnixServices {

    public static boolean isSymLink(String path) {
        return Files.isSymbolicLink(Paths.get(path));
    }

    /**
     * True for a core dump ("core" or "core.<pid>").
     */
    public static boolean isCoreFile(File f) {
        String name = f.getName();
        return f.isFile() && (name.equals("core") || name.matches("core\\.[0-9]+"));
    }
}
