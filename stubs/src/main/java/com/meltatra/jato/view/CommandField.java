/* Stand-in for the JATO web framework (com.meltatra.jato): a field whose activation (button press, link) the
   servlet dispatches to its parent's handle<Name>Request method. */
package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;

public interface CommandField extends DisplayField {
    CommandDescriptor getCommandDescriptor();
}
