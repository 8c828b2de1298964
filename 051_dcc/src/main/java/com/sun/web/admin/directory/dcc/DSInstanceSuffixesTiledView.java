/*
 * Row view of the instance suffixes table that handles clicks on a suffix's links. Each handler
 * first points the table model at the clicked tile. It then reads that row's URL-encoded replica
 * ID from the SuffixHref field and decodes it, and with no ID the parent page is simply reloaded.
 * A suffix or catching-up link forwards to the suffix page through the parent. A conflicts link
 * opens the search page, prefilled to search for replication conflicts under that suffix.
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

public class DSInstanceSuffixesTiledView
extends TableTiledView {

    private DSInstanceSuffixesViewBean _parent;
    private CCActionTableModel _model;

    public DSInstanceSuffixesTiledView(
            DSInstanceSuffixesViewBean parent,
            CCActionTableModel model,
            String name) {

        super(parent, model, name);
        _parent = parent;
        _model = model;
    }


    /**
     * Handles Suffix Hyperlink requests.
     */
    public void handleSuffixHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        // The row index is set first so that the field reads below refer to the clicked row; other
        // event types leave the current row in place.
        if (event instanceof TiledViewRequestInvocationEvent) {
            _model.setRowIndex(((TiledViewRequestInvocationEvent)event).
                    getTileNumber());
        }

        String replicaID = (String)
            _parent.getDisplayFieldValue("SuffixHref");

        if (replicaID != null) {
            try {
                // Reverses the UTF-8 URL encoding applied when the table model stored SuffixHref.
                replicaID = URLDecoder.decode(replicaID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
        }


        if (replicaID == null) {
            _parent.handleSimpleReloadHrefRequest(event);
            return;
        }

        _parent.forwardToSuffixPage(replicaID, event);
    }

    public void handleCatchingUpHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException
    {
        // A catching-up link leads to the same suffix page as the suffix link itself.
        handleSuffixHrefRequest(event);
    }

    public void handleConflictsHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException
    {
        if (event instanceof TiledViewRequestInvocationEvent) {
            _model.setRowIndex(((TiledViewRequestInvocationEvent)event).
                getTileNumber());
        }

        String replicaID = (String)
            _parent.getDisplayFieldValue("SuffixHref");

        if (replicaID != null) {
            try {
                replicaID = URLDecoder.decode(replicaID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
        }


        if (replicaID == null) {
            _parent.handleSimpleReloadHrefRequest(event);
            return;
        }

        // Go to Search Page
        DSSearchViewBean searchBean = (DSSearchViewBean)
            _parent.getViewBean(DSSearchViewBean.class);
        String serverID = _parent.getInstanceID();
        String caller = (String)_parent.getPageSessionAttribute("Caller");
        // Page session values hand the search page the instance, a caller label, the suffix name
        // from ColText1 as base DN for both the combo and the text field, and the conflicts filter
        // key.
        searchBean.setPageSessionAttribute("instance id", serverID);
        searchBean.setPageSessionAttribute("Caller",
            "suffixesPage");

        // Get Suffix Name
        String suffixDN = (String)_parent.getDisplayFieldValue("ColText1");
        searchBean.setPageSessionAttribute("PageSessionBaseDNCombo", suffixDN);
        searchBean.setPageSessionAttribute("PageSessionBaseDNTextfield", suffixDN);

        // Set filter
        searchBean.setPageSessionAttribute("PageSessionRadioFilter", "dssearch.replconflicts");
        searchBean.setPageSessionAttribute("CalledFromSuffix", Boolean.TRUE);

        // registerChildren is called on the target bean before it is handed the request context.
        searchBean.registerChildren();
        searchBean.handleDSEntryBackHref(event.getRequestContext());
    }
}
