package com.sun.directory.slapw.cli;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.KeyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs each SlapwMain subcommand on the instances of MigrationFixture, with the dsadm stand-in of
 * stubs/bin as the instance administration command, whose server is the new instance's LDAP side.
 */
public class SlapwMainTest {

    private static final String SLAPX_PROPERTY = "sun.directory.dcc.path.slapx";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * LDAP port of the new instance, used both by makeInstances and by entry to read its server.
     */
    private int port;
    private File oldInst, newInst, pwdFile;
    private PrintStream savedOut, savedErr;
    private ByteArrayOutputStream out;

    @Before
    public void setUp() throws Exception {
        // The secure port is also taken from freePort but not kept, since no test connects to it.
        port = MigrationFixture.freePort();
        MigrationFixture.makeInstances(tmp.getRoot(), port, MigrationFixture.freePort());
        oldInst = new File(tmp.getRoot(), "ds5/slapd-old");
        newInst = new File(tmp.getRoot(), "ds6/inst");
        pwdFile = new File(tmp.getRoot(), "pwd");
        System.setProperty(SLAPX_PROPERTY, new File("stubs/bin/dsadm").getAbsolutePath());
        savedOut = System.out;
        savedErr = System.err;
        out = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(out, true);
        System.setOut(p);
        System.setErr(p);
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(savedOut);
        System.setErr(savedErr);
        System.clearProperty(SLAPX_PROPERTY);
        MigrationFixture.dsadm("stop", newInst.getPath());
    }

    /** The new instance's entry dn, read from its server. */
    private Entry entry(String dn) throws Exception {
        // Each read opens its own connection and closes it in finally; getEntry returns null for
        // an entry that does not exist, which assertNotNull relies on.
        LDAPConnection c = new LDAPConnection("127.0.0.1", port, "cn=Directory Manager", "secret12");
        try {
            return c.getEntry(dn);
        } finally {
            c.close();
        }
    }

    /** Runs the tool as its main does, without System.exit; returns the exit code. */
    private int run(String... args) {
        out.reset();
        // A new SlapwMain per call with global and alias options registered before execute, so no
        // option state carries from one run to the next.
        SlapwMain m = new SlapwMain();
        m.registerGlobalOptions();
        m.registerGlobalAliasOptions();
        return m.execute(args);
    }

    private int migrate(String subcommand) {
        // Operands are the old instance path, then the new one.
        return run(subcommand, oldInst.getPath(), newInst.getPath());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private String status() throws Exception {
        // The tool keeps its per-stage status in this file inside the new instance.
        return read(new File(newInst, "migration/migration_status"));
    }

    @Test
    public void migrateSchemaCopiesUserSchemaAndRestartsTheInstance() throws Exception {
        assertEquals(out.toString(), 0, migrate("migrate-schema"));
        assertTrue(read(new File(newInst, "config/schema/99user.ldif")).contains("NAME 'exampleBadge'"));
        // The new instance keeps its own 11rfc2307.ldif, and the old 10rfc2307.ldif, which defines
        // the same attribute, is not copied beside it.
        assertTrue(new File(newInst, "config/schema/11rfc2307.ldif").exists());
        assertFalse(new File(newInst, "config/schema/10rfc2307.ldif").exists());
        assertTrue(new File(newInst, "logs/pid").exists());
        assertTrue(status(), status().contains("Schema Migration:    DONE"));
        assertTrue(status(), status().contains("Data Migration:      NOT DONE"));
    }

    @Test
    public void unreadableOldSchemaFileDoesNotStopTheSchemaMigration() throws Exception {
        // A directory with a schema file name cannot be read as a file; the stage must still copy
        // 99user.ldif and report DONE.
        assertTrue(new File(oldInst, "config/schema/20old.ldif").mkdir());
        assertEquals(out.toString(), 0, migrate("migrate-schema"));
        assertTrue(read(new File(newInst, "config/schema/99user.ldif")).contains("NAME 'exampleBadge'"));
        assertTrue(status(), status().contains("Schema Migration:    DONE"));
    }

    @Test
    public void migrateSecurityCopiesSecurityFilesAndKeepsTheCertificate() throws Exception {
        assertEquals(out.toString(), 0, migrate("migrate-security"));
        // Security files are copied under the new instance's alias directory; the old instance
        // prefix is dropped, so slapd-old-cert8.db becomes slapd-cert8.db, and certmap.conf comes
        // from shared/config.
        assertEquals("security modules\n", read(new File(newInst, "alias/secmod.db")));
        assertEquals("certmap default default\n", read(new File(newInst, "alias/certmap.conf")));
        assertEquals("certificates\n", read(new File(newInst, "alias/slapd-cert8.db")));
        // The migrated certificate is expected in a JKS keystore opened with the password
        // changeit, under the key alias defaultcert.
        KeyStore ks = KeyStore.getInstance("JKS");
        FileInputStream in = new FileInputStream(new File(newInst, "alias/keystore.jks"));
        ks.load(in, "changeit".toCharArray());
        in.close();
        assertTrue(ks.isKeyEntry("defaultcert"));
        // The flags file must turn on the certificate password prompt.
        assertTrue(read(new File(newInst, "config/flags")).contains("cert-pwd-prompt: on"));
        assertTrue(new File(newInst, "logs/pid").exists());
        assertTrue(status(), status().contains("Security Migration:  DONE"));
    }

    @Test
    public void migrateDataCopiesDatabasesAndLogs() throws Exception {
        assertEquals(out.toString(), 0, migrate("migrate-data"));
        // Database files are compared byte for byte with the old ones.
        assertArrayEquals(Files.readAllBytes(new File(oldInst, "db/userRoot/id2entry.db3").toPath()),
                Files.readAllBytes(new File(newInst, "db/userRoot/id2entry.db3").toPath()));
        assertTrue(new File(newInst, "db/log.0000000001").exists());
        assertTrue(new File(newInst, "db/guardian").exists());
        // DBVERSION is not copied as is: the test expects exactly this text in its place.
        assertEquals("Netscape-ldbm/7.0_CLASSIC/64-bit\nMIG\n", read(new File(newInst, "db/userRoot/DBVERSION")));
        // Data migration ends in REPLICATION LEFT rather than DONE.
        assertTrue(status(), status().contains("Data Migration:      REPLICATION LEFT"));
    }

    @Test
    public void migrateConfigSetsServerPropertiesAndCreatesTheSuffix() throws Exception {
        // migrate-config is the only stage given -e and -w, since it changes the new instance
        // through its server; 500, 600 and 120 are the limits written in the old dse.ldif.
        assertEquals(out.toString(), 0, run("migrate-config", "-e", "-w", pwdFile.getPath(),
                oldInst.getPath(), newInst.getPath()));
        Entry config = entry("cn=config");
        assertEquals("500", config.getAttributeValue("nsslapd-sizelimit"));
        assertEquals("600", config.getAttributeValue("nsslapd-timelimit"));
        assertEquals("120", config.getAttributeValue("nsslapd-idletimeout"));
        Entry backend = entry("cn=userRoot,cn=ldbm database,cn=plugins,cn=config");
        assertNotNull(backend);
        assertEquals("dc=example,dc=com", backend.getAttributeValue("nsslapd-suffix"));
        assertNotNull(entry("cn=\"dc=example,dc=com\",cn=mapping tree,cn=config"));
        // The old plug-in configuration is also kept as an LDIF file under the new instance's
        // migration directory.
        assertTrue(new File(newInst, "migration/old_userplugins_conf.ldif").exists());
    }

    @Test
    public void migrateConfigCarriesDatabasePasswordAndRetroChangelogSettings() throws Exception {
        File dse = new File(oldInst, "config/dse.ldif");
        // Only the ldbm config entry has "cn: config" directly followed by "nsslapd-directory:"
        // (cn=config is followed by nsslapd-rootdn), so the new line lands in that entry alone.
        String text = read(dse).replace("cn: config\nnsslapd-directory: ",
                "cn: config\nnsslapd-search-tune: 2\nnsslapd-directory: ");
        // The added entries are appended after a blank line so they parse as separate entries of
        // dse.ldif.
        MigrationFixture.write(dse.getPath(), text
                + "\ndn: cn=Password Policy,cn=config\nobjectclass: top\nobjectclass: ldapsubentry\n"
                + "objectclass: passwordpolicy\ncn: Password Policy\npasswordStorageScheme: CRYPT\n\n"
                + "dn: cn=Retro Changelog Plugin,cn=plugins,cn=config\nobjectclass: top\n"
                + "objectclass: nsSlapdPlugin\nobjectclass: extensibleObject\ncn: Retro Changelog Plugin\n"
                + "nsslapd-pluginarg0: suffixes=\"dc=example,dc=com\",\"o=test\"\n");
        assertEquals(out.toString(), 0, run("migrate-config", "-e", "-w", pwdFile.getPath(),
                oldInst.getPath(), newInst.getPath()));
        assertEquals("2", entry("cn=config,cn=ldbm database,cn=plugins,cn=config")
                .getAttributeValue("nsslapd-search-tune"));
        // The DN is read in lower case; LDAP DN matching ignores case, so it finds the migrated
        // cn=Password Policy entry.
        assertEquals("CRYPT", entry("cn=password policy,cn=config").getAttributeValue("passwordStorageScheme"));
        assertEquals("suffixes=\"dc=example,dc=com\",\"o=test\"",
                entry("cn=Retro Changelog Plugin,cn=plugins,cn=config").getAttributeValue("nsslapd-pluginarg0"));
    }

    @Test
    public void migrateAllRunsEveryStage() throws Exception {
        // migrate-all takes the same operands as migrate-config and must report each of the four
        // stages as completed.
        assertEquals(out.toString(), 0, run("migrate-all", "-e", "-w", pwdFile.getPath(),
                oldInst.getPath(), newInst.getPath()));
        String s = out.toString();
        for (String stage : new String[] {"migrate-schema", "migrate-security", "migrate-config", "migrate-data"}) {
            assertTrue(s, s.contains("Operation " + stage + " completed."));
        }
        assertTrue(new File(newInst, "config/schema/99user.ldif").exists());
        assertEquals("500", entry("cn=config").getAttributeValue("nsslapd-sizelimit"));
    }

    @Test
    public void infoShowsTheStatusOfEachArea() throws Exception {
        assertEquals(0, migrate("migrate-schema"));
        assertEquals(0, run("info", newInst.getPath()));
        String s = out.toString();
        // (?s) lets ".*" cross line breaks, so each label can sit anywhere in the multi-line info
        // output.
        assertTrue(s, s.matches("(?s).*Old instance\\s*:\\s*" + oldInst.getAbsolutePath() + ".*"));
        assertTrue(s, s.matches("(?s).*Schema migration\\s*:\\s*done\\s.*"));
        assertTrue(s, s.matches("(?s).*Data migration\\s*:\\s*not done\\s.*"));
    }

    @Test
    public void oldInstanceMustExistAndBeStopped() throws Exception {
        // An old instance path that does not exist gives RESULT_ENTITY_DOES_NOT_EXIST and "Nothing
        // to migrate."
        assertEquals(CmdSlapw.RESULT_ENTITY_DOES_NOT_EXIST, run("migrate-schema",
                new File(tmp.getRoot(), "nothing").getPath(), newInst.getPath()));
        assertTrue(out.toString(), out.toString().contains("Nothing to migrate."));

        // An empty pid file is enough to mark the old instance as running.
        new FileWriter(new File(oldInst, "logs/pid")).close();
        assertEquals(CmdSlapw.RESULT_INVALID_ENTITY_STATE, migrate("migrate-schema"));
        assertTrue(out.toString(), out.toString().contains("is not stopped"));
        // The refusal happens before any copy, so no 99user.ldif reaches the new instance.
        assertFalse(new File(newInst, "config/schema/99user.ldif").exists());
    }

    @Test
    public void failedDataMigrationKeepsTheEarlierStatus() throws Exception {
        assertEquals(0, migrate("migrate-schema"));
        // Without the guardian file the data stage fails with exit code 125.
        assertTrue(new File(oldInst, "db/guardian").delete());
        assertEquals(125, migrate("migrate-data"));
        assertTrue(out.toString(), out.toString().contains("Cannot migrate the data."));
        // A failed data stage leaves no userRoot directory behind, keeps the earlier schema
        // status, and leaves no migration_status.bak.
        assertFalse(new File(newInst, "db/userRoot").exists());
        assertTrue(status(), status().contains("Schema Migration:    DONE"));
        assertFalse(new File(newInst, "migration/migration_status.bak").exists());
    }

    @Test
    public void failedDatabaseFailsTheDataMigrationWhenALaterOneSucceeds() throws Exception {
        File dse = new File(oldInst, "config/dse.ldif");
        // Adds a second backend after userRoot, so the old instance has two databases to migrate
        // in that order.
        MigrationFixture.write(dse.getPath(), read(dse)
                + "\ndn: cn=second,cn=ldbm database,cn=plugins,cn=config\nobjectclass: top\n"
                + "objectclass: extensibleObject\nobjectclass: nsBackendInstance\ncn: second\n"
                + "nsslapd-suffix: o=second\nnsslapd-directory: " + oldInst.getAbsolutePath() + "/db/second\n");
        MigrationFixture.write(oldInst + "/db/second/DBVERSION", "Netscape-ldbm/7.0/64-bit\n");
        // userRoot's DBVERSION lacks the 64-bit mark and fails while second succeeds; the stage
        // must still fail and not record REPLICATION LEFT.
        MigrationFixture.write(oldInst + "/db/userRoot/DBVERSION", "Netscape-ldbm/7.0\n");
        assertEquals(125, migrate("migrate-data"));
        assertFalse(new File(newInst, "db/userRoot/id2entry.db3").exists());
        assertTrue(new File(newInst, "db/second/DBVERSION").exists());
        assertFalse(status(), status().contains("Data Migration:      REPLICATION LEFT"));
    }

    @Test
    public void databaseOf32BitInstanceIsNotMigratedTo64Bit() throws Exception {
        // Without the 64-bit mark, the database is not migrated to the 64-bit instance and the
        // stage returns 125.
        FileWriter w = new FileWriter(new File(oldInst, "db/userRoot/DBVERSION"));
        w.write("Netscape-ldbm/7.0\n");
        w.close();
        assertEquals(125, migrate("migrate-data"));
        assertFalse(new File(newInst, "db/userRoot/id2entry.db3").exists());
    }
}
