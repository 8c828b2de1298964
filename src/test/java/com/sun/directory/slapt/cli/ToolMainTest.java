/*
 * Drives ToolMain's account subcommands end to end against an in-memory LDAP server that setUp
 * rebuilds and seeds for every test. Each test calls run, which resets the captured console buffer
 * and hands execute a full command line, then checks the exit code, the printed text and entries
 * read straight from the server through has. System.out and System.err both point at one buffer
 * from setUp until tearDown restores them, so error messages are asserted the same way as normal
 * output. The keystore that makeCertificate writes once per class must exist before any setUp,
 * because setUp builds the StartTLS socket factory from it.
 */
package com.sun.directory.slapt.cli;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the account commands of ToolMain against an in-memory directory server holding a suffix
 * dc=example,dc=com, its mapping tree entry under cn=config, two users and two roles (Staff nests
 * Contractors). The server computes no roles or class of service, so asmith is loaded with the
 * nsaccountlock and nsrole values a directory server gives an inactivated user. The server also
 * answers StartTLS with a self-signed certificate.
 */
public class ToolMainTest {

    /**
     * DNs used both to seed the server and in assertions; MANAGED and DISABLED name the role
     * entries the tool keeps under the suffix, and asmith is seeded already pointing at them.
     */
    private static final String SUFFIX = "dc=example,dc=com";
    private static final String JDOE = "uid=jdoe,ou=People," + SUFFIX;
    private static final String ASMITH = "uid=asmith,ou=People," + SUFFIX;
    private static final String CONTRACTORS = "cn=Contractors," + SUFFIX;
    private static final String STAFF = "cn=Staff," + SUFFIX;
    private static final String MANAGED = "cn=nsManagedDisabledRole," + SUFFIX;
    private static final String DISABLED = "cn=nsDisabledRole," + SUFFIX;

    /**
     * A fresh folder per test holds the password files, so a wrong-password file from one test
     * never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Class-level folder, so the keystore made once in makeCertificate lives through every test of
     * the class.
     */
    @ClassRule
    public static TemporaryFolder keys = new TemporaryFolder();

    /**
     * Written by makeCertificate and read by every setUp to build the listener's certificate.
     */
    private static File keyStore;

    private InMemoryDirectoryServer server;
    private File pwdFile;
    private PrintStream savedOut;
    private PrintStream savedErr;
    private ByteArrayOutputStream out;

    @BeforeClass
    public static void makeCertificate() throws Exception {
        // The keystore sits in the class-wide folder, so it is generated once and shared by all
        // tests.
        keyStore = new File(keys.getRoot(), "server.jks");
        // Runs the keytool of the JRE executing the tests, found through java.home; store and key
        // get the same password, so the single password handed to KeyStoreKeyManager in setUp
        // opens both.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "JKS",
                "-keystore", keyStore.getPath(), "-storepass", "secret12", "-keypass", "secret12")
                .inheritIO().start();
        // A keytool failure stops the whole class here, before any server is built without a
        // certificate.
        assertEquals(0, p.waitFor());
    }

    @Before
    public void setUp() throws Exception {
        // Two base DNs, so entries under both the suffix and cn=config can be added.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(SUFFIX, "cn=config");
        // With no schema, the role, class-of-service and config attributes and object classes are
        // accepted without being defined.
        cfg.setSchema(null);
        // The bind identity run always sends with -D; its password matches the one written to
        // pwdFile.
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret12");
        // Port 0 lets the system choose a free port, which run reads back through getListenPort;
        // the fourth argument is the socket factory the listener uses when a client sends
        // StartTLS.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), 0, new SSLUtil(new KeyStoreKeyManager(keyStore,
                "secret12".toCharArray()), null).createSSLSocketFactory()));
        server = new InMemoryDirectoryServer(cfg);
        server.startListening();
        // Parents are added before children, because adding an entry whose parent does not exist
        // fails.
        server.add("dn: " + SUFFIX, "objectClass: domain", "dc: example");
        server.add("dn: ou=People," + SUFFIX, "objectClass: organizationalUnit", "ou: People");
        server.add("dn: " + JDOE, "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe");
        // Since the server computes neither roles nor class of service, the locked state, the
        // managed role and the computed nsrole values are all stored here by hand.
        server.add("dn: " + ASMITH, "objectClass: inetOrgPerson", "uid: asmith", "cn: Alice Smith",
                "sn: Smith", "nsaccountlock: true", "nsroledn: " + MANAGED, "nsrole: " + MANAGED,
                "nsrole: " + DISABLED);
        server.add("dn: " + CONTRACTORS, "objectClass: LDAPsubentry", "objectClass: nsRoleDefinition",
                "objectClass: nsManagedRoleDefinition", "cn: Contractors");
        // Staff is a nested role whose nsRoleDN names Contractors, so a user of Contractors also
        // holds Staff.
        server.add("dn: " + STAFF, "objectClass: LDAPsubentry", "objectClass: nsRoleDefinition",
                "objectClass: nsNestedRoleDefinition", "cn: Staff", "nsRoleDN: " + CONTRACTORS);
        server.add("dn: cn=config", "objectClass: extensibleObject", "cn: config",
                "nsslapd-config-magic: D-A00");
        server.add("dn: cn=mapping tree,cn=config", "objectClass: extensibleObject", "cn: mapping tree");
        // The suffix is quoted in the mapping tree RDN because its own commas would otherwise
        // split the DN.
        server.add("dn: cn=\"" + SUFFIX + "\",cn=mapping tree,cn=config", "objectClass: nsMappingTree",
                "cn: " + SUFFIX, "nsslapd-backend: userRoot");
        // The tool reads the password from a file; the trailing newline is part of what it has to
        // accept.
        pwdFile = tmp.newFile();
        FileWriter w = new FileWriter(pwdFile);
        w.write("secret12\n");
        w.close();
        // The real streams are kept so tearDown can put them back; otherwise later tests would
        // print into a buffer that is no longer read.
        savedOut = System.out;
        savedErr = System.err;
        out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // Errors join the same buffer, so failure messages such as "Invalid credentials" can be
        // asserted through out.
        System.setErr(System.out);
    }

    @After
    public void tearDown() {
        // The streams are restored before shutting the server down, so anything printed during
        // shutdown reaches the real console.
        System.setOut(savedOut);
        System.setErr(savedErr);
        server.shutDown(true);
    }

    /** Runs the tool as its main does, without System.exit; returns the exit code. */
    private int run(String subcommand, String dn) {
        // Uses the seeded password file and -e as the connection option; the StartTLS test passes
        // -c instead.
        return run(subcommand, dn, pwdFile, "-e");
    }

    private int run(String subcommand, String dn, File password, String connection) {
        // Clearing the buffer first leaves out holding only this call's output.
        out.reset();
        // Calls execute rather than main so the exit code comes back as a value instead of ending
        // the JVM; the port comes from the running listener.
        return new ToolMain().execute(new String[] {subcommand, "-h", "127.0.0.1", "-p",
                String.valueOf(server.getListenPort()), "-D", "cn=Directory Manager", "-w",
                password.getPath(), connection, dn});
    }

    private boolean has(String dn, String attr, String value) throws Exception {
        Entry e = server.getEntry(dn);
        // A missing entry yields false instead of an exception, so assertFalse also holds once the
        // entry itself is gone.
        return e != null && e.hasAttributeValue(attr, value);
    }

    /** Over StartTLS (-c takes the self-signed certificate) a wrong password is refused as over LDAP. */
    @Test
    public void wrongPasswordOverStartTlsGivesInvalidCredentials() throws Exception {
        // A second file with a wrong password, used only by this test.
        File wrong = tmp.newFile();
        FileWriter w = new FileWriter(wrong);
        w.write("badpw\n");
        w.close();
        // Exit code 9 with the "Invalid credentials" message is expected over StartTLS.
        assertEquals(9, run("account-status", JDOE, wrong, "-c"));
        assertTrue(out.toString(), out.toString().contains("Invalid credentials on 127.0.0.1:"));
        // The same -c connection with the right password succeeds, which shows the refusal at 138
        // came from the password and not from the TLS handshake.
        assertEquals(CmdBase.RESULT_ACCOUNT_ACTIVATED, run("account-status", JDOE, pwdFile, "-c"));
    }

    @Test
    public void inactivateCreatesRegistryAndGivesUserTheManagedRole() throws Exception {
        // No registry exists before this call, so one inactivation must create it all: the user's
        // managed role, nsDisabledRole nesting the managed role, the class-of-service entry and
        // its template.
        assertEquals(0, run("account-inactivate", JDOE));
        assertTrue(out.toString(), out.toString().contains("has been inactivated"));
        assertTrue(has(JDOE, "nsroledn", MANAGED));
        assertTrue(has(DISABLED, "nsroledn", MANAGED));
        assertTrue(has(DISABLED, "objectClass", "nsNestedRoleDefinition"));
        assertTrue(has("cn=nsAccountInactivation_cos," + SUFFIX, "cosSpecifier", "nsRole"));
        // The template's cn is the whole DISABLED DN, so its "=" and "," are escaped to stay one
        // RDN value.
        assertTrue(has("cn=cn\\=nsDisabledRole\\,dc\\=example\\,dc\\=com,cn=nsAccountInactivationTmp,"
                + SUFFIX, "nsAccountLock", "true"));
    }

    @Test
    public void activateRemovesTheManagedRole() throws Exception {
        // asmith is seeded inactivated, so activating removes only the managed role from nsroledn.
        assertEquals(0, run("account-activate", ASMITH));
        assertTrue(out.toString(), out.toString().contains("has been activated"));
        assertFalse(has(ASMITH, "nsroledn", MANAGED));
    }

    @Test
    public void statusIsGivenByTheExitCode() throws Exception {
        // Status is read from the exit code: RESULT_ACCOUNT_INACTIVATED for the seeded asmith and
        // RESULT_ACCOUNT_ACTIVATED for jdoe.
        assertEquals(CmdBase.RESULT_ACCOUNT_INACTIVATED, run("account-status", ASMITH));
        assertTrue(out.toString(), out.toString().contains("is inactivated"));
        assertEquals(CmdBase.RESULT_ACCOUNT_ACTIVATED, run("account-status", JDOE));
        assertTrue(out.toString(), out.toString().contains("is activated"));
    }

    @Test
    public void dismantleRemovesTheRegistry() throws Exception {
        // Inactivating a role first makes sure the registry exists before it is dismantled;
        // dismantle then takes the suffix, not a user.
        assertEquals(0, run("account-inactivate", CONTRACTORS));
        assertEquals(0, run("account-dismantle", SUFFIX));
        assertNull(server.getEntry(DISABLED));
        assertNull(server.getEntry(MANAGED));
        assertNull(server.getEntry("cn=nsAccountInactivationTmp," + SUFFIX));
        assertNull(server.getEntry("cn=nsAccountInactivation_cos," + SUFFIX));
        // Once the registry is gone, the role once inactivated reports activated again.
        assertEquals(CmdBase.RESULT_ACCOUNT_ACTIVATED, run("account-status", CONTRACTORS));
    }

    @Test
    public void roleInactivatedThroughNestingRoleCanOnlyBeActivatedThroughIt() throws Exception {
        // Inactivating Staff adds Staff, not Contractors, to nsDisabledRole.
        assertEquals(0, run("account-inactivate", STAFF));
        assertTrue(has(DISABLED, "nsroledn", STAFF));

        // Contractors is nested in Staff, so it is inactivated through Staff; the message names
        // that role.
        assertEquals(CmdBase.RESULT_ACCOUNT_INACTIVATED_THROUGH_ROLE, run("account-status", CONTRACTORS));
        assertTrue(out.toString(), out.toString().contains("through role \"" + STAFF + "\""));
        // Neither activating nor inactivating Contractors directly is allowed while Staff is
        // inactivated; the message points the user to Staff.
        assertEquals(CmdBase.RESULT_INVALID_OPERAND_STATE, run("account-activate", CONTRACTORS));
        assertTrue(out.toString(), out.toString().contains("activate role \"" + STAFF + "\""));
        assertEquals(CmdBase.RESULT_INVALID_OPERAND_STATE, run("account-inactivate", CONTRACTORS));

        // Activating Staff removes it from nsDisabledRole, and Contractors reports activated
        // again.
        assertEquals(0, run("account-activate", STAFF));
        assertFalse(has(DISABLED, "nsroledn", STAFF));
        assertEquals(CmdBase.RESULT_ACCOUNT_ACTIVATED, run("account-status", CONTRACTORS));
    }

    @Test
    public void badOperandsAreRefusedBeforeAnyChange() throws Exception {
        // Exit code 1 for a malformed DN, a distinct code for a DN that does not exist, and
        // RESULT_INVALID_OPERAND_STATE for activating a user who is already active.
        assertEquals(1, run("account-inactivate", "not a dn"));
        assertEquals(CmdBase.RESULT_OPERAND_DOES_NOT_EXIST, run("account-inactivate", "uid=nobody," + SUFFIX));
        assertEquals(CmdBase.RESULT_INVALID_OPERAND_STATE, run("account-activate", JDOE));
        assertTrue(out.toString(), out.toString().contains("is already activated"));
        // No nsDisabledRole entry exists afterwards, so none of the three refused calls built any
        // part of the registry.
        assertNull(server.getEntry(DISABLED));
    }
}
