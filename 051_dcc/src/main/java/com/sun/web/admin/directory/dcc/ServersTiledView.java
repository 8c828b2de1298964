/*
 * Handles a click on a server link in the servers table. It moves the model to the clicked tile's
 * row, reads that row's DirectoryInstanceHref value, URL-decodes it and resolves the server
 * through the global delegate. An unknown or orphan server redisplays the servers page. Any other
 * server opens the instance main page, with the server ID and a caller marker stored as page
 * session attributes.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCActionTableModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletException;

public class ServersTiledView extends TableTiledView {

	private ServersViewBean _parent;
	private CCActionTableModel _model;
	private GlobalInstanceDelegate _global;

	public ServersTiledView (GlobalInstanceDelegate global, ServersViewBean parent, CCActionTableModel model, String name) { 
		super(parent, model, name);
		_global = global;
		_parent = parent;
		_model = model;
	}

	public void handleDirectoryInstanceHrefRequest(RequestInvocationEvent event) throws ServletException, IOException {
		if (event instanceof TiledViewRequestInvocationEvent) {
			// Without this, the display field would be read from whatever row the model currently
			// points at.
			_model.setRowIndex(((TiledViewRequestInvocationEvent)event).getTileNumber());
		}
		String serverID = (String)_parent.getDisplayFieldValue("DirectoryInstanceHref");
		
		// Decode the URL-encoded server ID
		try {
			// Reverses the encoding done in ServersTableModel; if decoding fails, the raw value is
			// used.
			serverID = URLDecoder.decode(serverID, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ViewBeanUtils.debug("UTF-8 encoding is not supported.");
			ViewBeanUtils.debug(e);
		}
		
		ServerCacheEntry server = _global.getServerFromId(serverID);
		if (server == null) {
			_parent.forwardTo(event.getRequestContext());
		} else if (!ViewBeanUtils.isOrphanServer(server)) {
			InstanceMainViewBean vb = (InstanceMainViewBean)_parent.getViewBean(_global.getInstanceMainClass());
			vb.setPageSessionAttribute("instance id", serverID);
			vb.setPageSessionAttribute("Caller", "serversPage");
			vb.registerChildren();
			vb.forwardTo(event.getRequestContext());
		} else {
			// Orphan server: forward to same page.
			_parent.forwardTo(event.getRequestContext());
			ViewBeanUtils.printStackTrace();
		}
	}
}
