package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.nquick.NquickModuleTest;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The logs and certificates pages of a directory server and a proxy server, read through the agent container with the
 * nquick module (NquickModuleTest.startAgent: dsadm and dpadm are the stubs/bin stand-ins, the agent takes this
 * machine's user with the password "unix-secret"). Both servers are registered as the control center's add-server
 * writes them: their instance folders (the directory server's made by dsadm create; logs and certificates put in them
 * here), the agent's port and flags. The browser gives the agent its credentials and accepts its certificate through
 * the page the error on the logs page links to, and adds certificates through the agent.
 */
public class DccAgentTest {
    /**
     * Absolute, because the path goes to child processes and is registered as the instance folder.
     * It is wiped at start so every run begins empty.
     */
    private static final File DIR = new File("target/dcc-agent-test/agent-files").getAbsoluteFile();
    /**
     * The search line of the access log. The page must show it with its quotes escaped as &quot;.
     */
    private static final String LINE = "conn=7 op=1 msgId=2 - SRCH base=\"dc=example,dc=com\" scope=2";
    private static final String PROXY_LINE = "CONNECT - INFO  - conn=3 op=-1 msgid=-1 - Connection from 127.0.0.1:40000";
    /**
     * The running JDK's keytool is used, so none is needed on the PATH.
     */
    private static final String KEYTOOL = System.getProperty("java.home") + "/bin/keytool";
    /**
     * JUnit makes a new instance for each test, so each test drives its own DccServers.
     */
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-agent-test");
        run("rm", "-rf", DIR.getPath());
        DIR.mkdirs();
        File inst = new File(DIR, "ds1");
        File pwd = new File(DIR, "pwd");
        // Password file for dsadm's -w option.
        Files.write(pwd.toPath(), DccServers.PASSWORD.getBytes("UTF-8"));
        // Nothing here creates the instance's logs and alias folders, so dsadm create must run
        // before the log files and the keystore import below.
        run("stubs/bin/dsadm", "create", "-p", String.valueOf(DccServers.ds.getListenPort()), "-P",
            String.valueOf(DccServers.freePort()), "-w", pwd.getPath(), inst.getPath());
        // A connection line, then the search line. Only the search is checked on the page.
        Files.write(new File(inst, "logs/access").toPath(), ("[12/Dec/2026:17:20:37 +0000] conn=7 op=-1 msgId=-1 - fd=12 "
            + "slot=12 LDAP connection from 127.0.0.1:40000 to 127.0.0.1\n[12/Dec/2026:17:20:38 +0000] " + LINE + "\n")
            .getBytes("UTF-8"));
        Files.write(new File(inst, "logs/errors").toPath(), ("[12/Dec/2026:17:20:30 +0000] - STARTUP  - INFO  - conn=-1 "
            + "op=-1 msgId=-1 - Sun-Directory-Server/7.0 started\n").getBytes("UTF-8"));
        // The audit log is an LDIF change record. Its time line is what the page must turn into a
        // date, not 0.
        Files.write(new File(inst, "logs/audit").toPath(), ("time: 20261212172040\ndn: uid=kvaughan,dc=example,dc=com\n"
            + "changetype: modify\nreplace: cn\ncn: Kirsten\n-\nmodifiersname: cn=Directory Manager\n\n").getBytes("UTF-8"));
        // the instance's certificate database (its default certificate) and a CA certificate imported into it
        run("stubs/bin/dsadm", "show-cert", inst.getPath());
        File ca = new File(DIR, "ca.jks");
        // The CA certificate is exported without -rfc and imported under the alias "Example CA".
        // The page lists it lowercased as "example ca".
        run(KEYTOOL, "-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Example CA,O=Example",
            "-keystore", ca.getPath(), "-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS");
        run(KEYTOOL, "-exportcert", "-alias", "ca", "-file", new File(DIR, "ca.crt").getPath(), "-keystore", ca.getPath(),
            "-storepass", "changeit");
        run(KEYTOOL, "-importcert", "-noprompt", "-alias", "Example CA", "-file", new File(DIR, "ca.crt").getPath(),
            "-keystore", new File(inst, "alias/keystore.jks").getPath(), "-storepass", "changeit");

        File other = new File(DIR, "other.jks");
        // This one is exported with -rfc, as PEM text, because the add-certificate page takes
        // pasted text.
        run(KEYTOOL, "-genkeypair", "-alias", "other", "-keyalg", "RSA", "-dname", "CN=Other CA", "-keystore", other.getPath(),
            "-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS");
        run(KEYTOOL, "-exportcert", "-rfc", "-alias", "other", "-file", new File(DIR, "other.pem").getPath(), "-keystore",
            other.getPath(), "-storepass", "changeit");

        // a proxy server's instance folder with its access log and its certificate store, as 028's CreateInstance
        // makes it (a JKS store with a password of its own)
        File proxy = new File(DIR, "dps1");
        // Folders are made by hand here; there is no dsadm create for the proxy.
        new File(proxy, "config").mkdirs();
        new File(proxy, "logs").mkdirs();
        new File(proxy, "alias").mkdirs();
        Files.write(new File(proxy, "config/conf.ldif").toPath(), "dn: cn=config\n".getBytes("UTF-8"));
        Files.write(new File(proxy, "logs/access").toPath(), ("[12/Dec/2026:17:20:39 +0000] - " + PROXY_LINE + "\n")
            .getBytes("UTF-8"));
        // The proxy's store uses its own password, proxy-store, not the instance's changeit. Its
        // alias appears lowercased on the page as defaultservercert.
        run(KEYTOOL, "-genkeypair", "-alias", "defaultServerCert", "-keyalg", "RSA", "-dname", "CN=localhost:1389",
            "-keystore", new File(proxy, "alias/cert.jks").getPath(), "-storepass", "proxy-store", "-keypass", "proxy-store",
            "-storetype", "JKS");
        run(KEYTOOL, "-importcert", "-noprompt", "-alias", "Example CA", "-file", new File(DIR, "ca.crt").getPath(),
            "-keystore", new File(proxy, "alias/cert.jks").getPath(), "-storepass", "proxy-store");

        File agent = new File(DIR, "agent");
        agent.mkdir();
        // The agent is started only after both instance folders exist.
        int agentPort = NquickModuleTest.startAgent(agent);

        ADSContext ads = DccServers.ads();
        // DccServers.start registered both servers under /local/... paths. They are registered
        // again with the real instance folder and the agent port.
        register(ads, "DS", "/local/ds1", inst, DccServers.ds.getListenPort(), agentPort);
        register(ads, "DPS", "/local/dps1", proxy, DccServers.dps.getListenPort(), agentPort);
        // Only the context opened by DccServers.ads() is closed here; the servers keep running.
        ads.getDirContext().close();
    }

    /** Starts the same servers and agent for trying the pages by hand, and prints where to log in. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println(DccServers.base + "/dcc/ (admin, " + DccServers.PASSWORD + "; the agent: "
            + System.getProperty("user.name") + ", unix-secret)");
    }

    /** Registers the server of TYPE at PORT, first registered with the path OLD, with its instance folder and agent. */
    private static void register(ADSContext ads, String type, String old, File inst, int port, int agentPort) throws Exception {
        // The old entry is found by the same type and port with the old path, and removed before
        // the new one is added.
        ads.unregisterServer(DccServers.server(type, port, old));
        Map p = DccServers.server(type, port, inst.getPath());
        p.put("agentport", String.valueOf(agentPort));
        p.put("agentflags", ADSContext.DEFAULT_AGENT_FLAGS);
        ads.registerServer(p);
    }

    @AfterClass
    public static void stop() throws Exception {
        // The container is stopped and awaited before the servers, and the finally stops the
        // servers even if that fails.
        try {
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        } finally {
            DccServers.stop();
        }
    }

    private static void run(String... cmd) throws Exception {
        // Stderr is merged into stdout so the failure message carries all the output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The output is drained before waitFor, so a chatty command cannot block on a full pipe.
        for (int r; (r = p.getInputStream().read(buf)) > 0; ) out.write(buf, 0, r);
        // A nonzero exit fails the test with the command's output as the message.
        assertEquals(out.toString("UTF-8"), 0, p.waitFor());
    }

    /**
     * Opens the page TAB of the server listed on the tab LIST; as it shows the agent's authentication error, follows its
     * link to the agent's authentication page, gives the agent this machine's user and accepts its certificate.
     */
    private String agentPage(int list, int tab) throws Exception {
        // Logs in, opens the LIST tab, then follows its first server link to the server's general
        // page.
        String general = browser.get(link(browser.get(tab(browser.login(), list)), "DirectoryInstanceHref"));
        String page = browser.get(tabOf(general, tab));
        // The first visit to a server has no agent credentials, so the error and its link must be
        // shown.
        assertTrue(page, page.contains("Errorauthenticatingtoagent: 127.0.0.1")
            && page.contains(">Jmxerrorlinkopener alt</a>"));
        String auth = browser.get(link(page, "JMXErrorHref"));
        assertTrue(auth, auth.contains("<title>JMXAuthentication</title>"));
        String next = browser.post("/dcc/dcc7Module/JMXAuthenticationOperation", "JMXAuthenticationOperation.SystemUID="
            + System.getProperty("user.name") + "&JMXAuthenticationOperation.SystemPwd=unix-secret"
            + "&JMXAuthenticationOperation.OKButton=OK&jato.pageSession="
            + URLEncoder.encode(field(auth, "jato.pageSession"), "UTF-8"));
        // The certificate step appears only while the agent's certificate is not yet accepted;
        // otherwise the post goes straight to progress.
        if (next.contains("<title>JMXCertificate</title>")) {
            assertTrue(next, next.contains("CN=localhost"));
            next = browser.post("/dcc/dcc7Module/JMXAuthenticationOperation",
                "JMXAuthenticationOperation.CertificateCheckBox=true&JMXAuthenticationOperation.OKButton=OK&jato.pageSession="
                + URLEncoder.encode(field(next, "jato.pageSession"), "UTF-8"));
        }
        next = over(next);
        assertTrue(next, next.contains("<title>JMXProgress</title>") && next.contains("Succeeded: 127.0.0.1"));
        // The same tab is loaded again, now read through the authenticated agent.
        return browser.get(tabOf(general, tab));
    }

    /** The progress page PAGE, refreshed as its window does until the operation is over. */
    private String over(String page) throws Exception {
        // At most 50 refreshes of 200 ms, about ten seconds. The last page is returned even if
        // still running, and the caller's assertion then fails.
        for (int i = 0; i < 50 && page.contains("name=\"JMXAuthenticationOperation.OperationOver\" value=\"false\""); i++) {
            Thread.sleep(200);
            page = browser.get(link(page, "JMXAuthenticationOperation.RefreshHref"));
        }
        return page;
    }

    @Test
    public void accessLogThroughAgent() throws Exception {
        // README's start gives Jetty only target/classes: the deployment carries the JMXMP connector the agent is reached with
        String connector = ((WebAppContext) DccServers.server.getHandler()).getExtraClasspath();
        // The null parent means only the connector file is searched. The test fails here if the
        // deployment's extra classpath lacks the JMXMP client.
        Class.forName("com.sun.jmx.remote.protocol.jmxmp.ClientProvider", false,
            new URLClassLoader(new URL[] { new File(connector).toURI().toURL() }, null));
        // List 2 leads to the directory server and list 4 to the proxy, as the titles asserted
        // below show.
        String log = agentPage(2, 31);
        assertTrue(log, log.contains("<title>DSInstanceAccessLog</title>")
            && log.contains(">SRCH base=&quot;dc=example,dc=com&quot; scope=2<"));
        String errors = browser.get(tabOf(log, 21));
        assertTrue(errors, errors.contains("7.0 started<") && errors.contains(">STARTUP"));
        String audit = browser.get(tabOf(log, 41));
        // The time line of the audit record must have been read: a DateInSeconds of 0 would mean
        // it was not.
        assertTrue(audit, audit.contains(">uid=kvaughan,dc=example,dc=com<") && audit.contains(">cn=Directory Manager<")
            && audit.contains("replace: cn<br/>cn: Kirsten") && !audit.contains("DateInSeconds\" value=\"0\""));
        String proxyLog = agentPage(4, 31);
        assertTrue(proxyLog, proxyLog.contains("<title>ProxyInstanceAccessLog</title>")
            && proxyLog.contains(">Connection from 127.0.0.1:40000<"));
    }

    @Test
    public void certificatesThroughAgent() throws Exception {
        String ca = agentPage(2, 35);
        // Aliases are shown lowercased, and subjects with ", " between their parts.
        assertTrue(ca, ca.contains("<title>DSCACertificates</title>") && ca.contains(">example ca<")
            && ca.contains(">CN=Example CA, O=Example<"));
        // a CA certificate added on the page (its text pasted), through the agent, is listed next
        String form = browser.get(link(ca, "AddCertificateLauncherHref"));
        assertTrue(ca, ca.contains(">Add CA certificate</a>"));
        // The PEM text is URL-encoded into the text area. The progress page is polled until the
        // operation is over.
        String done = over(browser.post("/dcc/dcc7Module/AddCertificate", "AddCertificate.Name=Other+CA&AddCertificate.TextArea="
            + URLEncoder.encode(new String(Files.readAllBytes(new File(DIR, "other.pem").toPath()), "UTF-8"), "UTF-8")
            + "&AddCertificate.OKButton=OK&jato.pageSession=" + URLEncoder.encode(field(form, "jato.pageSession"), "UTF-8")));
        assertTrue(done, done.contains("<title>JMXProgress</title>") && done.contains(">Succeeded<"));
        // Reloads the CA tab to see the added certificate.
        ca = browser.get(tabOf(ca, 35));
        assertTrue(ca, ca.contains(">other ca<") && ca.contains(">CN=Other CA<"));
        String server = browser.get(tabOf(ca, 25));
        assertTrue(server, server.contains("<title>DSServerCertificates</title>") && server.contains(">defaultcert<"));
        // the buttons that open the CA-signed request, add and import certificate pages
        for (String b : new String[] {"RequestCASigned RequestCASignedCertificate", "AddCertificate AddCertificate",
            "ImportCertificate ImportCertificate"}) {
            String name = "DSServerCertificates." + b.split(" ")[0] + "LauncherHref";
            assertTrue(server, server.contains("name=\"" + name + "\""));
            // Posting the launcher field with any value opens its window.
            String w = browser.post("/dcc/dcc7Module/DSServerCertificates", name + "=x&jato.pageSession="
                + URLEncoder.encode(field(server, "jato.pageSession"), "UTF-8"));
            assertTrue(w, w.contains("<title>" + b.split(" ")[1] + "</title>"));
        }
        // a new self-signed certificate, made through the agent, is listed next
        form = browser.post("/dcc/dcc7Module/DSServerCertificates", "DSServerCertificates.NewSelfSignedLauncherHref=x"
            + "&jato.pageSession=" + URLEncoder.encode(field(server, "jato.pageSession"), "UTF-8"));
        done = browser.post("/dcc/dcc7Module/NewSelfSignedCertificate", "NewSelfSignedCertificate.Name=web"
            + "&NewSelfSignedCertificate.DetailsRadio=newselfsignedcertificate.specifyvalues"
            + "&NewSelfSignedCertificate.CN=web.example.com&NewSelfSignedCertificate.O=Example"
            + "&NewSelfSignedCertificate.OKButton=OK&jato.pageSession="
            + URLEncoder.encode(field(form, "jato.pageSession"), "UTF-8"));
        done = over(done);
        assertTrue(done, done.contains("<title>JMXProgress</title>") && done.contains(">Succeeded<"));
        server = browser.get(tabOf(ca, 25));
        assertTrue(server, server.contains(">web<") && server.contains(">CN=web.example.com, O=Example<"));
        // agentPage expects the authentication error again for the proxy, so the agent's
        // credentials are given once per server.
        String proxy = agentPage(4, 24);
        assertTrue(proxy, proxy.contains("<title>ProxyServerCertificates</title>") && proxy.contains(">defaultservercert<"));
        String proxyCA = browser.get(tabOf(proxy, 34));
        assertTrue(proxyCA, proxyCA.contains("<title>ProxyCACertificates</title>") && proxyCA.contains(">example ca<"));
    }

    /** A server certificate's page, opened from the certificates list, shows the signature's bytes in hexadecimal. */
    @Test
    public void serverCertificateSignature() throws Exception {
        String server = agentPage(2, 25);
        String cert = browser.post("/dcc/dcc7Module/DSServerCertificates", "DSServerCertificates.CertificateHref=x"
            + "&SelectedCertificateID=defaultcert&jato.pageSession=" + URLEncoder.encode(field(server, "jato.pageSession"), "UTF-8"));
        // At least 64 lowercase hex digits, that is at least 32 signature bytes.
        assertTrue(cert, cert.contains("<title>DSServerCertificate</title>")
            && field(cert, "DSServerCertificate.Signature").matches("[0-9a-f]{64,}"));
    }
}
