/*
 * Runs dpcfg subcommands in-process through DpcfgMain against an in-memory LDAP server loaded with
 * the proxy configuration LDIF. Each test then checks either the captured output or the entries
 * left in the server. A fresh server and password file are made before each test, and the server
 * is shut down after it. run clears the static password prompt registration, adds the common
 * connection options, captures stdout and stderr into fields and returns the exit status; ok and
 * fails assert on that status. Later tests cover the rules subcommands apply: case, escaping,
 * validation, references between entries, value order and units.
 */
package com.sun.directory.proxy.dpcfg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldif.LDIFReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the dpcfg subcommands through DpcfgMain against an in-memory LDAP server that holds the
 * proxy's configuration entries (src/test/resources/dpcfg/proxy-config.ldif).
 */
public class DpcfgMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InMemoryDirectoryServer server;
    private String pwdFile;
    private String out;
    private String err;

    @Before
    public void startServer() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("cn=config", "cn=monitor");
        // A null schema turns schema checking off, so entries of the proxy's object classes import
        // and add without schema definitions.
        cfg.setSchema(null);
        // The bind DN and password match the -D option and the pwd file that run passes.
        cfg.addAdditionalBindCredentials("cn=Proxy Manager", "secret");
        cfg.setVendorVersion("Directory Proxy Server 7.0");
        // Port 0 takes any free port, which run reads back with getListenPort. A null socket
        // factory keeps plain LDAP.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), 0, null));
        server = new InMemoryDirectoryServer(cfg);
        // true clears any existing entries before the import. The LDIF is read from the test class
        // path.
        server.importFromLDIF(true, new LDIFReader(getClass().getResourceAsStream("/dpcfg/proxy-config.ldif")));
        server.startListening();
        File f = tmp.newFile("pwd");
        FileWriter w = new FileWriter(f);
        w.write("secret\n");
        w.close();
        pwdFile = f.getPath();
    }

    @After
    public void stopServer() {
        server.shutDown(true);
    }

    /**
     * Runs one subcommand as "dpcfg SUBCOMMAND -h ... OPERANDS" would. The tool runs one subcommand
     * a process and registers itself once as the password prompt, so that registration is cleared
     * first.
     */
    private int run(String subcommand, String... operands) {
        try {
            // The field is static, so it is set with a null target. Any reflection failure becomes
            // an AssertionError that fails the test.
            Field callback = PasswordPropertyDefinition.class.getDeclaredField("passwordCallback");
            callback.setAccessible(true);
            callback.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The subcommand comes first, then host, listen port, -e, bind DN and password file, then
        // the operands. ok("list-ldap-data-sources") runs with ten arguments.
        List args = new ArrayList(Arrays.asList(new String[] {subcommand, "-h", "127.0.0.1",
            "-p", String.valueOf(server.getListenPort()), "-e", "-D", "cn=Proxy Manager", "-w", pwdFile}));
        args.addAll(Arrays.asList(operands));
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            return new DpcfgMain().execute((String[]) args.toArray(new String[args.size()]));
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
            // Set in finally, so out and err hold this run's text even when execute throws,
            // replacing the previous run's.
            out = o.toString();
            err = e.toString();
        }
    }

    private void ok(String subcommand, String... operands) {
        int rc = run(subcommand, operands);
        // err is the message, so a non-zero status shows what the tool printed to stderr.
        assertEquals(err, 0, rc);
    }

    private void fails(String subcommand, String... operands) {
        assertNotEquals(0, run(subcommand, operands));
    }

    private Entry entry(String dn) throws Exception {
        return server.getEntry(dn);
    }

    // ---- one run a subcommand family

    @Test
    public void listShowsTheConfiguredDataSources() throws Exception {
        ok("list-ldap-data-sources");
        // The trimmed output must be exactly ds1, so no other LDAP data source exists in the
        // loaded entries.
        assertEquals("ds1", out.trim());
    }

    @Test
    public void getShowsPropertiesReadFromTheEntry() throws Exception {
        ok("get-ldap-data-source-prop", "ds1", "ldap-address", "ldap-port", "ssl-policy");
        // Each pattern wants the property name, spaces, a colon, spaces and the value followed by
        // white space. (?s) lets .* cross line ends.
        assertTrue(out, out.matches("(?s).*ldap-address\\s+:\\s+localhost\\s.*"));
        assertTrue(out, out.matches("(?s).*ldap-port\\s+:\\s+2389\\s.*"));
        assertTrue(out, out.matches("(?s).*ssl-policy\\s+:\\s+never\\s.*"));
    }

    @Test
    public void setWritesTheListenerEntry() throws Exception {
        ok("set-ldap-listener-prop", "listen-port:2389", "is-enabled:false");
        // Property names map to attribute names: listen-port is stored as listenPort and
        // is-enabled as enabled.
        Entry listener = entry("cn=LDAP listener,cn=client listeners,cn=config");
        assertEquals("2389", listener.getAttributeValue("listenPort"));
        assertEquals("false", listener.getAttributeValue("enabled"));
    }

    @Test
    public void createAddsADataSourceEntry() throws Exception {
        // host:port is split at the colon into serverAddress and serverPort. Without -s no secure
        // port is written.
        ok("create-ldap-data-source", "ds2", "host2.example.com:1389");
        Entry ds = entry("cn=ds2,cn=data sources,cn=config");
        assertTrue(ds.hasObjectClass("ldapDataSource"));
        assertEquals("host2.example.com", ds.getAttributeValue("serverAddress"));
        assertEquals("1389", ds.getAttributeValue("serverPort"));
        assertNull(ds.getAttributeValue("serverSecurePort"));
    }

    @Test
    public void jdbcDataViewShowsItsBaseAndTheProxysTimeDefaults() throws Exception {
        ok("create-jdbc-data-source-pool", "sqlPool");
        ok("create-jdbc-data-view", "sqlView", "sqlPool", "o=sql");
        ok("get-jdbc-data-view-prop", "sqlView");
        // base-dn comes from the third create operand. The two format properties were never set,
        // so the tool shows values it supplies itself.
        assertTrue(out, out.matches("(?s).*base-dn\\s+:\\s+o=sql\\s.*"));
        assertTrue(out, out.matches("(?s).*jdbc-attr-time-format\\s+:\\s+HH:mm:ss\\s.*"));
        assertTrue(out, out.matches("(?s).*jdbc-attr-timestamp-format\\s+:\\s+yyyy-MM-dd HH:mm:ss\\s.*"));
    }

    @Test
    public void deleteRemovesTheDataSourceEntry() throws Exception {
        ok("delete-ldap-data-source", "ds1");
        assertNull(entry("cn=ds1,cn=data sources,cn=config"));
        ok("list-ldap-data-sources");
        assertEquals("", out.trim());
    }

    // ---- rules the subcommands rest on

    @Test
    public void secureDataSourceGetsItsPortAsSecurePortAndSslAlways() throws Exception {
        ok("create-ldap-data-source", "-s", "ds3", "host3:1636");
        Entry ds = entry("cn=ds3,cn=data sources,cn=config");
        assertEquals("1636", ds.getAttributeValue("serverSecurePort"));
        assertEquals("always", ds.getAttributeValue("SSLPolicy"));
        assertNull(ds.getAttributeValue("serverPort"));
    }

    @Test
    public void createRefusesAnExistingName() throws Exception {
        // DS1 differs from ds1 only in case, yet creation is refused and ds1 keeps its address, so
        // names are compared without regard to case.
        fails("create-ldap-data-source", "DS1", "other:1");
        assertEquals("localhost", entry("cn=ds1,cn=data sources,cn=config").getAttributeValue("serverAddress"));
    }

    @Test
    public void namesAreEscapedInTheEntryDN() throws Exception {
        // The comma and plus are escaped with backslashes in the RDN, while the list shows the
        // name as given.
        ok("create-ldap-data-source", "a,b+c", "h:1");
        assertTrue(server.entryExists("cn=a\\,b\\+c,cn=data sources,cn=config"));
        ok("list-ldap-data-sources");
        assertTrue(out, out.contains("a,b+c"));
    }

    @Test
    public void invalidOrMissingValuesLeaveTheEntryUnchanged() throws Exception {
        fails("set-ldap-listener-prop", "listen-port:70000");
        // 70000 is above 65535, the highest TCP port, and the error repeats the rejected value.
        assertTrue(err, err.contains("70000"));
        fails("set-ldap-data-source-prop", "ds1", "ldap-address:");
        assertTrue(err, err.contains("mandatory"));
        fails("set-ldap-data-source-prop", "ds1", "no-such-prop:1");
        // After the three failures, the listener port is still 1389 and ds1's address still
        // localhost, so none of them wrote anything.
        assertEquals("1389", entry("cn=LDAP listener,cn=client listeners,cn=config").getAttributeValue("listenPort"));
        assertEquals("localhost", entry("cn=ds1,cn=data sources,cn=config").getAttributeValue("serverAddress"));
    }

    @Test
    public void policyReferencesAreFullDNsShownByName() throws Exception {
        ok("get-connection-handler-prop", "default connection handler", "request-filtering-policy");
        assertTrue(out, out.contains("default request filtering policy"));
        // A policy reference must name an existing policy: the same set fails before strict exists
        // and succeeds once it is created.
        fails("set-connection-handler-prop", "default connection handler",
                               "request-filtering-policy:no such policy");
        ok("create-request-filtering-policy", "strict");
        ok("set-connection-handler-prop", "default connection handler",
                                 "request-filtering-policy:strict");
        String dn = entry("cn=default connection handler,cn=connection handlers,cn=config")
                .getAttributeValue("requestFilteringPolicy");
        // The stored value is the full DN. replace removes any space after the commas, so either
        // spacing passes.
        assertEquals("cn=strict,cn=policies,cn=config", dn.replace(", ", ","));
    }

    @Test
    public void virtualTransformationIsNamedAfterItsViewAndListedByIt() throws Exception {
        ok("add-virtual-transformation", "view1", "write", "attr-value-mapping", "mail",
                                 "view-value:a@example.com", "internal-value:b@example.com");
        // The rule's cn joins view, direction, kind and attribute with underscores, and the view's
        // attributeRule holds that same name.
        Entry rule = entry("cn=view1_write_attr-value-mapping_mail,cn=attribute rules,cn=config");
        assertEquals("STORE", rule.getAttributeValue("model"));
        assertEquals("REPLACE VALUE", rule.getAttributeValue("transformation"));
        assertEquals("a@example.com", rule.getAttributeValue("viewAttributeValue"));
        assertEquals("b@example.com", rule.getAttributeValue("internalAttributeValue"));
        assertEquals("view1_write_attr-value-mapping_mail",
                     entry("cn=view1,cn=data views,cn=config").getAttributeValue("attributeRule"));

        // Removal names the rule without its view prefix, and takes away both the rule entry and
        // the view's reference.
        ok("remove-virtual-transformation", "view1", "write_attr-value-mapping_mail");
        assertNull(rule = entry("cn=view1_write_attr-value-mapping_mail,cn=attribute rules,cn=config"));
        assertFalse(entry("cn=view1,cn=data views,cn=config").hasAttribute("attributeRule"));
    }

    @Test
    public void hidingRuleIsReferencedByItsPolicyUntilDeleted() throws Exception {
        String policy = "default request filtering policy";
        ok("create-search-data-hiding-rule", policy, "r1");
        Entry p = entry("cn=default request filtering policy,cn=policies,cn=config");
        // The rule's DN, a child of the policy entry, is added to the policy's
        // forbiddenEntryPolicy.
        assertEquals("cn=r1,cn=default request filtering policy,cn=policies,cn=config",
                     p.getAttributeValue("forbiddenEntryPolicy").replace(", ", ","));
        ok("get-search-data-hiding-rule-prop", policy, "r1", "rule-action");
        // rule-action was not given at creation, yet hide-entry is shown for it.
        assertTrue(out, out.contains("hide-entry"));

        ok("delete-search-data-hiding-rule", policy, "r1");
        assertFalse(entry("cn=default request filtering policy,cn=policies,cn=config")
                .hasAttribute("forbiddenEntryPolicy"));
    }

    @Test
    public void defaultConnectionHandlerIsKept() throws Exception {
        ok("create-connection-handler", "ch1");
        // Both handlers are named in one call. The call fails because of the default handler, yet
        // ch1 is gone afterwards, so the other names are still deleted.
        fails("delete-connection-handler", "default connection handler", "ch1");
        assertTrue(err, err.contains("cannot be deleted"));
        assertTrue(server.entryExists("cn=default connection handler,cn=connection handlers,cn=config"));
        assertFalse(server.entryExists("cn=ch1,cn=connection handlers,cn=config"));
    }

    @Test
    public void attributeNameMappingsTakeAThirdPartWithHyphensAndLetters() throws Exception {
        // Three #-separated parts, the third with a hyphen, are accepted for both an LDAP and a
        // JDBC data view and stored unchanged.
        ok("set-ldap-data-view-prop", "view1", "attr-name-mappings:mail#email#x-y");
        assertEquals("mail#email#x-y",
                     entry("cn=view1,cn=data views,cn=config").getAttributeValue("attributeMapping"));
        ok("create-jdbc-data-source-pool", "sqlPool");
        ok("create-jdbc-data-view", "sqlView", "sqlPool", "o=sql");
        ok("set-jdbc-data-view-prop", "sqlView", "attr-name-mappings:cn#name#x-y");
        assertEquals("cn#name#x-y",
                     entry("cn=sqlView,cn=data views,cn=config").getAttributeValue("attributeMapping"));
    }

    @Test
    public void explicitlyOrderedValuesAreReadInTheirPositions() throws Exception {
        // Values are added out of order with N: prefixes. The get output must list the 1: regex
        // before the 2: one.
        server.modify("cn=view1,cn=data views,cn=config",
                new Modification(ModificationType.ADD, "dnMatchingRegex", "2:uid=b.*", "1:uid=a.*"));
        ok("get-ldap-data-view-prop", "view1", "pattern-matching-dn-regular-expression");
        assertTrue(out, out.matches("(?s).*uid=a\\.\\*.*uid=b\\.\\*.*"));
    }

    @Test
    public void durationsAreShownInMonths() throws Exception {
        // 62 days are read back as 2M when months are asked for. The stored attribute value is not
        // checked.
        ok("set-access-log-prop", "max-age:62d");
        ok("get-access-log-prop", "--unit-time", "M", "max-age");
        assertTrue(out, out.matches("(?s).*max-age\\s+:\\s+2M\\s.*"));
    }

    @Test
    public void configurationOfAnotherFormatIsRefused() throws Exception {
        // Replacing configMagic with this value makes even a read fail. Removing the attribute
        // altogether also makes get-server-prop fail.
        server.modify("cn=config", new Modification(ModificationType.REPLACE, "configMagic", "P-A01"));
        fails("get-ldap-data-source-prop", "ds1");
        server.modify("cn=config", new Modification(ModificationType.DELETE, "configMagic"));
        fails("get-server-prop");
    }
}
