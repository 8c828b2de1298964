package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCActionTableModel;

/**
 * Tiled view of a data source pool's load-balancing table: one tile per data source, with its
 * name and the weight fields of the table model's row.
 */
public class LoadBalanceTableTiledView extends TableTiledView {

    /**
     * All tiling comes from TableTiledView; this class adds only its own type.
     */
    public LoadBalanceTableTiledView(View parent, CCActionTableModel model,
                                     String name) {
        super(parent, model, name);
    }
}
