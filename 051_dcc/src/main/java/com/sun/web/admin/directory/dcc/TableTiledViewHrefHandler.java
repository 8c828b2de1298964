package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Callback for the edit link inside a TableTiledView; CHILD_HREF must match the child name the
 * table model uses.
 */
public interface TableTiledViewHrefHandler {

    public static final String CHILD_HREF = "EditLinkHref";
    
    /**
     * Called when an actionapp tiled view mapped child view
     * gets request
     *
     * @param event request invocation event object
     */
    public void handleEditLinkHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException;
}
