package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.nquick.NquickModuleTest;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
    /**
     * The prefix shared by the wizards' field and button names.
     */
    static final String W = "WizardWindow.Wizard.";
    static File dir;
    static int agentPort;
    static InMemoryDirectoryServer ds2;

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-server-wizards");
        dir = new File("target/dcc-server-wizards").getAbsoluteFile();
        new File(dir, "agent/keystore.jks").delete();
        new File(dir, "agent").mkdirs();
        // The agent's port is entered as the "other port" in the new and register wizards.
        agentPort = NquickModuleTest.startAgent(new File(dir, "agent"));
        // a second directory server registered, to copy the configuration to
        ds2 = new InMemoryDirectoryServer(DccServers.dsConfig(0));
        ds2.importFromLDIF(true, new LDIFReader(new File("src/test/resources/slapy/config.ldif")));
        ds2.startListening();
        // The configuration entry is made to name the port the server actually listens on, which
        // is the port registered below.
        ds2.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-port", String.valueOf(ds2.getListenPort())));
        ADSContext ads = DccServers.ads();
        ads.registerServer(DccServers.server("DS", ds2.getListenPort(), "/local/ds2"));
        // ads() leaves its DirContext open for the caller to close.
        ads.getDirContext().close();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The exit status is not checked, so this also runs when no ds3 was made. The instance is
        // stopped before its agent container shuts down.
        new ProcessBuilder("stubs/bin/dsadm", "stop", new File(dir, "ds3").getPath()).inheritIO().start().waitFor();
        ContainerPrivate.shutDown();
        ContainerPrivate.awaitStopped();
        DccServers.stop();
        ds2.shutDown(true);
    }

    static void deleteAll(File f) {
        // listFiles gives null for a plain file or a missing path. That ends the recursion, and
        // delete then removes the file; on a missing path the delete does nothing.
        File[] in = f.listFiles();
        if (in != null) for (File c : in) deleteAll(c);
        f.delete();
    }

    static void write(File f, String s) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    /** The page's text without its tags. */
    static String text(String page) {
        // Scripts go first so their code does not count as text. Tags become spaces and runs of
        // whitespace become one space, so "<td>dc=example,dc=com</td>" reads " dc=example,dc=com "
        // and the space-bounded contains checks match whole values.
        return page.replaceAll("(?s)<script.*?</script>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    @Test
    public void copyServerConfigurationWizard() throws Exception {
        DccServers browser = new DccServers();
        // the list's row link holds the server id encoded once more than the row's selection passes it
        String id = URLDecoder.decode(serverId(browser.get(tab(browser.login(), 2))), "UTF-8");
        String p = W + "WizardPage.";
        // The destination is given as "host:port|host:path", the form in which ds2 was registered
        // in start.
        String[][] steps = { { p + "Page1ComboboxSource", id, p + "Page1Radio", "servers",
            p + "Page1AddRemove.Selected1TextField", "127.0.0.1:" + ds2.getListenPort() + "|127.0.0.1:/local/ds2" }, {}, {} };
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.CopyDirectoryServerConfigurationWizard",
            new String[] { "SelectedServerID", id }, steps);
        // The first page plus one page per step, 3 steps in all.
        assertEquals("1 2 3 4", DccServers.pageIds(pages));
        // the suffixes of the source, then the source, the destination and the settings to copy
        assertTrue(text(pages.get(2)), text(pages.get(2)).contains(" dc=example,dc=com "));
        String summary = text(pages.get(3));
        assertTrue(summary, summary.contains(" 127.0.0.1:1389 127.0.0.1:" + ds2.getListenPort() + " Schema label - ")
            && summary.contains(" Resourceusage label - "));
    }

    @Test
    public void newServerWizard() throws Exception {
        File inst = new File(dir, "ds3");
        // Clears a ds3 left by an earlier run, since Finish creates it at this path.
        deleteAll(inst);
        String port = String.valueOf(DccServers.freePort()), secure = String.valueOf(DccServers.freePort());
        DccServers browser = new DccServers();
        browser.login();
        String p = W + "NewServerWizardPage1.";
        String[][] steps = {
            { p + "Page1RadioButtonHost", "newserverwizardpage1.radiobutton.registered", p + "Page1ComboboxHost", "127.0.0.1",
                p + "Page1TextfieldPort", port, p + "Page1TextfieldSecurePort", secure, p + "Page1TextfieldPath", inst.getPath(),
                p + "Page1TextfieldManagerPwd", "manager-secret", p + "Page1TextfieldConfirmManagerPwd", "manager-secret",
                p + "Page1TextfieldUserId", System.getProperty("user.name"), p + "Page1TextfieldUserPwd", "unix-secret",
                p + "RadioCacaoPort", "registerserverhostpathcacaoport.otherport", p + "TextfieldCacaoPort", String.valueOf(agentPort),
                p + "Page1TextfieldDescription", "third instance" },
            { W + "RegisterServerCertificate.CertificateCheckBox", "true" },
            {} };
        // No request parameters are passed, so no server is selected.
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.NewDirectoryServerWizard", new String[0], steps);
        // the agent's certificate is shown to be accepted (page 2), then the settings and the summary
        assertEquals("1 2 3 4", DccServers.pageIds(pages));
        String summary = text(pages.get(3));
        assertTrue(summary, summary.contains(" 127.0.0.1 " + port + " " + secure + " " + inst.getPath() + " cn=Directory Manager "
            + System.getProperty("user.name") + " " + agentPort + " third instance Defaultsettings "));
        // Finish: the agent creates the instance, it is registered, started, set up and restarted
        String progress = browser.press(pages.get(3), W + "FinishButton", "x");
        Matcher r = Pattern.compile("href=\"\\.\\./(wizard/Progress\\?[^\"]*)\"").matcher(progress);
        assertTrue(progress, r.find());
        // Polls at most 300 times, 100 ms apart (about 30 s), until the progress page reports the
        // operation over. If it never does, the assertion below shows the last page fetched.
        for (int i = 0; i < 300 && !progress.contains("name=\"Progress.OperationOver\" value=\"true\""); i++, Thread.sleep(100)) {
            progress = browser.get("/dcc/" + r.group(1).replace("&amp;", "&"));
        }
        // Success is also checked on disk: the started instance has a pid file.
        assertTrue(progress, progress.contains("Succeeded: 127.0.0.1:" + port) && new File(inst, "logs/pid").exists());
    }

    @Test
    public void registerServerWizard() throws Exception {
        // a directory server instance on this machine that is not registered yet: its port is the test server's
        File inst = new File(dir, "ds2");
        // The secure port written here is shown again in the summary checked at the end.
        write(new File(inst, "config/dse.ldif"), "dn: cn=config\nnsslapd-port: " + DccServers.ds.getListenPort()
            + "\nnsslapd-secureport: 1637\n");
        // The summary shows this same 1 after "Serverstarted".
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
        assertEquals("1 3 5 6", DccServers.pageIds(pages));
        String summary = text(pages.get(3));
        assertTrue(summary, summary.contains(" 127.0.0.1 " + inst.getPath() + " " + agentPort + " second instance cn=Directory Manager ")
            && summary.contains(" Serverstarted 1 " + DccServers.ds.getListenPort() + " 1637 "));
    }
}
