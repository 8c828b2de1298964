/*
 * Handles a click on an agreement link in the agreements table. It moves the model to the clicked
 * row, reads that row's hidden agreement ID and decodes it. It then looks the agreement up among
 * all agreements in the topology cache to get its server and replica IDs. When all three IDs are
 * known, it stores them in the page session of the agreement view and forwards there; otherwise it
 * redisplays the parent page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletException;

public class DSInstanceAgreementsTiledView
extends TableTiledView {
    
    /**
     * Parent page, used to read field values of the selected row and to obtain and forward to view
     * beans.
     */
    private DSInstanceAgreementsViewBean _parent;
    private CCActionTableModel _model;
    
    /**
     * Default constructor.
     *
     * @param parent
     *            reference to the parent View Bean
     * @param model
     *            reference to the Table Model
     * @param name
     *            name of View
     */
    public DSInstanceAgreementsTiledView(DSInstanceAgreementsViewBean parent,
            CCActionTableModel model, String name) {
        super(parent, model, name);
        _parent = parent;
        _model = model;
    }
    
    /**
     * Handle href link of agreements table. Forward to agreement view.
     *
     * @param event
     *            TiledViewRequestInvocationEvent
     * @throws ServletException
     *             if servlet exception occurs
     * @throws IOException
     *             if I/O error occurs
     */
    public void handleAgreementHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        // Setting the row index to the tile number makes the next field read return the clicked
        // row's value; clicking tile 2, for example, reads row 2's AgreementIDHidden.
        if (event instanceof TiledViewRequestInvocationEvent) {
            _model.setRowIndex(((TiledViewRequestInvocationEvent) event)
                    .getTileNumber());
        }
        String agreementID = (String) _parent
                .getDisplayFieldValue("AgreementIDHidden" /* NOI18N */);
        String serverID = null;
        String replicaID = null;
        if (agreementID != null) {
            try {
                // Reverses the URL encoding applied when the table model stored the ID; if
                // decoding fails, the encoded text is used for the lookup.
                agreementID = URLDecoder.decode(agreementID,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                  ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                  ViewBeanUtils.debug(e);
            }
            AgreementCacheEntry agreement = ViewBeanUtils.getAgreementForID(agreementID,
                    getTopologyCache().getAllAgreements());
            // When no cached agreement matches the ID, the server and replica IDs stay null and
            // the fallback branch runs.
            if (agreement != null) {
                replicaID = ViewBeanUtils.getReplicaID(agreement.getReplica());
                serverID = ViewBeanUtils.getDirectoryServerID(agreement
                        .getReplica().getServer());
            }
        }
        if (serverID != null && replicaID != null && agreementID != null) {
            AgreementViewBean vb =
                    (AgreementViewBean) _parent.getViewBean(AgreementViewBean.class);
            // The agreement view receives the server, replica and agreement IDs together with both
            // caller markers before its children are registered.
            vb.setPageSessionAttribute("instance id",
                    serverID);
            vb.setPageSessionAttribute("ReplicaID",
                    replicaID);
            vb.setPageSessionAttribute("Caller",
                    "agreementsPage");
            vb.setPageSessionAttribute("Caller2",
                    "suffixesPage");
            vb.setPageSessionAttribute("Agreement ID",
                    agreementID);
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        } else {
            ViewBeanUtils.printStackTrace();
            // Without a resolvable agreement, the user stays on the current agreements page.
            _parent.forwardTo(event.getRequestContext());
        }
    }
}
