/*
 * Builds the status-tree branch that lists one DirectorySourceStatusNode per configured directory
 * source, taking Sun, Active Directory and NT sources from the shared active configuration. The
 * constructor fills the children once and then keeps them current. A configuration-model listener
 * rebuilds them when a connector is added, deleted or renamed, or when a directory source is
 * replaced. A listener on the reset-configuration task rebuilds them when that task stops.
 * Selecting the node shows one status view, created on first request and then reused.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.ResourceObject;
import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.DirectorySourcesStatusView;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectorySourceModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.DirectorySourceReplaceEvent;
import com.sun.directory.wps.ui.model.IModelListener;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.task.ResetConfigurationTask;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class DirectorySourcesStatusNode extends ResourceObject {

	public DirectorySourcesStatusNode( ConfigurationManagerView managingView ) {
		super( PSWResourceSet.getString( "config" , "WPS_DIRECTORY_SOURCE") );
	    // The console info must be stored before setChildren runs, because every child status node
	    // is built with it.
	    info = managingView.getConsoleInfo();
		setAllowsChildren( true );
		setChildren();
 // register a model changed listener to ensure that the tree is rebuilt
 //  properly when a connector is added,deleted, or renamed
		PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
		ActiveConfigurationModel config = facade.getConfiguration();
		config.addModelListener( new IModelListener() {

		public void modelAdded( ModelEvent event ) {

			Debug.println("model added evt=" + event );
			String prop = event.getPropertyName();
			// Only events for the connector property trigger a rebuild; events with no property
			// name or with another property are ignored.
			if ( prop != null && 
					prop.equals( PROPERTY_CONNECTOR ) ) {
				Debug.println(  "connector added evt=" + event);
				resetChildren();
			}
		}

		public void modelChanged( ModelEvent event ) {
		}

		public void modelDeleted( ModelEvent event ) {

			String prop = event.getPropertyName();
			if ( prop != null && 
					prop.equals( PROPERTY_CONNECTOR ) ) {
				Debug.println("connector deleted evt=" + event);
				resetChildren();
			}
		}

		public void modelRenamed( ModelEvent event ) {
			String prop = event.getPropertyName();
			if ( prop != null && 
					prop.equals( PROPERTY_CONNECTOR ) ) {
				Debug.println( "connector renamed evt=" + event);
				resetChildren();
			}
			else if ( event instanceof DirectorySourceReplaceEvent ) {
				Debug.println( "dir source replaced evt=" + event);
				resetChildren();
			}
		}

		// Defers the rebuild to the Swing event thread with invokeLater, so the tree is changed
		// there and not inside the model's notification call.
		private void resetChildren() {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					setChildren();
				}
			});
		}

	} );
	 // need to watch for when a reset happens so tree is updated properly
	 ResetConfigurationTask reset = ResetConfigurationTask.getInstance();
	 reset.addTaskListener( new TaskListenerAdapter() {
		 public void taskStopped( TaskEvent evt ) {
			 // Unlike the model listener, this rebuilds at once in the listener's own call,
			 // without invokeLater.
			 setChildren();
		 }
	 });
	 
	}

	public Icon getIcon() {	
		return ImageFactory.getImage("DATA_SOURCES_16");
	}

	public Component getCustomPanel() {
		Debug.println(5, "DirectorySourcesNode.getCustomPanel()" );
		// Created lazily; later selections return the same view instance.
		if ( viewDsStatus == null ) {
			viewDsStatus = new DirectorySourcesStatusView( info );
		}
		return viewDsStatus;
	}
	
	 /**
	  * Rebuilds from scratch: clears the children, re-reads the configuration, then reports the
	  * structure change to the status root. A null configuration leaves the node empty. If a
	  * CROMModelException is thrown partway, the nodes added before it stay and the error is only
	  * logged.
	  */
	 private void setChildren() {

		Debug.println( "resetting status nodes" );
		removeAllChildren();

		PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
		ActiveConfigurationModel config = facade.getConfiguration();

		if ( config != null ) {
			try {

				SunDirectorySourceModel[] sunDss = 
					config.getSunDirectorySources();

				for ( int i = 0; i < sunDss.length; i++ ) {
					 // A Sun source flagged as the configuration repository gets no status node.
					 if ( sunDss[i].isConfigurationRepository() ) {
						 continue;
					 }
					 DirectorySourceStatusNode node = 
						 new DirectorySourceStatusNode( info, sunDss[i]);
					 add( node );
				}
				ActiveDirectorySourceModel[] aDss = config.getActiveDirectorySources();
				for ( int i = 0; i < aDss.length; i++ ) {
					 // Global catalog sources are skipped, while every NT source below gets a
					 // node.
					 if ( aDss[i].isGlobalCatalog() ) {
						 continue;
					 }
					 DirectorySourceStatusNode node = 
						 new DirectorySourceStatusNode( info, aDss[i]);
					 add( node );
				}
				NTDirectorySourceModel[] ntDss = config.getNTDirectorySources();
				for ( int i = 0; i < ntDss.length; i++ ) {
					 DirectorySourceStatusNode node = 
						 new DirectorySourceStatusNode( info, ntDss[i]);
					 add( node );
				}
			}
			catch( CROMModelException e ) {
				PSWDebug.logUnexpectedException(e, getClass());
			}
		}

		// The event fires only when this node hangs under a PSWServerStatusNode root. During
		// construction it is not attached yet, so the parent's own rebuild announces the new
		// branch.
		TreeNode root = getRoot();
		if ( root instanceof PSWServerStatusNode ) {
			PSWServerStatusNode status = (PSWServerStatusNode)root;
			status.treeStructureChanged( this );
		}
	}

	private DirectorySourcesStatusView viewDsStatus = null;
	private ConsoleInfo info = null;
	
	/**
	 * Compared against ModelEvent.getPropertyName() to recognise connector-list changes.
	 */
	public static final String PROPERTY_CONNECTOR = "ConnectorArray";

}
