/*
 * Runs external commands through UserProcess and records each run in an InvocationStatus. The
 * single-command execute starts the process, feeds optional stdin text, waits while stdout and
 * stderr are drained, and throws an InvocationException carrying the status on start-up failure,
 * interruption or a non-zero exit. The batch execute runs commands in order and stops at the first
 * failure.
 */
package com.sun.cacao.invocation;

import com.sun.cacao.invocation.impl.StreamGobbler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InvokeCommand {

    public static InvocationStatus[] execute(String[][] cmds, String[] envp) throws InvocationException {

	InvocationStatus[] exits = new InvocationStatus[cmds.length];
	for (int i = 0; i < cmds.length; i++) {
	    try {
		exits[i] = execute(cmds[i], envp);
	    } catch (InvocationException cee) {
		// Single-command failures always carry a one-element array, so element 0 is the failing
		// command's status. The array is trimmed to the commands run so far: with three commands
		// and the second failing, it holds two statuses.
		exits[i] = cee.getInvocationStatusArray()[0];
		// prepare the output array of the good size
		InvocationStatus[] resizedExits = new InvocationStatus[i + 1];
		System.arraycopy(exits, 0, resizedExits, 0, i + 1);
		cee.setInvocationStatusArray(resizedExits);
		throw cee;
	    }
	}
	return exits;
    }

    public static InvocationStatus execute(String[] argv, String[] envp) throws InvocationException {
	return execute(argv, envp, null);
    }

    public static InvocationStatus execute(String[] argv, String[] envp, String stdin) throws InvocationException {
	InvocationStatus is = new InvocationStatus();
	is.setStdin(stdin);
	is.setArgv(argv);
	is.setEnvp(envp);

	UserProcess ps = null;
	try {
	    ps = new UserProcess(argv, envp);
	} catch (IOException e) {
	    // On a start-up failure the status has argv, envp and stdin but no output or exit value.
	    throw new InvocationException(e.toString(), is);
	}

	try {
	    //
	    // Setup the I/O consoles
	    //
	    StreamGobbler errorGobbler = new StreamGobbler(ps.getErrorStream());
	    StreamGobbler outputGobbler = new StreamGobbler(ps.getInputStream());
	    try {
		if (stdin != null) {
		    BufferedWriter inWriter = new BufferedWriter(new OutputStreamWriter(ps.getOutputStream()));
		    inWriter.write(stdin, 0, stdin.length());
		    inWriter.flush();
		    ps.getOutputStream().flush();
		    inWriter.close();
		}
		// Closing the child's input, even without stdin text, lets a command that reads input see
		// end of stream.
		ps.getOutputStream().close();
	    } catch (IOException e) {
		// The child may have exited before reading its input; still wait for it below.
		logger.log(Level.FINE, "Could not write process input", e);
	    }
	    try {
		// Joining both gobblers after the process ends ensures their results hold all output
		// before it is read.
		ps.waitFor();
		errorGobbler.join();
		outputGobbler.join();
	    } catch (InterruptedException e) {
		// Log the interruption
		logger.log(Level.FINE, "Interrupted process", e);
		Thread.currentThread().interrupt();
		throw new InvocationException(e.toString(), is);
	    } finally {
		// Close these streams in any case
		ps.getInputStream().close();
		ps.getErrorStream().close();
	    }
	    is.setStdout(outputGobbler.getResult());
	    is.setStderr(errorGobbler.getResult());
	} catch (IOException e) {
	    // An I/O error while closing the streams skips capturing stdout and stderr, but the exit
	    // value below is still recorded.
	    e.printStackTrace();
	}

	// An interrupt during waitFor ends the call above with an InvocationException.
	is.setExitValue(ps.exitValue());

	if (ps.exitValue() != 0) {
	    if (logger.isLoggable(Level.FINE)) {
		logger.log(Level.FINE, "Command execution returned {0}", is.getExitValue());
	    }
	    throw new InvocationException("Non-zero exit status", is);
	}

	return is;
    }

    public static void main(String[] argv) {
	try {
	    InvocationStatus status = InvokeCommand.execute(argv, null);
	    System.out.println(status.toString());
	    // System.exit does not return, so the exit below runs only when execution threw.
	    System.exit(status.getExitValue().intValue());
	} catch (Exception e) {
	    System.err.println(new StringBuffer().append("Caught exception ").append(e.getMessage()).toString());
	    e.printStackTrace();
	}
	System.exit(-1);
    }

    private static Logger logger = Logger.getLogger("com.sun.cacao.invocation");
    private static Runtime runtime = Runtime.getRuntime();
}
