/*
 * Runs the SecurePassword and SerialNumberGenerator mains as child JVMs and checks their exit
 * codes and the space-separated values they print.
 */
package com.sun.cacao.agent.auth.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * The SecurePassword and SerialNumberGenerator mains.
 */
public class AuthToolsTest {

    /**
     * Starts main in a new JVM with this class path, so an exit from main cannot end the test JVM;
     * returns the exit code and the output.
     */
    private static String[] run(String main, String... args) throws Exception {
	String[] cmd = new String[args.length + 4];
	cmd[0] = System.getProperty("java.home") + "/bin/java";
	cmd[1] = "-cp";
	cmd[2] = System.getProperty("java.class.path");
	cmd[3] = main;
	System.arraycopy(args, 0, cmd, 4, args.length);
	// Error output is merged into the same stream, so failure messages show up in r[1].
	Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
	InputStream in = p.getInputStream();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	int c;
	// Reads to end of stream before waitFor, so the child cannot block on a full pipe.
	while ((c = in.read()) != -1) {
	    out.write(c);
	}
	return new String[] { Integer.toString(p.waitFor()), out.toString() };
    }

    @Test
    public void securePasswordPrintsOneBase36TokenPerSeedSize() throws Exception {
	// Two seed sizes give two tokens.
	String[] r = run("com.sun.cacao.agent.auth.impl.SecurePassword", "16", "8");
	assertEquals(r[1], "0", r[0]);
	String[] tokens = r[1].trim().split(" ");
	assertEquals(2, tokens.length);
	for (int i = 0; i < tokens.length; i++) {
	    // Each token contains only digits and lowercase letters.
	    assertTrue(tokens[i], tokens[i].matches("[0-9a-z]+"));
	}
	// A non-numeric seed size exits with 1.
	assertEquals("1", run("com.sun.cacao.agent.auth.impl.SecurePassword", "x")[0]);
    }

    @Test
    public void serialNumberGeneratorPrintsCountNonNegativeNumbers() throws Exception {
	String[] r = run("com.sun.cacao.agent.auth.impl.SerialNumberGenerator", "3");
	assertEquals(r[1], "0", r[0]);
	String[] numbers = r[1].trim().split(" ");
	assertEquals(3, numbers.length);
	for (int i = 0; i < numbers.length; i++) {
	    assertTrue(Integer.parseInt(numbers[i]) >= 0);
	}
	// A count of 0 exits with 1.
	assertEquals("1", run("com.sun.cacao.agent.auth.impl.SerialNumberGenerator", "0")[0]);
    }
}
