package com.sun.web.admin.changemgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.ichange.client.job.ICJobData;
import com.sun.ichange.client.job.ICJobManager;
import com.sun.ichange.client.job.ICRebootJobParams;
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
 * login as a browser would. The jobs are those the stand-in server holds.
 */
public class ChangeMgrSmokeTmpTest {
    private static Server server;
    private static String base;
    private String cookie;

    @BeforeClass
    public static void start() throws Exception {
        File dir = new File("target/changemgr-test");
        dir.mkdirs();
        File pass = new File(dir, "passfile");
        write(pass, "admin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        File conf = new File(dir, "service.properties");
        write(conf, "registered.app.1=" + new File("049_changemgr/src/main/webapp").getAbsolutePath() + "\n");
        System.setProperty("com.sun.web.console.passfile", pass.getAbsolutePath());
        System.setProperty("webconsole.config.file", conf.getAbsolutePath());
        System.setProperty("java.security.auth.login.config", "058_tomcat/conf/console-login.conf");
        javax.security.auth.login.Configuration.setConfiguration(null);
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new HandlerList(new Handler[] {
            app("/console", "057_console/src/main/webapp"), app("/changemgr", "049_changemgr/src/main/webapp") }));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private static WebAppContext app(String path, String webapp) {
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath(path);
        ctx.setBaseResource(new ResourceCollection(new String[] {
            new File(webapp).getAbsolutePath(), new File("060_ui/src/main/webapp").getAbsolutePath() }));
        ctx.setParentLoaderPriority(true);
        ctx.getSessionHandler().getSessionCookieConfig().setPath("/");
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
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** GET (body null) or form POST as a browser would, keeping the session cookie: status, Location and page. */
    private String fetch(String path, String body) throws Exception {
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
        if (set != null) cookie = set.split(";")[0];
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        return c.getResponseCode() + " " + c.getHeaderField("Location") + "\n" + b.toString("UTF-8");
    }

    private void login() throws Exception {
        fetch("/console/login/Login", null);
        fetch("/console/login/Login", "Login.username=admin&Login.password=secret123&Login.Submit=Log+In");
    }

    @Test
    public void smoke() throws Exception {
        new com.sun.ichange.client.group.ICGroupManager(null).create("/lab");
        new com.sun.ichange.client.folder.ICFolderManager(null).create("/f1");
        new com.sun.ichange.client.rules.ICRulesManager(null).createRules("/r1", "", "/etc CHECK");
        new com.sun.ichange.client.target.ICTargetManager(null).create("/lab/h1", "", "", "8:0:20:1:2:3", "8787", "h1", "sun4u", "", null);
        login();
        String last = null;
        String[] urls = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/cmgen/urls.txt")), "UTF-8").trim().split("\n");
        for (int i = 0; i < urls.length; i++) {
            String step = urls[i];
            if (last != null && last.contains("jato.pageSession")) step = step.replace("@PS@", java.net.URLEncoder.encode(pageSession(last), "UTF-8"));
            String[] u = step.split("\\|");
            String body = u.length > 1 ? u[1] : null;
            String r = fetch(u[0], body);
            if (r.startsWith("302 ") && !r.startsWith("302 null")) { String loc = r.substring(4, r.indexOf('\n')); r = r + "\n--> " + fetch(loc.substring(loc.indexOf("/changemgr")), null); }
            last = r;
            System.out.println("=== " + urls[i] + "\n" + r.substring(0, Math.min(r.length(), Integer.getInteger("len", 6000))));
        }
    }

    private static String pageSession(String page) {
        String m = "name=\"jato.pageSession\" value=\"";
        int i = page.lastIndexOf(m) + m.length();
        return page.substring(i, page.indexOf('"', i));
    }
}
