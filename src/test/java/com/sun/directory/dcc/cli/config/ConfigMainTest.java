/*
 * Exercises the registry configuration tool in-process against a registry that the setup test
 * helper creates in a fresh temporary directory: listing, adding and removing server instances.
 * Each test builds a base array of connection options, and concat puts the subcommand before it
 * and operands after it. printed captures standard output and asserts the exit status. The second
 * test also creates and starts a directory server instance, then points the sun.dsee.cacaoadm
 * property at a generated wrapper script before adding the instance and checking it through the
 * monitor tool. Both tests delete the registry in finally.
 */
package com.sun.directory.dcc.cli.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.common.slapx.AdmCmd;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.dcc.cli.monitor.MonitorMain;
import com.sun.directory.dcc.cli.setup.SetupMainTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * dsccreg against a registry made by dsccsetup ads-create.
 */
public class ConfigMainTest {

    /**
     * System.out is restored in finally, and the captured text becomes the failure message if the
     * status differs.
     */
    private static String printed(String[] args, int expected) {
	PrintStream out = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf, true));
	try {
	    assertEquals(buf.toString(), expected, new ConfigMain().execute(args));
	} finally {
	    System.setOut(out);
	}
	return buf.toString();
    }

    @Test
    public void listServersShowsTheRegistryItself() throws Exception {
	File var = Files.createTempDirectory("dscc").toFile();
	int port = SetupMainTest.createRegistry(var);
	try {
	    String pw = new File(var, "pw").getPath();
	    String[] base = { "-h", "localhost", "-p", String.valueOf(port), "-w", pw };
	    // the registry's own instance is private to DSCC: listed with -a only
	    String all = printed(concat(new String[] { "list-servers", "-a" }, base), 0);
	    assertTrue(all, all.contains("ADS"));
	    assertTrue(all, all.contains(new File(var, "dcc/ads").getPath()));
	    assertTrue(all, all.contains("1 server instance(s) found"));
	    String visible = printed(concat(new String[] { "list-servers" }, base), 0);
	    assertTrue(visible, visible.contains("0 server instance(s) found"));
	    // a path that is no instance cannot be added
	    printed(concat(new String[] { "add-server", "-G", pw }, concat(base,
		new String[] { new File(var, "none").getPath() })), 10);
	    // nor a folder that neither dsadm nor dpadm takes for an instance
	    System.setProperty("sun.directory.dcc.path.dpx", new File("stubs/bin/dpadm").getAbsolutePath());
	    // The missing path above gave status 10, while an existing folder that no instance command
	    // accepts gives status 12.
	    printed(concat(new String[] { "add-server", "-G", pw }, concat(base, new String[] { var.getPath() })), 12);
	} finally {
	    SetupMainTest.deleteRegistry();
	}
    }

    /**
     * A directory server instance (dsadm stand-in) is added: DSCC access is enabled on it, so the
     * monitor reaches it with the DSCC administrator's password; then it is removed again.
     */
    @Test
    public void addServerThenRemoveServer() throws Exception {
	File var = Files.createTempDirectory("dscc").toFile();
	int port = SetupMainTest.createRegistry(var);
	String inst = new File(var, "ds1").getPath();
	try {
	    String pw = new File(var, "pw").getPath();
	    SlapxCmd create = new SlapxCmd("create");
	    // dsPort is kept in a variable because the monitor output below is matched against it. The
	    // secure port is only passed to create.
	    String dsPort = String.valueOf(freePort());
	    for (String arg : new String[] { "-p", dsPort, "-P", String.valueOf(freePort()), "-w", pw, inst }) {
		create.addArg(arg);
	    }
	    create.setOutputWriter(null);
	    create.run();
	    // Started before add-server so that view-servers below finds the instance answering on
	    // dsPort.
	    AdmCmd.runStart(SlapxCmd.getSlapxPath(), inst, true);
	    // the agent's cacaoadm, for the container configuration that CACAO_PROPERTIES names
	    File cacao = new File(var, "cacao.properties");
	    write(cacao, "com.sun.cacao.jmxmp.connector.port=11162\ncom.sun.cacao.modules.dir=modules\n");
	    File cacaoadm = new File(var, "cacaoadm");
	    // The wrapper sets CACAO_PROPERTIES to the file just written and passes all its arguments
	    // to the cacaoadm script by exec. It must be marked executable before the tool can run it.
	    write(cacaoadm, "#!/bin/sh\nCACAO_PROPERTIES=" + cacao + " exec "
		+ new File("025_nquick/src/main/bin/cacaoadm").getAbsolutePath() + " \"$@\"\n");
	    cacaoadm.setExecutable(true);
	    System.setProperty("sun.dsee.cacaoadm", cacaoadm.getPath());
	    String[] base = { "-i", "-p", String.valueOf(port), "-w", pw };

	    String added = printed(concat(concat(new String[] { "add-server" }, base), new String[] { "-G", pw, inst }), 0);
	    assertTrue(added, added.contains("Enabling DSCC access to " + inst));
	    String listed = printed(concat(new String[] { "list-servers" }, base), 0);
	    assertTrue(listed, listed.contains(inst));
	    assertTrue(listed, listed.contains("1 server instance(s) found"));
	    String servers = viewServers("-p", String.valueOf(port), "-w", pw);
	    // (?s) lets .* span lines. The pattern wants the instance's port right after a colon,
	    // followed by spaces and OK.
	    assertTrue(servers, servers.matches("(?s).*:" + dsPort + " +OK .*"));

	    String removed = printed(concat(concat(new String[] { "remove-server" }, base), new String[] { "-G", pw, inst }), 0);
	    assertTrue(removed, removed.contains("Disabling DSCC access to " + inst));
	    listed = printed(concat(new String[] { "list-servers" }, base), 0);
	    assertTrue(listed, listed.contains("0 server instance(s) found"));
	} finally {
	    System.clearProperty("sun.dsee.cacaoadm");
	    // A stop is attempted only when create got as far as making the instance folder.
	    if (new File(inst).exists()) {
		AdmCmd.runStop(SlapxCmd.getSlapxPath(), inst, true);
	    }
	    SetupMainTest.deleteRegistry();
	}
    }

    private static String viewServers(String... base) {
	PrintStream out = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf, true));
	try {
	    assertEquals(buf.toString(), 0, new MonitorMain().execute(concat(new String[] { "view-servers" }, base)));
	} finally {
	    System.setOut(out);
	}
	return buf.toString();
    }

    /**
     * Binding port 0 lets the system choose a free port. The socket is closed at once so the
     * number can be handed to a server.
     */
    private static int freePort() throws Exception {
	ServerSocket s = new ServerSocket(0);
	int port = s.getLocalPort();
	s.close();
	return port;
    }

    private static void write(File f, String text) throws Exception {
	FileWriter w = new FileWriter(f);
	w.write(text);
	w.close();
    }

    /**
     * Returns a new array with a's elements followed by b's. For example, {"list-servers"} and the
     * six-entry base give seven entries.
     */
    private static String[] concat(String[] a, String[] b) {
	String[] r = new String[a.length + b.length];
	System.arraycopy(a, 0, r, 0, a.length);
	System.arraycopy(b, 0, r, a.length, b.length);
	return r;
    }
}
