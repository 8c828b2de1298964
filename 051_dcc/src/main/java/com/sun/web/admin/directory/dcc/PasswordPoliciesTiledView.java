/*
 * Handles a click on a password policy link in the tiled table and forwards to the single-policy
 * page. The handler selects the clicked row in the table model, reads that row's URL-encoded DN
 * and decodes it. It then copies the instance id and caller page-session attributes to the target
 * view bean, marks the second caller as PpolCaller, and forwards the request.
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

public class PasswordPoliciesTiledView extends TableTiledView {
    public PasswordPoliciesTiledView(PasswordPoliciesViewBean parent,
                                     CCActionTableModel model,
                                     String name) {
        super(parent, model, name);
        _parent = parent;
        _model = model;
    }

    public void handlePasswordPolicyHrefRequest(RequestInvocationEvent e)
        throws ServletException, IOException {
        if (e instanceof TiledViewRequestInvocationEvent) {
            // Selecting the tile's row first makes the DNEncoded read below return the clicked
            // row's value.
            _model.setRowIndex(((TiledViewRequestInvocationEvent)e).getTileNumber());
        }
        String dn = (String) _parent.getDisplayFieldValue("DNEncoded");
        try {
            // Reverses the URLEncoder step in the table model; if decoding throws, the
            // still-encoded value is passed on.
            dn = URLDecoder.decode(dn, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(ex);
        }
        PasswordPolicyViewBean vb =
            (PasswordPolicyViewBean) _parent.getViewBean(PasswordPolicyViewBean.class);

        vb.setPageSessionAttribute("instance id",
                                   (String) _parent.getPageSessionAttribute("instance id"));
        vb.setPageSessionAttribute("Caller",
                                   (String) _parent.getPageSessionAttribute("Caller"));
        vb.setPageSessionAttribute("dn", dn);
        vb.setPageSessionAttribute("Caller2", "PpolCaller");
        // The target's children are registered only after all page-session attributes are set and
        // just before forwarding.
        vb.registerChildren();
        vb.forwardTo(e.getRequestContext());
    }

    private PasswordPoliciesViewBean _parent;
    private CCActionTableModel _model;
}
