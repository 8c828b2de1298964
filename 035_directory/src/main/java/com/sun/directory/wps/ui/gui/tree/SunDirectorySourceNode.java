/*
 * Leaf tree node for one Sun directory source. The constructor creates a SunDirectorySourceView
 * for the model, gives it a raised bevel border and registers it with the managing view. Selecting
 * the node shows that view by title in the managing view's shared content panel.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.gui.view.ConfigurationManagerView;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.DirectorySourceInstanceNodeBase;
import com.sun.directory.wps.ui.gui.view.SunDirectorySourceView;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;

public class SunDirectorySourceNode extends DirectorySourceInstanceNodeBase {

	public SunDirectorySourceNode( SunDirectorySourceModel model,
	        ConfigurationManagerView managingView ) {
		super( model, managingView );
		if ( myView == null ) {
			myView = new SunDirectorySourceView( getConsoleInfo(), model );
			myView.setBorder( BorderFactory.createRaisedBevelBorder() );
			managingView.addView( myView );
		}
		setAllowsChildren( false );
	}
	
	public ConfigurationView getView() {
		return myView;
	}

	public Icon getIcon() {	
		return ImageFactory.getImage("DATA_SOURCE_DS_16");
	}

	public Component getCustomPanel() {
		// Returns the managing view's shared panel and not myView itself; showView chooses which
		// registered view that panel displays.
		Debug.println(5);
		managingView.showView( myView.getTitleText());
		return managingView.getContentPanel();
	}
	
	private SunDirectorySourceView myView = null;

}
