/*
 * Runs external commands through InvokeCommand: first through its main in a child JVM, then
 * through execute. The tests check the printed report, the feeding of stdin, and the statuses
 * carried by InvocationException.
 */
package com.sun.cacao.invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class InvokeCommandTest {

    @Test
    public void mainRunsTheCommandAndPrintsItsStatus() throws Exception {
	// Same class path as the test, so the child JVM finds InvokeCommand; stderr is merged into
	// stdout so one stream holds everything.
	Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
	    "-cp", System.getProperty("java.class.path"),
	    "com.sun.cacao.invocation.InvokeCommand", "/bin/echo", "hello", "cacao")
	    .redirectErrorStream(true).start();
	InputStream in = p.getInputStream();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	int c;
	// Output is drained before waitFor, so a child that writes more than the pipe holds cannot
	// block both sides.
	while ((c = in.read()) != -1) {
	    out.write(c);
	}
	assertEquals(0, p.waitFor());
	String printed = out.toString();
	assertTrue(printed, printed.contains("Command executed : /bin/echo hello cacao"));
	assertTrue(printed, printed.contains("Exit Status      : 0"));
	// The command's stdout follows a line holding <.
	assertTrue(printed, printed.contains("<\nhello cacao\n"));
    }

    @Test
    public void stdinIsFedAndNonZeroExitIsThrownWithItsStatus() throws Exception {
	// The third argument is written to the command's stdin, and cat echoes it back.
	InvocationStatus s = InvokeCommand.execute(new String[] { "/bin/cat" }, null, "fed");
	assertEquals("fed", s.getStdout());
	try {
	    // Commands run in order until one fails. The status array holds only the first two, the
	    // second with exit 3 and its stderr; the third never runs.
	    InvokeCommand.execute(new String[][] {
		{ "/bin/true" }, { "/bin/sh", "-c", "echo oops >&2; exit 3" }, { "/bin/true" } },
		null);
	    fail("a non-zero exit status is an error");
	} catch (InvocationException e) {
	    InvocationStatus[] ran = e.getInvocationStatusArray();
	    assertEquals(2, ran.length);
	    assertEquals(new Integer(3), ran[1].getExitValue());
	    assertEquals("oops\n", ran[1].getStderr());
	}
	// a command that ends without reading its input still gives its status and output
	char[] big = new char[1 << 20];
	java.util.Arrays.fill(big, 'x');
	s = InvokeCommand.execute(new String[] { "/bin/echo", "done" }, null, new String(big));
	assertEquals(new Integer(0), s.getExitValue());
	assertEquals("done\n", s.getStdout());
    }
}
