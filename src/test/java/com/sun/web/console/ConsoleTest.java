/*
 * Runs the console web application in Jetty on a loopback port shared by all tests, serving its
 * pages layered over the UI components' webapp, and logs in and follows links over HTTP as a
 * browser would. start writes the passfile, the RBAC attribute files and the application registry
 * into target/console-test, points system properties and the JAAS configuration at them, and adds
 * a handler to the console logger so tests can search the audit messages. JUnit makes a new
 * instance per test, so each test has its own session cookie in fetch, while the server, base URL
 * and collected log are static and shared. The test that needs the native authorization library
 * skips itself when that library failed to build.
 */
package com.sun.web.console;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.management.services.logging.ConsoleLogService;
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
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console (057_console/console.xml: its pages over the web UI components' files) in Jetty on a free loopback
 * port, configured as the README starts it: the login module of 058_tomcat/conf/console-login.conf with a passfile,
 * and the two applications of src/test/resources/console/apps registered.
 */
public class ConsoleTest {
    private static Server server;
    private static String base;
    /**
     * Every console log message with its parameters appended as a list, such as "log_noaccess
     * [admin, secure, ...]"; guarded by its own lock because server threads publish while tests
     * read.
     */
    private static final List<String> log = new ArrayList<String>();
    /**
     * True only when the native build script exited with status 0.
     */
    private static boolean authz;
    /**
     * The name=value part of the last Set-Cookie the server sent, replayed on later requests of
     * the same test.
     */
    private String cookie;

    @BeforeClass
    public static void start() throws Exception {
        File dir = new File("target/console-test");
        dir.mkdirs();
        // the RBAC stand-in, on the surefire JVM's library path (pom.xml), reads user_attr and prof_attr of CONF
        authz = new ProcessBuilder("sh", "040_services/src/main/native/linux/build.sh", "target/native-console")
            .inheritIO().start().waitFor() == 0;
        // Gives oper the Security Viewer profile, which prof_attr grants the
        // solaris.admin.secure.* authorizations; admin has no entry and so holds none of them.
        write(new File(dir, "user_attr"), "oper::::type=normal;profiles=Security Viewer\n");
        write(new File(dir, "prof_attr"), "Security Viewer:::Reads the security settings:auths=solaris.admin.secure.*\n");
        File pass = new File(dir, "passfile");
        // Both users get the password secret123, stored in the format that create51Format
        // produces.
        write(pass, "admin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n"
            + "oper:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        File conf = new File(dir, "service.properties");
        // Registers the two test applications by absolute path, so the console can find them
        // whatever its working folder.
        write(conf, "registered.app.1=" + new File("src/test/resources/console/apps/storage").getAbsolutePath()
            + "\nregistered.app.2=" + new File("src/test/resources/console/apps/secure").getAbsolutePath() + "\n");
        System.setProperty("com.sun.web.console.conf", dir.getAbsolutePath());
        System.setProperty("com.sun.web.console.passfile", pass.getAbsolutePath());
        System.setProperty("webconsole.config.file", conf.getAbsolutePath());
        // Relative path, so it only resolves when tests run from the project's top folder.
        System.setProperty("java.security.auth.login.config", "058_tomcat/conf/console-login.conf");
        javax.security.auth.login.Configuration.setConfiguration(null); // read again from the property
        ConsoleLogService.getConsoleLogger().addHandler(new Handler() {
            public void publish(LogRecord r) {
                synchronized (log) {
                    // Only the message key and parameters are kept, which is what logged matches
                    // against.
                    log.add(r.getMessage() + (r.getParameters() == null ? "" : " " + java.util.Arrays.asList(r.getParameters())));
                }
            }
            public void flush() { }
            public void close() { }
        });
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/console");
        // The first folder wins for any path found in both, so the console's own pages override
        // same-named files of the UI webapp.
        ctx.setBaseResource(new ResourceCollection(new String[] {
            new File("057_console/src/main/webapp").getAbsolutePath(), new File("060_ui/src/main/webapp").getAbsolutePath() }));
        // Classes on the test classpath are used before any the webapp would load itself.
        ctx.setParentLoaderPriority(true);
        // The pattern matches only an empty name, so no container jar is scanned for annotations
        // or fragments.
        ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", "^$");
        // Includes AnnotationConfiguration so annotated servlets and listeners in the webapp are
        // found.
        ctx.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
            "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
            "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
        server.setHandler(ctx);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** GET (body null) or form POST as a browser would, keeping the session cookie: status, Location and page. */
    private String fetch(String path, String body) throws Exception {
        // Redirects are not followed, so the 302 status and its Location header stay visible to
        // the tests.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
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
        // Keeps only the part before the first semicolon, dropping attributes such as Path.
        if (set != null) cookie = set.split(";")[0];
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        return c.getResponseCode() + " " + c.getHeaderField("Location") + "\n" + b.toString("UTF-8");
    }

    /**
     * Fetches the login page first so any session cookie it sets is held before the form is
     * posted; returns the POST's reply, a redirect to Launch on success or the login page again on
     * failure.
     */
    private String login(String user, String password) throws Exception {
        fetch("/console/login/Login", null);
        return fetch("/console/login/Login", "Login.username=" + user + "&Login.password="
            + URLEncoder.encode(password, "UTF-8") + "&Login.Submit=Log+In");
    }

    /** The page's link starting with that path, as the browser follows it. */
    private static String link(String page, String path) {
        // The 6 skips the href=" prefix; the link ends at the next quote and has its &amp;
        // entities decoded, so href="../a?x=1&amp;y=2" gives ../a?x=1&y=2.
        int i = page.indexOf("href=\"" + path) + 6;
        return page.substring(i, page.indexOf('"', i)).replace("&amp;", "&");
    }

    /**
     * Searches the shared log under its lock, since server threads may still be appending.
     */
    private boolean logged(String text) {
        synchronized (log) {
            for (String l : log) if (l.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void loginReachesLaunchPageListingTheAppsTheUserMayUse() throws Exception {
        // Without a session, the launch page redirects to the login page.
        assertTrue(fetch("/console/launch/Launch", null).startsWith("302 " + base + "/console/login/Login"));
        String r = login("admin", "secret123");
        assertTrue(r, r.startsWith("302 " + base + "/console/launch/Launch"));
        String page = fetch("/console/launch/Launch", null);
        assertTrue(page, page.startsWith("200"));
        assertTrue(page.contains("Storage Manager") && page.contains("Manages the disks of this host"));
        // 040 authorization: the secure application needs an RBAC authorization this user does not hold
        assertFalse(page.contains("Security Manager"));
        // The denial is logged with the user and application as parameters, which the list
        // formatting of the handler renders as shown.
        assertTrue(logged("log_noaccess [admin, secure"));
        // 041 audit: the login is written to the console log
        assertTrue(logged("login succeeded : admin"));
    }

    @Test
    public void userHoldingTheAuthorizationSeesTheProtectedApplication() throws Exception {
        // Skips rather than fails when the authorization library could not be built.
        Assume.assumeTrue("gcc could not build libauthz.so", authz);
        login("oper", "secret123");
        assertTrue(fetch("/console/launch/Launch", null).contains("Security Manager"));
    }

    @Test
    public void applicationLinkOpensTheApplicationsWindow() throws Exception {
        login("admin", "secret123");
        String page = fetch("/console/launch/Launch", null);
        // Before an application is chosen, the hidden field holding its address is empty.
        assertTrue(page.contains("name=\"Launch.newurl\" value=\"\""));
        // The link starts with ../launch/, so dropping the two dots and adding /console gives the
        // absolute path on this server.
        String launched = fetch("/console" + link(page, "../launch/Launch?Launch.TiledView1").substring(2), null);
        assertTrue(launched, launched.contains("name=\"Launch.newurl\" value=\"/storage/index.jsp\""));
        assertTrue(launched.contains("name=\"Launch.winname\" value=\"LKHRTWIN_"));
        assertTrue(launched.contains("window.open(url, f.elements['Launch.winname'].value)"));
    }

    @Test
    public void wrongPasswordStaysOnLoginPage() throws Exception {
        String r = login("admin", "wrong");
        assertTrue(r, r.startsWith("200"));
        assertTrue(r.contains("The user name or password is wrong."));
        assertTrue(logged("log_auth_failure [admin]"));
        assertTrue(fetch("/console/launch/Launch", null).startsWith("302 " + base + "/console/login/Login"));
    }

    @Test
    public void logoutEndsTheSessionAndIsAudited() throws Exception {
        login("admin", "secret123");
        String page = fetch("/console/launch/Launch", null);
        // The log-out link's parameters are taken from the page, starting at the masthead
        // parameter and ending at the closing quote.
        int i = page.indexOf("Launch.Masthead.LogOutHREF=&amp;");
        String query = page.substring(i, page.indexOf('"', i)).replace("&amp;", "&");
        // Logging out redirects to the login page with ConsoleLogout=true.
        assertTrue(fetch("/console/launch/Launch?" + query, null).startsWith("302 " + base + "/console/login/Login?ConsoleLogout=true"));
        assertTrue(logged("logout succeeded : admin"));
        // After logout the old cookie no longer opens the launch page.
        assertTrue(fetch("/console/launch/Launch", null).startsWith("302 " + base + "/console/login/Login"));
    }

    @Test
    public void mastheadHelpAndVersionWindowsShowTheConsolesHelpAndVersion() throws Exception {
        login("admin", "secret123");
        String page = fetch("/console/launch/Launch", null);
        String help = fetch(link(page, "/console/cchelp/Help?"), null);
        // The help window frames the console's introduction page.
        assertTrue(help, help.startsWith("200") && help.contains("src=\"/console/html/en/help/intro.html\""));
        assertTrue(fetch("/console/html/en/help/intro.html", null).contains("The launch page lists the applications"));
        assertTrue(fetch("/console/help/Help", null).contains("/console/html/en/help/intro.html"));
        assertTrue(fetch("/console/help/Masthead", null).contains("MstTblSec"));
        String window = fetch(link(page, "/console/ccversion/Version?"), null);
        // The 5 skips the src=" prefix, leaving the Masthead address, relative to
        // /console/ccversion/, that the version window loads.
        int i = window.indexOf("src=\"Masthead") + 5;
        String version = fetch("/console/ccversion/" + window.substring(i, window.indexOf('"', i)).replace("&amp;", "&"), null);
        assertTrue(version, version.startsWith("200") && version.contains("<div class=\"VrsHdrTxt\">3.1</div>"));
    }
}
