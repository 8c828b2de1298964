/* Stand-in for the JATO web framework (com.meltatra.jato): a link back to the page; following it activates the
   field, whose value travels as the link's parameter. */
package com.meltatra.jato.view.html;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.View;

public class HREF extends HtmlDisplayField implements CommandField {
    private CommandFieldDescriptor descriptor;

    public HREF(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public HREF(View parent, Model model, String name, Object value) {
        super(parent, model, name, value);
    }

    public HREF(View parent, Model model, String name, String boundName, Object value,
            CommandFieldDescriptor descriptor) {
        super(parent, model, name, boundName, value, descriptor);
        this.descriptor = descriptor;
    }

    public CommandDescriptor getCommandDescriptor() {
        return descriptor == null ? null : descriptor.getCommandDescriptor();
    }
}
