package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.MenuItemSeparator;

public class WPSMenuItemSeparator extends MenuItemSeparator {
	
	private String id = "";
	
	public WPSMenuItemSeparator(String id) {
		super();
		this.id = id;
	}
	
	/**
	* need to override this method to return unique JMenuItem id for each required menu separator
	*/
	public String getID() {
		String s = super.getID();
		// Appending id keeps separators that share a base ID distinct; a null id appends "null".
		return s + id;
	}
}
