/*
 * Tiled view for the revoked certificates table. It handles clicks on a certificate link by moving
 * the table model to the clicked row and reading that row's CertificateID value, URL-decoded as
 * UTF-8.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletException;

public class RevokedCertificatesTiledView extends TableTiledView {
    private InstanceGlobalViewBean _parent;
    private CCActionTableModel _model;

    public RevokedCertificatesTiledView(InstanceGlobalViewBean parent, CCActionTableModel model,String name) {
        super(parent, model, name);
        _parent = parent;
        _model = model;
    }

    public void handleCertificateHrefRequest(RequestInvocationEvent event) throws ServletException, IOException {
        if (event instanceof TiledViewRequestInvocationEvent) {
            // Only tiled events carry a tile number; for any other event the model's current row
            // index is used as it is.
            _model.setRowIndex(((TiledViewRequestInvocationEvent) event).getTileNumber());
        }
        String certificateID = (String) _model.getValue("CertificateID");

        try {
            // If UTF-8 were reported as unsupported, the exception is logged and the still-encoded
            // value is kept.
            certificateID = URLDecoder.decode(certificateID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
    }

}
