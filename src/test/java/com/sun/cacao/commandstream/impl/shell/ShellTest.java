/*
 * Drives the command shell over in-memory streams and checks what it writes back. After each
 * command line it writes X, the exit code and a semicolon. A failure is first written as E, a
 * number and the exception text, where the number is that text's length: "java.io.IOException:
 * Connection reset" has 37 characters, hence E37.
 */
package com.sun.cacao.commandstream.impl.shell;

import static org.junit.Assert.assertEquals;

import com.sun.cacao.commandstream.impl.Registry;
import com.sun.cacao.common.instrum.impl.InstrumForwarderStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.management.MBeanServerFactory;

import org.junit.Test;

public class ShellTest {

    /**
     * Encodes the input and decodes the output as UTF-8, so the expected strings compare as
     * characters.
     */
    private static String run(String input, InstrumForwarderStats stats) throws Exception {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	new Shell(MBeanServerFactory.newMBeanServer(), new Registry(), stats, "client")
	    .run(new ByteArrayInputStream(input.getBytes("UTF-8")), out);
	return out.toString("UTF-8");
    }

    @Test
    public void eachCommandLineEndsWithItsExitCode() throws Exception {
	InstrumForwarderStats stats = new InstrumForwarderStats();
	// a good command, an unknown one (2), a bad argument (5), then exit with its code
	String out = run("setlocale fr_FR\nnosuch:cmd\ncacao:setencoding no-such-charset\n"
	    + "cacao:exit 7\ncacao:setlocale en\n", stats);
	// setlocale without the cacao: prefix still succeeds with 0. The last line gets no X because
	// exit 7 ended the shell before it.
	assertEquals("X0;E62:java.lang.IllegalArgumentException: Unknown command nosuch:cmdX2;"
	    + "E61:java.nio.charset.UnsupportedCharsetException: no-such-charsetX5;X7;", out);
	// The four lines that ran leave one operation, one failure and one abort in the stats.
	assertEquals(1, stats.getOperationsCount());
	assertEquals(1, stats.getFailedOperationsCount());
	assertEquals(1, stats.getAbortedOperationsCount());
    }

    @Test
    public void lastEndsTheShellAfterTheNextCommandAndQuotesHoldBlanks() throws Exception {
	String out = run("cacao:last\ncacao:setlocale \"fr_FR\"\ncacao:setlocale en\n",
	    new InstrumForwarderStats());
	// The quoted locale runs with 0 after last's own 0, and the line after it never runs.
	assertEquals("X0;X0;", out);
	// An unclosed quote fails with 2; the regex drops the error text so that only the codes are
	// compared.
	assertEquals("X2;", run("cacao:setlocale \"fr\n", new InstrumForwarderStats())
	    .replaceAll("E[0-9]+:[^X]*", ""));
    }

    @Test
    public void aConnectionThatCannotBeReadEndsTheShell() throws Exception {
	final int[] reads = { 0 };
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	new Shell(MBeanServerFactory.newMBeanServer(), new Registry(), new InstrumForwarderStats(), "client")
	    .run(new InputStream() {
		public int read() throws IOException {
		    // Fails the first three reads, then reports end of stream. Only one E appears, so the
		    // first failed read ends the run, with code 3.
		    if (reads[0]++ < 3) throw new IOException("Connection reset");
		    return -1;
		}
	    }, out);
	assertEquals("E37:java.io.IOException: Connection resetX3;", out.toString("UTF-8"));
    }
}
