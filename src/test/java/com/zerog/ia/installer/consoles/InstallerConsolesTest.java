package com.zerog.ia.installer.consoles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.installer.actions.InstallDirActionConsole;
import com.zerog.ia.installer.actions.LicenseAgrActionConsole;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Plays the installer's part: runs the console steps on typed answers. */
public class InstallerConsolesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream oldOut = IASys.out;
    private InstallerResources resources;

    private void answers(String typed, String installDir) {
        IASys.out = new PrintStream(out, true);
        resources = new InstallerResources(installDir);
        InstallConsole.cccp = new InstallConsole(new ConsoleUtils(new ByteArrayInputStream(typed.getBytes())), resources);
    }

    @After
    public void tearDown() {
        IASys.out = oldOut;
    }

    private LicenseAgrActionConsoleUI license(String title) throws Exception {
        File text = tmp.newFile("license.txt");
        FileWriter w = new FileWriter(text);
        w.write("You may use this software under these terms.");
        w.close();
        return new LicenseAgrActionConsoleUI(new LicenseAgrActionConsole(title, "Please read the agreement.", text));
    }

    @Test
    public void licenseIsShownAndAcceptedOnTheSecondAsking() throws Exception {
        answers("N\nY\n", "/opt/app");
        LicenseAgrActionConsoleUI ui = license(" ");
        ui.executeConsoleAction();
        assertTrue(out.toString().contains("You may use this software under these terms."));
        assertTrue(out.toString().contains("Warning: The installation cannot go on"));
        assertEquals("License Agreement", ui.getTitle());
    }

    @Test
    public void refusingTwiceAbortsTheInstallation() throws Exception {
        answers("N\nN\n", "/opt/app");
        try {
            license("Terms").executeConsoleAction();
            fail("installation went on without the license accepted");
        } catch (InstallConsole.AbortedException e) {
            assertEquals(0, e.code);
        }
    }

    @Test
    public void installFolderIsAskedConfirmedAndStored() throws Exception {
        File existing = tmp.newFile("afile");
        File chosen = new File(tmp.getRoot(), "app/bin");
        // a file is refused, an unconfirmed folder asked again, then the folder is confirmed
        answers(existing.getPath() + "\n" + chosen.getPath() + "\nN\n" + chosen.getPath() + "\nY\n", "/opt/app");
        InstallDirActionConsoleUI ui = new InstallDirActionConsoleUI(
                new InstallDirActionConsole("Choose Install Folder", "Where would you like to install?", ""));
        ui.executeConsoleAction();
        assertTrue(out.toString().contains("A file cannot be used as the install folder."));
        assertEquals(chosen.getPath(), resources.getInstallDirectory());

        // shown again, the chosen folder is offered and "default" returns to the first one
        answers("default\nY\n", tmp.getRoot().getPath());
        ui.executeConsoleAction();
        assertTrue(out.toString().contains("->Chosen Install Folder: " + chosen.getPath()));
        assertEquals("/opt/app", resources.getInstallDirectory());
    }
}
