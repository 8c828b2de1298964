/*
 * Root node of the status tree for one server, built like the configuration root. It creates
 * directory-source status, to-do and logging children, reports structure changes through the
 * status page resource model, and rebuilds everything when the managing view signals a reset. Its
 * own panel is a PSWServerStatusView, loaded on first request.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IResetListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ManagingConfigurationView;
import com.sun.directory.wps.ui.gui.view.PSWServerStatusView;
import com.sun.directory.wps.ui.gui.view.StatusPageResourceModel;
import com.sun.directory.wps.ui.gui.view.TreeUtilities;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class PSWServerStatusNode extends ConfigurationNodeBase
implements IResetListener {

	/**
	 * PSWServerStatusNode
	 * constructor for the server status node
	 * string constructor for resource object; displays name of server on node
	 */
	public PSWServerStatusNode( StatusPageResourceModel resourceModel, 
			ManagingConfigurationView managingView ) {
		super( PSWResourceSet.getString( "config" ,
				"WPS_NAME"), managingView );
		this.resourceModel = resourceModel;
		this.managingView = managingView;
		this.managingView.addResetListener( this );
		String currentDN = 
		    this.resourceModel.getConsoleInfo().getCurrentDN();
		if (currentDN != null) {
			    // serverId is left null if the console has no current DN.
			    serverId = PSWUtilities.getServerId(currentDN);
		}
		else {
			Debug.println( 0, "UNABLE TO LOCATE SERVER ID" );
		}
		setAllowsChildren( true );
		setChildren();
	}
	
	public void treeStructureChanged( ResourceObject node ) {
		if ( resourceModel != null ) {
			if ( node == null ) {
				node = this;
			}
			resourceModel.fireTreeStructureChanged( node );
		}
	}
	
	private void setChildren() {
		Debug.println(9);

		//remove any old children that may exist
		removeAllChildren();
		//create and add the children that pertain to this node
		dsNode = new DirectorySourcesStatusNode( managingView );
		add( dsNode );
		toDoNode = new ToDoStatusNode( managingView );
		add( toDoNode );
		logNode = new StatusLoggingNode( managingView );
		add( logNode );


		treeStructureChanged( this );
	}
	
	/**
	 * getIcon()
	 */
	public Icon getIcon() {
		//here return the icon of the server
		return ImageFactory.getImage("WPS_SERVER_NODE_16");	
	}
	
	public String getServerId() {
		return serverId;
	}
	
	/**
	 * getCustomPanel()
	 */
	public Component getCustomPanel() {
		Debug.println(9);

		// Unlike the configuration root, the panel comes from the view itself and not from the
		// managing view.
		if ( serverView == null ) {
			serverView = new PSWServerStatusView( getConsoleInfo() );
			serverView.load();
		}
		return serverView.getPanel();
	}
	
	/**
	 * Replaces the view with a freshly loaded one and rebuilds the children. Expanding the
	 * framework tree and reselecting this node is deferred to the event thread, so it runs after
	 * this call returns.
	 */
	public void resetInvoked() {
		serverView = null;
		removeAllChildren();
		serverView = new PSWServerStatusView( getConsoleInfo() );
		serverView.load();
		setChildren();
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				PSWUtilities.expandFrameworkTree();
				TreeUtilities.select( getViewInstance(), 
						PSWServerStatusNode.this );
			}
		});
	}
	
	private DirectorySourcesStatusNode dsNode = null;
	private StatusLoggingNode logNode = null;
	private ToDoStatusNode toDoNode = null;
	private PSWServerStatusView serverView = null;
	private String serverId = null;
	private StatusPageResourceModel resourceModel = null;
}
