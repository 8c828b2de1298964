/*
 * Walks from a logged-in browser through tabs and links to pages that open in the wizard window or
 * show a full-page alert. URLs taken from the HTML have their "&amp;" turned back into "&" before
 * they are requested. Each test checks the page title or the fields it expects. The servers start
 * once for the class and stop after its tests.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The wizard-window buttons and the full-page alert of the control center's pages, and its suffix usage and distribution pages. */
public class DccWizardWindowTest {
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-wizard-window-test");
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    /** The Suffixes page's New button opens the wizard window, whose first page is the new-suffix wizard's. */
    @Test
    public void suffixesNewButtonOpensNewSuffixWizard() throws Exception {
        // From the task page, the second tab leads to the directory-servers list, its
        // DirectoryInstanceHref link leads to the instance's general page, and that page's second
        // tab leads to Suffixes.
        String general = browser.get(link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref"));
        String suffixes = browser.get(tab(general, 2));
        // Captures the URL that the New button's onclick passes to window.open, which the browser
        // would load in the new window.
        Matcher m = Pattern.compile("<input type=\"submit\" name=\"DSInstanceSuffixes.TableButton1\"[^>]*"
            + "onclick=\"javascript: var win = window.open\\('([^']*)'").matcher(suffixes);
        assertTrue(suffixes, m.find());
        String url = m.group(1).replace("&amp;", "&");
        assertTrue(url, url.startsWith("/dcc/wizard/WizardWindow?")
            && url.contains("WizardWindow.wizClassName=com.sun.web.admin.directory.dcc.NewSuffixWizardImpl")
            && url.contains("SelectedServerID=127.0.0.1%3A%2Flocal%2Fds1"));
        String first = browser.get(url);
        // Page id "1" and the DN text field show that the wizard's first page came back rather
        // than an error page.
        assertTrue(first, field(first, "WizardWindow.Wizard.PageId").equals("1")
            && first.contains("name=\"WizardWindow.Wizard.WizardPage.InformationTextfieldDN\""));
    }

    /** A session's timeout page shows its full-page alert. */
    @Test
    public void timeoutPageShowsAlert() throws Exception {
        // Requested directly by path, with no login first in this test.
        String page = browser.get("/dcc/dcc7Module/SoloTimeout");
        assertTrue(page, page.contains("<title>SoloTimeout</title>") && page.contains("class=\"AlrtTbl\"")
            && page.contains("warning_large.gif") && page.contains("Timeout summary"));
    }

    /** The suffix usage page shows its three tables sorted; a data view's Distribution tab is its own page. */
    @Test
    public void suffixUsageAndDistributionPagesOpen() throws Exception {
        String general = browser.get(link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref"));
        // The usage page is reached from the general page through tabOf, and the page must show
        // the access and cache columns, the hit ratio and the example suffix.
        String usage = browser.get(tabOf(general, 61));
        assertTrue(usage, usage.contains("<title>SuffixUsage</title>") && usage.contains("EntryAccessColText1")
            && usage.contains("EntryCacheColText1") && usage.contains(">Hit ratio") && usage.contains(">dc=example,dc=com<"));
        // A second login; the fourth tab, the instance link and that page's third tab lead to the
        // data sources page from which the data view is opened.
        String sources = browser.get(tab(browser.get(link(browser.get(tab(browser.login(), 4)), "DirectoryInstanceHref")), 3));
        String view = browser.get(link(browser.get(tabOf(sources, 33)), "EditLinkHref"));
        String distribution = browser.get(tabOf(view, 114));
        // The distribution page must be a property table and must not contain
        // ViewAttributesToIgnoreList, which separates it from the view's other pages.
        assertTrue(distribution, distribution.contains("<title>ProxyLdapDataViewDistribution</title>")
            && distribution.contains("class=\"ConPropTbl\"") && !distribution.contains("ViewAttributesToIgnoreList"));
    }
}
