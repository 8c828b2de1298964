/*
 * Tests the proxy server's wizards end to end. For each wizard, walk goes from the login page to
 * the proxy page that holds the wizard's New button and takes the wizard window's URL from that
 * button. It then opens the wizard with the server's instance id and posts one step of field
 * values per page. finish presses Finish on the summary and waits for two things: the entry to
 * appear in the in-memory proxy, and the progress page to report the operation over. The servers
 * and the Jetty instance are shared by the whole class, while each test has its own browser and
 * session cookie.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.sdk.Entry;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The proxy server's wizards as its pages open them (WizardWindow with the server's "instance id"): data source,
 * data source pool, data view, connection handler and policy, walked page by page to the summary; Finish writes the
 * new entry into the proxy's configuration (DccServers.dps).
 */
public class DccProxyWizardsTest {
    /**
     * Prefix of every wizard field name, for example W + "FinishButton".
     */
    private static final String W = "WizardWindow.Wizard.";
    /**
     * JUnit builds a new test instance per test method, so each test logs in with its own cookie.
     */
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        // Starts the registry, the directory server, the proxy and the control center once for all
        // tests in this class.
        DccServers.start("dcc-proxy-wizards-test");
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    /**
     * The wizard's pages, from the first one: after logging in, the proxy server's page of tab TAB (its sub-tab if
     * over 10) shows a New button opening the wizard window with the server's "instance id"; the wizard is opened
     * with it and walked.
     */
    private List<String> walk(String wizard, int tab, String[][] steps) throws Exception {
        String list = browser.get(tab(browser.login(), 4));
        String general = browser.get(link(list, "DirectoryInstanceHref"));
        // A tab number of 10 or more is a sub-tab; tabOf builds its link from the page title and
        // pageSession. For example, 13 and 23 go through tabOf, while 4 goes through tab.
        String page = browser.get(tab < 10 ? tab(general, tab) : tabOf(general, tab));
        // Captures the first argument of the window.open call in the New button's onclick.
        Matcher m = Pattern.compile("<input type=\"submit\" name=\"[A-Za-z]*\\.NewButton\"[^>]*window.open\\('([^']*)'").matcher(page);
        assertTrue(page, m.find());
        // The link sits in an HTML attribute, so &amp; is turned back into & before URL-decoding.
        String url = URLDecoder.decode(m.group(1).replace("&amp;", "&"), "UTF-8");
        assertTrue(url, url.contains("WizardWindow.wizClassName=com.sun.web.admin.directory.dcc." + wizard + "&"));
        String id = URLDecoder.decode(url.replaceAll(".*&instance id=([^&]*).*", "$1"), "UTF-8");
        assertEquals(URLDecoder.decode(serverId(list), "UTF-8"), id);
        // The instance id goes on the window URL and into every step's posted form.
        return browser.wizard("com.sun.web.admin.directory.dcc." + wizard, new String[] { "instance+id", id }, steps);
    }

    /**
     * Finish on the summary: the progress page opens, the operation writes the entry DN, and the progress page
     * (refreshed as it refreshes itself) ends telling the object was created.
     */
    private Entry finish(String summary, String dn) throws Exception {
        // The summary is the only page with Finish and without Next.
        assertTrue(summary, summary.contains("name=\"" + W + "FinishButton\"") && !summary.contains(W + "NextButton"));
        String progress = browser.press(summary, W + "FinishButton", "x");
        assertTrue(progress, progress.contains("<title>Progress</title>"));
        // The entry may be written after the progress page returns, so the proxy is polled for up
        // to about 10 s.
        for (int i = 0; i < 100 && DccServers.dps.getEntry(dn) == null; i++) Thread.sleep(100);
        Entry e = DccServers.dps.getEntry(dn);
        assertNotNull(dn, e);
        // The progress page's own refresh link, followed below to see the operation's state.
        Matcher r = Pattern.compile("href=\"\\.\\./(wizard/Progress\\?[^\"]*)\"").matcher(progress);
        assertTrue(progress, r.find());
        // Refreshes up to 150 times, about 15 s. The sleep in the update clause runs after each
        // fetch.
        for (int i = 0; i < 150 && !progress.contains("name=\"Progress.OperationOver\" value=\"true\""); i++, Thread.sleep(100)) progress = browser.get("/dcc/" + r.group(1).replace("&amp;", "&"));
        assertTrue(progress, progress.contains("Operationended") && progress.contains(" was created."));
        return e;
    }

    @Test
    public void newDataSource() throws Exception {
        String g = W + "NewProxyDataSourceWizardGeneral.", i = W + "NewProxyDataSourceWizardIdentity.";
        String port = String.valueOf(DccServers.ds.getListenPort());
        // Three steps give four pages: the first page plus one page per Next.
        List<String> pages = walk("NewProxyDataSourceWizard", 13, new String[][] {
            { g + "NameTextField", "ds2", g + "DescriptionTextField", "second" },
            { i + "HostNameTextField", "127.0.0.1", i + "PortTextField", port, i + "SecurePortTextField", "1636" },
            { W + "NewProxyDataSourceWizardConnections.ReadsMaxConnectionsTextField", "12" } });
        assertEquals("1 2 3 4", DccServers.pageIds(pages));
        // Index 3 is the fourth page, the summary.
        String summary = pages.get(3);
        assertTrue(summary, summary.contains(">ds2<") && summary.contains(">" + port + "<") && summary.contains(">12<"));
        Entry e = finish(summary, "cn=ds2,cn=data sources,cn=config");
        assertEquals("127.0.0.1", e.getAttributeValue("serverAddress"));
        assertEquals(port, e.getAttributeValue("serverPort"));
        assertEquals("12", e.getAttributeValue("maxNumReadConnections"));
    }

    @Test
    public void newDataSourcePool() throws Exception {
        String p = W + "NewProxyDataSourcePoolWizardNameAndSource.";
        // Step 1 fills the selected list and empties the available one. The empty step 3 only
        // presses Next from page 3.
        List<String> pages = walk("NewProxyDataSourcePoolWizard", 23, new String[][] {
            { p + "NameTextField", "pool2", p + "DataSourcesAddRemove.SelectedTextField", "ds1|ds1", p + "DataSourcesAddRemove.AvailableTextField", "" },
            { W + "NewProxyDataSourcePoolWizardLoadBalancing.AlgoRadioButton", "newproxydatasourcepoolwizard.loadbal.algo.prop" }, {} });
        assertEquals("1 2 3 4", DccServers.pageIds(pages));
        assertTrue(pages.get(2), pages.get(2).contains(">ds1<"));
        assertTrue(pages.get(3), pages.get(3).contains(">pool2<") && pages.get(3).contains("ds1 Readweight1 , Writeweight1"));
        Entry e = finish(pages.get(3), "cn=pool2,cn=datasource pools,cn=config");
        assertTrue(e.getAttributeValue("loadBalancingAlgorithmClassName").endsWith("ProportionalLoadBalancingAlgorithm"));
        Entry weights = null;
        // The per-source weights entry under the new pool is polled separately, for up to about 5
        // s.
        for (int i = 0; i < 50 && weights == null; i++, Thread.sleep(100)) weights = DccServers.dps.getEntry("cn=ds1,cn=pool2,cn=datasource pools,cn=config");
        assertNotNull(weights);
        assertEquals("cn=ds1,cn=data sources,cn=config", weights.getAttributeValue("ldapServer"));
    }

    @Test
    public void newDataView() throws Exception {
        String p = W + "CopySuffixConfigurationWizardPage1.";
        // Both pages' fields share the CopySuffixConfigurationWizardPage1 prefix.
        List<String> pages = walk("NewProxyDataViewWizard", 33, new String[][] {
            { p + "NameTextField", "view2", p + "DescriptionTextField", "second" },
            { p + "ReadWriteDropDown", "readwrite", p + "DataSourcePoolDropDown", "pool1", p + "ViewBaseDnTextField", "dc=other,dc=com" } });
        assertEquals("1 2 3", DccServers.pageIds(pages));
        assertTrue(pages.get(1), pages.get(1).contains("<option value=\"pool1\""));
        assertTrue(pages.get(2), pages.get(2).contains("view2") && pages.get(2).contains("dc=other,dc=com"));
        Entry e = finish(pages.get(2), "cn=view2,cn=data views,cn=config");
        assertEquals("pool1", e.getAttributeValue("dataSourcePool"));
        assertEquals("dc=other,dc=com", e.getAttributeValue("viewBase"));
        // Choosing readwrite on page 2 is stored as readOnly false.
        assertEquals("false", e.getAttributeValue("readOnly"));
    }

    /** A handler for connections bound as one DN: the criterion is added on page 2 (Add), then Next to the summary. */
    @Test
    public void newConnectionHandler() throws Exception {
        String p2 = W + "NewProxyInstanceConnectionWizardPage2.";
        // walk posts only page 1. Page 2 needs an Add press without Next, so it is driven by
        // press.
        List<String> pages = walk("NewProxyInstanceConnectionWizardImpl", 12, new String[][] {
            { W + "NewProxyInstanceConnectionWizardPage1.Page1NameTextfield", "ch2" } });
        // Add returns page 2 itself with the bind DN criterion listed.
        String page2 = browser.press(pages.get(1), p2 + "Page2ConnectionsRadioButton", "newproxyinstanceconnectionwizardpage2.connections.radio.list",
            p2 + "Page2CriteriaSelect", "binddn", p2 + "Page2CriteriaBindDNTextfield", "cn=app,dc=example,dc=com", p2 + "Page2AddCriteriaButton", "x");
        assertTrue(page2, page2.contains("cn=app,dc=example,dc=com"));
        String w = page2;
        // Three Next presses take page 2 to the summary, whose PageId is 6.
        for (int i = 0; i < 3; i++) w = browser.press(w, W + "NextButton", "x");
        assertEquals("6", field(w, W + "PageId"));
        assertTrue(w, w.contains(">ch2<") && w.contains("cn=app,dc=example,dc=com"));
        Entry e = finish(w, "cn=ch2,cn=connection handlers,cn=config");
        assertEquals("cn=app,dc=example,dc=com", e.getAttributeValue("clientDNCriteria"));
    }

    /** A request-filtering policy (search and compare refused) and a resource-limits policy (at most 50 connections). */
    @Test
    public void newPolicies() throws Exception {
        String p1 = W + "NewProxyInstancePolicyWizardPage1.", p2 = W + "NewProxyInstancePolicyWizardPage2a.";
        // With page 1's default settings choice, the wizard branches to page 2.A.
        List<String> pages = walk("NewProxyInstancePolicyWizardImpl", 22, new String[][] { { p1 + "Page1NameTextfield", "filter2" },
            { p2 + "Page2CheckboxSearch", "false", p2 + "Page2CheckboxCompare", "false" } });
        // The page ids show the branch: 2.A, then the summary with id 4.
        assertEquals("1 2.A 4", DccServers.pageIds(pages));
        assertTrue(pages.get(2), pages.get(2).contains(">filter2<") && pages.get(2).contains("Requestfiltersettings"));
        Entry e = finish(pages.get(2), "cn=filter2,cn=policies,cn=config");
        assertEquals("false", e.getAttributeValue("permitSearchOperation"));
        // Operations not set on page 2.A stay permitted; add is checked here as one example.
        assertEquals("true", e.getAttributeValue("permitAddOperation"));

        String p2b = W + "NewProxyInstancePolicyWizardPage2b.";
        // Choosing resource-limit settings on page 1 sends the wizard to page 2.B instead.
        pages = walk("NewProxyInstancePolicyWizardImpl", 22, new String[][] {
            { p1 + "Page1NameTextfield", "limits2", p1 + "Page1RadioButtonSettings", "newpolicywizardpage1.radiobutton.resourcelimitsettings" },
            { p2b + "Page2BMaxConnectionsCheckbox", "false", p2b + "Page2BMaxConnectionsTextfield", "50" } });
        // The same walk now passes 2.B and reaches the same summary id, 4.
        assertEquals("1 2.B 4", DccServers.pageIds(pages));
        assertTrue(pages.get(2), pages.get(2).contains(">limits2<") && pages.get(2).contains(">50<"));
        e = finish(pages.get(2), "cn=limits2,cn=policies,cn=config");
        assertEquals("50", e.getAttributeValue("maxConnections"));
    }
}
