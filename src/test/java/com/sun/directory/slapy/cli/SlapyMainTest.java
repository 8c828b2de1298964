/*
 * Runs the dsconf subcommands that SlapyMain registers against an in-memory LDAP server loaded
 * from slapy/config.ldif, checking exit codes, printed text and the entries left on the server.
 * setUp starts a fresh server on a free port for every test and routes System.out and System.err
 * into one buffer; dsconf resets that buffer, builds the connection arguments and calls execute,
 * so printed shows only the last call's output. The replication tests start a second server as
 * consumer, which tearDown also shuts down when present. start is static so main can serve the
 * same data on a chosen port for trying dsconf by hand.
 */
package com.sun.directory.slapy.cli;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldif.LDIFReader;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the dsconf subcommands that SlapyMain registers against an in-memory directory server
 * dressed as a Directory Server instance (7.0 unless told otherwise): the cn=config entries of
 * slapy/config.ldif (server, ldbm database with the suffix dc=example,dc=com and its indexes,
 * plug-ins, logs, tasks), cn=monitor and a root DSE naming the vendor version and SSL ciphers;
 * bind as "cn=Directory Manager" with the password secret12. Checks what the subcommands print
 * and the entries they leave. Its main starts that server on the port given, for running dsconf
 * by hand.
 */
public class SlapyMainTest {

    /**
     * The suffix and its ldbm backend entry named example as loaded from config.ldif; index and
     * encrypted attribute DNs are built under BACKEND.
     */
    private static final String SUFFIX = "dc=example,dc=com";
    private static final String BACKEND = "cn=example,cn=ldbm database,cn=plugins,cn=config";
    private static final String PASSWORD = "secret12";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Null unless a replication test starts it, which is why tearDown checks it before shutdown.
     */
    private InMemoryDirectoryServer server;
    private InMemoryDirectoryServer consumer;
    private String pwdFile;
    private PrintStream savedOut;
    private PrintStream savedErr;
    private ByteArrayOutputStream out;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; dsconf reads it back through getListenPort.
        server = start(0);
        pwdFile = writeFile(PASSWORD);
        savedOut = System.out;
        savedErr = System.err;
        out = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(out, true);
        System.setOut(ps);
        // Both streams go to one buffer so error messages are asserted just like normal output.
        System.setErr(ps);
    }

    @After
    public void tearDown() {
        System.setOut(savedOut);
        System.setErr(savedErr);
        server.shutDown(true);
        if (consumer != null) {
            consumer.shutDown(true);
        }
    }

    static InMemoryDirectoryServer start(int port) throws Exception {
        // The default vendor version is the release the tool fully supports; one test restarts
        // with an older one.
        return start(port, "Sun-Directory-Server/7.0");
    }

    static InMemoryDirectoryServer start(int port, String vendorVersion) throws Exception {
        // Three base DNs so config.ldif can hold cn=config, cn=monitor and the suffix's data.
        InMemoryDirectoryServerConfig cfg =
                new InMemoryDirectoryServerConfig("cn=config", "cn=monitor", "dc=example,dc=com");
        // With no schema, the server accepts every config attribute and object class without
        // definitions.
        cfg.setSchema(null);
        cfg.addAdditionalBindCredentials("cn=Directory Manager", PASSWORD);
        cfg.setVendorName("Sun Microsystems, Inc.");
        // The vendor version is published in the root DSE, which is where the tool learns the
        // server release.
        cfg.setVendorVersion(vendorVersion);
        // Adds a cipher list to the root DSE beside the usual attributes.
        cfg.setCustomRootDSEAttributes(Arrays.asList(new Attribute("supportedSSLCiphers",
                "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA")));
        // A null socket factory makes this a plain LDAP listener with no StartTLS.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
        // The true argument clears the server before importing; the import runs before
        // startListening so no client ever sees an empty tree.
        server.importFromLDIF(true, new LDIFReader(
                SlapyMainTest.class.getClassLoader().getResourceAsStream("slapy/config.ldif")));
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServer server = start(Integer.parseInt(args[0]));
        // Prints the bound port, which matters when 0 was given and the system picked one.
        System.out.println("Listening on 127.0.0.1:" + server.getListenPort());
    }

    /**
     * The password file holds the given line plus a newline; a wrong line is how
     * wrongPasswordGivesInvalidCredentials gets refused.
     */
    private String writeFile(String line) throws Exception {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(line + "\n");
        w.close();
        return f.getPath();
    }

    /** Runs "dsconf SUBCOMMAND" on the server as main does, without exiting; stdout is reset. */
    private int dsconf(InMemoryDirectoryServer target, String pwd, String subcommand, String... rest) {
        out.reset();
        // Every subcommand gets host, port, -e, the password file after -w, and -i; the
        // subcommand's own arguments follow.
        List<String> args = new ArrayList<String>(Arrays.asList(subcommand, "-h", "127.0.0.1", "-p",
                String.valueOf(target.getListenPort()), "-e", "-w", pwd, "-i"));
        args.addAll(Arrays.asList(rest));
        SlapyMain m = new SlapyMain();
        // The lenient check and its alias are registered on each new SlapyMain before execute;
        // unsupportedConfigurationModelIsRefused relies on the alias.
        m.registerBooleanOption("--lenient-check", false, true);
        m.registerAliasOption("--relaxed-check", "--lenient-check");
        return m.execute(args.toArray(new String[0]));
    }

    /**
     * Targets the main server with the seeded password.
     */
    private int dsconf(String subcommand, String... rest) {
        return dsconf(server, pwdFile, subcommand, rest);
    }

    private String printed() {
        return out.toString();
    }

    private Entry entry(String dn) throws Exception {
        return server.getEntry(dn);
    }

    @Test
    public void infoAndHelpPropertiesDescribeTheServer() {
        // info must show the instance path and the suffix held in config.ldif.
        assertEquals(0, dsconf("info"));
        assertTrue(printed(), printed().contains("/var/opt/dsins1"));
        assertTrue(printed(), printed().contains(SUFFIX));
        assertEquals(0, dsconf("help-properties"));
        // help-properties lists each property with a short category tag before its name.
        assertTrue(printed(), printed().contains("SER  search-size-limit"));
        assertTrue(printed(), printed().contains("LOG  rotation-interval"));
    }

    @Test
    public void serverPropertiesAreReadAndChanged() throws Exception {
        // One call mixes a set with an add and a remove on ref-integrity-attr; the plug-in keeps
        // attributes as numbered arguments, so owner may land in arg3 or arg4.
        assertEquals(0, dsconf("set-server-prop", "search-size-limit:5000", "ref-integrity-attr+:owner",
                "ref-integrity-attr-:member"));
        assertEquals("5000", entry("cn=config").getAttributeValue("nsslapd-sizelimit"));
        Entry referint = entry("cn=referential integrity postoperation,cn=plugins,cn=config");
        assertTrue(referint.toLDIFString(), referint.hasAttributeValue("nsslapd-pluginarg4", "owner")
                || referint.hasAttributeValue("nsslapd-pluginarg3", "owner"));
        assertEquals(0, dsconf("get-server-prop", "search-size-limit", "ref-integrity-attr"));
        assertTrue(printed(), printed().matches("(?s).*search-size-limit\\s+:\\s+5000.*"));
        assertTrue(printed(), printed().contains("owner"));
        // member was removed, so no ref-integrity-attr line may show it.
        assertTrue(printed(), !printed().matches("(?s).*ref-integrity-attr\\s+:\\s+member\\s.*"));
    }

    @Test
    public void badServerPropertyValueIsRefused() throws Exception {
        // A non-numeric size limit gives exit code 1 with a message naming value and property, and
        // the seeded 2000 stays.
        assertEquals(1, dsconf("set-server-prop", "search-size-limit:abc"));
        assertTrue(printed(), printed().contains("Invalid value \"abc\" for property \"search-size-limit\""));
        assertEquals("2000", entry("cn=config").getAttributeValue("nsslapd-sizelimit"));
    }

    @Test
    public void suffixIsCreatedChangedAndDeleted() throws Exception {
        String mappingTree = "cn=\"dc=test,dc=com\",cn=mapping tree,cn=config";
        // The backend name comes from the suffix's first RDN value: dc=test,dc=com gives backend
        // test, named in the mapping tree and as the ldbm entry's cn.
        assertEquals(0, dsconf("create-suffix", "dc=test,dc=com"));
        assertEquals("test", entry(mappingTree).getAttributeValue("nsslapd-backend"));
        assertNotNull(entry("cn=test,cn=ldbm database,cn=plugins,cn=config"));
        assertEquals(0, dsconf("list-suffixes"));
        assertTrue(printed(), printed().contains(SUFFIX) && printed().contains("dc=test,dc=com"));
        // 20M is stored as 20 x 1048576 = 20971520 bytes in nsslapd-cachememsize, and
        // get-suffix-prop shows it as 20M again.
        assertEquals(0, dsconf("set-suffix-prop", "dc=test,dc=com", "entry-cache-size:20M"));
        assertEquals("20971520", entry("cn=test,cn=ldbm database,cn=plugins,cn=config")
                .getAttributeValue("nsslapd-cachememsize"));
        assertEquals(0, dsconf("get-suffix-prop", "dc=test,dc=com", "entry-cache-size"));
        assertTrue(printed(), printed().contains("20M"));
        assertEquals(0, dsconf("delete-suffix", "dc=test,dc=com"));
        // delete-suffix removes the mapping tree entry it created.
        assertNull(entry(mappingTree));
    }

    @Test
    public void unknownSuffixGivesEntityDoesNotExist() {
        // An unknown suffix gives RESULT_ENTITY_DOES_NOT_EXIST and the message names it.
        assertEquals(CmdSlapy.RESULT_ENTITY_DOES_NOT_EXIST, dsconf("get-suffix-prop", "dc=nope"));
        assertTrue(printed(), printed().contains("dc=nope"));
    }

    @Test
    public void propertyOfALaterReleaseIsRefusedByAnOlderServer() throws Exception {
        // The server is restarted with an older vendor version; the property is refused with
        // RESULT_INVALID_ENTITY_STATE and the message names the release it needs.
        server.shutDown(true);
        server = start(0, "Sun-Java(tm)-System-Directory/6.3");
        assertEquals(CmdSlapy.RESULT_INVALID_ENTITY_STATE,
                dsconf("set-suffix-prop", SUFFIX, "compression-mode:none"));
        assertTrue(printed(), printed().contains("Sun-Directory-Server/7.0"));
    }

    @Test
    public void unsupportedConfigurationModelIsRefused() throws Exception {
        // Changing nsslapd-config-magic makes the tool refuse the server's configuration with
        // RESULT_CONFIG_VERSION_NOT_SUPPORTED.
        server.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-config-magic", "D-B00"));
        assertEquals(CmdSlapy.RESULT_CONFIG_VERSION_NOT_SUPPORTED, dsconf("list-suffixes"));
        // --relaxed-check (alias of --lenient-check) goes on after saying so
        assertEquals(0, dsconf("list-suffixes", "--relaxed-check"));
        assertTrue(printed(), printed().contains(SUFFIX));
    }

    @Test
    public void wrongPasswordGivesInvalidCredentials() throws Exception {
        // A wrong password gives exit code 9 and "Invalid credentials" even for the read-only
        // info.
        assertEquals(9, dsconf(server, writeFile("wrong"), "info"));
        assertTrue(printed(), printed().contains("Invalid credentials"));
    }

    @Test
    public void indexesAreCreatedChangedAndDeleted() throws Exception {
        String mail = "cn=mail,cn=index," + BACKEND;
        // The index entry is named by the attribute under cn=index of the suffix's backend.
        assertEquals(0, dsconf("create-index", SUFFIX, "mail"));
        assertNotNull(entry(mail));
        // sub-enabled:on adds sub to nsIndexType.
        assertEquals(0, dsconf("set-index-prop", SUFFIX, "mail", "sub-enabled:on"));
        assertTrue(entry(mail).hasAttributeValue("nsIndexType", "sub"));
        assertEquals(0, dsconf("list-indexes", SUFFIX));
        assertTrue(printed(), printed().contains("mail"));
        // The cn index from config.ldif already has substring indexing on.
        assertEquals(0, dsconf("get-index-prop", SUFFIX, "cn"));
        assertTrue(printed(), printed().matches("(?s).*sub-enabled\\s+:\\s+on.*"));
        assertEquals(0, dsconf("delete-index", SUFFIX, "mail"));
        assertNull(entry(mail));
    }

    @Test
    public void indexTypeSwitchedOnAgainKeepsItsOwnThreshold() throws Exception {
        String mail = "cn=mail,cn=index," + BACKEND;
        assertEquals(0, dsconf("create-index", SUFFIX, "mail"));
        // A type with its own threshold is stored as one nsIndexType value, type and threshold
        // joined by a colon: eq:500.
        assertEquals(0, dsconf("set-index-prop", SUFFIX, "mail", "eq-enabled:on", "all-ids-threshold-eq:500"));
        assertTrue(entry(mail).toLDIFString(), entry(mail).hasAttributeValue("nsIndexType", "eq:500"));
        // Enabling eq again while adding sub must keep eq:500, not replace it with plain eq.
        assertEquals(0, dsconf("set-index-prop", SUFFIX, "mail", "eq-enabled:on", "sub-enabled:on"));
        assertTrue(entry(mail).toLDIFString(), entry(mail).hasAttributeValue("nsIndexType", "eq:500"));
        assertTrue(entry(mail).toLDIFString(), entry(mail).hasAttributeValue("nsIndexType", "sub"));
    }

    @Test
    public void indexFilterAnalyzerIsSwitchedOnAndOff() throws Exception {
        // Enabling and disabling the analyzer is read back through the suffix property
        // index-filter-analyzer-enabled.
        assertEquals(0, dsconf("enable-index-filter-analyzer", SUFFIX));
        assertEquals(0, dsconf("get-suffix-prop", SUFFIX, "index-filter-analyzer-enabled"));
        assertTrue(printed(), printed().matches("(?s).*index-filter-analyzer-enabled\\s+:\\s+on.*"));
        assertEquals(0, dsconf("analyze-index-filters", SUFFIX));
        assertEquals(0, dsconf("disable-index-filter-analyzer", SUFFIX));
        assertEquals(0, dsconf("get-suffix-prop", SUFFIX, "index-filter-analyzer-enabled"));
        assertTrue(printed(), printed().matches("(?s).*index-filter-analyzer-enabled\\s+:\\s+off.*"));
    }

    @Test
    public void pluginIsCreatedEnabledAndDeleted() throws Exception {
        String plugin = "cn=myplugin,cn=plugins,cn=config";
        // -H, -F and -Y give the library path, init function and plug-in type; only the type is
        // read back.
        assertEquals(0, dsconf("create-plugin", "-H", "/opt/ds/lib/my.so", "-F", "my_init", "-Y",
                "preoperation", "myplugin"));
        assertEquals("preoperation", entry(plugin).getAttributeValue("nsslapd-pluginType"));
        assertEquals(0, dsconf("enable-plugin", "myplugin"));
        assertEquals("on", entry(plugin).getAttributeValue("nsslapd-pluginEnabled"));
        assertEquals(0, dsconf("set-plugin-prop", "myplugin", "desc:mine"));
        assertEquals(0, dsconf("get-plugin-prop", "myplugin", "desc", "enabled"));
        assertTrue(printed(), printed().matches("(?s).*desc\\s+:\\s+mine.*enabled\\s+:\\s+on.*"));
        assertEquals(0, dsconf("list-plugins"));
        assertTrue(printed(), printed().contains("myplugin"));
        assertEquals(0, dsconf("disable-plugin", "myplugin"));
        assertEquals("off", entry(plugin).getAttributeValue("nsslapd-pluginEnabled"));
        assertEquals(0, dsconf("delete-plugin", "myplugin"));
        assertNull(entry(plugin));
    }

    @Test
    public void pluginRunBySetServerPropIsNotEnabledDirectly() throws Exception {
        // Referential integrity is run by a server property, so enable-plugin refuses it with exit
        // code 1, names the set-server-prop call to use, and the plug-in stays off.
        assertEquals(1, dsconf("enable-plugin", "referential integrity postoperation"));
        assertTrue(printed(), printed().contains("set-server-prop ref-integrity-enabled:on"));
        assertEquals("off", entry("cn=referential integrity postoperation,cn=plugins,cn=config")
                .getAttributeValue("nsslapd-pluginEnabled"));
    }

    @Test
    public void logPropertiesAreReadAndChanged() throws Exception {
        // max-file-count maps to nsslapd-accesslog-maxlogsperdir, and the level name acc-internal
        // is stored as the number 4.
        assertEquals(0, dsconf("set-log-prop", "access", "max-file-count:20", "level:acc-internal"));
        Entry config = entry("cn=config");
        assertEquals("20", config.getAttributeValue("nsslapd-accesslog-maxlogsperdir"));
        assertEquals("4", config.getAttributeValue("nsslapd-accesslog-level"));
        assertEquals(0, dsconf("get-log-prop", "access"));
        assertTrue(printed(), printed().matches("(?s).*level\\s+:\\s+acc-internal.*"));
        // perm and rotation-interval were never set by this test; their values come from
        // config.ldif.
        assertTrue(printed(), printed().matches("(?s).*perm\\s+:\\s+600.*"));
        assertTrue(printed(), printed().matches("(?s).*rotation-interval\\s+:\\s+1d.*"));
    }

    @Test
    public void logLevelOfAnotherLogTypeIsRefused() throws Exception {
        // err-acl belongs to another log type, so the access log refuses it with exit code 1 and
        // keeps the seeded level 256.
        assertEquals(1, dsconf("set-log-prop", "access", "level:err-acl"));
        assertEquals("256", entry("cn=config").getAttributeValue("nsslapd-accesslog-level"));
    }

    @Test
    public void tasksAreStartedAndListed() throws Exception {
        // Each task call adds an entry under cn=tasks,cn=config; pwd-compat shows in the task list
        // as pwp_compat.
        assertEquals(0, dsconf("export", "-a", SUFFIX, "/tmp/example-export.ldif"));
        assertEquals(0, dsconf("pwd-compat", "-a", "to-DS6-migration-mode"));
        assertEquals(0, dsconf("show-task-status"));
        assertTrue(printed(), printed().contains("export") && printed().contains("pwp_compat"));
        // Exactly one export task carries the file name given on the command line.
        assertEquals(1, server.search("cn=export,cn=tasks,cn=config", SearchScope.ONE,
                "(nsFilename=/tmp/example-export.ldif)").getEntryCount());
    }

    @Test
    public void encryptedAttributeNeedsSsl() throws Exception {
        String uid = "cn=uid,cn=encrypted attributes," + BACKEND;
        // Creating an encrypted attribute is refused while SSL is off and leaves no entry; once
        // ssl-enabled is on, the same call succeeds.
        assertEquals(CmdSlapy.RESULT_INVALID_ENTITY_STATE,
                dsconf("create-encrypted-attr", SUFFIX, "uid", "des3"));
        assertNull(entry(uid));
        assertEquals(0, dsconf("set-server-prop", "ssl-enabled:on"));
        assertEquals(0, dsconf("create-encrypted-attr", SUFFIX, "uid", "des3"));
        assertNotNull(entry(uid));
        assertEquals(0, dsconf("list-encrypted-attrs", SUFFIX));
        assertTrue(printed(), printed().contains("uid"));
        // Deleting keeps the entry but sets its algorithm to cleartext, and list-encrypted-attrs
        // then omits it.
        assertEquals(0, dsconf("delete-encrypted-attr", SUFFIX, "uid"));
        assertEquals("cleartext", entry(uid).getAttributeValue("dsencryptionalgorithm"));
        assertEquals(0, dsconf("list-encrypted-attrs", SUFFIX));
        assertTrue(printed(), !printed().contains("uid"));
    }

    @Test
    public void replicationIsSetUpBetweenTwoServers() throws Exception {
        // A second server started the same way stands as the replication consumer.
        consumer = start(0);
        // The destination is host:port of the consumer and becomes the agreement's RDN value under
        // the replica entry.
        String dest = "127.0.0.1:" + consumer.getListenPort();
        String replica = "cn=replica,cn=\"" + SUFFIX + "\",cn=mapping tree,cn=config";
        // -d sets the replica id, stored as nsDS5ReplicaId.
        assertEquals(0, dsconf("enable-repl", "-d", "1", "master", SUFFIX));
        assertEquals("1", entry(replica).getAttributeValue("nsDS5ReplicaId"));
        // The consumer side is enabled on its own server, with the same password file.
        assertEquals(0, dsconf(consumer, pwdFile, "enable-repl", "consumer", SUFFIX));
        assertEquals(0, dsconf("create-repl-agmt", SUFFIX, dest));
        assertNotNull(entry("cn=" + dest + "," + replica));
        assertEquals(0, dsconf("accord-repl-agmt", SUFFIX, dest));
        assertEquals(0, dsconf("list-repl-agmts"));
        assertTrue(printed(), printed().contains(dest));
        assertEquals(0, dsconf("set-repl-agmt-prop", SUFFIX, dest, "desc:to the consumer"));
        assertEquals("to the consumer", entry("cn=" + dest + "," + replica).getAttributeValue("description"));
        assertEquals(0, dsconf("create-repl-priority", SUFFIX, "prio1", "attr:uid"));
        assertEquals(0, dsconf("list-repl-priorities"));
        assertTrue(printed(), printed().contains("prio1"));
        assertEquals(0, dsconf("delete-repl-agmt", SUFFIX, dest));
        assertNull(entry("cn=" + dest + "," + replica));
        assertEquals(0, dsconf("disable-repl", SUFFIX));
        // After disable-repl the suffix's repl-role reads not-replicated.
        assertEquals(0, dsconf("get-suffix-prop", SUFFIX, "repl-role"));
        assertTrue(printed(), printed().contains("not-replicated"));
    }

    @Test
    public void replicationAgreementKeepsItsCredentialsWhenItsDestinationChanges() throws Exception {
        consumer = start(0);
        String dest = "127.0.0.1:" + consumer.getListenPort();
        // The new destination only renames the agreement; nothing needs to listen on that port.
        String newDest = "127.0.0.1:" + (consumer.getListenPort() + 1);
        String replica = "cn=replica,cn=\"" + SUFFIX + "\",cn=mapping tree,cn=config";
        assertEquals(0, dsconf("enable-repl", "-d", "1", "master", SUFFIX));
        assertEquals(0, dsconf(consumer, pwdFile, "enable-repl", "consumer", SUFFIX));
        assertEquals(0, dsconf("create-repl-agmt", SUFFIX, dest));
        assertEquals(0, dsconf("accord-repl-agmt", SUFFIX, dest));
        // The entry is read before the rename so its bind DN and credentials can be compared with
        // the renamed one.
        Entry old = entry("cn=" + dest + "," + replica);
        assertEquals(0, dsconf("change-repl-dest", SUFFIX, dest, newDest));
        Entry renamed = entry("cn=" + newDest + "," + replica);
        assertNotNull(renamed);
        // Bind DN and credentials must move to the renamed agreement unchanged.
        assertEquals(renamed.toLDIFString(), old.getAttributeValue("nsds5replicabinddn"),
                renamed.getAttributeValue("nsds5replicabinddn"));
        assertEquals(renamed.toLDIFString(), old.getAttributeValue("nsds5replicacredentials"),
                renamed.getAttributeValue("nsds5replicacredentials"));
        // a bind method that maps to no auth-protocol is read, not failed on
        server.modify("cn=" + newDest + "," + replica,
                new Modification(ModificationType.REPLACE, "nsds5replicabindmethod", "SASL/GSSAPI"));
        // With a bind method that maps to no auth-protocol, reading the agreement's properties
        // still exits 0.
        assertEquals(0, dsconf("get-repl-agmt-prop", SUFFIX, newDest, "auth-protocol", "desc"));
    }
}
