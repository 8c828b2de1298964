/*
 * Walks the help navigator as a browser would. It fetches the contents tab and checks its tree and
 * the scripts and images the tree loads. It follows the tab link to the search tab, then posts a
 * search and checks which help pages are listed. All fetches share the container's cookie, so the
 * posted search continues the session the GET pages started.
 */
package com.sun.web.ui.servlet.help2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.ui.servlet.common.WebUiContainer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class Help2ServletTest {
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
    public void navigatorShowsTheContentsAndSearchesTheHelpSet() throws Exception {
        String contents = web.fetch("/cchelp2/Navigator?appName=ui", null);
        assertTrue(contents, contents.startsWith("200"));
        assertTrue(contents, contents.contains("new CCContainerNode(\"Web UI components\""));
        assertTrue(contents, contents.contains("/ui/html/en/version.html\""));
        // the tree's scripts and images are served under the application's path
        Matcher js = Pattern.compile("<script type=\"text/javascript\" src=\"/ui(/[^\"]*)\"").matcher(contents);
        // The first two scripts must both load; after the loop the matcher still holds the second,
        // which is then checked for the tree's init function.
        for (int n = 0; n < 2; n++) {
            assertTrue(contents, js.find());
            assertTrue(js.group(1), web.fetch(js.group(1), null).startsWith("200"));
        }
        assertTrue(web.fetch(js.group(1), null).contains("CCTree.prototype.init = function (openContainers)"));
        // Image paths set in the page's script are also under /ui, and the next fetch checks that
        // one of them is served.
        assertTrue(contents, contents.contains("CCTREE_CLOSED_MIDDLE_SRC = \"/ui/com_sun_web_ui/images/tree/"));
        assertTrue(web.fetch("/com_sun_web_ui/images/tree/handle_right_middle.gif", null).startsWith("200"));

        // The tab link is relative (../help2/...) with its ampersands escaped as &amp;. TabHref=3
        // opens the tab with the search field, and the escapes are turned back into & before the
        // request.
        Matcher tab = Pattern.compile("href=\"\\.\\./help2/(Navigator\\?Navigator\\.Tabs\\.TabHref=3[^\"]*)\"")
            .matcher(contents);
        assertTrue(contents, tab.find());
        String search = web.fetch("/help2/" + tab.group(1).replace("&amp;", "&"), null);
        assertTrue(search, search.contains("name=\"Navigator.SearchField\""));
        assertFalse(search, search.contains("CCContainerNode"));

        Matcher ps = Pattern.compile("name=\"jato.pageSession\" value=\"([^\"]*)\"").matcher(search);
        assertTrue(ps.find());
        // wizard matches the Web UI components page but not Version, so only the former is listed,
        // with a click that loads intro.html.
        String results = web.fetch("/help2/Navigator", "Navigator.SearchField=wizard&Navigator.SearchButton=Search"
            + "&jato.pageSession=" + ps.group(1));
        assertTrue(results, results.contains("title=\"Web UI components\""));
        assertTrue(results, results.contains(">Web UI components</a>"));
        assertTrue(results, results.contains("/ui/html/en/intro.html'; return false;"));
        assertFalse(results, results.contains(">Version</a>"));
    }
}
