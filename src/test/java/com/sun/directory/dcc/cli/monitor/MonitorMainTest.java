/*
 * Runs the monitoring tool's view subcommands in-process against a registry made by the setup test
 * helper and checks the tables they print. printed captures standard output and asserts a zero
 * exit status. The last check calls execute directly because it expects status 1. The registry is
 * deleted in finally whatever happens.
 */
package com.sun.directory.dcc.cli.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.dcc.cli.setup.SetupMainTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * dsccmon against a registry made by dsccsetup ads-create.
 */
public class MonitorMainTest {

    private static String printed(String... args) {
	PrintStream out = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf, true));
	try {
	    assertEquals(buf.toString(), 0, new MonitorMain().execute(args));
	} finally {
	    System.setOut(out);
	}
	return buf.toString();
    }

    @Test
    public void viewsListTheRegisteredServers() throws Exception {
	File var = Files.createTempDirectory("dscc").toFile();
	int port = SetupMainTest.createRegistry(var);
	try {
	    String pw = new File(var, "pw").getPath();
	    String p = String.valueOf(port);
	    String servers = printed("view-servers", "-a", "-p", p, "-w", pw);
	    // the registry answers with its suffix cn=dscc and the entries setup put there
	    assertTrue(servers, servers.matches("(?s).*:" + p + " +OK +7\\.0 +[1-9][0-9]* +1 .*"));
	    String suffixes = printed("view-suffixes", "-a", "-p", p, "-w", pw);
	    assertTrue(suffixes, suffixes.startsWith("Role  Suffix "));
	    assertTrue(suffixes, suffixes.contains("cn=dscc"));
	    String agmts = printed("view-repl-agmts", "-a", "-p", p, "-w", pw);
	    assertTrue(agmts, agmts.startsWith("Suffix  Source  Destination"));
	    // a user name and a user DN together are refused before any connection
	    assertEquals(1, new MonitorMain().execute(new String[] { "view-servers", "-p", p, "-w", pw,
		"-u", "admin", "-D", "cn=admin" }));
	} finally {
	    SetupMainTest.deleteRegistry();
	}
    }
}
