/*
 * Tests drive IdSyncProgram against an UnboundID in-memory directory, either in-process through
 * its constructor or in a child JVM through run, which captures the exit code and the merged
 * output. Each test gets a fresh server from start, holding SUFFIX and two containers, and stop
 * closes the facade's registry and shuts that server down. Subcommands that save and then notify
 * are expected to throw a WPSyncException whose root cause is MQ_NO_BROKER_CONFIGURED. readActive
 * then reads the saved configuration straight from the directory to prove the save happened. The
 * child-process tests must run prepds before importcnf, and importcnf before the commands that
 * read the configuration.
 */
package com.sun.directory.wps.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SelfSignedCertificateGenerator;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * idsync's subcommands against a configuration directory: prepds prepares
 * the registry's containers, importcnf reads a configuration file, checks it
 * and saves it (then tells the system manager, which no message queue
 * broker reaches here), certinfo and groupsync read and change it; a wrong
 * configuration password is refused.
 */
public class IdSyncProgramTest {

    /**
     * Base DN of the test directory and the registry suffix passed as -s, so the registry's
     * containers are created beneath it.
     */
    public static final String SUFFIX = "dc=example,dc=com";
    /**
     * Replaced in each test by start; the plug-in test shuts it down and swaps in a server with an
     * extra base.
     */
    private InMemoryDirectoryServer server;

    /**
     * Each argument becomes a base DN, so SUFFIX must be one of them or the adds below fail; the
     * server listens on plain LDAP on the loopback address.
     */
    public static InMemoryDirectoryServer startServer(String... bases) throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(bases);
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret12");
        // A null schema turns off schema checking, so entries with classes such as container or
        // extensibleObject are accepted without schema definitions.
        cfg.setSchema(null);
        // Port 0 lets the system pick a free port; callers read it back with getListenPort.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
        server.startListening();
        // Parents are added before children, because the in-memory server refuses an entry whose
        // parent is missing.
        server.add("dn: " + SUFFIX, "objectClass: domain", "dc: example");
        server.add("dn: ou=People," + SUFFIX, "objectClass: organizationalUnit", "ou: People");
        server.add("dn: cn=Users," + SUFFIX, "objectClass: container", "cn: Users");
        return server;
    }

    /**
     * The subcommand and its own options come first, then the fixed connection options; for more =
     * {"prepds"} the result has 13 elements, "prepds" followed by the 12 base entries ending in -q
     * and the configuration password.
     */
    public static String[] args(InMemoryDirectoryServer server, String configPassword, String... more) {
        String[] base = { "-h", "127.0.0.1", "-p", String.valueOf(server.getListenPort()),
                          "-D", "cn=Directory Manager", "-w", "secret12", "-s", SUFFIX, "-q", configPassword };
        // Sized as the sum of both arrays, so the two copies below fill it exactly.
        String[] all = new String[more.length + base.length];
        System.arraycopy(more, 0, all, 0, more.length);
        System.arraycopy(base, 0, all, more.length, base.length);
        return all;
    }

    /** Imports src/test/resources/wps/config.cfg; the save is done before the system manager is told. */
    static void importConfiguration(InMemoryDirectoryServer server) throws Exception {
        // A fresh temporary directory keeps each import's copy of the file apart from the test
        // resources.
        File dir = Files.createTempDirectory("idsync").toFile();
        Files.copy(Paths.get("src/test/resources/wps/config.cfg"), new File(dir, "config.cfg").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        try {
            // The -f path omits the .cfg extension that the copied file carries.
            new IdSyncProgram(args(server, "confpw", "importcnf", "-f", new File(dir, "config").getPath()));
            // Reaching this line means the command returned without trying to notify, which the
            // test counts as a failure.
            fail("the system manager was told of the new configuration");
        } catch (WPSyncException e) {
            // getFundamentalCause unwraps to the root cause; if that is not a WPSyncException, the
            // cast throws and the test fails.
            assertEquals(ErrorID.MQ_NO_BROKER_CONFIGURED,
                         ((WPSyncException) WPSyncException.getFundamentalCause(e)).getId());
        }
    }

    /** Runs main with the arguments; gives its exit code and its output. */
    public static Object[] run(InMemoryDirectoryServer server, String main, String[] args) throws Exception {
        // The child uses the running JVM's java launcher and class path, so it sees the same
        // classes as the test; the raw List collects launcher, options, main class and then args.
        List cmd = new ArrayList(Arrays.asList(new String[] {
            new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), main }));
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged into standard output, so one stream carries all messages and
        // draining it keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The stream is read to its end, where read returns -1, before waitFor; the output is
        // fully collected once the child has closed its side.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        // Element 0 is the exit code as an Integer and element 1 the output decoded as UTF-8;
        // callers cast them back.
        return new Object[] { new Integer(p.waitFor()), out.toString("UTF-8") };
    }

    /** idsync prepds, then importcnf of src/test/resources/wps/config.cfg (its hosts on the server's port). */
    public static void prepareAndImport(InMemoryDirectoryServer server) throws Exception {
        String main = IdSyncProgram.class.getName();
        // The results of prepds and importcnf are not checked here; tests that use this helper
        // check only the later commands.
        run(server, main, IdSyncProgramTest.args(server, "confpw", "prepds"));
        File dir = Files.createTempDirectory("idsync").toFile();
        String cfg = new String(Files.readAllBytes(Paths.get("src/test/resources/wps/config.cfg")), "UTF-8");
        // Every quoted "13899" in the file is replaced by the live port, so with port 40123 a
        // value "13899" becomes "40123" and the configured hosts point at this server.
        Files.write(new File(dir, "config.cfg").toPath(),
                    cfg.replace("\"13899\"", "\"" + server.getListenPort() + "\"").getBytes("UTF-8"));
        run(server, main, IdSyncProgramTest.args(server, "confpw", "importcnf", "-f", new File(dir, "config").getPath()));
    }

    @Before
    public void start() throws Exception {
        server = startServer(SUFFIX);
    }

    @After
    public void stop() throws Exception {
        // The registry is closed before the directory it uses is shut down.
        PSWConfigurationFacade.getInstance().closeRegistry();
        // Passing true also closes the server's open client connections.
        server.shutDown(true);
    }

    /**
     * The configuration is read with its own DAO and the test credentials, independent of any
     * IdSyncProgram state.
     */
    private ActiveConfigurationBean readActive() throws Exception {
        LDAPConfigurationRegistryDAO dao = new LDAPConfigurationRegistryDAO("127.0.0.1", server.getListenPort(),
                                                                            "cn=Directory Manager", "secret12", SUFFIX);
        return dao.readConfiguration("active");
    }

    @Test
    public void prepareImportAndChangeTheConfiguration() throws Exception {
        new IdSyncProgram(args(server, "confpw", "prepds"));
        // prepds creates the registry's status container under the suffix.
        assertNotNull(server.getEntry("ou=Status,ou=GlobalConfig,ou=1.1,ou=IdentitySynchronization,ou=Services," + SUFFIX));

        // The import throws at notification, yet the reads below show the configuration was
        // already saved.
        importConfiguration(server);
        ActiveConfigurationBean active = readActive();
        assertEquals("SUL1", active.getSynchronizationUserListArray()[0].getId());
        ConnectorBean[] connectors = active.getConnectorArray();
        assertEquals(2, connectors.length);
        // Connectors imported from the file start in the UNINSTALLED state.
        assertEquals("UNINSTALLED", connectors[0].getStatus().getState().toString());
        assertTrue(active.getSynchronizationUserListArray()[0].getSyncScopeDefinitionSetArray().length == 2);

        try {
            // groupsync -e also fails at notification; the assertion after the catch shows the
            // enabled flag was still saved.
            new IdSyncProgram(args(server, "confpw", "groupsync", "-e"));
            fail("the system manager was told of the change");
        } catch (WPSyncException e) {
            assertEquals(ErrorID.MQ_NO_BROKER_CONFIGURED,
                         ((WPSyncException) WPSyncException.getFundamentalCause(e)).getId());
        }
        assertTrue(readActive().getGroupSynchronization().getGroupSyncEnabled());
    }

    @Test
    public void aWrongConfigurationPasswordIsRefused() throws Exception {
        new IdSyncProgram(args(server, "confpw", "prepds"));
        try {
            // The registry was prepared with "confpw", so "other" is refused; the thrown type here
            // is CLIException, with the password error at its root.
            new IdSyncProgram(args(server, "other", "certinfo"));
            fail("opened with the wrong configuration password");
        } catch (CLIException e) {
            assertEquals(ErrorID.CROM_INVALID_DEPLOYMENT_PASSWORD,
                         ((WPSyncException) WPSyncException.getFundamentalCause(e)).getId());
        }
    }

    @Test
    public void anUnknownSubcommandIsRefused() throws Exception {
        try {
            // With an unknown subcommand the error id is carried by the CLIException itself, not
            // by a wrapped cause.
            new IdSyncProgram(new String[] { "nosuchcommand" });
            fail();
        } catch (CLIException e) {
            assertEquals(ErrorID.CLI_IDS_UNREC_SUBCMD_2, e.getId());
        }
    }

    /** The commands tell their messages as texts with their values, not as the messages' ids. */
    @Test
    public void messagesAreTextsWithTheirValues() throws Exception {
        String main = IdSyncProgram.class.getName();
        run(server, main, args(server, "confpw", "prepds"));
        File dir = Files.createTempDirectory("idsync").toFile();
        String cfg = new String(Files.readAllBytes(Paths.get("src/test/resources/wps/config.cfg")), "UTF-8");
        // Moving the scope location to dc=other puts it outside the source's namespace, which
        // importcnf reports.
        Files.write(new File(dir, "config.cfg").toPath(),
                    cfg.replace("ou=People,dc=example", "ou=People,dc=other").getBytes("UTF-8"));
        String out = (String) run(server, main, args(server, "confpw", "importcnf", "-f", new File(dir, "config").getPath()))[1];
        assertTrue(out, out.contains("The synchronization scope location ou=People,dc=other,dc=com is not in the"
                                     + " namespace of the directory source dc=example,dc=com."));
        // Neither a message id prefix nor an unfilled {0} placeholder may appear in the output.
        assertTrue(out, !out.contains("CMM_") && !out.contains("{0}"));
        // A directory source name that is not in the configuration is reported with its name in
        // quotes.
        out = (String) run(server, main, args(server, "confpw", "resetconn", "-e", "nosuch", "-n"))[1];
        assertTrue(out, out.contains("The directory source \"nosuch\" is not in the configuration."));
    }

    /** An Active Directory source whose only host is not the preferred one is reported, not failed on. */
    @Test
    public void aWindowsSourceWithoutPreferredHostIsReported() throws Exception {
        String main = IdSyncProgram.class.getName();
        run(server, main, args(server, "confpw", "prepds"));
        File dir = Files.createTempDirectory("idsync").toFile();
        String cfg = new String(Files.readAllBytes(Paths.get("src/test/resources/wps/config.cfg")), "UTF-8");
        Files.write(new File(dir, "config.cfg").toPath(),
                    cfg.replace("hostOrderOfSignificance=\"1\">", "hostOrderOfSignificance=\"2\">").getBytes("UTF-8"));
        String out = (String) run(server, main, args(server, "confpw", "importcnf", "-f", new File(dir, "config").getPath()))[1];
        assertTrue(out, out.contains("No preferred host is chosen for the directory source example.com."));
    }

    /** dspluginconfig -C records the plug-in where printstat shows it; -U removes the record. */
    @Test
    public void printstatShowsTheInstalledPluginUntilItIsRemoved() throws Exception {
        // The default server is replaced by one that also holds cn=config, because the plug-in
        // options below point at this same server.
        server.shutDown(true);
        server = startServer(SUFFIX, "cn=config");
        server.add("dn: cn=config", "objectClass: top", "objectClass: extensibleObject", "cn: config");
        server.add("dn: cn=plugins, cn=config", "objectClass: top", "objectClass: extensibleObject", "cn: plugins");
        prepareAndImport(server);
        String main = IdSyncProgram.class.getName();
        String port = String.valueOf(server.getListenPort());
        // Host, port, bind DN and password for the plug-in's directory server, which here is the
        // registry server itself.
        String[] plugin = { "-d", "127.0.0.1", "-r", port, "-u", "cn=Directory Manager", "-x", "secret12" };
        // Two leading slots, 8 plug-in options and two trailing slots for -o and the suffix give
        // 12 elements.
        String[] install = new String[plugin.length + 4];
        install[0] = "dspluginconfig";
        install[1] = "-C";
        System.arraycopy(plugin, 0, install, 2, plugin.length);
        install[plugin.length + 2] = "-o";
        install[plugin.length + 3] = SUFFIX;
        assertEquals(0, ((Integer) run(server, main, args(server, "confpw", install))[0]).intValue());
        // The expected status line is built from the loopback host and the live port.
        String shown = "Plugin DSPLUGIN-127.0.0.1:" + port + " installed on: ldap://127.0.0.1:" + port;
        String out = (String) run(server, main, args(server, "confpw", "printstat"))[1];
        assertTrue(out, out.contains(shown));

        install[1] = "-U";
        // Copying the first plugin.length + 2 elements keeps "-U" and the 8 plug-in options and
        // drops -o and its value.
        String[] remove = new String[plugin.length + 2];
        System.arraycopy(install, 0, remove, 0, remove.length);
        assertEquals(0, ((Integer) run(server, main, args(server, "confpw", remove))[0]).intValue());
        out = (String) run(server, main, args(server, "confpw", "printstat"))[1];
        assertTrue(out, !out.contains("Plugin DSPLUGIN-"));
    }

    /** dspluginconfig -W reaches the plug-in's directory server over SSL. */
    @Test
    public void dspluginconfigReachesThePluginServerOverSsl() throws Exception {
        prepareAndImport(server);
        // The pair holds a temporary JKS keystore file and its password.
        ObjectPair<File, char[]> keys = SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate(
                "IdSyncProgramTest", "JKS");
        // The key manager supplies the server certificate; TrustAllTrustManager lets the server's
        // own client socket factory accept that self-signed certificate.
        SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keys.getFirst(), keys.getSecond(), "JKS", null),
                new TrustAllTrustManager());
        // The plug-in server is separate from the registry server and holds only cn=config, served
        // over LDAPS.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("cn=config");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret12");
        cfg.setSchema(null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPSConfig("ldaps", InetAddress.getByName("127.0.0.1"),
                0, ssl.createSSLServerSocketFactory(), ssl.createSSLSocketFactory()));
        InMemoryDirectoryServer plugin = new InMemoryDirectoryServer(cfg);
        plugin.startListening();
        try {
            plugin.add("dn: cn=config", "objectClass: top", "objectClass: extensibleObject", "cn: config");
            plugin.add("dn: cn=plugins, cn=config", "objectClass: top", "objectClass: extensibleObject", "cn: plugins");
            Object[] result = run(server, IdSyncProgram.class.getName(), args(server, "confpw", "dspluginconfig", "-C",
                    "-W", "-d", "127.0.0.1", "-r", String.valueOf(plugin.getListenPort()), "-u", "cn=Directory Manager",
                    "-x", "secret12", "-o", SUFFIX));
            // The child's output serves as the assertion message when the exit code is not 0.
            assertEquals((String) result[1], 0, ((Integer) result[0]).intValue());
            // The plug-in entry must appear under cn=plugins on the LDAPS server.
            assertNotNull(plugin.getEntry("cn=Identity Synchronization Plugin, cn=plugins, cn=config"));
        } finally {
            plugin.shutDown(true);
        }
    }

    /** certinfo -Z opens the registry over SSL. */
    @Test
    public void certinfoOpensTheRegistryOverSsl() throws Exception {
        ObjectPair<File, char[]> keys = SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate(
                "IdSyncProgramTest", "JKS");
        SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keys.getFirst(), keys.getSecond(), "JKS", null),
                new TrustAllTrustManager());
        // Here the registry itself is served only over LDAPS, so prepds and certinfo both need -Z.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(SUFFIX);
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret12");
        cfg.setSchema(null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPSConfig("ldaps", InetAddress.getByName("127.0.0.1"),
                0, ssl.createSSLServerSocketFactory(), ssl.createSSLSocketFactory()));
        InMemoryDirectoryServer secure = new InMemoryDirectoryServer(cfg);
        secure.startListening();
        try {
            // Only the suffix entry is added; prepds builds the registry containers beneath it.
            secure.add("dn: " + SUFFIX, "objectClass: domain", "dc: example");
            run(secure, IdSyncProgram.class.getName(), args(secure, "confpw", "prepds", "-Z"));
            Object[] result = run(secure, IdSyncProgram.class.getName(), args(secure, "confpw", "certinfo", "-Z"));
            assertEquals((String) result[1], 0, ((Integer) result[0]).intValue());
        } finally {
            secure.shutDown(true);
        }
    }

    /** Both passwords given as "-" are read from the piped standard input, a line each. */
    @Test
    public void passwordsGivenAsDashAreReadFromPipedInput() throws Exception {
        // The registry is prepared in-process with "confpw", which the piped input must repeat.
        new IdSyncProgram(args(server, "confpw", "prepds"));
        // The command line is built by hand because args always passes both passwords literally,
        // while here -w and -q are given as "-".
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), IdSyncProgram.class.getName(), "certinfo", "-h", "127.0.0.1",
                "-p", String.valueOf(server.getListenPort()), "-D", "cn=Directory Manager", "-w", "-", "-s", SUFFIX,
                "-q", "-").redirectErrorStream(true).start();
        OutputStream stdin = p.getOutputStream();
        // The bind password comes first and the configuration password second, each ended by a
        // newline; closing stdin marks the end of input.
        stdin.write("secret12\nconfpw\n".getBytes("UTF-8"));
        stdin.close();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        // Exit code 0 shows that both piped passwords were accepted.
        assertEquals(out.toString("UTF-8"), 0, p.waitFor());
    }
}
