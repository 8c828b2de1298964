package com.sun.web.admin.configurator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Unix file and system chores of the configurator: permissions, ownership, symbolic links, the
 * boot scripts (init.d with rc links) and the runtime user check.
 */
public class UnixServices {
    private static final String INIT_DIR = "/etc/init.d";
    private static final String[] RC_START = { "/etc/rc2.d/S75", "/etc/rc3.d/S75" };
    private static final String[] RC_KILL = { "/etc/rc0.d/K25", "/etc/rc1.d/K25", "/etc/rcS.d/K25" };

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

    /**
     * Sets the Unix mode (e.g. 0755) of a file; false when it could not be set.
     */
    public static boolean setFilePermission(String path, int mode) {
        Set perms = new HashSet();
        PosixFilePermission[] all = { PosixFilePermission.OTHERS_EXECUTE,
            PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
            PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE,
            PosixFilePermission.GROUP_READ, PosixFilePermission.OWNER_EXECUTE,
            PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ };
        for (int i = 0; i < all.length; i++) {
            if ((mode & (1 << i)) != 0) {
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

    /**
     * Folders 0755, scripts in bin 0755, other files 0644, under the instance folder.
     */
    public static boolean setFilePermissionsForInstance(String instanceDir) {
        File dir = new File(instanceDir);
        boolean ok = setFilePermission(instanceDir, 0755);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (isSymLink(files[i].getPath())) {
                continue;
            }
            if (files[i].isDirectory()) {
                ok &= setFilePermissionsForInstance(files[i].getPath());
            } else {
                boolean exec = dir.getName().equals("bin") || files[i].canExecute();
                ok &= setFilePermission(files[i].getPath(), exec ? 0755 : 0644);
            }
        }
        return ok;
    }

    public static boolean setFileOwnership(String path, String user) {
        try {
            Path p = Paths.get(path);
            UserPrincipal owner = p.getFileSystem().getUserPrincipalLookupService()
                .lookupPrincipalByName(user);
            Files.setOwner(p, owner);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setFileOwnershipForDir(String path, String user) {
        boolean ok = setFileOwnership(path, user);
        File[] files = new File(path).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory() && !isSymLink(files[i].getPath())) {
                ok &= setFileOwnershipForDir(files[i].getPath(), user);
            } else {
                ok &= setFileOwnership(files[i].getPath(), user);
            }
        }
        return ok;
    }

    /**
     * Makes link point at target; returns null when done, else why not.
     */
    public static String createSymbolicLink(String target, String link) {
        try {
            Files.createSymbolicLink(Paths.get(link), Paths.get(target));
            return null;
        } catch (Exception e) {
            return "Cannot link " + link + " to " + target + ": " + e.getMessage();
        }
    }

    public static String getInitScriptPlatformPath() {
        return INIT_DIR;
    }

    /**
     * Makes the init script executable and links it from the run levels; returns null when done,
     * else why not.
     */
    public static String createInitScripts(String initScriptPath, String name) {
        if (!setFilePermission(initScriptPath, 0744)) {
            return "Cannot set the mode of " + initScriptPath;
        }
        for (int i = 0; i < RC_START.length; i++) {
            String msg = createSymbolicLink(initScriptPath, RC_START[i] + name);
            if (msg != null) {
                return msg;
            }
        }
        for (int i = 0; i < RC_KILL.length; i++) {
            String msg = createSymbolicLink(initScriptPath, RC_KILL[i] + name);
            if (msg != null) {
                return msg;
            }
        }
        return null;
    }

    public static void removeInitScripts(String name) {
        for (int i = 0; i < RC_START.length; i++) {
            new File(RC_START[i] + name).delete();
        }
        for (int i = 0; i < RC_KILL.length; i++) {
            new File(RC_KILL[i] + name).delete();
        }
        new File(INIT_DIR, name).delete();
    }

    /**
     * True when the runtime user exists on this system; when not, the reason is logged.
     */
    public static boolean checkRuntimeUser(String user, Logger logger) {
        if (user == null || user.trim().length() == 0) {
            logger.log(Level.WARNING, "configurator.invalid_runtime_user", user);
            return false;
        }
        try {
            Paths.get("/").getFileSystem().getUserPrincipalLookupService()
                .lookupPrincipalByName(user.trim());
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "configurator.invalid_runtime_user", user);
            return false;
        }
    }
}
