/*
 * A checked failure; because CommandValidationException extends it, catching this type also
 * catches validation errors.
 */
package com.sun.enterprise.cli.framework;

/**
 * A command failed while running.
 */
public class CommandException extends Exception {
    public CommandException(String message) { super(message); }
    public CommandException(String message, Throwable cause) { super(message, cause); }
    public CommandException(Throwable cause) { super(cause); }
}
