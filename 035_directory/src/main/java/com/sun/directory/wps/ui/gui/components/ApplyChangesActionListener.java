package com.sun.directory.wps.ui.gui.components;

import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.view.ConfigurationView;
import com.sun.directory.wps.ui.gui.view.ConfigurationViewException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * This is the action listener for the Apply button. When the apply button is pressed, the view is asked to apply its content.
 *
 */
public class ApplyChangesActionListener implements ActionListener {

	/** the view whose content is applied */
	private ConfigurationView view = null;

	public ApplyChangesActionListener(ConfigurationView	view) {
		super();
		this.view =	view;
	}
	
	/**
	 * Only ConfigurationViewException is caught and shown; any other runtime exception from
	 * applyContent propagates to the event thread.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			view.applyContent();
		} catch (ConfigurationViewException cve){
			// The dialog is parented on the view, so it centres over it and blocks input until
			// dismissed.
			JOptionPane.showMessageDialog(
						view, 
						cve.getMessage() ,
						PSWResourceSet.getString( "general" , "ERROR"), 
						JOptionPane.ERROR_MESSAGE );	
		}
	}
}
