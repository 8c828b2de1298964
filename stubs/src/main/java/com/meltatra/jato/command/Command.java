/* Stand-in for the JATO web framework (com.meltatra.jato): an action run when a command field is activated. */
package com.meltatra.jato.command;

public interface Command {
    void execute(CommandEvent event) throws CommandException;
}
