package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;

/**
 * Tiled view of the aggregate operation table. Handles the link of
 * a row by selecting that row's operation for display.
 *
 */
public class AggregateOperationTiledView extends TableTiledView {
    // parent view bean
    private ViewBean _parent;
    // table model
    private CCActionTableModel _model;

    /**
     * Constructor.
     */
    public AggregateOperationTiledView(
        ViewBean parent,
        CCActionTableModel model,
        String name) {
        super(
            parent,
            model,
            name);

        _parent = parent;
        _model = model;
    }


    /**
     * Makes the clicked tile the current row, so the AGGREGATE_HREF value read next belongs to
     * that row. The id is stored under ID, which selects the operation whose details the page
     * shows.
     */
    public void handleAggregateHrefRequest(RequestInvocationEvent event) {
        if (event instanceof TiledViewRequestInvocationEvent) {
            _model.setRowIndex(((TiledViewRequestInvocationEvent) event).getTileNumber());
        }
        String id = (String) _parent.getDisplayFieldValue(
            AggregateOperationTableModel.
            AGGREGATE_HREF);
        _parent.setPageSessionAttribute(
            AggregateOperationTableModel.
            ID,
            id);
        _parent.forwardTo(event.getRequestContext());
    }
}
