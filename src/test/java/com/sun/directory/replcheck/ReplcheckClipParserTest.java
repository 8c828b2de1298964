/*
 * Each test starts three fresh UnboundID in-memory servers on loopback ports, gives each a replica
 * entry and sends System.out to a buffer so the report can be searched. tearDown restores the
 * streams and shuts down every server that was started. The args helper writes a topology file and
 * a password file for the servers it is given. Most tests call execute in this JVM and check its
 * return code; the fix test that answers yes runs main in a child JVM under script. Checks cover
 * the report text and how many agreements M2 holds afterwards.
 */
package com.sun.directory.replcheck;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs replcheck's diagnose and fix subcommands against three in-memory directory servers: masters
 * M1 and M2 and consumer C. M1 has an agreement towards C, C's RUV is behind M1's, and only M2
 * answers the next-update query with a valid CSN, so M2 is the supplier replcheck proposes for C.
 */
public class ReplcheckClipParserTest {

    /**
     * DN of the replica configuration entry for the suffix; agreements are added as its children.
     */
    private static final String REPLICA = "cn=replica,cn=\"dc=example,dc=com\",cn=mapping tree,cn=config";
    /**
     * Every replica gets this same value as its first nsds50ruv.
     */
    private static final String RUV_GEN = "{replicageneration} 4b0f1a2c000000010000";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds every started server, including one that replaces m2 during a test, so tearDown shuts
     * them all down.
     */
    private final List<InMemoryDirectoryServer> servers = new ArrayList<InMemoryDirectoryServer>();
    private InMemoryDirectoryServer m1, m2, c;
    /**
     * The original streams, put back in tearDown so later tests print normally again.
     */
    private PrintStream savedOut;
    private InputStream savedIn;
    private ByteArrayOutputStream out;

    @Before
    public void setUp() throws Exception {
        // Topology keeps its servers in a static list and closes their connections when it is
        // finalized: an earlier test's Topology is finalized now, before this test's run starts.
        System.gc();
        System.runFinalization();
        m1 = start();
        m2 = start();
        c = start();
        // Each RUV lists M1 as replica 1 at its real port. On M1 and M2 the two CSNs differ; on C
        // the second equals the first, so C trails M1.
        String ruvM1 = "{replica 1 ldap://127.0.0.1:" + m1.getListenPort() + "} ";
        addReplica(m1, "1", "3", ruvM1 + "4b0f1a2c000000010000 4b0f1c00000300010000");
        // An enabled agreement on M1 towards C with an always-on schedule;
        // disabledOrScheduledAgreementIsNotCheckedForLag changes these two values.
        m1.add("dn: cn=toC," + REPLICA, "objectClass: top", "objectClass: nsDS5ReplicationAgreement",
                "cn: toC", "nsDS5ReplicaHost: 127.0.0.1", "nsDS5ReplicaPort: " + c.getListenPort(),
                "ds5AgreementEnable: on", "nsDS5ReplicaUpdateSchedule: *");
        // M2 gets no agreement, so agreementsOnM2 starts at 0.
        addReplica(m2, "1", "3", ruvM1 + "4b0f1a2c000000010000 4b0f1c00000300010000",
                "dscl5isValidCSN: true", "dscl5nextcsn: 4b0f1b00000100010000",
                "dscl5nextuniqueid: 5e1c2a01-1dd211b2-80a4e3f1-00000001",
                "dscl5nextdn: uid=jdoe,dc=example,dc=com");
        addReplica(c, "0", "2", ruvM1 + "4b0f1a2c000000010000 4b0f1a2c000000010000");
        // replpwd is the password the fix test types; it must come back as the new agreement's
        // credentials.
        c.add("dn: cn=Replication Manager,cn=config", "objectClass: person", "cn: Replication Manager",
                "sn: Replication Manager", "userPassword: replpwd");
        savedOut = System.out;
        savedIn = System.in;
        out = new ByteArrayOutputStream();
        // Autoflush keeps the buffer current when a test reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(savedOut);
        System.setIn(savedIn);
        for (InMemoryDirectoryServer s : servers) {
            s.shutDown(true);
        }
    }

    private InMemoryDirectoryServer start() throws Exception {
        return start(null);
    }

    /** Starts a server; rootDSE, if not null, is the root entry it serves instead of its own. */
    private InMemoryDirectoryServer start(Entry rootDSE) throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com", "cn=config");
        // With no schema, the server accepts replication object classes such as nsDS5Replica and
        // nsDS5ReplicationAgreement, which it does not define.
        cfg.setSchema(null);
        // Null keeps the server's own root DSE; only
        // supplierWhoseRootEntryListsNoControlsIsStillProbed passes an entry.
        cfg.setRootDSEEntry(rootDSE);
        // This bind password is the one args writes to the password file.
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret12");
        // Port 0 takes a free port, which is read back through getListenPort.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer s = new InMemoryDirectoryServer(cfg);
        s.startListening();
        servers.add(s);
        // The in-memory server needs each parent entry before its child, so this chain must exist
        // before addReplica.
        s.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        s.add("dn: cn=config", "objectClass: nsContainer", "cn: config");
        s.add("dn: cn=mapping tree,cn=config", "objectClass: extensibleObject", "cn: mapping tree");
        s.add("dn: cn=\"dc=example,dc=com\",cn=mapping tree,cn=config", "objectClass: extensibleObject",
                "cn: dc=example,dc=com");
        return s;
    }

    /**
     * Writes the replica entry with the given flags, type and RUV; extra lines go after the two
     * nsds50ruv values.
     */
    private static void addReplica(InMemoryDirectoryServer s, String flags, String type, String ruv,
            String... extra) throws Exception {
        List<String> lines = new ArrayList<String>();
        lines.add("dn: " + REPLICA);
        lines.add("objectClass: nsDS5Replica");
        lines.add("cn: replica");
        lines.add("nsDS5Flags: " + flags);
        lines.add("nsDS5ReplicaType: " + type);
        lines.add("nsds50ruv: " + RUV_GEN);
        lines.add("nsds50ruv: " + ruv);
        for (String e : extra) {
            lines.add(e);
        }
        s.add(lines.toArray(new String[lines.size()]));
    }

    /** Runs the command as main does, without its System.exit; returns the exit code. */
    private int run(String subcommand, InMemoryDirectoryServer... hosts) throws Exception {
        // The exit code that main would pass to System.exit is returned here instead.
        return new ReplcheckClipParser().execute(args(subcommand, hosts));
    }

    /**
     * Writes one host:port:suffix:label line per server given, plus a one-line password file, and
     * points the log directory (-L) at the temporary folder.
     */
    private String[] args(String subcommand, InMemoryDirectoryServer... hosts) throws Exception {
        File topo = tmp.newFile();
        FileWriter w = new FileWriter(topo);
        String[] labels = {"M1", "M2", "C"};
        for (InMemoryDirectoryServer h : hosts) {
            // Servers are told apart by identity: any server that is neither m1 nor m2 gets the
            // label C.
            String label = h == m1 ? labels[0] : h == m2 ? labels[1] : labels[2];
            w.write("127.0.0.1:" + h.getListenPort() + ":dc=example,dc=com:" + label + "\n");
        }
        w.close();
        File pwd = tmp.newFile();
        w = new FileWriter(pwd);
        w.write("secret12\n");
        w.close();
        return new String[] {subcommand, "-w", pwd.getPath(), "-L", tmp.getRoot().getPath(), topo.getPath()};
    }

    private int agreementsOnM2() throws Exception {
        // countEntriesBelow includes the replica entry itself, so one agreement gives 2 and the
        // method returns 1.
        return m2.countEntriesBelow(REPLICA) - 1;
    }

    @Test
    public void diagnoseProposesNewSupplierAndChangesNothing() throws Exception {
        assertEquals(0, run("diagnose", m1, m2, c));
        String s = out.toString();
        assertTrue(s, s.contains("Broken replication between: M1 --> C"));
        assertTrue(s, s.contains("None of the current suppliers of C can update it"));
        assertTrue(s, s.contains("Server M2 becomes a new supplier of C"));
        // diagnose only reports the repair as skipped, and M2 must still have no agreement.
        assertTrue(s, s.contains("(skipped)"));
        assertEquals(0, agreementsOnM2());
        // The log file is written to the directory given with -L.
        assertTrue(new File(tmp.getRoot(), "replcheck.log").length() > 0);
    }

    /**
     * fix reads the replication manager password from the console, so its main runs in a new JVM
     * on a terminal that script(1) provides, answering yes and then the password.
     */
    @Test
    public void fixCreatesAgreementFromNewSupplier() throws Exception {
        // Without script the test is skipped, not failed.
        Assume.assumeTrue(new File("/usr/bin/script").canExecute());
        // Each part is single-quoted so the shell that script starts keeps paths and arguments
        // whole.
        StringBuilder cmd = new StringBuilder("'" + System.getProperty("java.home") + "/bin/java' -cp '"
                + System.getProperty("java.class.path") + "' " + ReplcheckClipParser.class.getName());
        for (String a : args("fix", m1, m2, c)) {
            cmd.append(" '").append(a).append("'");
        }
        // script runs the command quietly (-q), returns its exit code (-e), and writes its session
        // log to /dev/null.
        Process p = new ProcessBuilder("/usr/bin/script", "-qec", cmd.toString(), "/dev/null")
                .redirectErrorStream(true).start();
        // The confirmation prompt comes first and the password prompt second, so the answers are
        // listed in that order.
        String s = answer(p, "[yes]/no ?", "yes\n", "Replication Manager password", "replpwd\n");
        assertEquals(s, 0, p.waitFor());
        assertTrue(s, s.contains("Replication agreement successfully created"));
        assertTrue(s, s.contains("No replication problem could be detected"));
        assertEquals(1, agreementsOnM2());
        // The new agreement on M2 is named after C's host and port.
        Entry ra = m2.getEntry("cn=127.0.0.1:" + c.getListenPort() + "," + REPLICA);
        assertEquals(String.valueOf(c.getListenPort()), ra.getAttributeValue("nsDS5ReplicaPort"));
        assertEquals("replpwd", ra.getAttributeValue("nsDS5ReplicaCredentials"));
    }

    /** Reads the process output, typing each answer once its prompt has been printed. */
    private static String answer(final Process p, String... promptsAndAnswers) throws Exception {
        // The watchdog kills the child after two minutes, so a prompt that never appears cannot
        // block the read loop forever; as a daemon it does not keep the JVM alive.
        Thread watchdog = new Thread() {
            public void run() {
                try {
                    if (!p.waitFor(2, TimeUnit.MINUTES)) {
                        p.destroyForcibly();
                    }
                } catch (InterruptedException e) {
                    p.destroyForcibly();
                }
            }
        };
        watchdog.setDaemon(true);
        watchdog.start();
        InputStream in = p.getInputStream();
        StringBuilder s = new StringBuilder();
        int next = 0;
        byte[] buf = new byte[4096];
        // Reads until end of stream, which comes when the child exits or is killed.
        for (int n; (n = in.read(buf)) > 0; ) {
            s.append(new String(buf, 0, n));
            // Only the next expected prompt is searched for, in all output so far, so each answer
            // is sent once and in order, even if a prompt arrives split across reads.
            if (next < promptsAndAnswers.length && s.indexOf(promptsAndAnswers[next]) >= 0) {
                // Arguments come in pairs: the text at next+1 is typed in reply to the prompt at
                // next.
                p.getOutputStream().write(promptsAndAnswers[next + 1].getBytes());
                p.getOutputStream().flush();
                next += 2;
            }
        }
        p.getOutputStream().close();
        return s.toString();
    }

    @Test
    public void fixDoesNothingWhenTheUserSaysNo() throws Exception {
        // The in-process run reads "no" from this input at the confirmation prompt.
        System.setIn(new ByteArrayInputStream("no\n".getBytes()));
        // Declining the repair ends with exit code 11.
        assertEquals(11, run("fix", m1, m2, c));
        String s = out.toString();
        assertTrue(s, s.contains("Create replication agreement M2 -----> C [yes]/no ?"));
        assertTrue(s, s.contains("Skipped by user"));
        assertEquals(0, agreementsOnM2());
    }

    @Test
    public void supplierWhoseRootEntryListsNoControlsIsStillProbed() throws Exception {
        Entry replica = m2.getEntry(REPLICA);
        // The replacement root DSE has only objectClass and namingContexts and lists no supported
        // controls. The copied replica entry keeps M2's next-update attributes, and the field is
        // reassigned so args still labels it M2.
        m2 = start(new Entry("", new Attribute("objectClass", "top"),
                new Attribute("namingContexts", "dc=example,dc=com")));
        m2.add(replica);
        assertEquals(0, run("diagnose", m1, m2, c));
        assertTrue(out.toString(), out.toString().contains("Server M2 becomes a new supplier of C"));
    }

    @Test
    public void withoutAnotherSupplierNoRepairIsProposed() throws Exception {
        // With M2 left out, C has no other supplier, so diagnose finds no repair and returns 12.
        int rc12 = run("diagnose", m1, c); assertEquals(out.toString(), 12, rc12);
        assertTrue(out.toString(), out.toString().contains("Can not find any repair action"));
    }

    @Test
    public void disabledOrScheduledAgreementIsNotCheckedForLag() throws Exception {
        // With the agreement disabled, C's lag behind M1 must not be reported.
        m1.modify("dn: cn=toC," + REPLICA, "changetype: modify", "replace: ds5AgreementEnable",
                "ds5AgreementEnable: off");
        assertEquals(0, run("diagnose", m1, m2, c));
        assertTrue(out.toString(), out.toString().contains("No replication problem could be detected"));
        assertFalse(out.toString().contains("Broken replication"));

        // The buffer is cleared so the second run's output is checked on its own.
        out.reset();
        // The agreement is re-enabled but limited to a schedule window, which must also keep it
        // out of the lag check.
        m1.modify("dn: cn=toC," + REPLICA, "changetype: modify", "replace: ds5AgreementEnable",
                "ds5AgreementEnable: on", "-", "replace: nsDS5ReplicaUpdateSchedule",
                "nsDS5ReplicaUpdateSchedule: 0800-1200 12345");
        assertEquals(0, run("diagnose", m1, m2, c));
        assertFalse(out.toString().contains("Broken replication"));
    }

    @Test
    public void unreadableTopologyFileGivesUsageError() throws Exception {
        // A topology file that does not exist must give usage error 125 and a message naming the
        // file.
        int rc = new ReplcheckClipParser().execute(new String[] {"diagnose", "-w", "/nonexistent/pwd",
                new File(tmp.getRoot(), "missing.txt").getPath()});
        assertEquals(125, rc);
        assertTrue(out.toString(), out.toString().contains("missing.txt no such file or can not read"));
    }
}
