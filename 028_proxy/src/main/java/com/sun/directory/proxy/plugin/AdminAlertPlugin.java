package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Plugin hook for administrative alerts, with an initialize, alert and finalize lifecycle.
 */
public interface AdminAlertPlugin
{
	/*
	 * This method is called once during initialization of the
	 * server.
	 *
	 * @param		ds		The server's DistributionServer object.
	 * 						 The plugin writer may want to save
	 * 						 this object for later use.
	 * @param		configEntry	This plugin's configuration entry.
	 * 				 The entry will of course have ConfigAttribute
	 * 				 values that the plugin can pull down and use.
	 *
	 * @exception ConfigException If the plugin encounters any errors
	 *			      while processing the config file
	 *			      parameters.
	 */
	public void	initializeAdminAlert (DistributionServer ds, ConfigEntry configEntry)
		throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String	getAdminAlertDN();

	/**
	 * Called when the plugin is shut down, to release what initialization acquired.
	 */
	public void	finalizeAdminAlert();

	/**
	 * alertType is an int code whose meaning is defined by the caller.
	 */
	public void	doAdminAlert (int alertType, String alertReason);
}
