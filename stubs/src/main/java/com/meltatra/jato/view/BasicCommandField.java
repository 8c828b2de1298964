/* Stand-in for the JATO web framework (com.meltatra.jato): a plain command field (a submit button or link). */
package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.model.Model;

public class BasicCommandField extends DisplayFieldImpl implements CommandField {
    private CommandFieldDescriptor descriptor;

    public BasicCommandField(View parent, String name) {
        super(parent, name, null);
    }

    public BasicCommandField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public BasicCommandField(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public BasicCommandField(View parent, CommandFieldDescriptor descriptor) {
        super(parent, descriptor);
        this.descriptor = descriptor;
    }

    public CommandFieldDescriptor getDescriptor() { return descriptor; }

    public CommandDescriptor getCommandDescriptor() {
        return descriptor == null ? null : descriptor.getCommandDescriptor();
    }

    public void setCommandDescriptor(CommandDescriptor d) {
        if (descriptor == null) descriptor = new CommandFieldDescriptor(getName());
        descriptor.setCommandDescriptor(d);
    }
}
