/*
 * Handles a click on an administrator link in a row of the administrators table by opening the
 * edit page for that administrator. The clicked tile number positions the table model on its row,
 * the parent reads that row's hidden UID, and the UID goes to ConsoleAdministratorViewBean through
 * its page session before the forward.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;

import javax.servlet.ServletException;

/*
 * Tiled view of the administrators table; handles the administrator link
 * of each row
 */
 
public class ConsoleSettingsAdministratorsTiledView extends TableTiledView 
{
  private ConsoleSettingsAdministratorsViewBean _parent;
  private CCActionTableModel _model;

	public ConsoleSettingsAdministratorsTiledView(
	                       ConsoleSettingsAdministratorsViewBean parent,
	                       CCActionTableModel model,
	                       String name) 
	{
		super(parent, model, name);
		_parent = parent;
		_model = model;
	}
	
	public void handleAdministratorHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {	        
        if ((event instanceof TiledViewRequestInvocationEvent)) {
            // Without this, the hidden field would give the value of whichever row the model was
            // last positioned on.
            _model.setRowIndex(((TiledViewRequestInvocationEvent)event).getTileNumber());
        }              
        
        String name = (String)_parent.getDisplayFieldValue("AdministratorUIDHidden");        
               
        ConsoleAdministratorViewBean vb =
        (ConsoleAdministratorViewBean)_parent.getViewBean(ConsoleAdministratorViewBean.class);
        vb.setPageSessionAttribute(ConsoleAdministratorViewBean.NAME, name);
        vb.setPageSessionAttribute("Caller2", "PluginsCaller");
        // Children are registered after NAME is set, because registerChildren branches on whether
        // that name resolves to an administrator.
        vb.registerChildren();
        vb.forwardTo(event.getRequestContext()); 
    }
}
