/* Stand-in for the JATO web framework (com.meltatra.jato): a request activating a command field. */
package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import java.util.EventObject;

public class RequestInvocationEvent extends EventObject {
    private final RequestContext requestContext;

    public RequestInvocationEvent(Object source, RequestContext requestContext) {
        super(source);
        this.requestContext = requestContext;
    }

    public RequestContext getRequestContext() { return requestContext; }
}
