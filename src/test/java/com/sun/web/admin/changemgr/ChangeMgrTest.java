/*
 * Starts Jetty on a free loopback port with the console and change manager web apps, then drives
 * the change manager as a browser would. fetch keeps one session cookie per test instance, login
 * posts the console's login form, and the helpers pull links, redirect targets and
 * jato.pageSession values out of the returned HTML. Each form post sends the pageSession of the
 * page that rendered the form, so the steps of a test must follow page order. Jobs, folders,
 * domains and hosts are set up directly through the client managers; the server starts once per
 * class, so what one test creates is still there in the next.
 */
package com.sun.web.admin.changemgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.ichange.client.folder.ICFolderManager;
import com.sun.ichange.client.group.ICGroupManager;
import com.sun.ichange.client.job.ICJobData;
import com.sun.ichange.client.job.ICJobManager;
import com.sun.ichange.client.job.ICRebootJobParams;
import com.sun.ichange.client.target.ICTargetManager;
import com.sun.web.console.config.ConsoleConfigModule51;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Date;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change manager deployed beside the console in Jetty on a free loopback port (049_changemgr/changemgr.xml
 * next to 057_console/console.xml, the login session cookie set for the whole server), reached after the console's
 * login as a browser would (the login connects the user to the stand-in server). The jobs, files, domains and hosts
 * are those the stand-in server holds.
 */
public class ChangeMgrTest {
    /**
     * server and base are shared by every test. cookie belongs to the instance, and JUnit makes a
     * new instance per test method, so each test starts without a session and logs in.
     */
    private static Server server;
    private static String base;
    private String cookie;

    @BeforeClass
    public static void start() throws Exception {
        // passfile holds one admin entry with the password in the form create51Format produces.
        // service.properties registers the change manager's web app directory as app 1, which is
        // what puts it on the console's launch page.
        File dir = new File("target/changemgr-test");
        dir.mkdirs();
        File pass = new File(dir, "passfile");
        write(pass, "admin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        File conf = new File(dir, "service.properties");
        write(conf, "registered.app.1=" + new File("049_changemgr/src/main/webapp").getAbsolutePath() + "\n");
        // The properties are set before the server starts, so the web apps see them when they
        // start.
        System.setProperty("com.sun.web.console.passfile", pass.getAbsolutePath());
        System.setProperty("webconsole.config.file", conf.getAbsolutePath());
        System.setProperty("java.security.auth.login.config", "049_changemgr/conf/changemgr-login.conf");
        // Passing null drops the cached JAAS configuration, so the next lookup reads the login
        // configuration file named just above.
        javax.security.auth.login.Configuration.setConfiguration(null);
        // Port 0 lets the system pick a free port; the real port is read from the first connector
        // once the server has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // HandlerList hands each request to its handlers in turn, and the two context paths decide
        // which app answers.
        server.setHandler(new HandlerList(new Handler[] {
            app("/console", "057_console/src/main/webapp"), app("/changemgr", "049_changemgr/src/main/webapp") }));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private static WebAppContext app(String path, String webapp) {
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath(path);
        // The app's own directory comes first and 060_ui's shared web resources second, so the
        // app's files win when both hold the same path.
        ctx.setBaseResource(new ResourceCollection(new String[] {
            new File(webapp).getAbsolutePath(), new File("060_ui/src/main/webapp").getAbsolutePath() }));
        ctx.setParentLoaderPriority(true);
        // The session cookie path is set to "/", so the console's login session is also sent with
        // /changemgr requests.
        ctx.getSessionHandler().getSessionCookieConfig().setPath("/");
        // "^$" matches no jar name, so no container class path jar is scanned for annotations or
        // fragments.
        ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", "^$");
        ctx.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
            "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
            "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
        return ctx;
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * FileWriter uses the platform's default charset and replaces any existing file.
     */
    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** GET (body null) or form POST as a browser would, keeping the session cookie: status, Location and page. */
    private String fetch(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so tests can assert the 302 and its Location themselves.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        String set = c.getHeaderField("Set-Cookie");
        // Only the name=value part before the first ';' is kept. With several Set-Cookie headers,
        // getHeaderField returns the last one.
        if (set != null) cookie = set.split(";")[0];
        // Status 400 and above is read from the error stream. That stream can be null, which the
        // read loop allows for.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        // The result reads as status and Location, then the body, e.g. "302
        // <base>/console/login/Login" followed by a newline, or "200 null" when there is no
        // Location.
        return c.getResponseCode() + " " + c.getHeaderField("Location") + "\n" + b.toString("UTF-8");
    }

    private void login() throws Exception {
        // The first GET sets up the session cookie that the credential post then carries.
        fetch("/console/login/Login", null);
        fetch("/console/login/Login", "Login.username=admin&Login.password=secret123&Login.Submit=Log+In");
    }

    @Test
    public void itAsksForTheConsoleLoginFirstAndTheConsoleListsIt() throws Exception {
        // Without a login, the change manager redirects to the console's login page.
        assertTrue(fetch("/changemgr/jobs/JobQueue", null).startsWith("302 " + base + "/console/login/Login"));
        login();
        assertTrue(fetch("/console/launch/Launch", null).contains("Change Manager"));
    }

    @Test
    public void jobQueueShowsAJobItsPageAndCancelsIt() throws Exception {
        // All existing jobs are deleted so nightly is the only one. It is scheduled an hour ahead
        // (3600000 ms) so it stays Pending.
        ICJobManager jobs = new ICJobManager(null);
        ICJobData[] all = jobs.getAllJobs(false);
        for (int i = 0; i < all.length; i++) jobs.deleteJob(all[i].getName());
        jobs.submitJob("nightly", new ICRebootJobParams("init 6"), "lab", new String[] { "lab/h1" },
            new Date(System.currentTimeMillis() + 3600000L));
        login();
        String queue = fetch("/changemgr/jobs/JobQueue", null);
        assertTrue(queue.contains(">nightly<") && queue.contains("Pending"));
        // lastIndexOf searches backwards from the job's name to the nearest selection checkbox.
        // The value lies between value=" (7 characters) and the following "\" />".
        String row = queue.substring(queue.lastIndexOf("SelectionCheckbox\" value=\"", queue.indexOf(">nightly<")));
        row = row.substring(row.indexOf("value=\"") + 7, row.indexOf("\" />"));
        // 14 is the length of "JobQueue.Href="; the href value runs up to the first '&'.
        String href = queue.substring(queue.lastIndexOf("JobQueue.Href=", queue.indexOf(">nightly<")) + 14);
        String job = fetch("/changemgr/jobs/JobQueue", "JobQueue.Href=" + href.substring(0, href.indexOf('&')));
        assertTrue(job.contains("<h2>Job Parameters</h2>") && job.contains("init 6") && job.contains("Host: lab/h1"));
        String confirm = fetch("/changemgr/jobs/JobQueue", "JobQueue.Table.SelectionCheckbox=" + row + "&JobQueue.Button0=Cancel");
        assertTrue(confirm.contains("<li>nightly</li>"));
        // The confirmation post answers with a 302. Its Location, with base cut off, is fetched
        // next to read the queue afterwards.
        String done = fetch("/changemgr/jobs/CancelJobs", "CancelJobs.Save=OK&jato.pageSession=" + pageSession(confirm));
        String after = fetch(done.substring(done.indexOf(base) + base.length(), done.indexOf('\n')), null);
        assertTrue(after.contains("Job canceled") && after.contains(">Canceled<"));
    }

    @Test
    public void aSelectedJobIsPurgedFromTheQueue() throws Exception {
        ICJobManager jobs = new ICJobManager(null);
        ICJobData[] all = jobs.getAllJobs(false);
        for (int i = 0; i < all.length; i++) jobs.deleteJob(all[i].getName());
        // old is the only job in the queue, so checkbox value 0 selects it for the purge.
        jobs.submitJob("old", new ICRebootJobParams("init 6"), "lab", new String[] { "lab/h3" },
            new Date(System.currentTimeMillis() - 60000L));
        login();
        assertTrue(fetch("/changemgr/jobs/JobQueue", null).contains(">old<"));
        String confirm = fetch("/changemgr/jobs/JobQueue", "JobQueue.Table.SelectionCheckbox=0&JobQueue.Button1=Purge");
        assertTrue(confirm.contains("<li>old</li>"));
        String done = fetch("/changemgr/jobs/PurgeJobs", "PurgeJobs.Save=OK&jato.pageSession=" + pageSession(confirm));
        String after = fetch(done.substring(done.indexOf(base) + base.length(), done.indexOf('\n')), null);
        assertTrue(after.contains("Job purged") && !after.contains(">old<"));
    }

    @Test
    public void aJobThatRanIsInTheJobLogAndTheTransactionLogIsReached() throws Exception {
        // Scheduled a minute in the past so that it has run, and reads Completed, by the time the
        // queue is loaded. Earlier jobs are not cleared here, so the checks only look for
        // contents.
        new ICJobManager(null).submitJob("audit1", new ICRebootJobParams("init 6"), "lab", new String[] { "lab/h2" },
            new Date(System.currentTimeMillis() - 60000L));
        login();
        assertTrue(fetch("/changemgr/jobs/JobQueue", null).contains("Completed"));
        String log = fetch("/changemgr/logs/JobLog", null);
        assertTrue(log.contains(">audit1<") && log.contains(">lab/h2<") && log.contains("Reboot done"));
        String trans = fetch("/changemgr/logs/JobLog", "JobLog.ViewMenu=logs.action.transLog&JobLog.ViewLogs=View");
        assertTrue(trans.contains("<title>Transaction Log</title>"));
    }

    @Test
    public void theHostsPagesMakeAGroupAndAHostAndShowTheHost() throws Exception {
        domain();
        login();
        String group = fetch(link(fetch("/changemgr/hosts/Domain", null), "lab"), null);
        assertTrue(group.contains("<h1>lab</h1>"));
        // Choosing createGroup from the menu with Go opens the new group form. Saving it redirects
        // back to the group page, which then lists rack1.
        String form = fetch("/changemgr/hosts/Group", "Group.Menu=hosts.action.createGroup&Group.DefaultHref=Go&jato.pageSession="
            + pageSession(group));
        group = redirect(fetch("/changemgr/hosts/NewGroup", "NewGroup.Name=rack1&NewGroup.Save=Save&jato.pageSession="
            + pageSession(form)));
        assertTrue(group.contains(">rack1</a>"));
        form = fetch("/changemgr/hosts/Group", "Group.Menu=hosts.action.createHost&Group.DefaultHref=Go&jato.pageSession="
            + pageSession(group));
        group = redirect(fetch("/changemgr/hosts/NewHost", "NewHost.HostName=h0&NewHost.MacAddress=8:0:20:a:b:c"
            + "&NewHost.AgentPort=8787&NewHost.Profile=&NewHost.Save=Add&jato.pageSession=" + pageSession(form)));
        String host = fetch(link(group, "h0"), null);
        assertTrue(host.contains("<h1>h0</h1>") && host.contains("value=\"8:0:20:a:b:c\""));
    }

    @Test
    public void theFileTreeOpensAFolderAndShowsTheRulesMadeInIt() throws Exception {
        login();
        String root = fetch("/changemgr/files/Folder", null);
        String form = fetch("/changemgr/files/Folder", "Folder.Menu=files.action.createFolder&Folder.DefaultHref=Go&jato.pageSession="
            + pageSession(root));
        root = redirect(fetch("/changemgr/files/NewFolder", "NewFolder.Name=audit&NewFolder.Save=Save&jato.pageSession="
            + pageSession(form)));
        String folder = fetch(link(root, "audit"), null);
        assertTrue(folder.contains("<h1>audit</h1>"));
        form = fetch("/changemgr/files/Folder", "Folder.Menu=files.action.createAuditRules&Folder.DefaultHref=Go&jato.pageSession="
            + pageSession(folder));
        // The form value is URL-encoded: %2F is '/' and '+' is a space, so the rules read "/etc
        // CHECK all".
        folder = redirect(fetch("/changemgr/files/NewBartRules", "NewBartRules.Name=base&NewBartRules.Contents=%2Fetc+CHECK+all"
            + "&NewBartRules.Save=Save&jato.pageSession=" + pageSession(form)));
        String rules = fetch(link(folder, "base"), null);
        assertTrue(rules.contains("<h1>base</h1>") && rules.contains("/etc CHECK all"));
    }

    @Test
    public void aJobMadeOnTheHostsPageIsTrackedInTheQueueAndTheJobLog() throws Exception {
        domain();
        login();
        String group = fetch(link(fetch("/changemgr/hosts/Domain", null), "lab"), null);
        // Same backwards search as on the job queue, here for h1's checkbox on the group page.
        String row = group.substring(group.lastIndexOf("SelectionCheckbox\" value=\"", group.indexOf(">h1</a>")));
        row = row.substring(row.indexOf("value=\"") + 7, row.indexOf("\" />"));
        String form = fetch("/changemgr/hosts/Group", "Group.Table.SelectionCheckbox=" + row
            + "&Group.Menu=hosts.action.rebootHosts&Group.DefaultHref=Go&jato.pageSession=" + pageSession(group));
        assertTrue(form.contains("<option value=\"h1\">h1</option>"));
        group = redirect(fetch("/changemgr/hosts/RebootHosts", "RebootHosts.Name=reboot-now&RebootHosts.Time.StartNow=true"
            + "&RebootHosts.Save=Submit&jato.pageSession=" + pageSession(form)));
        assertTrue(group.contains("AlrtMsgTxt"));
        String queue = fetch("/changemgr/jobs/JobQueue", null);
        assertTrue(queue.contains(">reboot-now<") && queue.contains("Completed") && queue.contains(">admin<"));
        assertTrue(fetch("/changemgr/logs/JobLog", null).contains(">reboot-now<"));
        // A transaction log row lists, cell by cell, the user, the action, the kind of object and
        // the job name with its type.
        assertTrue(fetch("/changemgr/logs/TransLog", null).contains(">admin</td><td class=\"TblTdLyt\">submit</td>"
            + "<td class=\"TblTdLyt\">Job</td><td class=\"TblTdLyt\">reboot-now (Reboot)<"));
    }

    @Test
    public void theInstallWizardRunsFromItsFirstPageToTheProfileItSets() throws Exception {
        login();
        String root = fetch("/changemgr/files/Folder", null);
        fetch("/changemgr/files/Folder", "Folder.Menu=files.action.createHostProfile&Folder.DefaultHref=Go&jato.pageSession="
            + pageSession(root));
        // After the menu post that starts a host profile, the wizard's first page is fetched
        // directly; the menu post's response is not used.
        String step = fetch("/changemgr/wizard/NetworkInterface", null);
        assertTrue(step.contains("<option value=\"hme0\"") && step.contains("value=\"Next\"") && step.contains("ifChoice(this.form)"));
        step = fetch("/changemgr/wizard/NetworkInterface", "NetworkInterface.ifPulldown=hme0&NetworkInterface.ifChoice=hme0"
            + "&NetworkInterface.Finish=Next&jato.pageSession=" + pageSession(step));
        assertTrue(step.contains("value=\"Finish\"") && step.contains("routeChoice(this.form)"));
        step = fetch("/changemgr/wizard/NetworkInterfaceInformation", "NetworkInterfaceInformation.routeChoice=FINDONE"
            + "&NetworkInterfaceInformation.netmask=255.255.0.0&NetworkInterfaceInformation.ipv6Pulldown=No"
            + "&NetworkInterfaceInformation.Finish=Finish&jato.pageSession=" + pageSession(step));
        // Finishing the wizard returns the CloseWizard page. The chosen values then appear on the
        // HostProfile page, with FINDONE shown as FIND_ONE.
        assertTrue(step.contains("<title>CloseWizard</title>"));
        String profile = fetch("/changemgr/files/HostProfile", null);
        assertTrue(profile.contains("<th>base_config_sysidcfg_networkinterface</th><td>hme0</td>")
            && profile.contains("<td>255.255.0.0</td>") && profile.contains("<td>FIND_ONE</td>"));
        root = redirect(fetch("/changemgr/files/HostProfile", "HostProfile.Name=web&HostProfile.Save=Save&jato.pageSession="
            + pageSession(profile)));
        assertTrue(root.contains(">web</a>"));
    }

    @Test
    public void theTabsOpenTheirPagesAndHostsReturnsToTheDomainOpened() throws Exception {
        domain();
        login();
        String group = fetch(link(fetch("/changemgr/hosts/Domain", null), "lab"), null);
        assertTrue(group.contains(">Log Out</a>") && group.contains("/changemgr/cchelp/Help") && group.contains("/changemgr/ccversion/"));
        // The tab links answer with redirects. The Hosts tab must lead back to the lab domain
        // opened earlier.
        String jobs = redirect(fetch(link(group, "Jobs"), null));
        assertTrue(jobs.contains("<title>Job Queue</title>"));
        assertTrue(redirect(fetch(link(jobs, "Hosts"), null)).contains("<h1>lab</h1>"));
    }

    @Test
    public void anImportOnTheFilesPageIsReportedAndInTheTransactionLogAsItsUser() throws Exception {
        File rules = new File("target/changemgr-test/etc.rules");
        write(rules, "/etc CHECK all\n");
        login();
        String root = fetch("/changemgr/files/Folder", null);
        String form = fetch("/changemgr/files/Folder", "Folder.Menu=files.action.importAuditRules&Folder.DefaultHref=Go&jato.pageSession="
            + pageSession(root));
        // The rules file is given by its file URI, which the import reads from.
        root = redirect(fetch("/changemgr/files/ImportBartRules", "ImportBartRules.Name=etc&ImportBartRules.From=" + rules.toURI()
            + "&ImportBartRules.Save=Save&jato.pageSession=" + pageSession(form)));
        assertTrue(root.contains("Audit rules etc imported by job") && !root.contains("files.alert."));
        assertTrue(fetch("/changemgr/logs/TransLog", null).contains(">admin</td><td class=\"TblTdLyt\">add</td>"
            + "<td class=\"TblTdLyt\">Rules</td><td class=\"TblTdLyt\">/etc<"));
    }

    @Test
    public void theBrowsePagesKeepTheirFolderWhenTheListButtonIsPressedWithNothingChosen() throws Exception {
        login();
        String[] pages = { "Browse", "BrowseFolder", "LocalBrowse", "LocalBrowseFolder" };
        for (int i = 0; i < pages.length; i++) {
            // Each browse page is opened, then its list button is posted with nothing chosen; the
            // page must keep its root folder "/".
            String page = fetch("/changemgr/files/" + pages[i] + "?elem=Form.Path", null);
            page = fetch("/changemgr/files/" + pages[i], pages[i] + ".Button=Button&jato.pageSession=" + pageSession(page));
            assertTrue(page, page.contains("<title>" + pages[i] + "</title>") && page.contains("<p>/</p>"));
        }
    }

    @Test
    public void aJumpOnTheBrowsePagesListsTheFoldersOfThePathJumpedTo() throws Exception {
        // Browse and BrowseFolder list the folders of a path on disk, while LocalBrowse and
        // LocalBrowseFolder list the folder manager's tree, so both are built here.
        new File("target/changemgr-test/tree/first").mkdirs();
        new File("target/changemgr-test/tree/second").mkdirs();
        String tree = new File("target/changemgr-test/tree").getAbsolutePath();
        new ICFolderManager(null).create("/jump");
        new ICFolderManager(null).create("/jump/inner");
        login();
        String[][] pages = { { "Browse", tree, "first" }, { "BrowseFolder", tree, "first" },
            { "LocalBrowse", "/jump", "inner" }, { "LocalBrowseFolder", "/jump", "inner" } };
        for (int i = 0; i < pages.length; i++) {
            String page = fetch("/changemgr/files/" + pages[i][0] + "?elem=Form.Path", null);
            page = fetch("/changemgr/files/" + pages[i][0], pages[i][0] + ".Jump=" + pages[i][1] + "&" + pages[i][0]
                + ".JumpButton=Go&jato.pageSession=" + pageSession(page));
            assertTrue(page, page.contains("<p>" + pages[i][1] + "</p>")
                && page.contains("<option value=\"" + pages[i][2] + "\">"));
        }
    }

    @Test
    public void theHaltPageListsTheHostsChosenOnTheGroupPage() throws Exception {
        domain();
        login();
        String group = fetch(link(fetch("/changemgr/hosts/Domain", null), "lab"), null);
        String row = group.substring(group.lastIndexOf("SelectionCheckbox\" value=\"", group.indexOf(">h1</a>")));
        row = row.substring(row.indexOf("value=\"") + 7, row.indexOf("\" />"));
        String form = fetch("/changemgr/hosts/Group", "Group.Table.SelectionCheckbox=" + row
            + "&Group.Menu=hosts.action.haltHosts&Group.DefaultHref=Go&jato.pageSession=" + pageSession(group));
        assertTrue(form, form.contains("<title>HaltHosts</title>") && form.contains("<option value=\"h1\">h1</option>"));
    }

    /** The domain the hosts pages show, with its host h1 (made once, as the server's administrator would). */
    private static void domain() throws Exception {
        // Returns if any domain exists, so lab and h1 are made only once while the server's state
        // lasts across tests.
        if (new ICGroupManager(null).listDomains().length > 0) return;
        new ICGroupManager(null).create("/lab");
        new ICTargetManager(null).create("/lab/h1", "", "", "8:0:20:1:2:3", "8787", "h1", "sun4u", "", null);
    }

    /** The path of the page's link named by its text (a table row's name, a tab). */
    private static String link(String page, String text) {
        // Searches backwards from the link text to its href; 6 is the length of href=" and &amp;
        // is unescaped. The first two characters of the href are dropped and /changemgr is put in
        // front, so an href such as "../jobs/JobQueue" gives "/changemgr/jobs/JobQueue".
        int at = page.lastIndexOf("href=\"", page.indexOf(">" + text + "</a>")) + 6;
        String href = page.substring(at, page.indexOf('"', at)).replace("&amp;", "&");
        return "/changemgr" + href.substring(2);
    }

    /** The page a redirect leads to. */
    private String redirect(String response) throws Exception {
        // The response must be a 302 to this server. 4 is the length of "302 ", so what remains
        // before the newline is the path to fetch.
        assertTrue(response, response.startsWith("302 " + base));
        return fetch(response.substring(4 + base.length(), response.indexOf('\n')), null);
    }

    private static String pageSession(String page) {
        String m = "name=\"jato.pageSession\" value=\"";
        // Takes the last jato.pageSession field on the page, and its value up to the closing
        // quote.
        int i = page.lastIndexOf(m) + m.length();
        return page.substring(i, page.indexOf('"', i));
    }
}
