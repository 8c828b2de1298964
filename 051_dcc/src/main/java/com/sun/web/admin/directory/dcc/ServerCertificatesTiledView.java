package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Repeated rows of the certificates table; link clicks inside a row are passed to the page.
 */
public class ServerCertificatesTiledView
extends TableTiledView {
    /** The parent view */
    private ServerCertificatesViewBean _parent;
    private CCActionTableModel _model;
    public ServerCertificatesTiledView(ServerCertificatesViewBean parent,
        CCActionTableModel model,
        String name) {
        super(parent, model, name);
        _parent = parent;
        _model = model;
    }
    
    /**
     * Handles a click on a certificate link in the table by delegating
     * to the parent view.
     *
     * @param event Request Invocation Event
     */
    public void handleCertificateHrefRequest(
        RequestInvocationEvent event)
        throws ServletException, IOException {
        // The parent reads which row was clicked, so this view does no handling of its own.
        _parent.handleCertificateHrefRequest(event);
    }    
}
