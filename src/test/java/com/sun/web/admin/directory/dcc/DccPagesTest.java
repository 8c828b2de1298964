/*
 * Starts the control center with a directory server and a proxy server once per class through
 * DccServers. Each test logs in with its own browser, follows links and numbered tabs from page to
 * page, and checks page titles and field values in the HTML. Some tests change the servers: a
 * plug-in's arguments, a new server group and a new suffix with its top entry. Others post bad
 * input and check the error page. The last test uses only the log-level classes, on two threads.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.directory.proxy.dpcfg.context.AccessLogLevel;
import com.sun.directory.proxy.dpcfg.context.AccessLogLevel70;
import com.sun.directory.proxy.dpcfg.context.LogLevel;
import com.sun.directory.proxy.dpcfg.context.LogLevel70;
import com.sun.web.admin.directory.dcc.dpcfg.AccessLogSettings;
import com.sun.web.admin.directory.dcc.dpcfg.ErrorLogSettings;
import com.unboundid.ldap.sdk.Entry;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The control center as DccServers starts it: a browser logs in and follows the pages of each job group. */
public class DccPagesTest {
    /**
     * JUnit makes a new test object per test, so each test logs in with its own browser while the
     * servers are shared.
     */
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-pages-test");
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    @Test
    public void directoryServerPages() throws Exception {
        String ds = browser.get(tab(browser.login(), 2));
        String general = browser.get(link(ds, "DirectoryInstanceHref"));
        // The general page must show the instance path and the started status.
        assertTrue(general, general.contains("<title>DSInstanceMain</title>") && general.contains("/local/ds1")
            && general.contains("\">Started"));
        String suffixes = browser.get(tab(general, 2));
        assertTrue(suffixes, suffixes.contains("<title>DSInstanceSuffixes</title>") && suffixes.contains("dc=example,dc=com"));
        String suffix = browser.get(link(suffixes, "SuffixHref"));
        assertTrue(suffix, suffix.contains("<title>SuffixNotReplicated</title>"));
        String indexes = browser.get(tabOf(suffix, 1));
        assertTrue(indexes, indexes.contains("<title>Indexes</title>") && indexes.contains("UserIndexesTiledView[1].Approximate"));
        String readWrite = browser.get(tabOf(suffix, 4));
        assertTrue(readWrite, readWrite.contains("<title>SuffixReadWriteSettings</title>"));
        String ldap = browser.get(tabOf(general, 16));
        assertTrue(ldap, ldap.contains("name=\"LDAP.PortText\" value=\"1389\""));
        String security = browser.get(tabOf(general, 15));
        assertTrue(security, security.contains("<title>DSInstanceEncryption</title>")
            && security.contains("<option value=\"allowed\" class=\"MnuStdOpt\" selected=\"selected\">"));
        String policies = browser.get(tabOf(general, 43));
        assertTrue(policies, policies.contains("<title>PasswordPolicies</title>") && policies.contains("cn=Password Policy,cn=config"));
        String plugins = browser.get(tabOf(general, 86));
        assertTrue(plugins, plugins.contains("<title>DSInstancePlugins</title>") && plugins.contains("Retro Changelog Plugin"));
        // Each entry holds a tab number and the page title it must open. For example, "33
        // DSAccessControl" opens tab 33 of the general page and expects the title DSAccessControl.
        String[] dsTabs = {"33 DSAccessControl", "51 DSInstanceStatistics", "14 SchemaObjectclasses", "24 SchemaAttributes", "25 DSServerCertificates", "26 DSML",
            "46 DSInstanceErrorLogConfiguration", "56 DSInstanceAccessLogConfiguration", "66 DSInstanceAuditLogConfiguration"};
        for (String t : dsTabs) {
            String page = browser.get(tabOf(general, Integer.parseInt(t.split(" ")[0])));
            assertTrue(page, page.contains("<title>" + t.split(" ")[1] + "</title>"));
        }
    }

    /** A plug-in's first argument removed with its minus button: the arguments after it move up one row. */
    @Test
    public void pluginArgumentRemoved() throws Exception {
        String general = browser.get(link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref"));
        String plugins = browser.get(tabOf(general, 86));
        // Finds the link of the referential integrity plug-in. Group 1 is the path without its
        // leading "../", and its escaped ampersands are turned back before the request.
        Matcher m = Pattern.compile("href=\"\\.\\./(dcc7Module/[^\"]*PluginHref=referential\\+integrity\\+postoperation[^\"]*)\"")
            .matcher(plugins);
        assertTrue(plugins, m.find());
        String plugin = browser.get("/dcc/" + m.group(1).replace("&amp;", "&"));
        // Before removal, argument 0 is "0" and argument 1 ends with /logs/referint.
        assertTrue(plugin, field(plugin, "DSPlugin.Arguments0").equals("0")
            && field(plugin, "DSPlugin.Arguments1").endsWith("/logs/referint"));
        // NumberMinusButton names the row the minus button acts on, here row 0.
        String removed = browser.press(plugin, "DSPlugin.MinusArgumentButton", "x", "DSPlugin.NumberMinusButton", "0");
        // After removal, the former row 1 is row 0, "uniquemember" is row 3 and row 4 is gone, so
        // every row after the removed one moved up by one.
        assertTrue(removed, field(removed, "DSPlugin.Arguments0").endsWith("/logs/referint")
            && field(removed, "DSPlugin.Arguments3").equals("uniquemember") && !removed.contains("DSPlugin.Arguments4"));
    }

    @Test
    public void proxyServerPages() throws Exception {
        // Tab 4 of the page after login lists the proxy servers.
        String dpsList = browser.get(tab(browser.login(), 4));
        String general = browser.get(link(dpsList, "DirectoryInstanceHref"));
        assertTrue(general, general.contains("<title>ProxyInstanceMain</title>") && general.contains("/local/dps1")
            && general.contains("\">Started"));
        String handlers = browser.get(tab(general, 2));
        assertTrue(handlers, handlers.contains("<title>ProxyInstanceConnections</title>")
            && handlers.contains("default connection handler"));
        String listeners = browser.get(tabOf(general, 15));
        // The port field must hold the port the test proxy actually listens on.
        assertTrue(listeners, listeners.contains("name=\"ProxyInstanceGeneralConfiguration.NonSecurePortTextField\" value=\""
            + DccServers.dps.getListenPort() + "\""));
        String sources = browser.get(tab(general, 3));
        assertTrue(sources, sources.contains("<title>ProxyInstanceDataSources</title>") && sources.contains("localhost:2389"));
        String pools = browser.get(tabOf(sources, 23));
        assertTrue(pools, pools.contains("<title>ProxyInstanceDataSourcePools</title>") && pools.contains("pool1")
            && pools.contains("proportional"));
        String views = browser.get(tabOf(sources, 33));
        assertTrue(views, views.contains("<title>ProxyInstanceDataViews</title>") && views.contains("view1")
            && views.contains("dc=example,dc=com"));
        String view = browser.get(link(views, "EditLinkHref"));
        assertTrue(view, view.contains("<title>ProxyLdapDataViewGeneral</title>")
            && view.contains("<option value=\"pool1\" class=\"MnuStdOpt\" selected=\"selected\">"));
        // The edit pages of the first handler, data source and pool must show a property table and
        // no full-page error.
        String[] edits = {browser.get(link(handlers, "EditLinkHref")), browser.get(link(sources, "EditLinkHref")), browser.get(link(pools, "EditLinkHref"))};
        for (String page : edits) assertTrue(page, page.contains("class=\"ConPropTbl\"") && !page.contains("FullPageErrorMessage"));
        // Tabs numbered above 100 belong to the data view page, and the others to the general
        // page. For example, "121 ProxyLdapDataViewLdap" opens tab 121 of view1's page.
        String[] dpsTabs = {"14 ProxyInstanceEncryption", "24 ProxyServerCertificates", "25 ProxyInstanceErrorLogConfiguration",
            "35 ProxyInstanceAccessLogConfiguration", "45 ProxyInstancePerformanceConfiguration",
            "55 ProxyInstanceAdministrationConfiguration", "65 ProxyInstanceClientAuthenticationConfiguration",
            "121 ProxyLdapDataViewLdap", "113 ProxyLdapDataViewVirtualization", "114 ProxyLdapDataViewDistribution"};
        for (String t : dpsTabs) {
            int id = Integer.parseInt(t.split(" ")[0]);
            String page = browser.get(tabOf(id > 100 ? view : general, id));
            assertTrue(page, page.contains("<title>" + t.split(" ")[1] + "</title>"));
        }
        // An ACI data view's general and virtualization tabs (asked with view1's page session) open the ACI pages.
        for (String t : new String[] {"111 ProxyAciDataViewGeneral", "113 ProxyAciDataViewVirtualization"}) {
            // The page name in the tab URL is swapped, so the ACI pages are asked with view1's
            // page session.
            String page = browser.get(tabOf(view, Integer.parseInt(t.split(" ")[0])).replace("ProxyLdapDataViewGeneral", "ProxyAciDataViewAci"));
            assertTrue(page, page.contains("<title>" + t.split(" ")[1] + "</title>"));
        }
    }

    /** The thresholds of the suffix usage page's index and entry access and of the suffixes and agreements lists
     * submitted empty or not a number (the filter menu left out, as its first option is a disabled separator): the page
     * says so. */
    @Test
    public void thresholdNotANumber() throws Exception {
        String servers = browser.get(tab(browser.login(), 2));
        String general = browser.get(link(servers, "DirectoryInstanceHref"));
        String usage = browser.get(tabOf(general, 61));
        // Each row holds the page, the preferences link pressed and the threshold sent, either
        // empty or "ninety". The page's name is the part of the link name before the first dot.
        String[][] sent = {{usage, "SuffixUsage.IndexAccessPreferencesHref", ""}, {usage, "SuffixUsage.EntryAccessPreferencesHref", "ninety"},
            {browser.get(tabOf(servers, 13)), "Suffixes.PreferencesHref", ""}, {browser.get(tabOf(servers, 23)), "Agreements.PreferencesHref", "ninety"},
            {browser.get(tab(general, 2)), "DSInstanceSuffixes.PreferencesHref", ""}};
        for (String[] s : sent) {
            // For example, "SuffixUsage.IndexAccessPreferencesHref" gives "SuffixUsage", which is
            // both the expected title and the prefix of the filter menu field.
            String name = s[1].split("\\.")[0];
            // The null value for the filter menu leaves that field out of the post.
            String page = browser.press(s[0], s[1], "x", "Thresold", s[2], name + ".FilterMenu", null);
            assertTrue(page, page.contains("<title>" + name + "</title>") && page.contains("General error summary"));
        }
    }

    @Test
    public void serverGroupsAndConsoleSettings() throws Exception {
        String tasks = browser.login();
        // Tab 5 of the page after login is the server groups page, and its tab 6 is the console
        // settings.
        String groups = browser.get(tab(tasks, 5));
        assertTrue(groups, groups.contains("<title>ServerGroups</title>"));
        assertTrue(browser.get(tab(groups, 6)).contains("<title>ConsoleSettings</title>"));
    }

    @Test
    public void newServerGroupDialog() throws Exception {
        String groups = browser.get(tab(browser.login(), 5));
        String dialog = browser.get(link(groups, "NewServerGroupLauncherHref"));
        assertTrue(dialog, dialog.contains("<title>NewServerGroup</title>"));
        // the servers offered, as label|id pairs; all are moved to the selected list
        String offered = field(dialog, "NewServerGroup.AddRemove.AvailableTextField");
        assertTrue(offered, offered.contains("|127.0.0.1:/local/ds1") && offered.contains("|127.0.0.1:/local/dps1"));
        // The post is built by hand: the name and description are set, every server is selected
        // and the available list is left empty. The dialog's page session is URL-encoded so it
        // arrives unchanged.
        String done = browser.post("/dcc/dcc7Module/NewServerGroup", "NewServerGroup.TextName=east&NewServerGroup.TextDescription=East"
            + "&NewServerGroup.AddRemove.SelectedTextField=" + URLEncoder.encode(offered, "UTF-8")
            + "&NewServerGroup.AddRemove.AvailableTextField=&NewServerGroup.OKButton=OK"
            + "&NewServerGroup.OperationCompleted=false&jato.pageSession="
            + URLEncoder.encode(field(dialog, "jato.pageSession"), "UTF-8"));
        assertTrue(done, done.contains("<title>NewServerGroup</title>"));
        String list = browser.get(link(groups, "SimpleReloadHref"));
        // The list must show the new group with members and a readable server type, and no escaped
        // div markup.
        assertTrue(list, list.contains("east") && list.contains("East") && !list.contains("Nomembers")
            && list.contains("white-space:nowrap\">Directoryserver</div>") && !list.contains("&lt;div"));
    }

    /** The new-suffix wizard of the directory server (as the Suffixes page's New button opens it), posted step by step
     * as a browser posts its fields: suffix, no replication, the server, default settings, database, top entry, summary;
     * Finish creates the suffix and its top entry (from the sample LDIF) and shows the progress as text. */
    @Test
    public void newSuffixWizard() throws Exception {
        // The directory server's id is taken from the servers list and handed to the wizard as
        // SelectedServerID.
        String id = serverId(browser.get(tab(browser.login(), 2)));
        String p = "WizardWindow.Wizard.WizardPage.";
        // One array of name and value pairs per wizard step. An empty array moves on with the
        // page's defaults, and the third step selects the single directory server.
        String[][] steps = { { p + "InformationTextfieldDN", "dc=new,dc=com" }, {},
            { p + "ServersNoReplicationAddRemove.SelectedTextField", "127.0.0.1:1389|127.0.0.1:/local/ds1",
                p + "ServersNoReplicationAddRemove.AvailableTextField", "" }, {}, {}, { p + "DataRadio", "newsuffixdatapage.createtopentry" } };
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.NewSuffixWizardImpl", new String[] { "SelectedServerID", id }, steps);
        String ids = DccServers.pageIds(pages);
        String w = pages.get(pages.size() - 1);
        // Seven pages are expected: the first page, then one for each of the six steps. The last
        // one offers Finish and no Next.
        assertTrue(ids, ids.equals("1 2 3 10 6 7 13"));
        assertTrue(w, w.contains("name=\"WizardWindow.Wizard.FinishButton\"") && !w.contains("WizardWindow.Wizard.NextButton"));
        String progress = browser.press(w, "WizardWindow.Wizard.FinishButton", "x");
        Matcher r = Pattern.compile("href=\"\\.\\./(wizard/Progress\\?[^\"]*)\"").matcher(progress);
        assertTrue(progress, r.find());
        // Polls the progress page up to 100 times, about ten seconds. The sleep in the update
        // clause runs after each fetch, until the operation is marked over.
        for (int i = 0; i < 100 && !progress.contains("name=\"Progress.OperationOver\" value=\"true\""); i++, Thread.sleep(100)) {
            progress = browser.get("/dcc/" + r.group(1).replace("&amp;", "&"));
        }
        assertTrue(progress, progress.contains("\">Creatingtopentry: dc=new,dc=com, domain<") && !progress.contains("&lt;div"));
        Entry top = DccServers.ds.getEntry("dc=new,dc=com");
        // String.valueOf makes a missing entry show as "null" in the failure message.
        assertTrue(String.valueOf(top), top != null && top.hasObjectClass("domain") && top.hasAttribute("aci"));
    }

    /** A schema attribute opened from the attributes page: cn's view shows the syntax it takes from name; for editing, OK
     * starts the update and an unknown name opens the error page. */
    @Test
    public void schemaAttributeEdit() throws Exception {
        String general = browser.get(link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref"));
        String attrs = browser.get(tabOf(general, 24));
        // The launcher URL carries the attributes page's session and ends with the attribute name.
        // Replacing EditUser with ViewCore gives the view launcher for the same name.
        String launch = "/dcc/dcc7Module/SchemaAttributes?SchemaAttributes.EditUserAttributeLauncherHref=&jato.pageSession="
            + URLEncoder.encode(field(attrs, "jato.pageSession"), "UTF-8") + "&SelectedAttributeName=";
        String view = browser.get(launch.replace("EditUser", "ViewCore") + "cn");
        // The view for cn must show this syntax identifier.
        assertTrue(view, view.contains("<title>ViewSchemaAttribute</title>") && view.contains("1.3.6.1.4.1.1466.115.121.1.15"));
        String edit = browser.get(launch + "mail");
        assertTrue(edit, edit.contains("<title>EditSchemaAttribute</title>"));
        String ok = browser.press(edit, "EditSchemaAttribute.OkButton", "OK");
        // OK on the edit page starts the update and shows the progress page.
        assertTrue(ok, ok.contains("<title>Progress</title>"));
        String unknown = browser.get(launch + "nosuchattr");
        assertTrue(unknown, unknown.contains("<title>ErrorMessage</title>"));
    }

    /** The proxy's log levels, read and then decoded in one request while a request on a 6.x proxy reads its own: the
     * 7.x levels come back. */
    @Test
    public void logLevelsWhileAnotherVersionIsRead() throws Exception {
        // This thread decodes the 7.x levels first, and another thread then decodes the 6.x
        // levels.
        AccessLogSettings.LogLevel.fromDpcfg(AccessLogLevel70.ALL);
        ErrorLogSettings.LogLevel.fromDpcfg(LogLevel70.ALL);
        Thread other = new Thread(() -> {
            AccessLogSettings.LogLevel.fromDpcfg(AccessLogLevel.ALL);
            ErrorLogSettings.LogLevel.fromDpcfg(LogLevel.ALL);
        });
        // Joining makes sure the other thread's decoding has finished before the checks. What it
        // did must not change what fromString returns here: the INFO constants themselves.
        other.start();
        other.join();
        assertSame(AccessLogSettings.LogLevel.INFO, AccessLogSettings.LogLevel.fromString("info"));
        assertSame(ErrorLogSettings.LogLevel.INFO, ErrorLogSettings.LogLevel.fromString("info"));
    }
}
