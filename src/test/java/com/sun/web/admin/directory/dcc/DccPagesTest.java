package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccTest.field;
import static com.sun.web.admin.directory.dcc.DccTest.freePort;
import static com.sun.web.admin.directory.dcc.DccTest.tab;
import static org.junit.Assert.assertTrue;

import com.sun.directory.dcc.ads.ADSContext;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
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
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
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
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The control center standalone in Jetty (as DccTest starts it) with a directory server and a proxy server on this
 * machine registered: the directory server is UnboundID's in-memory server holding slapy/config.ldif (the cn=config
 * and cn=monitor entries of a Directory Server instance, the suffix dc=example,dc=com), the proxy server one holding
 * dpcfg/proxy-config.ldif (its LDAP listener's port set to the one it listens on). Both take the registry's administrator (cn=admin,cn=Administrators,cn=dscc). A browser logs
 * in and follows the pages of each job group. Its main starts the same for trying the pages by hand.
 */
public class DccPagesTest {
    private static final String PASSWORD = "secret12";
    private static final String ADMIN = "cn=admin,cn=Administrators,cn=dscc";
    private static InMemoryDirectoryServer registry;
    private static InMemoryDirectoryServer ds;
    private static InMemoryDirectoryServer dps;
    private static Server server;
    private static String base;
    private String cookie;

    @BeforeClass
    public static void start() throws Exception {
        File dir = new File("target/dcc-pages-test").getAbsoluteFile();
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

        InMemoryDirectoryServerConfig dsConfig = new InMemoryDirectoryServerConfig("cn=config", "cn=monitor", "dc=example,dc=com");
        dsConfig.setSchema(null);
        dsConfig.addAdditionalBindCredentials("cn=Directory Manager", PASSWORD);
        dsConfig.addAdditionalBindCredentials(ADMIN, PASSWORD);
        dsConfig.setVendorName("Sun Microsystems, Inc.");
        dsConfig.setVendorVersion("Sun-Directory-Server/7.0");
        dsConfig.setCustomRootDSEAttributes(Arrays.asList(new Attribute("supportedSSLCiphers",
            "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA")));
        dsConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(dsConfig);
        ds.importFromLDIF(true, new LDIFReader(new File("src/test/resources/slapy/config.ldif")));
        ds.startListening();

        InMemoryDirectoryServerConfig dpsConfig = new InMemoryDirectoryServerConfig("cn=config", "cn=monitor");
        dpsConfig.setSchema(null);
        dpsConfig.addAdditionalBindCredentials("cn=Proxy Manager", PASSWORD);
        dpsConfig.addAdditionalBindCredentials(ADMIN, PASSWORD);
        dpsConfig.setVendorVersion("Directory Proxy Server 7.0");
        dpsConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        dps = new InMemoryDirectoryServer(dpsConfig);
        dps.importFromLDIF(true, new LDIFReader(new File("src/test/resources/dpcfg/proxy-config.ldif")));
        dps.startListening();
        dps.modify("cn=LDAP listener,cn=client listeners,cn=config",
            new Modification(ModificationType.REPLACE, "listenPort", String.valueOf(dps.getListenPort())));

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + port);
        env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
        env.put(Context.SECURITY_CREDENTIALS, PASSWORD);
        DirContext ctx = new InitialDirContext(env);
        ADSContext ads = new ADSContext(ctx);
        ads.install(PASSWORD);
        ads.registerServer(server("DS", String.valueOf(ds.getListenPort()), "/local/ds1"));
        ads.registerServer(server("DPS", String.valueOf(dps.getListenPort()), "/local/dps1"));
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

    private static Map server(String type, String port, String path) {
        Map p = new HashMap();
        p.put("hostname", "127.0.0.1");
        p.put("ipath", path);
        p.put("servertype", type);
        p.put("instanceowner", "root(root)");
        p.put("port", port);
        p.put("secureport", "1636");
        p.put("description", type + " instance");
        return p;
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) server.stop();
        if (registry != null) registry.shutDown(true);
        if (ds != null) ds.shutDown(true);
        if (dps != null) dps.shutDown(true);
        System.clearProperty("dcc.descriptor");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(base + "/dcc/ (admin, " + PASSWORD + ")");
    }

    @Test
    public void directoryServerPages() throws Exception {
        String ds = get(tab(login(), 2));
        String general = get(link(ds, "DirectoryInstanceHref"));
        assertTrue(general, general.contains("<title>DSInstanceMain</title>") && general.contains("/local/ds1")
            && general.contains("\">Started"));
        String suffixes = get(tab(general, 2));
        assertTrue(suffixes, suffixes.contains("<title>DSInstanceSuffixes</title>") && suffixes.contains("dc=example,dc=com"));
        String suffix = get(link(suffixes, "SuffixHref"));
        assertTrue(suffix, suffix.contains("<title>SuffixNotReplicated</title>"));
        String indexes = get(tabOf(suffix, 1));
        assertTrue(indexes, indexes.contains("<title>Indexes</title>") && indexes.contains("UserIndexesTiledView[1].Approximate"));
        String readWrite = get(tabOf(suffix, 4));
        assertTrue(readWrite, readWrite.contains("<title>SuffixReadWriteSettings</title>"));
        String ldap = get(tabOf(general, 16));
        assertTrue(ldap, ldap.contains("name=\"LDAP.PortText\" value=\"1389\""));
        String security = get(tabOf(general, 15));
        assertTrue(security, security.contains("<title>DSInstanceEncryption</title>")
            && security.contains("<option value=\"allowed\" class=\"MnuStdOpt\" selected=\"selected\">"));
        String policies = get(tabOf(general, 43));
        assertTrue(policies, policies.contains("<title>PasswordPolicies</title>") && policies.contains("cn=Password Policy,cn=config"));
        String plugins = get(tabOf(general, 86));
        assertTrue(plugins, plugins.contains("<title>DSInstancePlugins</title>") && plugins.contains("Retro Changelog Plugin"));
        String[] dsTabs = {"14 SchemaObjectclasses", "24 SchemaAttributes", "25 DSServerCertificates", "26 DSML",
            "46 DSInstanceErrorLogConfiguration", "56 DSInstanceAccessLogConfiguration", "66 DSInstanceAuditLogConfiguration"};
        for (String t : dsTabs) {
            String page = get(tabOf(general, Integer.parseInt(t.split(" ")[0])));
            assertTrue(page, page.contains("<title>" + t.split(" ")[1] + "</title>"));
        }
    }

    @Test
    public void proxyServerPages() throws Exception {
        String dpsList = get(tab(login(), 4));
        String general = get(link(dpsList, "DirectoryInstanceHref"));
        assertTrue(general, general.contains("<title>ProxyInstanceMain</title>") && general.contains("/local/dps1")
            && general.contains("\">Started"));
        String handlers = get(tab(general, 2));
        assertTrue(handlers, handlers.contains("<title>ProxyInstanceConnections</title>")
            && handlers.contains("default connection handler"));
        String listeners = get(tabOf(general, 15));
        assertTrue(listeners, listeners.contains("name=\"ProxyInstanceGeneralConfiguration.NonSecurePortTextField\" value=\""
            + dps.getListenPort() + "\""));
        String sources = get(tab(general, 3));
        assertTrue(sources, sources.contains("<title>ProxyInstanceDataSources</title>") && sources.contains("localhost:2389"));
        String pools = get(tabOf(sources, 23));
        assertTrue(pools, pools.contains("<title>ProxyInstanceDataSourcePools</title>") && pools.contains("pool1")
            && pools.contains("proportional"));
        String views = get(tabOf(sources, 33));
        assertTrue(views, views.contains("<title>ProxyInstanceDataViews</title>") && views.contains("view1")
            && views.contains("dc=example,dc=com"));
        String view = get(link(views, "EditLinkHref"));
        assertTrue(view, view.contains("<title>ProxyLdapDataViewGeneral</title>")
            && view.contains("<option value=\"pool1\" class=\"MnuStdOpt\" selected=\"selected\">"));
        String[] edits = {get(link(handlers, "EditLinkHref")), get(link(sources, "EditLinkHref")), get(link(pools, "EditLinkHref"))};
        for (String page : edits) assertTrue(page, page.contains("class=\"ConPropTbl\"") && !page.contains("FullPageErrorMessage"));
        String[] dpsTabs = {"14 ProxyInstanceEncryption", "24 ProxyServerCertificates", "25 ProxyInstanceErrorLogConfiguration",
            "35 ProxyInstanceAccessLogConfiguration", "45 ProxyInstancePerformanceConfiguration",
            "55 ProxyInstanceAdministrationConfiguration", "65 ProxyInstanceClientAuthenticationConfiguration",
            "121 ProxyLdapDataViewLdap", "113 ProxyLdapDataViewVirtualization", "114 ProxyLdapDataViewDistribution"};
        for (String t : dpsTabs) {
            int id = Integer.parseInt(t.split(" ")[0]);
            String page = get(tabOf(id > 100 ? view : general, id));
            assertTrue(page, page.contains("<title>" + t.split(" ")[1] + "</title>"));
        }
    }

    @Test
    public void serverGroupsAndConsoleSettings() throws Exception {
        String tasks = login();
        String groups = get(tab(tasks, 5));
        assertTrue(groups, groups.contains("<title>ServerGroups</title>"));
        assertTrue(get(tab(groups, 6)).contains("<title>ConsoleSettings</title>"));
    }

    @Test
    public void newServerGroupDialog() throws Exception {
        String groups = get(tab(login(), 5));
        String dialog = get(link(groups, "NewServerGroupLauncherHref"));
        assertTrue(dialog, dialog.contains("<title>NewServerGroup</title>"));
        // the servers offered, as label|id pairs; all are moved to the selected list
        String offered = field(dialog, "NewServerGroup.AddRemove.AvailableTextField");
        assertTrue(offered, offered.contains("|127.0.0.1:/local/ds1") && offered.contains("|127.0.0.1:/local/dps1"));
        String done = post("/dcc/dcc7Module/NewServerGroup", "NewServerGroup.TextName=east&NewServerGroup.TextDescription=East"
            + "&NewServerGroup.AddRemove.SelectedTextField=" + URLEncoder.encode(offered, "UTF-8")
            + "&NewServerGroup.AddRemove.AvailableTextField=&NewServerGroup.OKButton=OK"
            + "&NewServerGroup.OperationCompleted=false&jato.pageSession="
            + URLEncoder.encode(field(dialog, "jato.pageSession"), "UTF-8"));
        assertTrue(done, done.contains("<title>NewServerGroup</title>"));
        String list = get(link(groups, "SimpleReloadHref"));
        assertTrue(list, list.contains("east") && list.contains("East") && !list.contains("Nomembers"));
    }

    /** The new-suffix wizard of the directory server (as the Suffixes page's New button opens it), posted step by step
     * as a browser posts its fields: suffix, no replication, the server, default settings, database, top entry, summary. */
    @Test
    public void newSuffixWizard() throws Exception {
        String ds = get(tab(login(), 2));
        String id = java.net.URLDecoder.decode(link(ds, "DirectoryInstanceHref").replaceAll(".*DirectoryInstanceHref=([^&]*).*", "$1"), "UTF-8");
        String w = get("/dcc/wizard/WizardWindow?WizardWindow.wizClassName=com.sun.web.admin.directory.dcc.NewSuffixWizardImpl"
            + "&SelectedServerID=" + URLEncoder.encode(id, "UTF-8"));
        String p = "WizardWindow.Wizard.WizardPage.";
        String[][] steps = { { p + "InformationTextfieldDN", "dc=new,dc=com" }, {},
            { p + "ServersNoReplicationAddRemove.SelectedTextField", "127.0.0.1:1389|127.0.0.1:/local/ds1",
                p + "ServersNoReplicationAddRemove.AvailableTextField", "" }, {}, {}, { p + "DataRadio", "newsuffixdatapage.createtopentry" } };
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < steps.length; i++) {
            ids.append(field(w, "WizardWindow.Wizard.PageId")).append(' ');
            Map<String, String> form = new java.util.LinkedHashMap<String, String>();
            Matcher m = Pattern.compile("<input type=\"(hidden|text|radio|checkbox)\" name=\"([^\"]*)\"( id=\"[^\"]*\")? value=\"([^\"]*)\"([^>]*)>").matcher(w);
            while (m.find()) {
                if (m.group(1).equals("hidden") || m.group(1).equals("text") || m.group(5).contains("checked")) form.put(m.group(2), m.group(4));
            }
            for (int k = 0; k < steps[i].length; k += 2) form.put(steps[i][k], steps[i][k + 1]);
            form.put("SelectedServerID", id);
            form.put("WizardWindow.Wizard.NextButton", "x");
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue().replace("&amp;", "&"), "UTF-8"));
            }
            w = post("/dcc/wizard/WizardWindow", b.toString());
        }
        assertTrue(ids.toString(), ids.toString().equals("1 2 3 10 6 7 "));
        assertTrue(w, field(w, "WizardWindow.Wizard.PageId").equals("13") && w.contains("name=\"WizardWindow.Wizard.FinishButton\"")
            && !w.contains("WizardWindow.Wizard.NextButton"));
    }

    /** Logs in and returns the tasks page. */
    private String login() throws Exception {
        cookie = null;
        String login = get("/dcc/");
        return post("/dcc/dcc7Module/Login", "Login.LoginButton=Log+In&Login.UIDTextField=admin&Login.Password="
            + PASSWORD + "&jato.pageSession=" + URLEncoder.encode(field(login, "jato.pageSession"), "UTF-8"));
    }

    /** The page's link of the child NAME (a table row's first), as the browser follows it. */
    private static String link(String page, String name) {
        Matcher m = Pattern.compile("href=\"\\.\\./(dcc7Module/[^\"]*" + Pattern.quote(name) + "=[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return "/dcc/" + m.group(1).replace("&amp;", "&");
    }

    /** The page's tab N (also a sub-tab the page does not show), as its tabs' link names it. */
    private static String tabOf(String page, int n) throws Exception {
        Matcher m = Pattern.compile("<title>(\\w+)</title>").matcher(page);
        assertTrue(page, m.find());
        return "/dcc/dcc7Module/" + m.group(1) + "?" + m.group(1) + ".Tabs.TabHref=" + n + "&jato.pageSession="
            + URLEncoder.encode(field(page, "jato.pageSession"), "UTF-8");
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
