/*
 * Builds a temporary home folder holding docs/a.txt and b.log and points the file chooser at it
 * through a system property before the server starts. The tests then drive the FileChooser page:
 * the listing of the home folder, opening a selected subfolder by its list position, opening with
 * lookIn left empty, and the alert shown when Open is pressed with nothing selected. Posts that
 * follow a GET send back the page's jato.pageSession value.
 */
package com.sun.web.ui.servlet.filechooser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileChooserServletTest {
    private static WebUiContainer web;
    /**
     * Home folder shared by all tests in the class and created before the server starts.
     */
    private static File home;

    @BeforeClass
    public static void start() throws Exception {
        home = Files.createTempDirectory("chooser").toFile();
        new File(home, "docs").mkdir();
        new File(home, "docs/a.txt").createNewFile();
        new File(home, "b.log").createNewFile();
        // Set before the container starts, so the chooser already sees it on the first request.
        System.setProperty("com.sun.web.ui.filechooser.home", home.getPath());
        web = new WebUiContainer();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
        // Cleared so it does not carry into other test classes run in the same JVM.
        System.clearProperty("com.sun.web.ui.filechooser.home");
        // Files go before their folders because File.delete removes only empty folders.
        new File(home, "docs/a.txt").delete();
        new File(home, "docs").delete();
        new File(home, "b.log").delete();
        home.delete();
    }

    /**
     * Pulls the page session value out of a rendered page's hidden field; the posts in this class
     * send it back with the form.
     */
    private static String pageSession(String page) {
        Matcher m = Pattern.compile("name=\"jato.pageSession\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void chooserListsTheFolderAndOpensASubfolder() throws Exception {
        String page = web.fetch("/filechooser/FileChooser", null);
        assertTrue(page, page.startsWith("200"));
        // Option values are list positions, here b.log at 0 and docs at 1, and a folder is shown
        // with a trailing separator.
        assertTrue(page, page.contains("<option value=\"0\">b.log</option>"));
        assertTrue(page, page.contains("<option value=\"1\">docs" + File.separator + "</option>"));
        assertTrue(page, page.contains("value=\"" + home.getPath() + "\""));

        // files=1 selects docs by its position, and lookIn names the folder that position belongs
        // to.
        String opened = web.fetch("/filechooser/FileChooser", "FileChooser.FileChooser.files=1"
            + "&FileChooser.FileChooser.lookIn=" + URLEncoder.encode(home.getPath(), "UTF-8")
            + "&FileChooser.FileChooser.sortField=filechooser.sortOption1"
            + "&FileChooser.FileChooser.openFolder=Open&jato.pageSession=" + pageSession(page));
        assertTrue(opened, opened.contains("<option value=\"0\">a.txt</option>"));
        // The listing is now of docs alone, so b.log is gone and lookIn shows the docs path.
        assertFalse(opened, opened.contains("b.log"));
        assertTrue(opened, opened.contains("value=\"" + new File(home, "docs").getPath() + "\""));
    }

    @Test
    public void openingWithAnEmptyLookInOpensFromTheCurrentFolder() throws Exception {
        String page = web.fetch("/filechooser/FileChooser", null);
        // lookIn is left out; position 1 still opens docs, so the folder shown by the earlier GET
        // is used.
        String opened = web.fetch("/filechooser/FileChooser", "FileChooser.FileChooser.files=1"
            + "&FileChooser.FileChooser.sortField=filechooser.sortOption1"
            + "&FileChooser.FileChooser.openFolder=Open&jato.pageSession=" + pageSession(page));
        assertTrue(opened, opened.contains("<option value=\"0\">a.txt</option>"));
    }

    @Test
    public void openingWithNothingSelectedShowsTheAlert() throws Exception {
        // No files parameter and no page session: pressing Open with no selection shows the
        // alert's title and message.
        String page = web.fetch("/filechooser/FileChooser", "FileChooser.FileChooser.lookIn="
            + URLEncoder.encode(home.getPath(), "UTF-8") + "&FileChooser.FileChooser.sortField=filechooser.sortOption1"
            + "&FileChooser.FileChooser.openFolder=Open");
        assertTrue(page, page.contains("No folder selected."));
        assertTrue(page, page.contains("Select a folder to open."));
    }
}
