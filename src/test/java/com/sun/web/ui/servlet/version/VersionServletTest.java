/*
 * Checks the version window. A Version link on index.jsp points at /ui/ccversion/Version and
 * carries in its versionFile parameter the full URL of the version page, built from the server's
 * own host and port. Loading that link gives a frameset with the version page and ButtonFrame.
 * Masthead shows the number passed as versionNumber, and ButtonFrame shows a Close button.
 */
package com.sun.web.ui.servlet.version;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VersionServletTest {
    private static WebUiContainer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebUiContainer();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Test
    public void versionLinkOnAPageOpensTheVersionWindow() throws Exception {
        String page = web.fetch("/index.jsp", null);
        assertTrue(page, page.startsWith("200"));
        Matcher m = Pattern.compile("<a href=\"(/ui/ccversion/Version\\?[^\"]*)\"[^>]*>Version</a>").matcher(page);
        assertTrue(page, m.find());
        // the link's own href loads the window its click opens
        assertFalse(m.group(), m.group().contains("return false"));
        // The href is escaped, so &amp; becomes & before the link is used.
        String link = m.group(1).replace("&amp;", "&");
        assertTrue(link, link.contains("versionFile=http%3A%2F%2F127.0.0.1%3A"));
        assertTrue(link, link.contains("%2Fui%2Fhtml%2Fen%2Fversion.html"));

        // fetch adds base, which already ends in /ui, so that prefix is cut from the link.
        String window = web.fetch(link.substring("/ui".length()), null);
        assertTrue(window, window.startsWith("200"));
        assertTrue(window, window.contains("<title>Version</title>"));
        assertTrue(window, window.contains("/ui/html/en/version.html\""));
        assertTrue(window, window.contains("src=\"ButtonFrame\""));
    }

    @Test
    public void versionWindowFramesShowTheNumberAndCloseButton() throws Exception {
        // The number is taken from the query string and shown in the version header.
        String masthead = web.fetch("/ccversion/Masthead?versionNumber=6.3", null);
        assertTrue(masthead, masthead.contains("<div class=\"VrsHdrTxt\">6.3</div>"));
        String buttons = web.fetch("/ccversion/ButtonFrame", null);
        assertTrue(buttons, buttons.contains("name=\"ButtonFrame.Close\" value=\"Close\""));
    }
}
