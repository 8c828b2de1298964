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
 * dsccsetup: the licence prompt, then the registry created and deleted (dsadm: the stubs/bin
 * stand-in, whose registry instance is served by UnboundID's in-memory server).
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

    /** Creates the registry in var with ads-create; returns its LDAP port. */
    public static int createRegistry(File var) throws Exception {
	System.setProperty("sun.directory.dcc.path.var", var.getPath());
	System.setProperty("sun.directory.dcc.path.slapx", new File("stubs/bin/dsadm").getAbsolutePath());
	System.setProperty("sun.dsee.install.type", "native");
	File pw = new File(var, "pw");
	FileOutputStream out = new FileOutputStream(pw);
	out.write((PASSWORD + "\n").getBytes());
	out.close();
	final int port = freePort();
	final String[] args = { "ads-create", "-i", "-w", pw.getPath(), "-p", String.valueOf(port),
	    "-P", String.valueOf(freePort()) };
	final int[] rc = new int[1];
	String printed = run(new Runnable() {
	    public void run() {
		rc[0] = new SetupMain().execute(args);
	    }
	}, "");
	assertEquals(printed, 0, rc[0]);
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
	final File var = Files.createTempDirectory("dscc").toFile();
	File legal = new File(var, "install/Legal");
	legal.mkdirs();
	FileOutputStream lic = new FileOutputStream(new File(legal, "LICENSE.txt"));
	lic.write("Example licence terms.\n".getBytes());
	lic.close();
	Runnable prompt = new Runnable() {
	    public void run() {
		SetupLicense.main(new String[] { new File(var, "install").getPath(), "80", "24",
		    var.getPath(), "7.0", "inter" });
	    }
	};
	// the user answers: a wrong word is asked again, "no" refuses
	String printed = run(prompt, "maybe\nno\n");
	assertTrue(printed, printed.contains("Please reply yes or no."));
	assertTrue(printed, printed.endsWith("License rejected\n"));
	assertFalse(new File(var, "license_approved7.0").exists());
	assertTrue(run(prompt, "yes\n").endsWith("License approved\n"));
	assertTrue(new File(var, "license_approved7.0").exists());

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
