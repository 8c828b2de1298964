/* Stand-in for the JATO web framework (com.meltatra.jato): a command event raised by a view's command field. */
package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.view.View;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class ViewCommandEvent extends EventObject implements CommandEvent {
    private final RequestContext requestContext;
    private final String operationName;
    private final Map parameters;
    private final View commandField;

    public ViewCommandEvent(Object source, RequestContext requestContext, String operationName,
            Map parameters, View commandField) {
        super(source);
        this.requestContext = requestContext;
        this.operationName = operationName;
        this.parameters = parameters != null ? parameters : new HashMap();
        this.commandField = commandField;
    }

    public RequestContext getRequestContext() { return requestContext; }
    public String getOperationName() { return operationName; }
    public Map getParameters() { return parameters; }
    public View getCommandField() { return commandField; }
}
