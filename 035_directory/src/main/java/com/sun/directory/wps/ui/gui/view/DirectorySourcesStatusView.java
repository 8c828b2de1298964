package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.console.ConsoleInfo;

import javax.swing.JPanel;

/**
 * A placeholder view for the group of directory sources with no content of its own.
 */
public class DirectorySourcesStatusView extends ConfigurationView{
	public DirectorySourcesStatusView(ConsoleInfo info){
		super(info);
	}
   public JPanel getContentPanel() throws Exception{
   	// Returns null, so callers must handle a view with no content panel.
   	return null;
   }
   
   public void resetContent() throws ConfigurationViewException{
   
   }
   
    /**
     * Applies all user changes that have been made to the configuration.
     *
     * @throws ConfigurationViewException In cases when the subclass does not have the correct permission
     *        needed to change changes, or if any other exceptions occur in the subclass.
     */
    protected void applyChanges() throws ConfigurationViewException{
	}
	
    /**
     * Returns the help topic for the view.
     *
     * @return	the online help topic.
     */
    public String getHelpTopic(){
		// No help topic is defined; null is returned.
		return null;
	}
	
   protected void initComponents(){
   
   }
}
