package com.sun.web.admin.directory.dcc;

import static org.junit.Assert.assertTrue;

import com.sun.directory.dcc.ads.ADSContext;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;
import javax.tools.ToolProvider;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;

/**
 * The control center standalone in Jetty on a free loopback port, deployed by 051_dcc/dcc.xml with the installed
 * copy of the web.xml SoloDeploymentDescriptor prints, and a browser on it. Its registry is an instance folder
 * VAR/dcc/ads (as the dsadm stand-in makes it) served by UnboundID's in-memory server. A directory server and a
 * proxy server on this machine are registered: the directory server is an instance the dsadm stand-in makes
 * (DIR/ds1), served by the stand-in's server (stubs/bin/dsadm-server) run in this JVM, given the suffix
 * dc=example,dc=com (database example, ou=people) as dsconf creates it, its cn=config naming port 1389, and
 * authenticating the registry's users through the registry (pass-through authentication, as the registration sets
 * it); the proxy server is UnboundID's in-memory server holding dpcfg/proxy-config.ldif (its LDAP listener's port
 * set to the one it listens on), taking the registry's administrator. Its main starts the same for trying the
 * pages by hand.
 */
public class DccServers {
    /**
     * One password serves every manager and administrator bind and the control center login.
     */
    static final String PASSWORD = "secret12";
    static final String ADMIN = "cn=admin,cn=Administrators,cn=dscc";
    static InMemoryDirectoryServer registry;
    static InMemoryDirectoryServer ds;
    static InMemoryDirectoryServer dps;
    static Server server;
    static String base;
    private String cookie;

    /** Starts the servers and the control center, its files under target/NAME. */
    static void start(String name) throws Exception {
        // The path is absolute so the paths written into dse.ldif and web.xml do not depend on the
        // working directory.
        File dir = new File("target/" + name).getAbsoluteFile();
        File inst = new File(dir, "var/dcc/ads");
        new File(inst, "config").mkdirs();
        new File(inst, "logs").mkdirs();
        int port = freePort();
        // The root DN and password filled in here must match the bind credentials given to the
        // registry below.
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
        // With no schema the in-memory server checks no object classes or attributes, so the
        // configuration entries load as they are.
        config.setSchema(null);
        registry = new InMemoryDirectoryServer(config);
        // Imported before listening, so nothing can read a partly loaded registry.
        registry.importFromLDIF(false, dseFile);
        registry.startListening();

        File dsInst = new File(dir, "ds1"), pwd = new File(dir, "pwd");
        Files.write(pwd.toPath(), PASSWORD.getBytes("UTF-8"));
        // Removes an earlier ds1 so that create gets a fresh path. Its exit status is not checked.
        new ProcessBuilder("rm", "-rf", dsInst.getPath()).start().waitFor();
        assertTrue(new ProcessBuilder(new File("stubs/bin/dsadm").getAbsolutePath(), "create", "-p", String.valueOf(freePort()),
            "-P", String.valueOf(freePort()), "-w", pwd.getPath(), dsInst.getPath()).inheritIO().start().waitFor() == 0);
        ds = standIn(dsInst);
        LDAPConnection c = new LDAPConnection("127.0.0.1", ds.getListenPort(), "cn=Directory Manager", PASSWORD);
        c.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-port", "1389"));
        // Points pass-through authentication at the registry's cn=dscc, so the registry's
        // administrator can bind to this server.
        c.modify("cn=Pass Through Authentication,cn=plugins,cn=config", new Modification(ModificationType.REPLACE,
            "nsslapd-pluginEnabled", "on"), new Modification(ModificationType.REPLACE, "nsslapd-pluginarg0",
            "ldap://127.0.0.1:" + port + "/cn=dscc"));
        // The backend comes before the mapping tree that names it, and the suffix entry comes
        // before ou=people under it.
        c.add("dn: cn=example,cn=ldbm database,cn=plugins,cn=config", "objectClass: top", "objectClass: extensibleObject",
            "objectClass: nsBackendInstance", "cn: example", "nsslapd-suffix: dc=example,dc=com");
        c.add("dn: cn=\"dc=example,dc=com\",cn=mapping tree,cn=config", "objectClass: top", "objectClass: extensibleObject",
            "objectClass: nsMappingTree", "cn: dc=example,dc=com", "nsslapd-state: backend", "nsslapd-backend: example");
        c.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        c.add("dn: ou=people,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
        c.close();

        InMemoryDirectoryServerConfig dpsConfig = new InMemoryDirectoryServerConfig("cn=config", "cn=monitor");
        dpsConfig.setSchema(null);
        dpsConfig.addAdditionalBindCredentials("cn=Proxy Manager", PASSWORD);
        dpsConfig.addAdditionalBindCredentials(ADMIN, PASSWORD);
        dpsConfig.setVendorVersion("Directory Proxy Server 7.0");
        dpsConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        dps = new InMemoryDirectoryServer(dpsConfig);
        dps.importFromLDIF(true, new LDIFReader(new File("src/test/resources/dpcfg/proxy-config.ldif")));
        dps.startListening();
        // The listener port is only known once listening has started, so it is set after
        // startListening.
        dps.modify("cn=LDAP listener,cn=client listeners,cn=config",
            new Modification(ModificationType.REPLACE, "listenPort", String.valueOf(dps.getListenPort())));

        // the registry's contents, as the control center's setup writes them, and the two servers
        ADSContext ads = ads();
        // The registry is installed before any server is registered in it.
        ads.install(PASSWORD);
        ads.registerServer(server("DS", ds.getListenPort(), "/local/ds1"));
        ads.registerServer(server("DPS", dps.getListenPort(), "/local/dps1"));
        ads.getDirContext().close();

        // The placeholders are replaced with paths under this run's folder. The installed copy is
        // found through dcc.descriptor, which stop clears.
        String webXml = new String(Files.readAllBytes(new File("051_dcc/src/main/webapp/WEB-INF/web.xml").toPath()), "UTF-8")
            .replace("PLACEHOLDER_VAR_PATH", new File(dir, "var").getPath())
            .replace("PLACEHOLDER_SLAPX_PATH", new File("stubs/bin/dsadm").getAbsolutePath())
            .replace("PLACEHOLDER_SAMPLE_LDIF_PATH", new File("051_dcc/src/main/ldif/Example.ldif").getAbsolutePath());
        File installed = new File(dir, "web.xml");
        Files.write(installed.toPath(), webXml.getBytes("UTF-8"));
        System.setProperty("dcc.descriptor", installed.getPath());

        WebAppContext app = new WebAppContext();
        new XmlConfiguration(Resource.newResource(new File("051_dcc/dcc.xml"))).configure(app);
        // "^$" matches only the empty string, so no container jar is scanned.
        app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", "^$");
        app.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
            "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
            "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
        // Port 0 takes any free port, which is read back below for base.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(app);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** The dsadm stand-in's server (stubs/bin/dsadm-server) on the instance inst, run in this JVM. */
    static InMemoryDirectoryServer standIn(File inst) throws Exception {
        // The stub has no extension. It is copied to DsadmServer.java because javac requires a
        // public class's file to carry its name.
        File src = new File(inst.getParentFile(), "dsadm-server/DsadmServer.java");
        src.getParentFile().mkdirs();
        Files.copy(new File("stubs/bin/dsadm-server").toPath(), src.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Compiled against the test class path, so the stub sees the same UnboundID classes.
        assertTrue(ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
            "-d", src.getParent(), src.getPath()) == 0);
        // Parent-first delegation to the test's loader makes InMemoryDirectoryServer the same
        // class on both sides, so the cast below holds.
        ClassLoader loader = new URLClassLoader(new URL[] { src.getParentFile().toURI().toURL() }, DccServers.class.getClassLoader());
        // The (Object) cast passes the array as the single argument to start(String[]) rather than
        // spreading it as varargs.
        return (InMemoryDirectoryServer) loader.loadClass("DsadmServer").getMethod("start", String[].class)
            .invoke(null, (Object) new String[] { inst.getPath() });
    }

    /** A directory server's settings: its suffixes, administrators and vendor, no schema, listening on PORT. */
    static InMemoryDirectoryServerConfig dsConfig(int port, Attribute... rootDse) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("cn=config", "cn=monitor", "dc=example,dc=com");
        config.setSchema(null);
        config.addAdditionalBindCredentials("cn=Directory Manager", PASSWORD);
        config.addAdditionalBindCredentials(ADMIN, PASSWORD);
        config.setVendorName("Sun Microsystems, Inc.");
        config.setVendorVersion("Sun-Directory-Server/7.0");
        // With no rootDse arguments this is an empty list.
        config.setCustomRootDSEAttributes(Arrays.asList(rootDse));
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        return config;
    }

    /** The registry, bound as its manager (the caller closes its DirContext). */
    static ADSContext ads() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + registry.getListenPort());
        env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
        env.put(Context.SECURITY_CREDENTIALS, PASSWORD);
        return new ADSContext(new InitialDirContext(env));
    }

    /** A server's registry entry, as add-server writes it. */
    static Map server(String type, int port, String path) {
        Map p = new HashMap();
        p.put("hostname", "127.0.0.1");
        p.put("ipath", path);
        p.put("servertype", type);
        p.put("instanceowner", "root(root)");
        p.put("port", String.valueOf(port));
        // A fixed secure port that nothing listens on.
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

    static void stop() throws Exception {
        // Each null check lets stop run after a start that failed partway.
        if (server != null) server.stop();
        if (registry != null) registry.shutDown(true);
        if (ds != null) ds.shutDown(true);
        if (dps != null) dps.shutDown(true);
        // Cleared so a later start in the same JVM installs its own descriptor.
        System.clearProperty("dcc.descriptor");
    }

    public static void main(String[] args) throws Exception {
        start("dcc-by-hand");
        System.out.println(base + "/dcc/ (admin, " + PASSWORD + ")");
    }

    /** Logs in and returns the tasks page. */
    String login() throws Exception {
        // Dropping the cookie makes the login start a new session.
        cookie = null;
        String login = get("/dcc/");
        return post("/dcc/dcc7Module/Login", "Login.LoginButton=Log+In&Login.UIDTextField=admin&Login.Password="
            + PASSWORD + "&jato.pageSession=" + URLEncoder.encode(field(login, "jato.pageSession"), "UTF-8"));
    }

    /** The server id (host:path) of the first row of a server list page. */
    static String serverId(String list) throws Exception {
        // The row link carries the id URL-encoded, and it is decoded here once.
        return URLDecoder.decode(link(list, "DirectoryInstanceHref").replaceAll(".*DirectoryInstanceHref=([^&]*).*", "$1"), "UTF-8");
    }

    /**
     * The wizard CLASS opened in its window with the request parameters PARAMS (name, value, ...) and posted step by
     * step as a browser posts its fields: each step's name, value pairs replace the page's own values before Next is
     * pressed. Returns each page shown, the first one first.
     */
    List<String> wizard(String wizClass, String[] params, String[][] steps) throws Exception {
        StringBuilder q = new StringBuilder("WizardWindow.wizClassName=" + wizClass);
        // Only the values are encoded; the names are used as they are.
        for (int k = 0; k < params.length; k += 2) q.append('&').append(params[k]).append('=').append(URLEncoder.encode(params[k + 1], "UTF-8"));
        List<String> pages = new ArrayList<String>();
        pages.add(get("/dcc/wizard/WizardWindow?" + q));
        for (String[] step : steps) {
            // Step pairs first, then the request parameters, then Next. press applies them in
            // order, so the parameters are sent again on every post and win over a step's pair of
            // the same name.
            List<String> set = new ArrayList<String>(Arrays.asList(step));
            set.addAll(Arrays.asList(params));
            set.addAll(Arrays.asList("WizardWindow.Wizard.NextButton", "x"));
            pages.add(press(pages.get(pages.size() - 1), set.toArray(new String[0])));
        }
        return pages;
    }

    /** The ids of the wizard pages shown, space-separated. */
    static String pageIds(List<String> pages) {
        StringBuilder ids = new StringBuilder();
        for (String w : pages) ids.append(ids.length() == 0 ? "" : " ").append(field(w, "WizardWindow.Wizard.PageId"));
        return ids.toString();
    }

    /**
     * Posts the page's form as a browser does: its fields as shown (hidden and text fields, checked boxes, a drop-down
     * menu's chosen or first option, text areas), the name, value pairs SET (a button among them; values as the page
     * shows them) replacing them, a null value dropping one.
     */
    String press(String page, String... set) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        // This pattern relies on the attribute order type, name, optional id, value. Hidden and
        // text fields are always sent; radios and checkboxes only when "checked".
        Matcher m = Pattern.compile("<input type=\"(hidden|text|radio|checkbox)\" name=\"([^\"]*)\"( id=\"[^\"]*\")? value=\"([^\"]*)\"([^>]*)>").matcher(page);
        while (m.find()) {
            if (m.group(1).equals("hidden") || m.group(1).equals("text") || m.group(5).contains("checked")) form.put(m.group(2), unescape(m.group(4)));
        }
        // DOTALL lets one select's options span several lines.
        m = Pattern.compile("<select name=\"([^\"]*)\"([^>]*)>(.*?)</select>", Pattern.DOTALL).matcher(page);
        while (m.find()) {
            Matcher o = Pattern.compile("<option value=\"([^\"]*)\"[^>]*selected").matcher(m.group(3));
            Matcher first = Pattern.compile("<option value=\"([^\"]*)\"").matcher(m.group(3));
            // A chosen option wins. Otherwise only a single drop-down (no multiple, no size=)
            // falls back to its first option, as a browser does; a list box with nothing chosen
            // sends nothing.
            if (o.find()) form.put(m.group(1), unescape(o.group(1)));
            else if (!m.group(2).contains("multiple") && !m.group(2).contains("size=") && first.find()) form.put(m.group(1), unescape(first.group(1)));
        }
        m = Pattern.compile("<textarea name=\"([^\"]*)\"[^>]*>([^<]*)</textarea>").matcher(page);
        while (m.find()) form.put(m.group(1), unescape(m.group(2)));
        for (int k = 0; k < set.length; k += 2) {
            // Values passed in are unescaped like the page's own, so callers write them as the
            // page shows them.
            if (set[k + 1] == null) form.remove(set[k]); else form.put(set[k], unescape(set[k + 1]));
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // LinkedHashMap keeps the page's field order. Names go out unencoded.
            b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // The form's action is relative ("../"), so it is posted under /dcc/.
        Matcher a = Pattern.compile("<form name=\"\\w+\" method=\"post\" action=\"\\.\\./([^\"]*)\"").matcher(page);
        assertTrue(page, a.find());
        return post("/dcc/" + a.group(1), b.toString());
    }

    private static String unescape(String s) {
        // &amp; goes last so "&amp;lt;" ends as "&lt;" and not as "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    static String field(String page, String name) {
        // The first field of that name is used, and the page must contain one.
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** The link of the page's tab N, as the browser follows it. */
    static String tab(String page, int n) {
        // Requiring "&" after the number keeps tab 2 from matching tab 23.
        Matcher m = Pattern.compile("href=\"\\.\\./(dcc7Module/[^\"]*Tabs\\.TabHref=" + n + "&[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return "/dcc/" + m.group(1).replace("&amp;", "&");
    }

    /** The page's tab N (also a sub-tab the page does not show), as its tabs' link names it. */
    static String tabOf(String page, int n) throws Exception {
        // The page's title is used as both the view path and the prefix of its tab parameter.
        Matcher m = Pattern.compile("<title>(\\w+)</title>").matcher(page);
        assertTrue(page, m.find());
        return "/dcc/dcc7Module/" + m.group(1) + "?" + m.group(1) + ".Tabs.TabHref=" + n + "&jato.pageSession="
            + URLEncoder.encode(field(page, "jato.pageSession"), "UTF-8");
    }

    /** The page's link of the child NAME (a table row's first), as the browser follows it. */
    static String link(String page, String name) {
        // The first matching link is used, so for a table it is the first row.
        Matcher m = Pattern.compile("href=\"\\.\\./(dcc7Module/[^\"]*" + Pattern.quote(name) + "=[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return "/dcc/" + m.group(1).replace("&amp;", "&");
    }

    String get(String path) throws Exception {
        return request(path, null);
    }

    String post(String path, String form) throws Exception {
        return request(path, form);
    }

    private String request(String path, String form) throws Exception {
        // Up to 5 redirects are followed by hand so that each response's cookie is kept. After a
        // redirect the request becomes a GET, and Location may be an absolute URL.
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
            // getHeaderField returns only the last Set-Cookie header, and only its name=value part
            // is kept.
            if (set != null) cookie = set.split(";")[0];
            if (c.getResponseCode() / 100 != 3) {
                // Error statuses are read from the error stream. That stream may be null, which
                // gives an empty body.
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
