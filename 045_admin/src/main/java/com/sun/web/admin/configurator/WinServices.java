package com.sun.web.admin.configurator;

import java.io.File;

/**
 * Windows chores of the configurator: services, the Start menu, shortcuts and registry entries.
 * They use the Windows shell through the service control and registry tools (sc, reg); on other
 * systems there is nothing to do and the queries answer false.
 */
public class WinServices {
    private static final String JES_KEY = "HKLM\\SOFTWARE\\Sun Microsystems\\WebServer\\7.0";

    private static boolean isWindows() {
        return File.separatorChar == '\\';
    }

    private static boolean run(String[] cmd) {
        if (!isWindows()) {
            return false;
        }
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            p.getInputStream().close();
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJESInstall() {
        return run(new String[] { "reg", "query", JES_KEY, "/v", "JESInstall" });
    }

    public static boolean setJESInstallerFlag(boolean flag) {
        return run(new String[] { "reg", "add", JES_KEY, "/v", "JESInstall", "/t", "REG_DWORD",
            "/d", flag ? "1" : "0", "/f" });
    }

    public static boolean doesServiceExist(String name) {
        return run(new String[] { "sc", "query", name });
    }

    public static boolean createStartMenuFolder(String folder) {
        if (!isWindows()) {
            return false;
        }
        return new File(folder).isDirectory() || new File(folder).mkdirs();
    }

    public static boolean createShortcut(String program, String shortcut, String icon) {
        return run(new String[] { "powershell", "-NoProfile", "-Command",
            "$s=(New-Object -ComObject WScript.Shell).CreateShortcut('" + shortcut + "');"
            + "$s.TargetPath='" + program + "';$s.IconLocation='" + icon + "';$s.Save()" });
    }

    public static boolean setupSNMPRegistryEntries(String installRoot) {
        return run(new String[] { "reg", "add", JES_KEY + "\\SNMP", "/v", "InstallRoot",
            "/d", installRoot, "/f" });
    }

    public static void cleanRegistry() {
        run(new String[] { "reg", "delete", JES_KEY, "/f" });
    }
}
