package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.directory.dcc.ads.ADSContext;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;
import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server-level wizards of the control center walked from their first page to their summary, as the directory
 * servers list opens them: new server and register server through this machine's agent (the agent container with the
 * nquick module, dsadm and dpadm the stubs/bin stand-ins, its suexec a fixture that takes this user with the password
 * "unix-secret"), copy server configuration between two registered directory servers. The tests run in name order:
 * newServerWizard accepts the agent's certificate, which registerServerWizard then finds in the registry.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DccServerWizardsTest {
    static final String W = "WizardWindow.Wizard.";
    static File dir;
    static int agentPort;
    static InMemoryDirectoryServer ds2;

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-server-wizards");
        dir = new File("target/dcc-server-wizards").getAbsoluteFile();
        agentPort = startAgent(new File(dir, "agent"));
        // a second directory server registered, to copy the configuration to
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + DccServers.registry.getListenPort());
        env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
        env.put(Context.SECURITY_CREDENTIALS, DccServers.PASSWORD);
        DirContext ctx = new InitialDirContext(env);
        ADSContext ads = new ADSContext(ctx);
        ds2 = memory("slapy/config.ldif", "Sun-Directory-Server/7.0", "cn=Directory Manager", "cn=config", "cn=monitor",
            "dc=example,dc=com");
        ds2.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-port", String.valueOf(ds2.getListenPort())));
        ads.registerServer(server("DS", ds2.getListenPort(), "/local/ds2"));
        ctx.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        ContainerPrivate.shutDown();
        ContainerPrivate.awaitStopped();
        DccServers.stop();
        ds2.shutDown(true);
    }

    /** An in-memory server on a free loopback port holding the test resource LDIF, taking MANAGER and the administrator. */
    static InMemoryDirectoryServer memory(String ldif, String version, String manager, String... bases)
            throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(bases);
        config.setSchema(null);
        config.addAdditionalBindCredentials(manager, DccServers.PASSWORD);
        config.addAdditionalBindCredentials(DccServers.ADMIN, DccServers.PASSWORD);
        config.setVendorName("Sun Microsystems, Inc.");
        config.setVendorVersion(version);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, new LDIFReader(new File("src/test/resources/" + ldif)));
        server.startListening();
        return server;
    }

    /** The agent container with the nquick module running the stubs/bin dsadm and dpadm; returns its port. */
    static int startAgent(File agent) throws Exception {
        File modules = new File(agent, "modules");
        modules.mkdirs();
        File keystore = new File(agent, "keystore.jks");
        keystore.delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "cacao",
            "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", keystore.getPath(), "-storepass", "changeit",
            "-keypass", "changeit", "-storetype", "JKS").redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        File suexec = new File(agent, "suexec");
        write(suexec, "#!/bin/bash\nfor i in 0 1 2 3 4 5; do IFS= read -r -d $'\\001' f[$i] || exit 126; done\n"
            + "[ \"${f[3]}\" = '" + System.getProperty("user.name") + "' ] && [ \"${f[5]}\" = unix-secret ] || exit 126\n"
            + "[ $# -eq 0 ] || exec \"$@\"\n");
        suexec.setExecutable(true);
        write(new File(modules, "com.sun.directory.dscc7.xml"),
            new String(Files.readAllBytes(new File("025_nquick/src/main/config/com.sun.directory.dscc7.xml").toPath()), "UTF-8")
                .replace("/opt/SUNWdsee7/bin/dsadm", new File("stubs/bin/dsadm").getAbsolutePath())
                .replace("/opt/SUNWdsee7/bin/dpadm", new File("stubs/bin/dpadm").getAbsolutePath()));
        int port = DccServers.freePort();
        write(new File(agent, "cacao.properties"), "cacao.instance.name=nquick\ncom.sun.cacao.modules.dir=modules\n"
            + "com.sun.cacao.jmxmp.connector.port=" + port + "\ncom.sun.cacao.ssl.keystore.file=keystore.jks\n"
            + "com.sun.cacao.ssl.keystore.password=changeit\ncom.sun.cacao.users.file=users.properties\n"
            + "suexec.path=" + suexec.getPath() + "\n");
        ContainerPrivate.start(new File(agent, "cacao.properties"));
        return port;
    }

    static Map server(String type, int port, String path) {
        Map p = new HashMap();
        p.put("hostname", "127.0.0.1");
        p.put("ipath", path);
        p.put("servertype", type);
        p.put("instanceowner", "root(root)");
        p.put("port", String.valueOf(port));
        p.put("secureport", "1636");
        p.put("description", type + " copy");
        return p;
    }

    static void write(File f, String s) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    /** The page's text without its tags. */
    static String text(String page) {
        return page.replaceAll("(?s)<script.*?</script>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    /** The ids of the pages shown. */
    static String ids(List<String> pages) {
        StringBuilder ids = new StringBuilder();
        for (String w : pages) ids.append(field(w, W + "PageId")).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void copyServerConfigurationWizard() throws Exception {
        DccServers browser = new DccServers();
        // the list's row link holds the server id encoded once more than the row's selection passes it
        String id = URLDecoder.decode(serverId(browser.get(tab(browser.login(), 2))), "UTF-8");
        String p = W + "WizardPage.";
        String[][] steps = { { p + "Page1ComboboxSource", id, p + "Page1Radio", "servers",
            p + "Page1AddRemove.Selected1TextField", "127.0.0.1:" + ds2.getListenPort() + "|127.0.0.1:/local/ds2" }, {}, {} };
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.CopyDirectoryServerConfigurationWizard",
            new String[] { "SelectedServerID", id }, steps);
        assertEquals("1 2 3 4", ids(pages));
        // the suffixes of the source, then the source, the destination and the settings to copy
        assertTrue(text(pages.get(2)), text(pages.get(2)).contains(" dc=example,dc=com "));
        String summary = text(pages.get(3));
        assertTrue(summary, summary.contains(" 127.0.0.1:1389 127.0.0.1:" + ds2.getListenPort() + " Schema label - ")
            && summary.contains(" Resourceusage label - "));
    }

    @Test
    public void newServerWizard() throws Exception {
        File inst = new File(dir, "ds3");
        DccServers browser = new DccServers();
        browser.login();
        String p = W + "NewServerWizardPage1.";
        String[][] steps = {
            { p + "Page1RadioButtonHost", "newserverwizardpage1.radiobutton.registered", p + "Page1ComboboxHost", "127.0.0.1",
                p + "Page1TextfieldPort", "4389", p + "Page1TextfieldSecurePort", "4636", p + "Page1TextfieldPath", inst.getPath(),
                p + "Page1TextfieldManagerPwd", "manager-secret", p + "Page1TextfieldConfirmManagerPwd", "manager-secret",
                p + "Page1TextfieldUserId", System.getProperty("user.name"), p + "Page1TextfieldUserPwd", "unix-secret",
                p + "RadioCacaoPort", "registerserverhostpathcacaoport.otherport", p + "TextfieldCacaoPort", String.valueOf(agentPort),
                p + "Page1TextfieldDescription", "third instance" },
            { W + "RegisterServerCertificate.CertificateCheckBox", "true" },
            {} };
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.NewDirectoryServerWizard", new String[0], steps);
        // the agent's certificate is shown to be accepted (page 2), then the settings and the summary
        assertEquals("1 2 3 4", ids(pages));
        String summary = text(pages.get(3));
        assertTrue(summary, summary.contains(" 127.0.0.1 4389 4636 " + inst.getPath() + " cn=Directory Manager "
            + System.getProperty("user.name") + " " + agentPort + " third instance Defaultsettings "));
    }

    @Test
    public void registerServerWizard() throws Exception {
        // a directory server instance on this machine that is not registered yet: its port is the test server's
        File inst = new File(dir, "ds2");
        write(new File(inst, "config/dse.ldif"), "dn: cn=config\nnsslapd-port: " + DccServers.ds.getListenPort()
            + "\nnsslapd-secureport: 1637\n");
        write(new File(inst, "logs/pid"), "1\n");
        DccServers browser = new DccServers();
        String id = URLDecoder.decode(serverId(browser.get(tab(browser.login(), 2))), "UTF-8");
        String P = W + "RegisterServerHostPathCacaoPort.";
        String[][] steps = {
            { P + "RadioButtonHost", "registerserverhostpathcacaoport.registered", P + "ComboboxHost", "127.0.0.1",
                P + "TextfieldPath", inst.getPath(), P + "RadioCacaoPort", "registerserverhostpathcacaoport.otherport",
                P + "TextfieldCacaoPort", String.valueOf(agentPort), P + "TextfieldDescription", "second instance" },
            { W + "RegisterServerSystemAuth.SystemUID", System.getProperty("user.name"),
                W + "RegisterServerSystemAuth.SystemPwd", "unix-secret" },
            { W + "RegisterServerDSAuth.ManagerDN", "cn=Directory Manager", W + "RegisterServerDSAuth.ManagerPwd", DccServers.PASSWORD } };
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.RegisterDirectoryServerWizard",
            new String[] { "SelectedServerID", id }, steps);
        // the agent's account (no user yet), its certificate accepted by newServerWizard, the manager, the summary
        assertEquals("1 3 5 6", ids(pages));
        String summary = text(pages.get(3));
        assertTrue(summary, summary.contains(" 127.0.0.1 " + inst.getPath() + " " + agentPort + " second instance cn=Directory Manager ")
            && summary.contains(" Serverstarted 1 " + DccServers.ds.getListenPort() + " 1637 "));
    }
}
