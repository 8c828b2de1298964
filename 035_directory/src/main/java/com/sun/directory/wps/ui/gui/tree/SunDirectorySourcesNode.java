/*
 * Tree node for the Sun directory sources group, whose panel is a SunDirectorySourcesView shown
 * through the managing view.
 */
package com.sun.directory.wps.ui.gui.tree;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ManagingConfigurationView;
import com.sun.directory.wps.ui.gui.view.SunDirectorySourcesView;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;

public class SunDirectorySourcesNode extends ConfigurationNodeBase {

	public SunDirectorySourcesNode( ManagingConfigurationView managingView ) {
		super( PSWResourceSet.getString( "config" , "SUN_DIRECTORY_SOURCES"), 
				managingView );
	}

	public Icon getIcon() {	
		return ImageFactory.getImage("DATA_SOURCES_16");
	}

	public Component getCustomPanel() {
		Debug.println( 5 );
		// The view is built, bordered and registered with the managing view only on the first
		// request. Every request then shows it by title and returns the shared content panel.
		if ( view == null ) {
			view = new SunDirectorySourcesView( getConsoleInfo());
			view.setBorder( BorderFactory.createRaisedBevelBorder());
			managingView.addView( view );
		}
		managingView.showView( view.getTitleText());
		return managingView.getContentPanel();
	}

	private SunDirectorySourcesView view = null;
}
