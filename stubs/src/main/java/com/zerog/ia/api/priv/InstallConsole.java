// Stand-in for the installer host's (com.zerog) console installer: its services, its strings and the
// abort that ends the installation.
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.InstallerResources;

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
}
