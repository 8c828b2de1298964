/*
 * Checks the help window pages. Help builds a frameset whose frames are the Masthead page and the
 * help file named by appName and helpFileName, with fallback text for browsers without frames.
 * Masthead shows the secondary masthead, the Help title and a Close button whose form posts to
 * ../help/Masthead. An unknown page name under /cchelp answers 404.
 */
package com.sun.web.ui.servlet.help;

import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HelpServletTest {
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
    public void helpWindowShowsTheHelpPageUnderItsMasthead() throws Exception {
        String page = web.fetch("/cchelp/Help?appName=ui&helpFileName=intro.html", null);
        assertTrue(page, page.startsWith("200"));
        assertTrue(page, page.contains("src=\"Masthead\""));
        // With appName ui and intro.html, the file is served under the context path as
        // /ui/html/en/intro.html.
        assertTrue(page, page.contains("src=\"/ui/html/en/intro.html\""));
        assertTrue(page, page.contains("Your browser does not show frames."));
    }

    @Test
    public void mastheadFrameHasTheSecondaryMastheadAndPageTitleWithCloseButton() throws Exception {
        String page = web.fetch("/cchelp/Masthead", null);
        assertTrue(page, page.startsWith("200"));
        assertTrue(page, page.contains("class=\"MstTblSec\""));
        assertTrue(page, page.contains("<h1 class=\"TtlTxt\">Help</h1>"));
        assertTrue(page, page.contains("name=\"Masthead.CloseButton\" value=\"Close\""));
        // Resolved from /ui/cchelp/Masthead, the relative action points at /ui/help/Masthead.
        assertTrue(page, page.contains("action=\"../help/Masthead\""));
    }

    @Test
    public void unknownPageIsNotFound() throws Exception {
        assertTrue(web.fetch("/cchelp/Nowhere", null).startsWith("404"));
    }
}
