/* Stand-in for the JATO web framework (com.meltatra.jato): a command failed. */
package com.meltatra.jato.command;

public class CommandException extends Exception {
    public CommandException() { super(); }
    public CommandException(String message) { super(message); }
    public CommandException(Throwable cause) { super(cause); }
    public CommandException(String message, Throwable cause) { super(message, cause); }
}
