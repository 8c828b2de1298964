package com.sun.web.admin.directory.dcc;

import static org.junit.Assert.assertTrue;

import com.sun.directory.dcc.ads.ADSContext;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.eclipse.jetty.util.resource.Resource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The control center standalone in Jetty on a free loopback port, deployed by 051_dcc/dcc.xml with the installed
 * copy of the web.xml SoloDeploymentDescriptor prints. Its registry is an instance folder VAR/dcc/ads (as the
 * dsadm stand-in makes it) served by UnboundID's in-memory server holding a directory server and a proxy
 * server; a browser logs in and opens the directory-servers and proxy-servers lists.
 */
public class DccTest {
    private static final String PASSWORD = "secret12";
    private static InMemoryDirectoryServer registry;
    private static Server server;
    private static String base;
    private String cookie;

    @BeforeClass
    public static void start() throws Exception {
        File dir = new File("target/dcc-test").getAbsoluteFile();
        File inst = new File(dir, "var/dcc/ads");
        new File(inst, "config").mkdirs();
        new File(inst, "logs").mkdirs();
        int port = freePort();
        String dse = new String(Files.readAllBytes(new File("stubs/bin/dsadm-registry.ldif").toPath()), "UTF-8")
            .replace("@PORT@", String.valueOf(port)).replace("@SPORT@", String.valueOf(freePort()))
            .replace("@ROOTDN@", "cn=Directory Manager").replace("@ROOTPW@", PASSWORD)
            .replace("@HOST@", "localhost").replace("@INST@", inst.getPath());
        File dseFile = new File(inst, "config/dse.ldif");
        Files.write(dseFile.toPath(), dse.getBytes("UTF-8"));
        Files.write(new File(inst, "logs/pid").toPath(), "1\n".getBytes("UTF-8"));

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("cn=config", "cn=dscc", "cn=monitor");
        config.addAdditionalBindCredentials("cn=Directory Manager", PASSWORD);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        config.setVendorName("Sun Microsystems, Inc.");
        config.setVendorVersion("Sun-Directory-Server/7.0");
        config.setSchema(null);
        registry = new InMemoryDirectoryServer(config);
        registry.importFromLDIF(false, dseFile);
        registry.startListening();

        // the registry's contents, as the control center's setup writes them, and two registered servers
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + port);
        env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
        env.put(Context.SECURITY_CREDENTIALS, PASSWORD);
        DirContext ctx = new InitialDirContext(env);
        ADSContext ads = new ADSContext(ctx);
        ads.install(PASSWORD);
        ads.registerServer(server("DS", "dshost.example.com", "1389", "/local/ds1"));
        ads.registerServer(server("DPS", "dpshost.example.com", "2389", "/local/dps1"));
        ctx.close();

        String webXml = new String(Files.readAllBytes(new File("051_dcc/src/main/webapp/WEB-INF/web.xml").toPath()), "UTF-8")
            .replace("PLACEHOLDER_VAR_PATH", new File(dir, "var").getPath())
            .replace("PLACEHOLDER_SLAPX_PATH", new File("stubs/bin/dsadm").getAbsolutePath());
        File installed = new File(dir, "web.xml");
        Files.write(installed.toPath(), webXml.getBytes("UTF-8"));
        System.setProperty("dcc.descriptor", installed.getPath());

        WebAppContext app = new WebAppContext();
        new XmlConfiguration(Resource.newResource(new File("051_dcc/dcc.xml"))).configure(app);
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", "^$");
        app.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
            "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
            "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(app);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private static Map server(String type, String host, String port, String path) {
        Map p = new HashMap();
        p.put("hostname", host);
        p.put("ipath", path);
        p.put("servertype", type);
        p.put("instanceowner", "root(root)");
        p.put("port", port);
        p.put("secureport", "1636");
        p.put("description", type + " instance");
        return p;
    }

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) server.stop();
        if (registry != null) registry.shutDown(true);
        System.clearProperty("dcc.descriptor");
    }

    @Test
    public void loginAndServerLists() throws Exception {
        String login = get("/dcc/");
        assertTrue(login, login.contains("name=\"Login.UIDTextField\"") && login.contains("type=\"password\""));

        String tasks = post("/dcc/dcc7Module/Login", "Login.LoginButton=Log+In&Login.UIDTextField=admin&Login.Password="
            + PASSWORD + "&jato.pageSession=" + URLEncoder.encode(field(login, "jato.pageSession"), "UTF-8"));
        assertTrue(tasks, tasks.contains("<title>Tasks</title>"));

        String ds = get(tab(tasks, 2));
        assertTrue(ds, ds.contains("<title>DirectoryServers</title>") && ds.contains("dshost")
            && !ds.contains("dpshost"));
        String dps = get(tab(ds, 4));
        assertTrue(dps, dps.contains("<title>ProxyServers</title>") && dps.contains("dpshost")
            && !dps.contains("dshost"));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        cookie = null;
        String login = get("/dcc/");
        String again = post("/dcc/dcc7Module/Login", "Login.LoginButton=Log+In&Login.UIDTextField=admin"
            + "&Login.Password=wrong&jato.pageSession=" + URLEncoder.encode(field(login, "jato.pageSession"), "UTF-8"));
        assertTrue(again, again.contains("<title>Login</title>"));
    }

    static String field(String page, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** The link of the page's tab N, as the browser follows it. */
    static String tab(String page, int n) {
        Matcher m = Pattern.compile("href=\"\\.\\./(dcc7Module/[^\"]*Tabs\\.TabHref=" + n + "&[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return "/dcc/" + m.group(1).replace("&amp;", "&");
    }

    private String get(String path) throws Exception {
        return request(path, null);
    }

    private String post(String path, String form) throws Exception {
        return request(path, form);
    }

    private String request(String path, String form) throws Exception {
        for (int hops = 0; hops < 5; hops++) {
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : base + path).openConnection();
            c.setInstanceFollowRedirects(false);
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) cookie = set.split(";")[0];
            if (c.getResponseCode() / 100 != 3) {
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int r; in != null && (r = in.read(buf)) > 0; ) b.write(buf, 0, r);
                return b.toString("UTF-8");
            }
            path = c.getHeaderField("Location");
            form = null;
        }
        throw new AssertionError("too many redirects");
    }
}
