/*
 * Directory server version of the access-control tiled view. It keeps its own references to the
 * parent page and the model, and returns DSACIViewBean as the page that edits an ACI.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.ui.model.CCActionTableModel;

public class DSAccessControlTiledView extends AccessControlTableTiledView {

    public DSAccessControlTiledView( DSAccessControlViewBean parent,
				     CCActionTableModel model, String name )
    {
	super( parent, model, name );

	_parent = parent;
	_model  = model;
    } // DSAccessControlTiledView()

    Class getEditorClass() {
		return DSACIViewBean.class;
    }

} // DSAccessControlTiledView

// END DSAccessControlTiledView.java
