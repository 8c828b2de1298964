package com.sun.web.admin.configurator;

import com.sun.web.admin.exceptions.AdminException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Unix file services of the configurator: symbolic links, core dumps, file modes and owners, the
 * runtime user and the init scripts that start instances at boot.
 */
public class UnixServices {
    private static final String INIT_DIR = "/etc/init.d";
    /**
     * Each link is this prefix and the instance name, e.g. "/etc/rc3.d/S99" and "https-test" give
     * "/etc/rc3.d/S99https-test"; S99 starts late at run levels 3 and 5, K01 stops early at 0 and
     * 6.
     */
    private static final String[] START_LINKS = { "/etc/rc3.d/S99", "/etc/rc5.d/S99" };
    private static final String[] STOP_LINKS = { "/etc/rc0.d/K01", "/etc/rc6.d/K01" };

    public static boolean isSymLink(String path) {
        return Files.isSymbolicLink(Paths.get(path));
    }

    /**
     * True for a core dump ("core" or "core.<pid>").
     */
    public static boolean isCoreFile(File f) {
        String name = f.getName();
        // "core.1234" matches; "core.abc" and folders do not.
        return f.isFile() && (name.equals("core") || name.matches("core\\.[0-9]+"));
    }

    /** Makes link point to target; returns null, or what went wrong. */
    public static String createSymbolicLink(String target, String link) {
        try {
            // Fails when the link already exists; the error is returned as text, not thrown.
            Files.createSymbolicLink(Paths.get(link), Paths.get(target));
            return null;
        } catch (Exception e) {
            return link + ": " + e;
        }
    }

    /** Sets the file's mode (e.g. 0755). */
    public static boolean setFilePermission(String path, int mode) {
        Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();
        // This enum order runs from bit 0400 down to 0001, so entry i matches 0400 >> i; 0755
        // gives owner rwx, group and others r-x.
        PosixFilePermission[] all = PosixFilePermission.values(); // OWNER_READ ... OTHERS_EXECUTE
        for (int i = 0; i < all.length; i++) {
            // Only the nine bits under 0777 are read; mode must be octal, as decimal 755 means
            // other bits.
            if ((mode & (0400 >> i)) != 0) {
                perms.add(all[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(Paths.get(path), perms);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Takes write permission from group and others on the instance's files. */
    public static boolean setFilePermissionsForInstance(String dir) {
        File f = new File(dir);
        try {
            // A missing file or a file system without POSIX modes ends in false.
            Set<PosixFilePermission> perms = Files.getPosixFilePermissions(f.toPath());
            perms.remove(PosixFilePermission.GROUP_WRITE);
            perms.remove(PosixFilePermission.OTHERS_WRITE);
            Files.setPosixFilePermissions(f.toPath(), perms);
        } catch (Exception e) {
            return false;
        }
        File[] files = f.isDirectory() ? f.listFiles() : null;
        for (int i = 0; files != null && i < files.length; i++) {
            // Symbolic links are skipped, so their targets are untouched; the first failure stops
            // the walk and leaves the rest as they were.
            if (!Files.isSymbolicLink(files[i].toPath()) && !setFilePermissionsForInstance(files[i].getPath())) {
                return false;
            }
        }
        return true;
    }

    public static boolean setFileOwnership(String path, String user) {
        try {
            Path p = Paths.get(path);
            // An unknown user throws UserPrincipalNotFoundException, giving false.
            UserPrincipal owner = p.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(user);
            Files.setOwner(p, owner);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Gives the folder and everything in it to the user. */
    public static boolean setFileOwnershipForDir(String dir, String user) {
        if (!setFileOwnership(dir, user)) {
            return false;
        }
        File[] files = new File(dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Same walk as for modes: links are skipped and the first failure stops it.
            if (!Files.isSymbolicLink(files[i].toPath()) && !setFileOwnershipForDir(files[i].getPath(), user)) {
                return false;
            }
        }
        return true;
    }

    /** The runtime user must be an account of this host. */
    public static boolean checkRuntimeUser(String user, Logger logger) throws AdminException {
        try {
            Paths.get("/").getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(user);
            return true;
        } catch (IOException e) {
            logger.finest("No user " + user + ": " + e);
            throw new AdminException(17, "Invalid server user: " + user);
        }
    }

    public static String getInitScriptPlatformPath() {
        return INIT_DIR;
    }

    /** Links the init script into the boot and shutdown sequences; returns null, or what went wrong. */
    public static String createInitScripts(String script, String name) {
        String[][] links = { START_LINKS, STOP_LINKS };
        for (int i = 0; i < links.length; i++) {
            for (int j = 0; j < links[i].length; j++) {
                // Only run-level folders that exist get a link; a host with none gets none and
                // null. A failure stops the loop, keeping the links already made.
                if (new File(links[i][j]).getParentFile().isDirectory()) {
                    String error = createSymbolicLink(script, links[i][j] + name);
                    if (error != null) {
                        return error;
                    }
                }
            }
        }
        return null;
    }

    public static void removeInitScripts(String name) {
        String[][] links = { START_LINKS, STOP_LINKS };
        for (int i = 0; i < links.length; i++) {
            for (int j = 0; j < links[i].length; j++) {
                // Failed deletes, such as of links never made, are ignored, so this also undoes a
                // partial createInitScripts.
                new File(links[i][j] + name).delete();
            }
        }
    }
}
