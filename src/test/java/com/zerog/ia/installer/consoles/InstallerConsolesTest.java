/*
 * Swaps the installer's static output stream and console for ones fed typed answers, then runs the
 * license and install-folder console steps. It checks what the steps print and which install
 * directory they store, and tearDown puts the output stream back. The last test runs
 * InstallConsole's main in a child JVM with a license file and a target folder, writing the
 * answers to its standard input.
 */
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
import java.io.InputStream;
import java.io.OutputStream;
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
    /**
     * JUnit makes a new instance for each test, so this holds the stream that was in place before
     * that test replaced it.
     */
    private final PrintStream oldOut = IASys.out;
    private InstallerResources resources;

    /**
     * Must run before a step executes. The folder test calls it twice around one UI object and
     * expects the second run to use the new resources, so the steps must look up
     * InstallConsole.cccp when they run.
     */
    private void answers(String typed, String installDir) {
        // out is never reset, so it keeps the text of every run in the test.
        IASys.out = new PrintStream(out, true);
        resources = new InstallerResources(installDir);
        InstallConsole.cccp = new InstallConsole(new ConsoleUtils(new ByteArrayInputStream(typed.getBytes())), resources);
    }

    @After
    public void tearDown() {
        IASys.out = oldOut;
    }

    private LicenseAgrActionConsoleUI license(String title) throws Exception {
        // TemporaryFolder.newFile throws if the file already exists, so this helper can be called
        // only once per test.
        File text = tmp.newFile("license.txt");
        FileWriter w = new FileWriter(text);
        w.write("You may use this software under these terms.");
        w.close();
        return new LicenseAgrActionConsoleUI(new LicenseAgrActionConsole(title, "Please read the agreement.", text));
    }

    @Test
    public void licenseIsShownAndAcceptedOnTheSecondAsking() throws Exception {
        answers("N\nY\n", "/opt/app");
        // A blank title gives way to the default "License Agreement", as the last assertion
        // expects.
        LicenseAgrActionConsoleUI ui = license(" ");
        ui.executeConsoleAction();
        assertTrue(out.toString().contains("You may use this software under these terms."));
        assertTrue(out.toString().contains("Warning: The installation cannot go on"));
        assertEquals("License Agreement", ui.getTitle());
    }

    @Test
    public void refusingTwiceAbortsTheInstallation() throws Exception {
        // Two refusals must end in AbortedException with code 0 rather than in a normal return.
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
        // The new resources start at the temporary root, so "/opt/app" here can only come from
        // what the step kept from its first run.
        ui.executeConsoleAction();
        assertTrue(out.toString().contains("->Chosen Install Folder: " + chosen.getPath()));
        assertEquals("/opt/app", resources.getInstallDirectory());
    }

    /** Runs the installer host's main on the typed answers; gives its exit code and output. */
    private Object[] install(String typed) throws Exception {
        File text = new File(tmp.getRoot(), "LICENSE.txt");
        FileWriter w = new FileWriter(text);
        w.write("You may use this software under these terms.");
        w.close();
        // The arguments are the license file, then the install folder.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), InstallConsole.class.getName(), text.getPath(),
                new File(tmp.getRoot(), "app").getPath()).redirectErrorStream(true).start();
        // Closing standard input after all the answers gives the child end of input once it has
        // used them up.
        OutputStream in = p.getOutputStream();
        in.write(typed.getBytes());
        in.close();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        InputStream from = p.getInputStream();
        byte[] buf = new byte[4096];
        // Reads until end of stream, that is, until the child closes its output.
        for (int n = from.read(buf); n > 0; n = from.read(buf)) {
            got.write(buf, 0, n);
        }
        return new Object[] { new Integer(p.waitFor()), got.toString() };
    }

    @Test
    public void theInstallerRunsTheLicenceThenTheFolderStepAndStopsOnARefusal() throws Exception {
        // Y accepts the license, and the empty line takes the offered folder.
        String accepted = (String) install("Y\n\n")[1];
        assertTrue(accepted, accepted.contains("You may use this software under these terms."));
        assertTrue(accepted, accepted.contains("Install folder: " + new File(tmp.getRoot(), "app").getPath()));

        String refused = (String) install("N\nN\n")[1];
        assertTrue(refused, refused.contains("Installation aborted (0)"));
        // A refusal must stop the installer before the folder step prints its title.
        assertTrue(refused, !refused.contains("Choose Install Folder"));
    }
}
