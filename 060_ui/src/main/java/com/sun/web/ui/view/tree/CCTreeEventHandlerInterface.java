/*
 * The container of a dynamic tree, told when a node's turner (expand / collapse) or the node itself is clicked; it
 * shows the page that follows.
 */
package com.sun.web.ui.view.tree;

import com.meltatra.jato.view.event.RequestInvocationEvent;

public interface CCTreeEventHandlerInterface {
    /**
     * treeName tells the container which of its trees was clicked; it must answer the request.
     */
    void turnerClicked(RequestInvocationEvent event, int nodeID, String treeName);
    void nodeClicked(RequestInvocationEvent event, int nodeID, String treeName);
}
