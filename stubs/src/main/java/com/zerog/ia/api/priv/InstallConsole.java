// Stand-in for the installer host's (com.zerog) console installer: its services, its strings, the
// abort that ends the installation, and a main that plays the host's part in console mode.
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallDirActionConsole;
import com.zerog.ia.installer.actions.LicenseAgrActionConsole;
import com.zerog.ia.installer.consoles.InstallDirActionConsoleUI;
import com.zerog.ia.installer.consoles.LicenseAgrActionConsoleUI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class InstallConsole {

    /** Thrown by abortInstallation: the installation goes no further. */
    public static class AbortedException extends RuntimeException {
        public final int code;
        public AbortedException(int code) {
            super("Installation aborted (" + code + ")");
            this.code = code;
        }
    }

    public static InstallConsole cccp = new InstallConsole(new ConsoleUtils(System.in), new InstallerResources(""));

    private final Map services = new HashMap();
    private final ResourceBundle strings = ResourceBundle.getBundle("com.zerog.ia.api.priv.ConsoleStrings");

    public InstallConsole(ConsoleUtils consoleUtils, InstallerResources resources) {
        services.put(ConsoleUtils.class, consoleUtils);
        services.put(InstallerResources.class, resources);
    }

    public Object getService(Class type) {
        return services.get(type);
    }

    public String getValue(String key) {
        return strings.getString(key);
    }

    public void abortInstallation(int code) {
        throw new AbortedException(code);
    }

    /**
     * Runs the console steps on the answers typed: the licence agreement of LICENSE_FILE, then the
     * install folder (DEFAULT_FOLDER offered); a refused licence stops the installation there.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: InstallConsole LICENSE_FILE DEFAULT_FOLDER");
            System.exit(2);
        }
        InstallerResources resources = new InstallerResources(args[1]);
        cccp = new InstallConsole(new ConsoleUtils(System.in), resources);
        ZGInstallConsole[] steps = {
            new LicenseAgrActionConsoleUI(new LicenseAgrActionConsole(null,
                "Please read the following License Agreement carefully.", new File(args[0]))),
            new InstallDirActionConsoleUI(new InstallDirActionConsole("Choose Install Folder",
                "Where would you like to install?", null)),
        };
        try {
            for (int k = 0; k < steps.length; k++) {
                IASys.out.println();
                IASys.out.println(steps[k].getTitle());
                IASys.out.println();
                steps[k].executeConsoleAction();
            }
        } catch (AbortedException e) {
            IASys.out.println();
            IASys.out.println(e.getMessage());
            System.exit(e.code);
        }
        IASys.out.println();
        IASys.out.println("Install folder: " + resources.getInstallDirectory());
    }
}
