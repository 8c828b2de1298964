/*
 * Handles clicks on the agreement table's links. Each handler first points the table model at the
 * clicked tile's row, then reads a hidden value that AgreementsTableModel.repopulateData stored
 * for that row. It URL-decodes that value and looks it up in the topology cache. A resolved
 * agreement opens AgreementViewBean, and a resolved non-orphan server opens
 * DSInstanceMainViewBean; a failed lookup, or an orphan server, sends the request back to the
 * parent page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletException;

/**
 * Tiled view for the agreements table whose handlers turn row link clicks into page forwards.
 */
public class AgreementsTiledView extends TableTiledView {


    /**
     * Row values are read through the parent's display fields, and target pages are fetched from
     * it.
     */
    private AgreementsViewBean _parent;
    /**
     * The same model the table renders, so setRowIndex decides which row the parent's display
     * fields return.
     */
    private CCActionTableModel _model;

    public AgreementsTiledView(AgreementsViewBean parent, CCActionTableModel model, String name) {
        super(parent, model, name);
        _parent = parent;
        _model = model;
    }

    /**
     * Opens the clicked agreement's page, passing server ID, replica ID, agreement ID and the
     * callers as page session attributes.
     */
    public void handleAgreementHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        if (event instanceof TiledViewRequestInvocationEvent) {
            // Without this the hidden field would be read from whatever row the model currently
            // points at instead of the clicked one.
            _model.setRowIndex(((TiledViewRequestInvocationEvent) event).getTileNumber());
        }
        String agreementID = (String) _parent.getDisplayFieldValue("AgreementIDHidden");
        String serverID = null;
        String replicaID = null;
        if (agreementID != null) {
            try {
                // Reverses the URL encoding applied in repopulateData; if decoding fails, the raw
                // value is looked up.
                agreementID = URLDecoder.decode(agreementID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }    
            AgreementCacheEntry agreement =
                ViewBeanUtils.getAgreementForID(
                    agreementID, getTopologyCache().getAllAgreements());
            if (agreement != null) {
                replicaID = ViewBeanUtils.getReplicaID(agreement.getReplica());
                serverID = ViewBeanUtils.getDirectoryServerID(
                    agreement.getReplica().getServer());
            }
        }
        // All three IDs are needed by the agreement page, so a missing agreement re-shows the
        // parent instead.
        if (serverID != null && replicaID != null && agreementID != null) {
            AgreementViewBean vb = (AgreementViewBean)
                _parent.getViewBean(AgreementViewBean.class);
            vb.setPageSessionAttribute("instance id", serverID);
            vb.setPageSessionAttribute("ReplicaID", replicaID);
            vb.setPageSessionAttribute("Caller", "agreementsPage");
            vb.setPageSessionAttribute("Caller2", "suffixesPage");
            vb.setPageSessionAttribute("Edit from global", Boolean.TRUE);
            vb.setPageSessionAttribute("Agreement ID", agreementID);
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        } else { // should not happen
            ViewBeanUtils.printStackTrace();
            _parent.forwardTo(event.getRequestContext());
        }
    }

    public void handleSourceDirectoryInstanceHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        handleHref(event, "SourceDirectoryInstanceHref");
    }

    public void handleDestinationDirectoryInstanceHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        handleHref(event, "DestinationDirectoryInstanceHref");
    }

    /**
     * Shared by the source and destination links, which differ only in the hidden field holding
     * the server ID.
     */
    private void handleHref(RequestInvocationEvent event, String hrefName)
        throws ServletException, IOException
    {
        if (event instanceof TiledViewRequestInvocationEvent) {
            _model.setRowIndex(((TiledViewRequestInvocationEvent) event).getTileNumber());
        }
        // A null value means the row has no server ID, and the parent page is shown again.
        String serverID = (String) _parent.getDisplayFieldValue(hrefName);
        if (serverID == null) {
            _parent.forwardTo(event.getRequestContext());
            return;
        }
        try {
            // The field value is checked for null above.
            serverID = URLDecoder.decode(serverID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
        }
        DSServerCacheEntry directoryServer =
            ViewBeanUtils.getDirectoryServerForID(
                serverID, getTopologyCache().getAllDSServers());
        if (directoryServer == null) {
            _parent.forwardTo(event.getRequestContext());
            return;
        }

        // The instance page is only opened for a non-orphan server.
        if (!ViewBeanUtils.isOrphanServer(directoryServer)) {
            DSInstanceMainViewBean vb =
                (DSInstanceMainViewBean) _parent.getViewBean(DSInstanceMainViewBean.class);
            vb.setPageSessionAttribute("instance id", serverID);
            vb.setPageSessionAttribute("Caller", "agreementsPage");
            vb.registerChildren();
            vb.forwardTo(event.getRequestContext());
        } else { // orphan; yet it was clickable!
            ViewBeanUtils.printStackTrace();
            _parent.forwardTo(event.getRequestContext());
        }
    }
}
