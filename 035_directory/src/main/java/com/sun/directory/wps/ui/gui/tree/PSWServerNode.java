/*
 * Root node of the configuration tree for one server. It records the server id taken from the
 * console's current DN, builds directory-source, synchronization user list and logging children,
 * and announces structural changes through the page resource model. While the registry initializer
 * is still running, building the children waits until that task stops. On a reset from the
 * managing view it discards every view, rebuilds its server view and children, and reselects
 * itself in the expanded tree.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IResetListener;
import com.sun.directory.wps.ui.gui.components.PSWUtilities;
import com.sun.directory.wps.ui.gui.view.ConfigurationPageResourceModel;
import com.sun.directory.wps.ui.gui.view.LogConfigManagerView;
import com.sun.directory.wps.ui.gui.view.ManagingConfigurationView;
import com.sun.directory.wps.ui.gui.view.PSWServerView;
import com.sun.directory.wps.ui.gui.view.TreeUtilities;
import com.sun.directory.wps.ui.task.RegistryInitializer;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class PSWServerNode extends ConfigurationNodeBase
implements IResetListener {
	
	/**
	 * PSWServerNode
	 * constructor for the server node
	 * string constructor for resource object; displays name of server on node
	 */
	public PSWServerNode( 
			ConfigurationPageResourceModel resourceModel,
			ManagingConfigurationView managingView  ) {
		super( PSWResourceSet.getString( "config" , 
				"WPS_NAME"), managingView );
		this.managingView = managingView;
		managingView.addResetListener( this );
		this.resourceModel = resourceModel;
		serverRoot = getServerRoot( this.resourceModel );
		String currentDN = 
		    this.resourceModel.getConsoleInfo().getCurrentDN();
		if (currentDN != null) {
			    // serverId stays null when the console has no current DN, and getServerId then
			    // returns null.
			    serverId = PSWUtilities.getServerId(currentDN);
		}
		else {
			Debug.println( 0, 
					"PSWServerNode(): UNABLE TO LOCATE SERVER ID" );
		}
		setAllowsChildren(true);
		RegistryInitializer init = RegistryInitializer.getInstance();
		// While the initializer runs, the listener calls setChildren on the event thread once the
		// task stops; otherwise the children are built at once. setChildrenListener is already set
		// here because field initializers run before the constructor body.
		if ( init.isExecuting() ) {
			init.addTaskListener( setChildrenListener ); // need to setChildren after registry has
			                                             // been initialized
		}
		else {
			setChildren();
		}
	}


	/**
	 * Fires a structure change for the given node, or for this node when null is passed; nothing
	 * fires without a resource model.
	 */
	public void treeStructureChanged( ResourceObject node ) {
		if ( resourceModel != null ) {
			if ( node == null ) {
				node = this;
			}
			resourceModel.fireTreeStructureChanged( node );
		}
	}

    private void setChildren() {
		Debug.println( 9, "PSWServerNode.setChildren" );
		//remove any old children that may exist
		removeAllChildren();

		//create and add the children that pertain to this node
		dsNode = new DirectorySourcesNode( managingView );
		add(dsNode);
		
		sulNode = new SynchronizationUserListsNode( managingView );
		add(sulNode);

		add( getLoggingNode( getConsoleInfo()) );
		treeStructureChanged( this );
		// Unregistering here means a later stop of the initializer task does not rebuild the
		// children again.
		RegistryInitializer.getInstance().removeTaskListener( 
				setChildrenListener );
	}
	
	/**
	 * getLoggingNode()
	 * @return ConfigurationLoggingNode
	 */
	private ResourceObject getLoggingNode( ConsoleInfo info ) {
		if ( logNode == null ) {
			logNode = 
			    new ConfigurationLoggingNode(new LogConfigManagerView(info));
		}
		return logNode;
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
		Debug.println( 9 ,"PSWServerNode.getCustomPanel()" );
		if ( serverView == null ) {
			//the view is created once, on first use
			serverView = getCustomView();
		}
		
		managingView.showView( serverView.getTitleText() ); 
		return managingView.getContentPanel();
	}
	
	/**
	 * getCustomView
	 */
	private PSWServerView getCustomView() {
		
		PSWServerView view = null;
		ConsoleInfo info = getConsoleInfo();
		view = new PSWServerView(info);
		view.load();
        managingView.addView( view );
		return view;
	}
	
	/**
	 * getServerRoot
	 */
	protected String getServerRoot() {
		return serverRoot;
	}

	public void resetInvoked() {
		managingView.removeAllViews();
		serverView = null;
		removeAllChildren();
		// Order matters. Views are cleared before getCustomView registers a fresh server view. The
		// children are rebuilt before the deferred step expands the framework tree and selects
		// this node.
		serverView = getCustomView();
		setChildren();
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				PSWUtilities.expandFrameworkTree();
				TreeUtilities.select( getViewInstance(), PSWServerNode.this );
			}
		});
	}
	
	class SetChildrenTaskListener extends TaskListenerAdapter {
		public void taskStopped( TaskEvent evt ) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					setChildren();
				}
			});
		}
	}
	
	private SetChildrenTaskListener setChildrenListener = 
		new SetChildrenTaskListener();
	
    private ManagingConfigurationView managingView;
	private SynchronizationUserListsNode sulNode = null;
	private DirectorySourcesNode dsNode = null;
	private ConfigurationLoggingNode logNode = null;
	private PSWServerView serverView = null;
	private String serverId = null;
	private String serverRoot = null;
	private ConfigurationPageResourceModel resourceModel = null;
}
