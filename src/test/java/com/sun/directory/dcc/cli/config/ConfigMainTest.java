package com.sun.directory.dcc.cli.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.dcc.cli.setup.SetupMainTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * dsccreg against a registry made by dsccsetup ads-create.
 */
public class ConfigMainTest {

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
	} finally {
	    SetupMainTest.deleteRegistry();
	}
    }

    private static String[] concat(String[] a, String[] b) {
	String[] r = new String[a.length + b.length];
	System.arraycopy(a, 0, r, 0, a.length);
	System.arraycopy(b, 0, r, a.length, b.length);
	return r;
    }
}
