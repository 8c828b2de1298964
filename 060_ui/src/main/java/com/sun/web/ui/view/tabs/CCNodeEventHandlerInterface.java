/*
 * A view told when a node of its tabs or tree (by id) is clicked.
 */
package com.sun.web.ui.view.tabs;

import com.meltatra.jato.view.event.RequestInvocationEvent;

public interface CCNodeEventHandlerInterface {
    /**
     * CCTabs calls this instead of showing the page again, so the handler must answer the request
     * itself.
     */
    void nodeClicked(RequestInvocationEvent event, int nodeId);
}
