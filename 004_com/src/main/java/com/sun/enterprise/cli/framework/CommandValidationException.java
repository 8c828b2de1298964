package com.sun.enterprise.cli.framework;

/**
 * A command line, descriptor or message key that does not check out.
 */
public class CommandValidationException extends CommandException {
    /**
     * Being a CommandException, it is caught by CommandException handlers and rethrown unchanged
     * by CLIMain.
     */
    public CommandValidationException(String message) { super(message); }
    public CommandValidationException(String message, Throwable cause) { super(message, cause); }
}
