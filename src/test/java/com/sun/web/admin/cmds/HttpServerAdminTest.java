/*
 * Drives HttpServerAdmin.main against a fixture server root holding instance https-test and
 * compares what it prints. Listen sockets are created, listed and deleted. An unknown delete and
 * an incomplete control command must leave server.xml unchanged, and resources are listed in full
 * or by kind. Each test builds its own fixture and removes it afterwards. Every command passes -d
 * with the fixture root and -sinst https-test.
 */
package com.sun.web.admin.cmds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpServerAdminTest {
    private ServerRootFixture ws;

    @Before
    public void setUp() throws Exception {
        ws = new ServerRootFixture();
    }

    @After
    public void tearDown() {
        ws.delete();
    }

    /**
     * Only standard output is captured. The finally block puts the old stream back even if main
     * throws, so a failing command does not leave later output going into the buffer.
     */
    private String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bos, true));
        try {
            HttpServerAdmin.main(args);
        } finally {
            System.setOut(old);
        }
        return bos.toString();
    }

    @Test
    public void createsListsAndDeletesAListenSocket() throws Exception {
        String d = ws.root.getPath();
        // The created socket should appear in the list as id, address and port, and as an LS
        // element in server.xml.
        assertEquals("Listen Socket Created\n", run("create", "-l", "-id", "ls2", "-ip", "127.0.0.1",
            "-port", "8081", "-sname", "test.example.com", "-defaultvs", "https-test", "-d", d,
            "-sinst", "https-test"));
        String list = run("list", "-l", "-d", d, "-sinst", "https-test");
        assertTrue(list, list.contains("ls2 127.0.0.1 8081"));
        assertTrue(ServerRootFixture.read(new File(ws.instance, "config/server.xml"))
            .contains("<LS id=\"ls2\""));

        assertEquals("Listen Socket (ls2) has been deleted\n",
            run("delete", "-l", "-id", "ls2", "-d", d, "-sinst", "https-test"));
        assertFalse(run("list", "-l", "-d", d, "-sinst", "https-test").contains("ls2"));
    }

    @Test
    public void deletingAnUnknownListenSocketLeavesTheFile() throws Exception {
        File serverXml = new File(ws.instance, "config/server.xml");
        // The file is read before the delete, so the comparison proves it was not rewritten at
        // all, not just that no socket was removed.
        String before = ServerRootFixture.read(serverXml);
        assertEquals("Listen Socket (nope) does not exist\n",
            run("delete", "-l", "-id", "nope", "-d", ws.root.getPath(), "-sinst", "https-test"));
        assertEquals(before, ServerRootFixture.read(serverXml));
    }

    @Test
    public void controlWithoutStartStopOrDisableLeavesTheStates() throws Exception {
        File serverXml = new File(ws.instance, "config/server.xml");
        // Adds state="on" to the element whose urlhosts is test.example.com, so the later stop has
        // a state to switch off; if that text is absent, replace leaves the file as it was.
        ServerRootFixture.write(serverXml, ServerRootFixture.read(serverXml)
            .replace("urlhosts=\"test.example.com\">", "urlhosts=\"test.example.com\" state=\"on\">"));
        String before = ServerRootFixture.read(serverXml);
        String d = ws.root.getPath();
        // Without -start, -stop or -disable, control prints Unknown option whether or not -id is
        // given, and server.xml must stay byte for byte the same.
        assertEquals("Unknown option\n", run("control", "-cl", "vsclass1", "-d", d, "-sinst", "https-test"));
        assertEquals("Unknown option\n",
            run("control", "-cl", "vsclass1", "-id", "https-test", "-d", d, "-sinst", "https-test"));
        assertEquals(before, ServerRootFixture.read(serverXml));
        // With -stop added, the same class and id turn the state to off.
        assertEquals("server off done\n",
            run("control", "-cl", "vsclass1", "-stop", "-id", "https-test", "-d", d, "-sinst", "https-test"));
        assertTrue(ServerRootFixture.read(serverXml).contains("state=\"off\""));
    }

    @Test
    public void listsResourcesOfOneKindOrAll() {
        String d = ws.root.getPath();
        // Without a kind, all resources are listed, the JDBC resource before the connection pool;
        // -jdbcconnectionpool narrows the list to pools.
        assertEquals("JdbcResource = jdbc/orders\nJdbcConnectionPool = pool1\n",
            run("list", "-r", "-d", d, "-sinst", "https-test"));
        assertEquals("JdbcConnectionPool = pool1\n",
            run("list", "-r", "-jdbcconnectionpool", "-d", d, "-sinst", "https-test"));
    }
}
