/* Stand-in for the JATO web framework (com.meltatra.jato): a descriptor whose command runs and then forwards to a page. */
package com.meltatra.jato.view.command;

import com.meltatra.jato.command.CommandDescriptor;

public class ExecuteAndForwardCommandDescriptor extends CommandDescriptor {
    public ExecuteAndForwardCommandDescriptor() {
    }
}
