// Stand-in for the installer host's (com.zerog) license-agreement step settings: c() is the licence text,
// read from the file the installer ships.
package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class LicenseAgrActionConsole extends InstallConsoleAction {

    private final File licenseFile;

    public LicenseAgrActionConsole(String title, String prompt, File licenseFile) {
        super(title, prompt);
        this.licenseFile = licenseFile;
    }

    public String c() {
        try {
            return new String(Files.readAllBytes(licenseFile.toPath()), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("license text missing: " + licenseFile);
        }
    }
}
