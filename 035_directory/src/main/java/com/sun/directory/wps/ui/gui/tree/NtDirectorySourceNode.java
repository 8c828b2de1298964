/*
 * Leaf tree node for one NT directory source. It creates an NtDirectorySourceView for the model,
 * registers it with the managing view, and keeps its own label in step with the model by listening
 * for changes. Selecting it asks the managing view to show that view by title and returns the
 * shared content panel.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.IPage;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.DirectorySourceInstanceNodeBase;
import com.sun.directory.wps.ui.gui.view.NtDirectorySourceView;
import com.sun.directory.wps.ui.gui.view.TreeUtilities;
import com.sun.directory.wps.ui.model.CROMModelListenerAdapter;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.NTDirectorySourceModel;

import java.awt.Component;

import javax.swing.Icon;

public class NtDirectorySourceNode extends DirectorySourceInstanceNodeBase {
	
	public NtDirectorySourceNode( NTDirectorySourceModel model,
			ConfigurationManagerView managingView ) {
		super( model, managingView );
		listener = new CROMModelListenerAdapter() {
			
			// The event's model is cast to NTDirectorySourceModel. On a change the node takes the
			// model's new display name, and TreeUtilities refreshes this node in the view's tree.
			public void modelChanged( ModelEvent event ) {
				NTDirectorySourceModel ntModel = 
					(NTDirectorySourceModel)event.getModel();
			   if ( ntModel != null ) {
				   setName( ntModel.getDisplayName() );
				   IPage view = getViewInstance();
				   TreeUtilities.update( view, NtDirectorySourceNode.this );
			    }
		    }
		};
		model.addModelListener( listener );
		if ( myView == null ) {
			myView = new NtDirectorySourceView( getConsoleInfo(), model );
			managingView.addView( myView );
		}
		setAllowsChildren( false );
	}
	
	public ConfigurationView getView() {
		return myView;
	}
	
	public Icon getIcon() {	
		return ImageFactory.getImage("DATA_SOURCE_NT_16");
	}

	public Component getCustomPanel() {
		Debug.println(5, "NtDirectorySourceNode.getCustomPanel()" );
		// The view is picked by its title text, so the title must match the one under which myView
		// was registered.
		managingView.showView( myView.getTitleText());
		return managingView.getContentPanel();
	}

	private NtDirectorySourceView myView = null;
	private DirectorySourcesNode dsn = null;
	private CROMModelListenerAdapter listener = null;

}
