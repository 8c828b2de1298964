/*
 * Handles a click on a group-name link in the server groups table. The handler first points the
 * parent's table model at the clicked tile's row, so the ServerGroupHref field is read from that
 * row. It then URL-decodes the name, stores it in the editor view bean's page session, and
 * forwards to that editor.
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

//********************************************************************************
public class ServerGroupsTiledView extends TableTiledView {
    private ServerGroupsViewBean parent;
    private CCActionTableModel model;

    //------------------------------------------------------------------------
    public ServerGroupsTiledView(ServerGroupsViewBean parent, CCActionTableModel model, String name) {
        super(parent, model, name);
        this.parent = parent;
        this.model = model;
    }

    //------------------------------------------------------------------------
    public void handleServerGroupHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        if (event instanceof TiledViewRequestInvocationEvent) {
            // This must run before getDisplayFieldStringValue below; otherwise the name would come
            // from whatever row the model currently points at.
            parent.getTableModel().setRowIndex
                (((TiledViewRequestInvocationEvent)event).getTileNumber());
        }

        String serverGroupName = 
            (String)getDisplayFieldStringValue("ServerGroupHref");
        try {
            // If UTF-8 decoding throws, the undecoded value is kept and passed on.
            serverGroupName =
                    URLDecoder.decode(serverGroupName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug("UTF-8 encoding is not supported.");
            ViewBeanUtils.debug(e);
         }

        EditServerGroupViewBean view =
            (EditServerGroupViewBean)getViewBean(parent.getEditorViewBeanClass());
        view.setPageSessionAttribute("Server Group Name", serverGroupName);
        // Children are registered on the editor after its page session attribute is set and before
        // the forward renders it.
        view.registerChildren();
        view.forwardTo(getRequestContext());
    }
}
//***********************************************************************************************
