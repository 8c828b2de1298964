/* Stand-in for the JATO web framework (com.meltatra.jato): what a command is run with. */
package com.meltatra.jato.command;

import com.meltatra.jato.RequestContext;
import java.util.Map;

public interface CommandEvent {
    Object getSource();
    RequestContext getRequestContext();
    String getOperationName();
    Map getParameters();
}
