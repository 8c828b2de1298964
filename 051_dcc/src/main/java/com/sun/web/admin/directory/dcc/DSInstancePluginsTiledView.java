package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Row view for the plugins table. Clicking a plugin name opens that plugin's page.
 */
public class DSInstancePluginsTiledView extends TableTiledView {

    private DSInstancePluginsViewBean _parent; 
    private CCActionTableModel _model;
         
    public DSInstancePluginsTiledView(DSInstancePluginsViewBean parent,
                    CCActionTableModel model, String name) {
    super(parent, model, name);
    _parent = parent;
    _model = model;
    }

    public void handlePluginHrefRequest(RequestInvocationEvent event) 
                               throws ServletException, IOException {
	// get the selected row number from the event
	if(event instanceof TiledViewRequestInvocationEvent) {
	    // The tile number moves the model to the clicked row, so the PluginName read next belongs
	    // to that row.
	    _model.setRowIndex(((TiledViewRequestInvocationEvent)event).getTileNumber());
	}
	// get the name of the selected plugin
	String name = (String)_parent.getDisplayFieldValue("PluginName");
	// forward to the plugin page
	DSPluginViewBean vb = 
            (DSPluginViewBean)(_parent.getViewBean(DSPluginViewBean.class));
	// pass instance, caller and plugin name to the plugin view bean
	vb.setPageSessionAttribute("instance id", (String)_parent.getPageSessionAttribute("instance id"));
	// Instance id and Caller are copied from this page's session, so the plugin page works on the
	// same instance and caller.
	vb.setPageSessionAttribute("Caller",
					   (String)_parent.getPageSessionAttribute("Caller"));
	vb.setPageSessionAttribute("Plugin Name", name);
	vb.setPageSessionAttribute("Caller2", "PluginsCaller");
	vb.registerChildren();
	vb.forwardTo(event.getRequestContext());
    }
}
