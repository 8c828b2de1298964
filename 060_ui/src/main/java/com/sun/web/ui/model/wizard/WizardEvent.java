/*
 * A wizard button pressed on a page: the page (id and view) and request, and the error the wizard reports back
 * when it refuses the step (severity 0 error, 1 warning, 2 information).
 */
package com.sun.web.ui.model.wizard;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;

public class WizardEvent {
    private final View view;
    private final String pageId;
    private final RequestContext requestContext;
    /**
     * Null until the wizard sets a message through setErrorMessage.
     */
    private String errorMessage;
    /**
     * -1 while no severity is set; otherwise 0 error, 1 warning, 2 information.
     */
    private int severity = -1;

    public WizardEvent(View view, String pageId, RequestContext requestContext) {
        this.view = view;
        this.pageId = pageId;
        this.requestContext = requestContext;
    }

    public View getView() { return view; }
    public String getPageId() { return pageId; }
    public RequestContext getRequestContext() { return requestContext; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String message) { errorMessage = message; }
    public int getSeverity() { return severity; }
    public void setSeverity(int severity) { this.severity = severity; }
}
