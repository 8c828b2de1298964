package com.sun.cacao.commandstream.impl.shell;

/**
 * Asks the shell to end at once with an exit code.
 */
public class ExitException extends Exception {

    /**
     * Any int the exit argument parses to, negative included.
     */
    private final int exitCode;

    public ExitException(int exitCode) {
	this.exitCode = exitCode;
    }

    public int getExitCode() {
	return exitCode;
    }
}
