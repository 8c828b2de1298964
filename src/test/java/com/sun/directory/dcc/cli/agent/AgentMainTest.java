/*
 * Checks the agent command-line tool in-process against an agent that NquickModuleTest.startAgent
 * starts on a temporary directory. show-cert must print a numbered certificate for CN=localhost.
 * run must forward a dsadm command and report the command's exit code. Before starting the agent,
 * the test lays out an instance folder with a config/dse.ldif and a password file for -w. It shuts
 * the container down and waits for it to stop whatever the outcome.
 */
package com.sun.directory.dcc.cli.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.directory.nquick.NquickModuleTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * dsccagent's run and show-cert against the agent container with the nquick module.
 */
public class AgentMainTest {

    /**
     * System.out is restored in finally even when execute throws or the status assertion fails.
     * The captured text is the assertion message, so a wrong status shows what the tool printed.
     */
    private static String printed(int expected, String... args) {
	PrintStream out = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf, true));
	try {
	    assertEquals(buf.toString(), expected, new AgentMain().execute(args));
	} finally {
	    System.setOut(out);
	}
	return buf.toString();
    }

    @Test
    public void runsDsadmThroughTheAgent() throws Exception {
	File dir = Files.createTempDirectory("agent").toFile();
	File instance = new File(dir, "ds1");
	new File(instance, "config").mkdirs();
	FileOutputStream out = new FileOutputStream(new File(instance, "config/dse.ldif"));
	out.write("dn: cn=config\nnsslapd-port: 1389\n".getBytes());
	out.close();
	File pw = new File(dir, "unixpw");
	out = new FileOutputStream(pw);
	out.write("unix-secret\n".getBytes());
	out.close();
	// The value startAgent returns is the port passed with -p to every command below.
	String port = String.valueOf(NquickModuleTest.startAgent(dir));
	String user = System.getProperty("user.name");
	try {
	    String cert = printed(0, "show-cert", "-p", port, "-u", user, "-w", pw.getPath());
	    assertTrue(cert, cert.contains("certificate[0]"));
	    assertTrue(cert, cert.contains("CN=localhost"));

	    String run = printed(0, "run", "-p", port, "-u", user, "-w", pw.getPath(), "--",
		"dsadm", "info", instance.getPath());
	    assertTrue(run, run.contains("#### port: 1389"));
	    assertTrue(run, run.contains("## Exit code = 0"));
	    // the command's own failure is shown with its exit code
	    run = printed(0, "run", "-p", port, "-u", user, "-w", pw.getPath(), "--",
		"dsadm", "info", new File(dir, "none").getPath());
	    assertTrue(run, run.contains("## Exit code = 154"));
	    // only dsadm and dpadm can be run
	    printed(1, "run", "-p", port, "-u", user, "-w", pw.getPath(), "--", "ls");
	} finally {
	    ContainerPrivate.shutDown();
	    ContainerPrivate.awaitStopped();
	}
    }
}
