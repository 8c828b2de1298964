/*
 * Runs the container manager web app next to the console web app in Jetty and checks its pages
 * through HTTP as a browser would. start writes a password file and an app-registration file, sets
 * the login configuration, and serves both apps on a free loopback port, each app laid over a
 * shared UI webapp. Before each test, host() empties the management server's store and agents,
 * then registers one host with its default pool through the container service and sets the pool's
 * CPU value on the agent. fetch keeps one session cookie in an instance field, so login must come
 * first, and setting the cookie to null starts a second user. The helpers scrape hrefs and hidden
 * fields from the returned HTML, so they depend on the exact page markup.
 */
package com.sun.web.admin.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.alarm.SMAlarmObjectData;
import com.sun.symon.base.client.alarm.SMAlarmObjectRequest;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMServiceInterface;
import com.sun.symon.base.mgmtservice.common.MSDBStore;
import com.sun.symon.base.mgmtservice.common.MSSecurity;
import com.sun.symon.base.client.topology.SMTopologyRequest;
import com.sun.symon.base.mgmtservice.framework.MSServices;
import com.sun.symon.base.mgmtservice.report.MrReportServiceImpl;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceImpl;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;
import com.sun.web.admin.scm.ContainerGraph.SCMFactoryInstances;
import com.sun.web.admin.scm.ContainerGraph.SCMGraphFactory;
import com.sun.web.console.config.ConsoleConfigModule51;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The container manager deployed beside the console in Jetty on a free loopback port (053_scm/scm.xml next to
 * 057_console/console.xml, the console's login followed by the management server's, 053_scm/conf/scm-login.conf),
 * reached after the console's login as a browser would. The hosts, pools and containers are those the stand-in
 * management server holds.
 */
public class SCMTest {
    /**
     * Agent URL prefix; the module's raw-data paths are appended to it to read and write table
     * values.
     */
    private static final String AGENT = "snmp://127.0.0.1:161";
    private static Server server;
    private static String base;
    /**
     * Only the name=value part of the last Set-Cookie header; null means a new browser without a
     * session.
     */
    private String cookie;
    private SCMServiceInterface service;
    private long hostID;

    @BeforeClass
    public static void start() throws Exception {
        // Relative paths here and in the webapp locations resolve against the working directory.
        File dir = new File("target/scm-test");
        dir.mkdirs();
        File pass = new File(dir, "passfile");
        // One line for user admin, with the password hashed in the console's 5.1 format; login
        // posts the matching plain password.
        write(pass, "admin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        File conf = new File(dir, "service.properties");
        // Registers the container manager's webapp with the console, which is why the launch page
        // lists it.
        write(conf, "registered.app.1=" + new File("053_scm/src/main/webapp").getAbsolutePath() + "\n");
        System.setProperty("com.sun.web.console.passfile", pass.getAbsolutePath());
        System.setProperty("webconsole.config.file", conf.getAbsolutePath());
        System.setProperty("java.security.auth.login.config", "053_scm/conf/scm-login.conf");
        // Passing null makes JAAS read the configuration again, now from the property just set,
        // instead of keeping one loaded earlier.
        javax.security.auth.login.Configuration.setConfiguration(null);
        // Port 0 lets the system pick a free port; the chosen port is read back from the connector
        // after start.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new HandlerList(new Handler[] {
            app("/console", "057_console/src/main/webapp"), app("/containers", "053_scm/src/main/webapp") }));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private static WebAppContext app(String path, String webapp) {
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath(path);
        // The app's own directory is listed first, so its files take precedence over the shared UI
        // files at the same path.
        ctx.setBaseResource(new ResourceCollection(new String[] {
            new File(webapp).getAbsolutePath(), new File("060_ui/src/main/webapp").getAbsolutePath() }));
        // Classes on the test classpath are loaded by the parent loader, so their static state
        // (the store, agents, alarms, task requests) is the same that the tests change directly.
        ctx.setParentLoaderPriority(true);
        // Both contexts set the cookie path to "/", so the one cookie fetch keeps reaches /console
        // as well as /containers.
        ctx.getSessionHandler().getSessionCookieConfig().setPath("/");
        // The pattern matches no jar, so no container classpath jars are scanned.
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

    /** A Solaris 9 host of two CPUs with its default pool, as the server knows it, in the server's hidden
     * container-manager domain (where the agent's module-loaded trap puts it). */
    @Before
    public void host() throws Exception {
        // Both calls reset shared static state, so each test starts with no hosts, pools,
        // containers or agent values left by earlier tests.
        MSDBStore.clear();
        SMRawDataRequest.clearAgents();
        // Uses the master user with an empty password.
        service = (SCMServiceInterface) MSServices.getService("SunContainerService", MSSecurity.getMasterUser(), "");
        service.addHost("127.0.0.1", 161, "5.9", "sparc", 2, 1024, 500);
        hostID = service.getHostID("127.0.0.1");
        SCMServiceImpl impl = (SCMServiceImpl) service;
        impl.createSCMDomain();
        // Creates the topology entity for the host only when it is missing from the
        // container-manager domain.
        if (!impl.isHostInDomain("127.0.0.1", 161)) new SMTopologyRequest(impl.getRawDataRequest()).createEntity(impl.createSCMDomain().getDomainRootUrl(),
            "127.0.0.1", "", "127.0.0.1", "127.0.0.1", "", "", null, "", "", true, "ahost", "", "", "", "", "snmp://127.0.0.1:161/");
        service.saveResourcePool(new SCMResourcePool(0, "pool_default", "", "FSS", 1, 2, 100, "", 0, true, hostID,
            "127.0.0.1", 0, 2, 1024));
        // The #pool_default suffix selects the pool's row in the agent's pool table; its CPU value
        // is set to "2".
        new SMRawDataRequest(MSSecurity.getMasterUser()).setURLValue(new String[] {AGENT + "/mod/scm-container/Pools/PoolTable/PoolEntry/cpus#pool_default"},
            new StObject[][] {{new StString("2")}});
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** GET (body null) or form POST as a browser would, keeping the session cookie: status, Location and page. */
    private String fetch(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so tests can check a 302 status and its Location header
        // themselves.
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
        if (set != null) cookie = set.split(";")[0];
        // Error pages are read from the error stream; a null stream yields an empty body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        // Returns "status location", a newline, then the page body; Location is "null" when
        // absent.
        return c.getResponseCode() + " " + c.getHeaderField("Location") + "\n" + b.toString("UTF-8");
    }

    /** The console's login, then the container manager's start page (its session data). */
    private void login() throws Exception {
        // The first GET opens the session and the login page, the POST signs in, and the SCMIndex
        // page sets up the container manager's session data.
        fetch("/console/login/Login", null);
        fetch("/console/login/Login", "Login.username=admin&Login.password=secret123&Login.Submit=Log+In");
        fetch("/containers/common/SCMIndex", null);
    }

    /** The host tree opened and the host chosen in it: the host's containers pane. */
    private String hostPane() throws Exception {
        // TurnerHref=0 expands the tree's root. The node link is the last NodeHref= before the
        // host's label, and +9 skips "NodeHref=" so the value runs up to the next '&'.
        String tree = fetch("/containers/hosts/SCMHostTree?SCMHostTree.Tree.TurnerHref=0", null);
        String node = tree.substring(tree.lastIndexOf("NodeHref=", tree.indexOf(">127.0.0.1<")) + 9);
        fetch("/containers/hosts/SCMHostTree?SCMHostTree.Tree.NodeHref=" + node.substring(0, node.indexOf('&')), null);
        return fetch("/containers/hosts/SCMHostContainerPane", null);
    }

    /** Walks a wizard window opened by the page's link to it, posting each step's fields (Finish on the last, when
     * finishing), and returns the last page. The link's extra parameters (the wizard's model) go with every post. */
    private String wizard(String page, String link, String[] steps) throws Exception {
        return wizard(page, link, steps, true);
    }

    private String wizard(String page, String link, String[] steps, boolean finish) throws Exception {
        // Cleared per walk, so trace holds only the pages of this wizard.
        trace.setLength(0);
        // Skips the 6 characters of name=" plus the link name plus the 10 of " href=".., so the
        // remaining path starts with "/".
        String href = page.substring(page.indexOf("name=\"" + link + "\" href=\"..") + link.length() + 16);
        href = href.substring(0, href.indexOf('"'));
        // Everything after the first &amp; forms the wizard model's parameters, which are sent
        // again with every post.
        String extra = href.substring(href.indexOf("&amp;") + 5);
        href = href.replace("&amp;", "&");
        String w = fetch("/containers" + href, null);
        // 13 is the length of "wizClassName="; the class name ends at the next '&', so it must not
        // be the link's last parameter.
        String className = href.substring(href.indexOf("wizClassName=") + 13);
        for (int i = 0; i < steps.length; i++) {
            // Each page is recorded before its step is posted, so trace holds the pages seen but
            // not the final one.
            trace.append(w);
            // 29 and 22 are the lengths of the attribute text before each hidden value; each post
            // uses the name and page ID from the previous response.
            String name = w.substring(w.indexOf("WizardWindow.wizName\" value=\"") + 29);
            String id = w.substring(w.indexOf("Wizard.PageId\" value=\"") + 22);
            // Every step's fields start with '&', so an empty step only advances; the last post
            // presses Finish only when finish is true.
            w = fetch("/containers/wizard/WizardWindow", "WizardWindow.wizName=" + name.substring(0, name.indexOf('"'))
                + "&WizardWindow.wizClassName=" + className.substring(0, className.indexOf('&')) + "&" + extra
                + "&WizardWindow.Wizard.PageId=" + id.substring(0, id.indexOf('"')) + "&WizardWindow.Wizard."
                + (finish && i == steps.length - 1 ? "FinishButton" : "NextButton") + "=x" + steps[i]);
        }
        return w;
    }

    /** The pages a wizard walk went through. */
    private final StringBuffer trace = new StringBuffer();

    /**
     * Prefix of every wizard page field name; each step string concatenates one or more of these.
     */
    private static final String F = "&WizardWindow.Wizard.WizardPage.";

    /** The container wizard's steps for a group project "web" on the host's default pool, one CPU and 100 MB. */
    private static final String[] CONTAINER = { "", F + "tpName=web" + F + "tpDescription=web+servers", F + "projectRadio=1",
        F + "pgroup=staff", F + "deployRadio=1", F + "RadioButton=1", F + "table.SelectionCheckbox=0",
        F + "cpuMinValue=1" + F + "memMaxValue=100", "" };

    @Test
    public void poolsPaneListsTheHostsPoolsByName() throws Exception {
        login();
        hostPane();
        String pane = fetch("/containers/hosts/SCMPoolPane", null);
        assertTrue(pane, pane.contains(">pool_default  Read only</a>"));
    }

    @Test
    public void hostsPageShowsTheServersHostsAndAHostsContainers() throws Exception {
        // Before login, the container pages redirect to the console's login page.
        assertTrue(fetch("/containers/hosts/SCMHostTree", null).startsWith("302 " + base + "/console/login/Login"));
        login();
        assertTrue(fetch("/console/launch/Launch", null).contains("Solaris Container Manager"));
        String pane = hostPane();
        assertTrue(pane, pane.contains("<h1 class=\"TtlTxt\">127.0.0.1 Host container</h1>"));
        assertTrue(pane.contains("name=\"SCMHostContainerPane.ActiveButton\""));
    }

    @Test
    public void containerWizardMakesAndActivatesAContainerTheContainersPageShows() throws Exception {
        login();
        // A page calling window.close() means the wizard completed.
        assertTrue(wizard(hostPane(), "ContainerWizard", CONTAINER).contains("window.close()"));
        String table = AGENT + "/mod/scm-container/Containers/ContTable/ContEntry/";
        // Reads the first row of the agent's container table; each value prints in braces.
        StObject[][] row = new SMRawDataRequest(MSSecurity.getMasterUser()).getURLValue(new String[] {table + "contName", table + "poolName", table + "cpuRes", table + "memCap"});
        assertEquals("{web} {pool_default} {1} {100}", row[0][0] + " " + row[1][0] + " " + row[2][0] + " " + row[3][0]);
        String tree = fetch("/containers/hosts/SCMContainerTree?SCMContainerTree.Tree.TurnerHref=0", null);
        assertTrue(tree.contains(">web</a>"));
        String pane = fetch("/containers/hosts/SCMHostContainerPane", null);
        assertTrue(pane, pane.contains(">web<"));
    }

    @Test
    public void hostsTreeListsTheAgentsOfTheAgentsFileOnceTheyAnnounceTheirModule() throws Exception {
        // Agent values keyed by raw-data URL with row #0; symon.agents points the server at this
        // file.
        String a = "snmp://localhost:1161/mod/scm-container/System/Configuration/";
        File agents = new File("target/scm-test/agents.properties");
        write(agents, a + "hostName#0=localhost\n" + a + "operatingSystem#0=5.10\n" + a + "platform#0=sparc\n" + a + "memory#0=2048\n"
            + a + "cpus#0=4\n" + a + "cpuClockFrequency#0=1200\n");
        System.setProperty("symon.agents", agents.getAbsolutePath());
        try {
            login();
            String tree = fetch("/containers/hosts/SCMHostTree?SCMHostTree.Tree.TurnerHref=0", null);
            // Polls once a second for up to 60 seconds until the agent's host appears in the tree.
            for (int i = 0; i < 60 && !tree.contains(">localhost<"); i++) {
                Thread.sleep(1000);
                tree = fetch("/containers/hosts/SCMHostTree", null);
            }
            assertTrue(tree, tree.contains(">localhost<"));
        } finally {
            // Cleared in finally so later tests do not see this agent.
            System.clearProperty("symon.agents");
        }
    }

    @Test
    public void alarmsPageListsTheOpenAlarmsOfTheHostsContainers() throws Exception {
        SMAlarmObjectRequest.clearAll();
        // One open alarm on a container's CPU usage row with severity ERR; both times are in
        // seconds.
        SMAlarmObjectRequest.raise(new SMAlarmObjectData("127.0.0.1", 161, AGENT + "/mod/scm-container/Containers/ContTable/ContEntry/cpuUsage#5",
            "5", "ERR", "CPU usage above 90%", System.currentTimeMillis() / 1000, System.currentTimeMillis() / 1000, false));
        login();
        String page = fetch("/containers/alarms/SCMAlarmsPage", null);
        assertTrue(page, page.contains("CPU usage above 90%"));
        // The ERR severity must show under the critical alarms icon.
        assertTrue(page.contains("title=\"Critical alarms\""));
    }

    @Test
    public void taskWizardMakesANightlyTaskTheContainersTaskListShows() throws Exception {
        login();
        containerChosen();
        String tasks = fetch("/containers/TaskWizard/SCMTaskWizard", null);
        assertTrue(tasks, tasks.contains("Task pane pagetitle"));
        String done = wizard(tasks, "TaskWizard", nightly());
        // The walk must have passed the summary step and shown no wizard error on any page.
        assertTrue(trace.toString(), trace.indexOf("<div class=\"WizStpTtl\">Sum</div>") > 0 && trace.indexOf("WizErr") < 0);
        assertTrue(done, done.contains("window.close()"));
        tasks = fetch("/containers/TaskWizard/SCMTaskWizard", null);
        assertTrue(tasks, tasks.contains("<td class=\"TblTdLyt\">nightly</td><td class=\"TblTdLyt\">127.0.0.1</td>"));
    }

    /** The task wizard's steps for a task "nightly" on the host, one CPU and 50 MB, daily from tomorrow 1:00. */
    private static String[] nightly() throws Exception {
        // Tomorrow's date as MM/dd/yyyy, URL-encoded because of its slashes. The selected host
        // entry's two parts are joined by an encoded vertical bar.
        String tomorrow = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        return new String[] { "", F + "taskName=nightly" + F + "taskDescription=night+caps",
            F + "AddRemove.SelectedTextField=127.0.0.1%7C127.0.0.1" + F + "AddRemove.AvailableTextField=", F + "cpuNo=1" + F + "memMax=50",
            F + "DateTime.StartDate=" + java.net.URLEncoder.encode(tomorrow, "UTF-8") + F + "DateTime.StartHour=1" + F + "DateTime.StartMinute=0"
            + F + "DateTime.RepeatInterval=daily", "" };
    }

    @Test
    public void taskWizardStaysOnTheScheduleStepWhenTheStartDateIsNoDate() throws Exception {
        login();
        containerChosen();
        // Keeps the first five steps and replaces the schedule step with a start date that is no
        // date. Without Finish, the page returned for that step must still be the schedule step,
        // now showing an error.
        String[] steps = java.util.Arrays.copyOf(nightly(), 5);
        steps[4] = F + "DateTime.StartDate=tomorrow" + F + "DateTime.StartHour=1" + F + "DateTime.StartMinute=0";
        String page = wizard(fetch("/containers/TaskWizard/SCMTaskWizard", null), "TaskWizard", steps, false);
        assertTrue(page, page.contains("<div class=\"WizStpTtl\">Schedule</div>") && page.contains("WizErr"));
    }

    /** The container "web" the container wizard made, chosen in the containers tree. */
    private void containerChosen() throws Exception {
        wizard(hostPane(), "ContainerWizard", CONTAINER);
        String tree = fetch("/containers/hosts/SCMContainerTree?SCMContainerTree.Tree.TurnerHref=0", null);
        // Same scraping as in hostPane, keyed on the container's label.
        String node = tree.substring(tree.lastIndexOf("NodeHref=", tree.indexOf(">web<")) + 9);
        fetch("/containers/hosts/SCMContainerTree?SCMContainerTree.Tree.NodeHref=" + node.substring(0, node.indexOf('&')), null);
    }

    @Test
    public void containerGraphDrawsTheRecordedCpuHistoryOfTheContainer() throws Exception {
        login();
        containerChosen();
        // Records four CPU samples ten minutes apart: i = 0 gives 10 at forty minutes ago, and i =
        // 3 gives 25 at ten minutes ago.
        long project = service.getContainerMasters()[0].getProjectID(), now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) MrReportServiceImpl.record("127.0.0.1:161", "Containers.ContTable.ContEntry.cpuROI",
            "null," + project, now - (4 - i) * 600000L, "" + (10 + 5 * i));
        String page = fetch("/containers/hosts/SCMHostContainerPane?SCMHostContainerPane.Tabs.TabHref=12", null);
        assertTrue(page, page.contains("<img name=\"SCMHostPerfPane.PerformanceCPUImage\" src=\"../ImageServlet?graphType=PERF_CPU_DAILY\""));
        // The image servlet reads the graph from the session, so the request carries the cookie.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/containers/ImageServlet?graphType=PERF_CPU_DAILY").openConnection();
        c.setRequestProperty("Cookie", cookie);
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(c.getInputStream());
        assertEquals(650, image.getWidth());
    }

    @Test
    public void endingOneUsersSessionKeepsAnotherUsersRealTimeGraph() throws Exception {
        login();
        wizard(hostPane(), "ContainerWizard", CONTAINER);
        String a = realTimeGraph();
        // Fetching the CPU image creates the first user's real-time graph factory, which is
        // captured next.
        fetch("/containers/ImageServlet?graphType=CPU", null);
        SCMGraphFactory graph = SCMFactoryInstances.getFactoryInstance(a, "CPU");
        // Dropping the cookie makes the next login a second user with its own session.
        cookie = null;
        login();
        hostPane();
        String b = realTimeGraph();
        fetch("/containers/hosts/SCMHostPerfPane?SCMHostPerfPane.Tabs.TabHref=28", null); // the second user turns to the daily graph
        // the second user's session ends, as at its timeout (in every context)
        ((WebAppContext) server.getChildHandlerByClass(WebAppContext.class)).getSessionHandler().getSession(b).invalidate();
        // Ending the second user's session must leave the first user's factory registered and
        // unchanged.
        assertTrue(graph != null && SCMFactoryInstances.getFactoryInstance(a, "CPU") == graph);
        graph.cleanUp();
    }

    /** The real-time graph page of the container "web", opened from the host's containers pane: the session's id. */
    private String realTimeGraph() throws Exception {
        // %5B0%5D is the encoded [0] of the container table's first row.
        fetch("/containers/hosts/SCMHostContainerPane?SCMHostContainerPane.TableTiledView%5B0%5D.Href=web", null);
        fetch("/containers/hosts/SCMHostPerfPane?SCMHostPerfPane.Tabs.TabHref=58", null);
        // Drops everything from the first dot of the cookie value, leaving the ID the session
        // handler and graph factories use as a key.
        return cookie.substring(cookie.indexOf('=') + 1).replaceAll("\\..*", "");
    }

    @Test
    public void editingATaskWhileAnotherUserOpensTheTaskPageFillsTheEditorsWizard() throws Exception {
        login();
        containerChosen();
        wizard(fetch("/containers/TaskWizard/SCMTaskWizard", null), "TaskWizard", nightly());
        String tasks = fetch("/containers/TaskWizard/SCMTaskWizard", null), a = cookie;
        // 31 is the length of the attribute text before the page-session value; the edit post
        // needs it together with the selected first row.
        String ps = tasks.substring(tasks.indexOf("name=\"jato.pageSession\" value=\"") + 31);
        byte[] edit = ("SCMTaskWizard.EditButtonWizard=x&SCMTaskWizard.table.SelectionCheckbox=0&jato.pageSession="
            + java.net.URLEncoder.encode(ps.substring(0, ps.indexOf('"')), "UTF-8")).getBytes("UTF-8");
        Thread editor = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(base + "/containers/TaskWizard/SCMTaskWizard").openConnection();
                c.setRequestProperty("Cookie", a);
                c.setDoOutput(true);
                c.getOutputStream().write(edit);
                c.getResponseCode();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Holding the server's static task-request map stalls the edit request on this monitor,
        // after its page is built.
        java.lang.reflect.Field requests = com.sun.symon.base.client.task.SMTaskRequest.class.getDeclaredField("requests");
        requests.setAccessible(true);
        synchronized (requests.get(null)) { // the server's task requests held: the edit waits after its page is built
            editor.start();
            boolean waiting = false;
            // Checks up to 1000 times, 10 ms apart, for a blocked thread whose stack is inside the
            // task wizard's view bean, which proves the edit is waiting.
            for (int i = 0; i < 1000 && !waiting; i++, Thread.sleep(10))
                for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                    waiting |= t.getKey().getState() == Thread.State.BLOCKED && java.util.Arrays.toString(t.getValue()).contains("SCMTaskWizardViewBean");
            assertTrue(waiting);
            cookie = null;
            login();
            // While the edit is still blocked, another session opens the task page; the edit's
            // wizard must not pick up that session's state.
            fetch("/containers/TaskWizard/SCMTaskWizard", null); // a second user opens the task page meanwhile
        }
        editor.join();
        cookie = a;
        // With the first user's cookie again, walks two edit pages without finishing; the trace
        // must show the task name filled in.
        wizard(tasks, "EditButtonWizard", new String[] {"", ""}, false);
        assertTrue(trace.toString(), trace.indexOf("name=\"WizardWindow.Wizard.WizardPage.taskName\" value=\"nightly\"") > 0);
    }
}
