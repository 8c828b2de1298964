package com.sun.web.admin.configurator;

import java.io.File;

/**
 * Windows services of the configurator, done with the system's tools (reg, sc, cmd). Whether the
 * product came with the Java Enterprise System installer is kept in the registry (JESInstall
 * under the product's key). Other systems have none of these: there every answer is false.
 */
public class WinServices {
    private static final String JES_KEY = "HKLM\\SOFTWARE\\Sun Microsystems\\WebServer\\7.0";
    private static final String SNMP_KEY =
        "HKLM\\SYSTEM\\CurrentControlSet\\Services\\SNMP\\Parameters\\ExtensionAgents";

    /**
     * Every tool call goes through here. On a system whose separator is not a backslash nothing is
     * started and the answer is false, so callers cannot tell "not Windows" from "the tool
     * failed".
     */
    private static boolean run(String... cmd) {
        if (File.separatorChar != '\\') {
            return false;
        }
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // The tool's output, merged with its errors, is never read; only the exit status
            // decides the answer.
            p.getInputStream().close();
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJESInstall() {
        // The pipe works only because cmd /c parses the whole line. findstr /e exits 0 only when a
        // line ends in 0x1, so a missing key, a missing value or a 0 all give false.
        return run("cmd", "/c", "reg", "query", JES_KEY, "/v", "JESInstall", "|", "findstr", "/e", "0x1");
    }

    public static boolean setJESInstallerFlag(boolean flag) {
        // /f overwrites without asking, so a repeated call just replaces the value.
        return run("reg", "add", JES_KEY, "/v", "JESInstall", "/t", "REG_DWORD", "/d", flag ? "1" : "0", "/f");
    }

    /** Removes the product's registry key left by an earlier installation. */
    public static void cleanRegistry() {
        run("reg", "delete", JES_KEY, "/f");
    }

    /** Registers the product's SNMP sub-agent of the install root with the SNMP service. */
    public static boolean setupSNMPRegistryEntries(String installRoot) {
        // Forward slashes of the install root become backslashes: "C:/ws7" gives
        // "C:\ws7\lib\snmpagt.dll".
        return run("reg", "add", SNMP_KEY, "/v", "SunWebServer7", "/t", "REG_SZ", "/d",
            installRoot.replace('/', '\\') + "\\lib\\snmpagt.dll", "/f");
    }

    public static boolean doesServiceExist(String name) {
        return run("sc", "query", name);
    }

    /** Makes the folder in the all-users start menu. */
    public static boolean createStartMenuFolder(String folder) {
        // cmd is what expands %ALLUSERSPROFILE%; ProcessBuilder alone passes it as written.
        return run("cmd", "/c", "mkdir", "%ALLUSERSPROFILE%\\Start Menu\\Programs\\" + folder);
    }

    /** Makes a shortcut (.lnk) in the start menu to the program or URL, with its icon. */
    public static boolean createShortcut(String program, String shortcut, String icon) {
        String ps = "$s=(New-Object -ComObject WScript.Shell).CreateShortcut($env:ALLUSERSPROFILE+'\\Start Menu\\Programs\\"
            + shortcut + "');$s.TargetPath='" + program + "';"
            + (icon == null ? "" : "$s.IconLocation='" + icon + "';") + "$s.Save()";
        return run("powershell", "-NoProfile", "-Command", ps);
    }
}
