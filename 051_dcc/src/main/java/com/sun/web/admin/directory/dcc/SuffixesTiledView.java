/*
 * Row-level link handlers for the suffixes table. Each handler moves the table model to the
 * clicked row, reads hidden fields from the parent page, and looks the server up among all servers
 * of the topology cache. For a known, non-orphan server it fills the target view bean's page
 * session and forwards there: the suffix page for the suffix and catching-up links, the search
 * page preset to replication conflicts for the conflicts link. An unknown or orphan server sends
 * the request back to the suffixes page.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletException;

public class SuffixesTiledView extends TableTiledView {
    // Instance Variables
    // -===================================================================
    private SuffixesViewBean _parent;
    private CCActionTableModel _model;

    // Constructors
    // -===================================================================
    public SuffixesTiledView (SuffixesViewBean parent,
                           CCActionTableModel model, String name) {
        super(parent, model, name);
        _parent = parent;
        _model = model;
    }
    // -===================================================================
    //  Handle request methods
    // -===================================================================
    public void handleSuffixHrefRequest (RequestInvocationEvent event)
      throws ServletException, IOException {

        // Set row number
        if (event instanceof TiledViewRequestInvocationEvent) {
            // Only tiled-view events carry a tile number; other events leave the row index
            // unchanged.
            _model.setRowIndex(((TiledViewRequestInvocationEvent)event).
                                getTileNumber());
        }
        String serverID = (String)_parent.getDisplayFieldValue(
                                                      "InstanceIDHidden");
        DSServerCacheEntry directoryServer = ViewBeanUtils.
                                             getDirectoryServerForID(
                                             serverID,
                                             getTopologyCache().getAllDSServers());

        // A server ID not found among the topology's servers returns to the suffixes page.
        if (directoryServer == null) {
            _parent.forwardTo(event.getRequestContext());
        } else {
          if (ViewBeanUtils.isOrphanServer(directoryServer) == false) {

            // Set instanceID  in session
            DSInstanceSuffixesViewBean vb =
            (DSInstanceSuffixesViewBean)_parent.
            getViewBean(DSInstanceSuffixesViewBean.class);
            // The target page learns which instance to show and that it was opened from the
            // suffixes page; registerChildren runs after these are set so the children are
            // registered with the instance ID in place.
            vb.setPageSessionAttribute("instance id",
                                    serverID);
            // Set caller to suffixes page
            vb.setPageSessionAttribute("Caller",
                                    "suffixesPage");
            vb.registerChildren();

            String replicaID = (String)_parent.getDisplayFieldValue(
                                                      "ReplicaIDHidden");
          // Decode replicaID before passing it to forwardToSuffixPage
          try {
            // The hidden replica ID is URL-decoded as UTF-8; if decoding throws, the value is
            // passed on as read.
            replicaID = URLDecoder.decode(replicaID, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
          }
            vb.forwardToSuffixPage(replicaID, event);
          } else {
            ViewBeanUtils.printStackTrace();
            _parent.forwardTo(event.getRequestContext());
        }

      }
   }

    public void handleCatchingUpHrefRequest (RequestInvocationEvent event)
      throws ServletException, IOException {

        // Same as handleSuffixHrefRequest
        handleSuffixHrefRequest(event);
    }

    /**
     * Same server lookup and orphan check as the suffix link, but the target is the search page.
     */
    public void handleConflictsHrefRequest (RequestInvocationEvent event)
      throws ServletException, IOException {

        // Set row number
        if (event instanceof TiledViewRequestInvocationEvent) {
            _model.setRowIndex(((TiledViewRequestInvocationEvent)event).
                                getTileNumber());
        }
        String serverID = (String)_parent.getDisplayFieldValue(
                                                      "InstanceIDHidden");
        DSServerCacheEntry directoryServer = ViewBeanUtils.
                                             getDirectoryServerForID(
                                             serverID,
                                             getTopologyCache().getAllDSServers());

        if (directoryServer == null) {
          _parent.forwardTo(event.getRequestContext());
        } else {
          if (ViewBeanUtils.isOrphanServer(directoryServer) == false) {

            // Set instanceID  in session
            DSSearchViewBean vb =
            (DSSearchViewBean)_parent.
            getViewBean(DSSearchViewBean.class);
            vb.setPageSessionAttribute("instance id",
                                    serverID);
            // Set caller to suffixes page
            vb.setPageSessionAttribute("Caller",
                                    "suffixesPage");
            String suffixDN = (String)_parent.getDisplayFieldValue(
                                                      "SuffixDNHidden");
            // Both base DN attributes get the row's suffix DN and the filter is preset to the
            // replication conflicts choice, so the search opens scoped to this suffix.
            vb.setPageSessionAttribute("PageSessionBaseDNCombo",
                                        suffixDN);
            vb.setPageSessionAttribute("PageSessionBaseDNTextfield",
                                        suffixDN);
            vb.setPageSessionAttribute("PageSessionRadioFilter",
                                        "dssearch.replconflicts");
            vb.setPageSessionAttribute("CalledFromSuffix",
                                       Boolean.TRUE);
            vb.registerChildren();

            String replicaID = (String)_parent.getDisplayFieldValue(
                                                      "ReplicaIDHidden");
          try {
            replicaID = URLDecoder.decode(replicaID, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
          }
          // Navigation is handed to the search bean's handleDSEntryBackHref with the current
          // request context.
          vb.handleDSEntryBackHref(event.getRequestContext());
          } else {
            ViewBeanUtils.printStackTrace();
            _parent.forwardTo(event.getRequestContext());
        }

      }
   }
}
