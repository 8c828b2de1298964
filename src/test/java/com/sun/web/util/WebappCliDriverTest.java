/*
 * Runs the web application tool's command-line driver in child JVMs and checks its exit status,
 * its messages and the images it writes. The tests also call GenerateProductImage.main in-process
 * and run CliImport and CliCreate against throwaway home trees built by write. The driver's
 * options arrive as one argument, joined by _WxS_.
 */
package com.sun.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;

/** The web application tool's main and the product image main, run as a user runs them. */
public class WebappCliDriverTest {
    private static final String APPS = "src/test/resources/console/apps";

    /** Runs WebappCliDriver in its own JVM (it exits): exit status, then its standard output and error. */
    private String run(String... args) throws Exception {
        // The child uses the same java and class path as the test; headless lets the images be
        // drawn with no display.
        List<String> cmd = new java.util.ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dcom.sun.web.console.home=target", "-Djava.awt.headless=true", WebappCliDriver.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged into standard output, and reading that stream to its end before
        // waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        // The result is the exit status, a newline, then the output, e.g. "0\napp.xml is
        // valid.\n".
        return p.waitFor() + "\n" + b.toString("UTF-8");
    }

    @Test
    public void prodnameMakesTheImagesOfTheAppxmlName() throws Exception {
        File dir = new File("target/webappcli-images");
        // Asks for all image types in dir, taking the product name from the storage application's
        // app.xml.
        String out = run("prodname", "-t_WxS_all_WxS_-d_WxS_" + dir.getPath() + "_WxS_-a_WxS_" + APPS + "/storage");
        assertTrue(out, out.startsWith("0\n"));
        // the name "Storage Manager" drawn on the version image's 270x? canvas
        assertTrue(ImageIO.read(new File(dir, "version.png")).getWidth() > 0);
        assertTrue(new File(dir, "primary.png").isFile() && new File(dir, "secondary.png").isFile());
    }

    @Test
    public void validateHelpVersionAndErrors() throws Exception {
        assertEquals("0\napp.xml is valid.\n", run("validate", "-a_WxS_" + APPS + "/secure"));
        assertTrue(run("-V").startsWith("0\nOracle Java(tm) Web Console 3.1"));
        String help = run("--help");
        assertTrue(help, help.contains("    prodname  Makes the product name images of a web application."));
        // Usage errors exit with status 2 and a single line of explanation.
        assertEquals("2\nUnknown subcommand: frobnicate. Use -h for help.\n", run("frobnicate"));
        String bad = run("prodname", "-t_WxS_huge_WxS_-d_WxS_target/x_WxS_-n_WxS_Name");
        assertEquals("2\nUnknown image type huge: use primary, secondary, version or all.\n", bad);
        assertEquals("2\nNo directory given (--directory).\n", run("prodname", "-t_WxS_all_WxS_-n_WxS_Name"));
        // --name and --appxml exclude each other even when every other option is valid.
        assertEquals("2\nGive either --name or --appxml, not both.\n",
            run("prodname", "-t_WxS_all_WxS_-d_WxS_target/x_WxS_-n_WxS_N_WxS_-a_WxS_" + APPS + "/storage"));
    }

    @Test
    public void generateProductImageMain() throws Exception {
        File dir = new File("target/product-images");
        // The directory is made first; main gets the directory, then the product name.
        dir.mkdirs();
        GenerateProductImage.main(new String[] { dir.getPath(), "Acme(tm) Storage Manager" });
        for (String f : new String[] { "primary.png", "secondary.png", "version.png" }) {
            // ImageIO.read throws on an unreadable file and gives null when no reader knows the
            // format, so either case fails the test.
            assertTrue(f, ImageIO.read(new File(dir, f)).getHeight() > 0);
        }
    }

    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void importWithOnlyTheWebappDirCopiesBothFrameworks() throws Exception {
        // A fresh temporary home under target keeps runs from seeing each other's files.
        File home = Files.createTempDirectory(new File("target").toPath(), "import").toFile();
        // Each of the two import lists holds one copy line, and the files they name are placed
        // under private/imports.
        write(new File(home, "private/sys/jato.imports"), "copy jato.jar jato.jar\n");
        write(new File(home, "private/sys/faces.imports"), "copy faces.jar faces.jar\n");
        write(new File(home, "private/imports/jato.jar"), "j");
        write(new File(home, "private/imports/faces.jar"), "f");
        File app = new File(home, "app");
        app.mkdir();
        // The first array element is the subcommand itself; only the webapp folder follows, and
        // the files of both frameworks must land in it.
        assertEquals(0, new CliImport(home.getPath()).execute(new String[] { "import", app.getPath() }));
        assertTrue(new File(app, "jato.jar").isFile() && new File(app, "faces.jar").isFile());
    }

    @Test
    public void createStripsTheQuotesOfQuotedValues() throws Exception {
        File home = Files.createTempDirectory(new File("target").toPath(), "create").toFile();
        for (String t : new String[] { "build_xml", "faces_web_xml", "faces_index_jsp" }) {
            write(new File(home, "private/templates/" + t + ".tpl"), "x");
        }
        // Only the app.xml template has placeholders; the other three hold a single x.
        write(new File(home, "private/templates/app_xml.tpl"), "REPLACE_NAME REPLACE_PACKAGE");
        // Values arrive wrapped in double quotes, and the assertion needs them stripped; the -x
        // value names the new folder under home.
        assertEquals(0, new CliCreate(home.getPath()).execute(new String[] { "create",
            "-n_WxS_\"My App\"_WxS_-p_WxS_\"com.acme\"_WxS_-x_WxS_\"myapp\"_WxS_" + home.getPath() }));
        assertEquals("My App com.acme",
            new String(Files.readAllBytes(new File(home, "myapp/WEB-INF/app.xml").toPath()), "UTF-8").trim());
    }
}
