/*
 * Starts Jetty on a loopback port chosen by the system, serving the console and the application
 * analysis web app. The tests then reach that app's pages over HTTP through fetch, a small client
 * that keeps one session cookie. Setup follows a set order: the provisioning folder, the database
 * and the Configuration rows that point to that folder come first; then the console's password and
 * service files and the system properties naming them; and the server last. Most tests log in
 * through the console first, then GET pages or post forms carrying the jato.pageSession value
 * taken from the previous page. Database rows and scheduled jobs are shared by all tests.
 */
package com.sun.web.admin.n1aa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.n1aa.common.SchedulingManager;
import com.sun.web.admin.n1aa.common.SimpleCrypt;
import com.sun.web.admin.n1aa.n1sps.SpsManager;
import com.sun.web.admin.n1aa.n1sps.deployment.ModifyResourceGroup;
import com.sun.web.console.config.ConsoleConfigModule51;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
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
 * The application analysis deployed beside the console in Jetty on a free loopback port (052_n1aa/n1aa.xml next to
 * 057_console/console.xml), its database settings (postgres.properties) in a folder laid over its pages, a PostgreSQL
 * database made from the shipped schema (N1aaDatabase), and the provisioning server stand-in holding one plan and one
 * host. Its pages are reached after the console's login as a browser would.
 */
public class N1aaWebTest {
    private static Server server;
    private static String base;
    /**
     * Holds the JDBC URL of the test database. Setup uses it, and so do the tests that insert or
     * check rows directly.
     */
    private static String url;
    /**
     * Holds the name=value part of the last Set-Cookie received. It is per instance, so each test
     * starts with no session.
     */
    private String cookie;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("n1aa-web").toFile();
        File sps = new File(dir, "sps");
        sps.mkdir();
        write(new File(sps, "sps-server.properties"), "user.admin=spspass\nhost.web01=127.0.0.1:1\n"
            + "plan./n1aa/installWeb=echo installing web on $TARGET_HOST\n"
            + "host.web01.var.groupLocation=/sap/PRD\nic.SAPGroup=/com/sun/sap/resourcetypes/Group@web01\n"
            + "ic.SAPGroup.var.com.sun.sap#Generic\\:groupName=PRD\nic.SAPGroup.var.com.sun.sap#Generic\\:envType=SPS\n"
            + "ic.SAPDb=/com/sun/sap/resourcetypes/Oracle@web01\nic.SAPDb.var.com.sun.sap#Generic\\:resourceName=PRD-db\n"
            + "ic.SAPDb.dependsOn=SAPGroup\n");
        url = N1aaDatabase.create();
        File conf = new File(dir, "webapp");
        conf.mkdir();
        // Written into the folder laid first over the app's pages, so the app finds
        // postgres.properties among its resources. The password is empty, matching the JDBC login
        // used here.
        write(new File(conf, "postgres.properties"),
            "driverClassName=org.postgresql.Driver\nurl=" + url + "\nusername=n1aa\npassword=\n");
        try (Connection c = DriverManager.getConnection(url, "n1aa", "")) {
            // The Configuration rows point the app at the sps folder, as user admin with spspass
            // encoded by SimpleCrypt. The FunctionParameter rows refer to functions and parameter
            // names by the ids 1 to 3, so they rely on those tables numbering new rows from 1 in
            // insertion order.
            c.createStatement().execute(
                "insert into \"Configuration\" values ('none.general.sps.installpath', '" + sps.getAbsolutePath() + "'),"
                + " ('none.general.sps.user', 'admin'),"
                + " ('none.general.sps.password', '" + new SimpleCrypt().encode("spspass") + "'),"
                + " ('none.general.auth.builder', 'true'), ('none.general.auth.deployment', 'true'),"
                + " ('none.general.auth.cli', 'true'), ('none.builder.SWProvisioning.n1aa_plan_path', '/n1aa');"
                + "insert into \"ServerGroup\" values (0, 'none', ''), (1, 'web', 'web servers');"
                + "insert into \"PhysicalHost\" values (0, 0, 'none', '', false, false, false),"
                + " (1, 1, 'web01', 'web host', true, false, true);"
                + "insert into \"Function\" (\"Name\") values ('global'), ('builder.RunSWPlans');"
                + "insert into \"FunctionParameterName\" (\"Name\", \"Value\", \"Type\") values ('loglevel', 'DEBUG|INFO|ERROR', 'enum'),"
                + " ('plan_names', '', 'string'), ('targethost', '', 'string');"
                + "insert into \"FunctionParameter\" (\"ID_Function\", \"Required\", \"level\", \"ID_FunctionParameterName\")"
                + " values (1, false, 1, 1), (2, true, 1, 2), (2, true, 1, 3)");
        }
        SpsManager.getSpsManager().shutdownSps();
        File pass = new File(dir, "passfile");
        // Stores admin with the console's encoding of secret123, which are the credentials that
        // login posts.
        write(pass, "admin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        File service = new File(dir, "service.properties");
        // Registers the app's web folder with the console as application 1, which is what puts it
        // in the console's launch list.
        write(service, "registered.app.1=" + new File("052_n1aa/src/main/webapp").getAbsolutePath() + "\n");
        System.setProperty("com.sun.web.console.passfile", pass.getAbsolutePath());
        System.setProperty("webconsole.config.file", service.getAbsolutePath());
        System.setProperty("java.security.auth.login.config", "058_tomcat/conf/console-login.conf");
        // Dropping the cached JAAS configuration makes the next login read the file named by the
        // property just set, even if a configuration was loaded earlier in this JVM.
        javax.security.auth.login.Configuration.setConfiguration(null);
        // Port 0 lets the system pick a free port, which is read back from the connector once the
        // server has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new HandlerList(new Handler[] {
            app("/console", "057_console/src/main/webapp"),
            app("/n1aa", conf.getAbsolutePath(), "052_n1aa/src/main/webapp") }));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * Layers the given folders over the shared 060_ui web folder. The first folder holding a file
     * wins, so for /n1aa the postgres.properties folder comes before the app's pages, and 060_ui
     * comes last.
     */
    private static WebAppContext app(String path, String... webapp) {
        String[] dirs = new String[webapp.length + 1];
        for (int i = 0; i < webapp.length; i++) dirs[i] = new File(webapp[i]).getAbsolutePath();
        dirs[webapp.length] = new File("060_ui/src/main/webapp").getAbsolutePath();
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath(path);
        ctx.setBaseResource(new ResourceCollection(dirs));
        // Classes come from the test classpath first rather than from the app's own libraries.
        ctx.setParentLoaderPriority(true);
        // The session cookie set under /console is sent to /n1aa as well, which the single cookie
        // field relies on.
        ctx.getSessionHandler().getSessionCookieConfig().setPath("/");
        // "^$" matches no jar name, so no container jar is scanned.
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

    private static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    /** GET (body null) or form POST as a browser would, keeping the session cookie: status, Location and page. */
    private String fetch(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so a 302 and its Location stay visible to the caller.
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
        // Keeps only the name=value part before the first ';', and only from one Set-Cookie
        // header.
        if (set != null) cookie = set.split(";")[0];
        // An error status makes the body come from the error stream, which can be null. The loop
        // checks for that null.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        return c.getResponseCode() + " " + c.getHeaderField("Location") + "\n" + b.toString("UTF-8");
    }

    private void login() throws Exception {
        // The GET opens the session and the login form; the POST then sends the credentials within
        // that session.
        fetch("/console/login/Login", null);
        fetch("/console/login/Login", "Login.username=admin&Login.password=secret123&Login.Submit=Log+In");
    }

    private static String pageSession(String page) {
        String m = "name=\"jato.pageSession\" value=\"";
        // Takes the last jato.pageSession field on the page and reads up to the next quote.
        int i = page.lastIndexOf(m) + m.length();
        return page.substring(i, page.indexOf('"', i));
    }

    @Test
    public void theConsoleListsItAndItsTreeShowsTheServerGroups() throws Exception {
        // Without a session, the app redirects to the console's login page.
        assertTrue(fetch("/n1aa/index/Index", null).startsWith("302 " + base + "/console/login/Login"));
        login();
        assertTrue(fetch("/console/launch/Launch", null).contains("N1 Application Analysis"));
        assertTrue(fetch("/n1aa/index/Index", null).contains("src=\"../index/Tree\""));
        String tree = fetch("/n1aa/index/Tree", null);
        assertTrue(tree, tree.contains("\"Server group web\"") && tree.contains("\"Administration\""));
    }

    @Test
    public void customizingListsTheCommandLineFunctionsAndOpensANewOne() throws Exception {
        login();
        String list = fetch("/n1aa/customizing/CustomizingCLIFunction.jsp", null);
        assertTrue(list, list.contains(">builder.RunSWPlans<"));
        // ActionButton1 opens an empty form for a new function, whose field labels must not show
        // raw customizing.cli. keys.
        String function = fetch("/n1aa/customizing/CustomizingCLIFunction",
            "CustomizingCLIFunction.ActionButton1=&jato.pageSession=" + pageSession(list));
        assertTrue(function, function.contains("<title>CLI Function</title>")
            && function.contains("name=\"CustomizingCLIFunction1.TextP1\"") && function.contains(">Name<")
            && function.contains("value=\"Save\"") && !function.contains("customizing.cli."));
        String saved = fetch("/n1aa/customizing/CustomizingCLIFunction1", "CustomizingCLIFunction1.TextP1=builder.ListSWPlans"
            + "&CustomizingCLIFunction1.PageButton1=Save&jato.pageSession=" + pageSession(function));
        assertTrue(saved, saved.contains(">builder.ListSWPlans<") && !saved.contains("AlrtErrTxt"));
    }

    @Test
    public void removeApplicationServerListsTheServerGroupsResourceGroups() throws Exception {
        login();
        String page = fetch("/n1aa/deployment/RemoveAS.jsp?serverGroup=1", null);
        assertTrue(page, page.startsWith("200") && page.contains(">PRD (web01)<") && page.contains("value=\"Remove\""));
    }

    @Test
    public void softwareProvisioningRunsTheChosenPlanOnTheChosenHost() throws Exception {
        login();
        String page = fetch("/n1aa/builder/BuilderSWProvisioning.jsp?serverGroup=1", null);
        assertTrue(page, page.contains("<option value=\"/n1aa/installWeb\">") && page.contains("<option value=\"web01\">"));
        String done = fetch("/n1aa/builder/BuilderSWProvisioning", "BuilderSWProvisioning.InstallSW=Install"
            + "&BuilderSWProvisioning.SPSPlans.SelectedTextField=" + URLEncoder.encode("installWeb|/n1aa/installWeb", "UTF-8")
            + "&BuilderSWProvisioning.TargetHosts.SelectedTextField=web01%7Cweb01&serverGroup=1&jato.pageSession=" + pageSession(page));
        assertTrue(done, done.startsWith("200") && !done.contains("AlrtErrTxt"));
        int job = 0; // the job just scheduled: the last transient one (numbered -1, -2, ...)
        // Scans every scheduled job and keeps the lowest id, starting from 0.
        for (int i = 0; i < SchedulingManager.size(); i++) job = Math.min(job, SchedulingManager.get(i).getJobId());
        String monitor = "";
        // Polls up to 100 times, 100 ms apart (about 10 s), until the log shows "Completed:". The
        // job id is sent as "T" plus its negation, so job -1 becomes jobid=T1.
        for (int i = 0; i < 100 && !monitor.contains("Completed:"); i++) {
            Thread.sleep(100);
            monitor = fetch("/n1aa/scheduling/JobMonitor?jobid=T" + (-job) + "&loglevel=DEBUG", null);
        }
        assertTrue(monitor, monitor.contains("installing web on web01") && monitor.contains("Completed:"));
    }

    @Test
    public void deploymentShowsTheResourceGroupsOfTheServerGroup() throws Exception {
        login();
        String page = fetch("/n1aa/deployment/ResourceGroups.jsp?serverGroup=1", null);
        assertTrue(page, page.contains(">PRD</a>") && page.contains(">web01<") && !page.contains("AlrtErrTxt"));
    }

    @Test
    public void customizingEditsTheSettingChosenInItsTable() throws Exception {
        login();
        String page = fetch("/n1aa/customizing/Customizing.jsp", null);
        // 29 is the length of SelectionRadiobutton" value=" . The last radio button before the
        // row's label is that row's button, so the substring starts at its value.
        String row = page.substring(page.lastIndexOf("SelectionRadiobutton\" value=\"",
            page.indexOf(">none.general.auth.deployment<")) + 29);
        String ids = page.substring(page.indexOf("name=\"Customizing.Ids1\" value=\"") + 34);
        String edit = fetch("/n1aa/customizing/Customizing", "Customizing.ActionTable1.SelectionRadiobutton="
            + row.substring(0, row.indexOf('"')) + "&Customizing.Ids1=" + URLEncoder.encode(ids.substring(0,
            ids.indexOf('"')), "UTF-8") + "&Customizing.ActionButton12=Edit&jato.pageSession=" + pageSession(page));
        assertTrue(edit, edit.contains("name=\"Customizing.SheetText11\" value=\"none.general.auth.deployment\""));
    }

    @Test
    public void viewAndDeleteTakeTheChosenDefinitionThoughOneShownAboveItWasRemoved() throws Exception {
        login();
        try (Connection c = DriverManager.getConnection(url, "n1aa", "")) {
            c.createStatement().execute("insert into \"Application\" values (1, 'shop', '', 'shop', 'WEB');"
                + "insert into \"Definition\" (\"ID_Application\", \"Name\", \"PeriodType\", \"DefinitionType\","
                + " \"DefinitionActive\", \"ChangedDate\", \"ID_ServerGroup\") values (1, 'first', 'm', 'a', true, current_date, 1),"
                + " (1, 'chosen', 'm', 'a', true, current_date, 1), (1, 'third', 'm', 'a', true, current_date, 1)");
            String page = fetch("/n1aa/servicelevelmonitoring/Definitions.jsp?serverGroup=1", null);
            String row = page.substring(page.lastIndexOf("SelectionRadiobutton\" value=\"", page.indexOf(">chosen<")) + 29);
            // The first row is removed after the page was rendered, so the rows above the chosen
            // one change. View must still show "chosen", not "third", and Delete must remove
            // "chosen", leaving only "third".
            c.createStatement().execute("delete from \"Definition\" where \"Name\" = 'first'");
            String form = "Definitions.ActionTable.SelectionRadiobutton=" + row.substring(0, row.indexOf('"'))
                + "&jato.pageSession=" + pageSession(page) + "&Definitions.ActionButton";
            // The form ends in "&Definitions.ActionButton", and each call appends the button
            // number and label: 3=View and 4=Delete.
            String details = fetch("/n1aa/servicelevelmonitoring/Definitions", form + "3=View");
            assertTrue(details, details.contains("value=\"chosen\"") && !details.contains("third"));
            String delete = fetch("/n1aa/servicelevelmonitoring/Definitions", form + "4=Delete");
            // Delete opens the DefinitionDetails page, and its Delete button is pressed with that
            // page's own session value.
            fetch("/n1aa/servicelevelmonitoring/DefinitionDetails", "DefinitionDetails.PageButton2=Delete&jato.pageSession=" + pageSession(delete));
            java.sql.ResultSet left = c.createStatement().executeQuery("select \"Name\" from \"Definition\"");
            assertTrue(left.next() && left.getString(1).equals("third") && !left.next());
        }
    }

    @Test
    public void startingAGroupWhoseHostDoesNotAnswerFails() throws Exception {
        // web01's agent is at 127.0.0.1:1, where nothing answers the ping
        assertFalse(new ModifyResourceGroup().execute("SAPGroup", ModifyResourceGroup.COMMAND_START));
    }
}
