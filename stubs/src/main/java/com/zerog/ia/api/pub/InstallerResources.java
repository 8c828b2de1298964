// Stand-in for the installer host's (com.zerog) installer settings: the install directory.
package com.zerog.ia.api.pub;

public class InstallerResources {

    private String installDirectory;

    public InstallerResources(String installDirectory) {
        this.installDirectory = installDirectory;
    }

    public String getInstallDirectory() {
        return installDirectory;
    }

    public void setInstallDirectory(String dir) {
        installDirectory = dir;
    }
}
