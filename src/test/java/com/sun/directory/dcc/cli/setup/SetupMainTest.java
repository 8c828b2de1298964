package com.sun.directory.dcc.cli.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * dsccsetup (025_nquick/src/main/bin): the licence prompt, then the registry created and deleted
 * (dsadm: the stubs/bin stand-in, whose registry instance is served by UnboundID's in-memory
 * server).
 */
public class SetupMainTest {

    static final String PASSWORD = "dscc-secret";

    private static int freePort() throws Exception {
	ServerSocket s = new ServerSocket(0);
	int port = s.getLocalPort();
	s.close();
	return port;
    }

    /** Runs a main's code with the given input; returns what it printed. */
    static String run(Runnable r, String input) {
	PrintStream out = System.out;
	InputStream in = System.in;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf, true));
	System.setIn(new ByteArrayInputStream(input.getBytes()));
	try {
	    r.run();
	} finally {
	    System.setOut(out);
	    System.setIn(in);
	}
	return buf.toString();
    }

    /**
     * Runs the setup command, 025's dsccsetup, on var (its licence in var/install) with the given
     * answers; returns its exit status and what it printed.
     */
    static Object[] dsccsetup(File var, String answers, String... args) throws Exception {
	File legal = new File(var, "install/Legal");
	legal.mkdirs();
	Files.write(new File(legal, "LICENSE.txt").toPath(), "Example licence terms.\n".getBytes());
	String[] cmd = new String[args.length + 1];
	cmd[0] = "025_nquick/src/main/bin/dsccsetup";
	System.arraycopy(args, 0, cmd, 1, args.length);
	ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
	pb.environment().put("CP", System.getProperty("java.class.path"));
	pb.environment().put("DSCC_INSTALL", new File(var, "install").getPath());
	pb.environment().put("DSCC_OPTS", "-Dsun.directory.dcc.path.var=" + var.getPath()
	    + " -Dsun.directory.dcc.path.slapx=" + new File("stubs/bin/dsadm").getAbsolutePath()
	    + " -Dsun.dsee.install.type=native");
	Process p = pb.start();
	p.getOutputStream().write(answers.getBytes());
	p.getOutputStream().close();
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	InputStream in = p.getInputStream();
	for (int c = in.read(); c != -1; c = in.read()) {
	    buf.write(c);
	}
	return new Object[] { new Integer(p.waitFor()), buf.toString() };
    }

    /**
     * Creates the registry in var with dsccsetup ads-create, accepting the licence; returns its
     * LDAP port. The tools of the test then run with the same settings.
     */
    public static int createRegistry(File var) throws Exception {
	System.setProperty("sun.directory.dcc.path.var", var.getPath());
	System.setProperty("sun.directory.dcc.path.slapx", new File("stubs/bin/dsadm").getAbsolutePath());
	System.setProperty("sun.dsee.install.type", "native");
	File pw = new File(var, "pw");
	FileOutputStream out = new FileOutputStream(pw);
	out.write((PASSWORD + "\n").getBytes());
	out.close();
	int port = freePort();
	Object[] done = dsccsetup(var, "yes\n", "ads-create", "-i", "-w", pw.getPath(), "-p",
	    String.valueOf(port), "-P", String.valueOf(freePort()));
	String printed = (String) done[1];
	assertEquals(printed, 0, done[0]);
	assertTrue(printed, printed.contains("DSCC Registry has been created successfully"));
	return port;
    }

    public static void deleteRegistry() {
	final int[] rc = new int[1];
	String printed = run(new Runnable() {
	    public void run() {
		rc[0] = new SetupMain().execute(new String[] { "ads-delete" });
	    }
	}, "y\n");
	assertEquals(printed, 0, rc[0]);
	assertTrue(printed, printed.contains("DSCC Registry has been deleted successfully"));
    }

    @Test
    public void licenceThenRegistryCreatedAndDeleted() throws Exception {
	File var = Files.createTempDirectory("dscc").toFile();
	// the setup asks the licence first: a wrong word is asked again, "no" refuses and nothing
	// is set up
	Object[] refused = dsccsetup(var, "maybe\nno\n", "ads-create", "-i", "-w",
	    new File(var, "pw").getPath());
	String printed = (String) refused[1];
	assertEquals(printed, 1, refused[0]);
	assertTrue(printed, printed.contains("Please reply yes or no."));
	assertTrue(printed, printed.endsWith("License rejected\n"));
	assertFalse(new File(var, "license_approved7.0").exists());
	assertFalse(new File(var, "dcc").exists());

	// "yes" goes on
	int port = createRegistry(var);
	try {
	    printed = run(new Runnable() {
		public void run() {
		    new SetupMain().execute(new String[] { "status" });
		}
	    }, "");
	    assertTrue(printed, printed.contains("Port of DSCC registry is " + port));
	    // a second creation finds it there
	    assertEquals(0, new SetupMain().execute(new String[] { "ads-create", "-i", "-w",
		new File(var, "pw").getPath() }));
	} finally {
	    deleteRegistry();
	}
	assertFalse(new File(var, "dcc/ads").exists());
    }
}
