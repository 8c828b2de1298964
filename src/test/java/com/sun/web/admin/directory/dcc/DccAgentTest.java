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
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The logs and certificates pages of a directory server, read through the agent container with the nquick module
 * (NquickModuleTest.startAgent: dsadm is the stubs/bin stand-in, the agent takes this machine's user with the password
 * "unix-secret"). The directory server is registered as the control center's add-server writes it: its instance
 * folder (made by dsadm create, with an access log and a CA certificate put in it here), the agent's port and flags.
 * The browser gives the agent its credentials and accepts its certificate through the page the logs page links to.
 */
public class DccAgentTest {
    private static final String LINE = "conn=7 op=1 msgId=2 - SRCH base=\"dc=example,dc=com\" scope=2";
    private static final String PROXY_LINE = "CONNECT - INFO  - conn=3 op=-1 msgid=-1 - Connection from 127.0.0.1:40000";
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-agent-test");
        File dir = new File("target/dcc-agent-test/agent-files").getAbsoluteFile();
        run("rm", "-rf", dir.getPath());
        dir.mkdirs();
        File inst = new File(dir, "ds1");
        File pwd = new File(dir, "pwd");
        Files.write(pwd.toPath(), DccServers.PASSWORD.getBytes("UTF-8"));
        run("stubs/bin/dsadm", "create", "-p", String.valueOf(DccServers.ds.getListenPort()), "-P",
            String.valueOf(DccServers.freePort()), "-w", pwd.getPath(), inst.getPath());
        Files.write(new File(inst, "logs/access").toPath(), ("[12/Dec/2026:17:20:37 +0000] conn=7 op=-1 msgId=-1 - fd=12 "
            + "slot=12 LDAP connection from 127.0.0.1:40000 to 127.0.0.1\n[12/Dec/2026:17:20:38 +0000] " + LINE + "\n")
            .getBytes("UTF-8"));
        Files.write(new File(inst, "logs/errors").toPath(), "[12/Dec/2026:17:20:30 +0000] - STARTUP  - INFO  - conn=-1 op=-1 msgId=-1 - Sun-Directory-Server/7.0 started\n"
            .getBytes("UTF-8"));
        Files.write(new File(inst, "logs/audit").toPath(), "time: 20261212172040\ndn: uid=kvaughan,dc=example,dc=com\nchangetype: modify\nreplace: cn\ncn: Kirsten\n-\nmodifiersname: cn=Directory Manager\n\n"
            .getBytes("UTF-8"));
        // the instance's certificate database (its default certificate) and a CA certificate imported into it
        run("stubs/bin/dsadm", "show-cert", inst.getPath());
        File ca = new File(dir, "ca.jks");
        run("keytool", "-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Example CA,O=Example",
            "-keystore", ca.getPath(), "-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS");
        run("keytool", "-exportcert", "-alias", "ca", "-file", new File(dir, "ca.crt").getPath(), "-keystore", ca.getPath(),
            "-storepass", "changeit");
        run("keytool", "-importcert", "-noprompt", "-alias", "Example CA", "-file", new File(dir, "ca.crt").getPath(),
            "-keystore", new File(inst, "alias/keystore.jks").getPath(), "-storepass", "changeit");

        // a proxy server's instance folder with its access log
        File proxy = new File(dir, "dps1");
        new File(proxy, "config").mkdirs();
        new File(proxy, "logs").mkdirs();
        new File(proxy, "alias").mkdirs();
        Files.write(new File(proxy, "config/conf.ldif").toPath(), "dn: cn=config\n".getBytes("UTF-8"));
        Files.write(new File(proxy, "logs/access").toPath(), ("[12/Dec/2026:17:20:39 +0000] - " + PROXY_LINE + "\n")
            .getBytes("UTF-8"));

        // and its certificate store, as 028's CreateInstance makes it (a JKS store whose password is its own)
        run("keytool", "-genkeypair", "-alias", "defaultServerCert", "-keyalg", "RSA", "-dname", "CN=localhost:1389",
            "-keystore", new File(proxy, "alias/cert.jks").getPath(), "-storepass", "proxy-store", "-keypass", "proxy-store",
            "-storetype", "JKS");

        File agent = new File(dir, "agent");
        agent.mkdir();
        int agentPort = NquickModuleTest.startAgent(agent);

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + DccServers.registry.getListenPort());
        env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
        env.put(Context.SECURITY_CREDENTIALS, DccServers.PASSWORD);
        DirContext ctx = new InitialDirContext(env);
        ADSContext ads = new ADSContext(ctx);
        register(ads, "DS", "/local/ds1", inst, DccServers.ds.getListenPort(), agentPort);
        register(ads, "DPS", "/local/dps1", proxy, DccServers.dps.getListenPort(), agentPort);
        ctx.close();
    }

    /** Registers the server of TYPE at PORT, first registered with the path OLD, with its instance folder and agent. */
    private static void register(ADSContext ads, String type, String old, File inst, int port, int agentPort) throws Exception {
        Map p = new HashMap();
        p.put("hostname", "127.0.0.1");
        p.put("ipath", old);
        ads.unregisterServer(p);
        p.put("ipath", inst.getPath());
        p.put("servertype", type);
        p.put("instanceowner", "root(root)");
        p.put("port", String.valueOf(port));
        p.put("secureport", "1636");
        p.put("description", type + " instance");
        p.put("agentport", String.valueOf(agentPort));
        p.put("agentflags", ADSContext.DEFAULT_AGENT_FLAGS);
        ads.registerServer(p);
    }

    @AfterClass
    public static void stop() throws Exception {
        try {
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        } finally {
            DccServers.stop();
        }
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        assertEquals(out, 0, p.waitFor());
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) b.write(buf, 0, r);
        return b.toByteArray();
    }

    /**
     * Opens the page TAB of the server listed on the tab LIST; while it shows the agent's authentication error, follows its link
     * to the agent's authentication page, gives the agent this machine's user and accepts its certificate.
     */
    private String agentPage(int list, int tab) throws Exception {
        String general = browser.get(link(browser.get(tab(browser.login(), list)), "DirectoryInstanceHref"));
        String page = browser.get(tabOf(general, tab));
        assertTrue(page, page.contains("Errorauthenticatingtoagent: 127.0.0.1") && page.contains(">Jmxerrorlinkopener alt</a>"));
        String auth = browser.get(link(page, "JMXErrorHref"));
        assertTrue(auth, auth.contains("<title>JMXAuthentication</title>"));
        String next = browser.post("/dcc/dcc7Module/JMXAuthenticationOperation", "JMXAuthenticationOperation.SystemUID="
            + System.getProperty("user.name") + "&JMXAuthenticationOperation.SystemPwd=unix-secret"
            + "&JMXAuthenticationOperation.OKButton=OK&jato.pageSession=" + URLEncoder.encode(field(auth, "jato.pageSession"), "UTF-8"));
        if (next.contains("<title>JMXCertificate</title>")) {
            assertTrue(next, next.contains("CN=localhost"));
            next = browser.post("/dcc/dcc7Module/JMXAuthenticationOperation", "JMXAuthenticationOperation.CertificateCheckBox=true"
                + "&JMXAuthenticationOperation.OKButton=OK&jato.pageSession=" + URLEncoder.encode(field(next, "jato.pageSession"), "UTF-8"));
        }
        // the progress page, refreshed as its window does until the operation is over
        for (int i = 0; i < 50 && next.contains("name=\"JMXAuthenticationOperation.OperationOver\" value=\"false\""); i++) {
            Thread.sleep(200);
            next = browser.get(link(next, "JMXAuthenticationOperation.RefreshHref"));
        }
        assertTrue(next, next.contains("<title>JMXProgress</title>") && next.contains("Succeeded: 127.0.0.1"));
        return browser.get(tabOf(general, tab));
    }

    @Test
    public void accessLogThroughAgent() throws Exception {
        String log = agentPage(2, 31);
        assertTrue(log, log.contains("<title>DSInstanceAccessLog</title>") && log.contains(">SRCH base=&quot;dc=example,dc=com&quot; scope=2<"));
        String errors = browser.get(tabOf(log, 21));
        assertTrue(errors, errors.contains("7.0 started<") && errors.contains(">STARTUP"));
        String audit = browser.get(tabOf(log, 41));
        assertTrue(audit, audit.contains(">uid=kvaughan,dc=example,dc=com<") && audit.contains(">cn=Directory Manager<")
            && audit.contains("replace: cn<br/>cn: Kirsten") && !audit.contains("DateInSeconds\" value=\"0\""));
        String proxyLog = agentPage(4, 31);
        assertTrue(proxyLog, proxyLog.contains("<title>ProxyInstanceAccessLog</title>") && proxyLog.contains(">Connection from 127.0.0.1:40000<"));
    }

    @Test
    public void certificatesThroughAgent() throws Exception {
        String ca = agentPage(2, 35);
        assertTrue(ca, ca.contains("<title>DSCACertificates</title>") && ca.contains(">example ca<")
            && ca.contains(">CN=Example CA, O=Example<"));
        String server = browser.get(tabOf(ca, 25));
        assertTrue(server, server.contains("<title>DSServerCertificates</title>") && server.contains(">defaultcert<"));
        String proxy = agentPage(4, 24);
        System.out.println("PCERT " + proxy);
        assertTrue(proxy, proxy.contains("<title>ProxyServerCertificates</title>") && proxy.contains(">defaultservercert<"));
    }
}
