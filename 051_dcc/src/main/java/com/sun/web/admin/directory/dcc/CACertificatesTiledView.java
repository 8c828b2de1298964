/*
 * Tiled view for the CA certificates table that hands clicks on a certificate link to the owning
 * CACertificatesViewBean, which chooses where to forward.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;

import javax.servlet.ServletException;

public class CACertificatesTiledView extends TableTiledView {
    private CACertificatesViewBean _parent;
    private CCActionTableModel _model;

    public CACertificatesTiledView(CACertificatesViewBean parent, 
                                   CCActionTableModel model,
                                   String name) {
        super(parent, model, name);
        _parent = parent;
        _model = model;
    }

    /**
     * The parent forwards to the certificate page, or back to the caller when no instance is set.
     */
    public void handleCertificateHrefRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {

        _parent.handleCertificateHrefRequest(event);
    }
}
