/*
 * Abstract tiled view for ACI tables whose parent must be an AccessControlViewBean. When a row's
 * ACI link is clicked, it reads the ACI ID from the parent, passes it with the parent's instance
 * id and Caller page-session values to the editor view bean chosen by getEditorClass, and forwards
 * there.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;

import javax.servlet.ServletException;

abstract public class AccessControlTableTiledView extends TableTiledView {
    /* Reference to parent container view.
     * Note: must always be of ViewBean that extends AccessControlView.
     */
    protected AccessControlViewBean _parent;

    /*  model for repeatable child (tiled view) */
    protected CCActionTableModel _model;


    public AccessControlTableTiledView(View parent,
        CCActionTableModel model, String name) {
        super(parent, model, name);
        // Throws ClassCastException when parent is not an AccessControlViewBean.
        _parent = (AccessControlViewBean)parent;
        _model = model;
    }

    /**
     * Returns class for ACI editor ViewBean.
     */
    abstract Class getEditorClass();

    /**
     * Handles ACI href request.
     */
    public void handleACIHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // Events from a tile carry its number, so the model is moved to that row before the ID is
        // read; other events keep the current row.
        if (event instanceof TiledViewRequestInvocationEvent)
            _model.setRowIndex(
                ((TiledViewRequestInvocationEvent)event).getTileNumber());
        String aciID = (String)_parent.getDisplayFieldValue(
            AccessControlViewBean.CHILD_ID_HIDDEN);
        ACIViewBean vb = (ACIViewBean)_parent.getViewBean(getEditorClass());
        vb.setPageSessionAttribute("instance id",
            (String)_parent.getPageSessionAttribute("instance id"));
        vb.setPageSessionAttribute("Caller", (String)_parent.
            getPageSessionAttribute("Caller"));
        vb.setPageSessionAttribute("aci ID", aciID);
        vb.registerChildren();
        vb.forwardTo(event.getRequestContext());
    }
}
