/* Stand-in for the JATO web framework (com.meltatra.jato): describes a command field and the command it runs. */
package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;

public class CommandFieldDescriptor extends DisplayFieldDescriptor {
    private CommandDescriptor commandDescriptor;

    public CommandFieldDescriptor() {
    }

    public CommandFieldDescriptor(String name) {
        super(name);
    }

    public CommandFieldDescriptor(CommandDescriptor commandDescriptor) {
        this.commandDescriptor = commandDescriptor;
    }

    public CommandDescriptor getCommandDescriptor() { return commandDescriptor; }
    public void setCommandDescriptor(CommandDescriptor d) { commandDescriptor = d; }
}
