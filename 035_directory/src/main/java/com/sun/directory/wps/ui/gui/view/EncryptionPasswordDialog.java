/*
 * Shows a dialog on the active console frame that holds an EncryptionPasswordPanel, gives focus to
 * its password field and returns what was typed there.
 */
package com.sun.directory.wps.ui.gui.view;

import com.netscape.management.client.util.UtilConsoleGlobals;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.IswAbstractDialog;

public class EncryptionPasswordDialog extends IswAbstractDialog
{

	private EncryptionPasswordPanel pnlView = null;

	/** Creates the dialog asking for the encryption password. */
	public EncryptionPasswordDialog()
	{
			super(	UtilConsoleGlobals.getActivatedFrame(),
					PSWResourceSet.getString("encryptor", "TITLE"),
					false,
					3);
		
		pnlView = new EncryptionPasswordPanel();
		getContentPane().add(pnlView);
		
		this.setFocusComponent(pnlView.pwPassword);
		
		this.pack();
		// Pins the panel's minimum size to its packed preferred size, so that layout does not
		// shrink it below that size.
		pnlView.setMinimumSize(pnlView.getPreferredSize());
	}

	public char[] getPassword()
	{
		return pnlView.getPassword();
	}


}
