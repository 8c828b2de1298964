package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ModifyOperation;

/**
 * A plugin run before a modify is processed; its result may answer the client and stop the modify.
 */
public interface PreModifyPlugin
{
	/**
	 * Receives the server and the plugin's configuration entry, and throws ConfigException when
	 * the entry cannot be used.
	 */
	public void	initializePreModify (DistributionServer ds, ConfigEntry configEntry)
		throws ConfigException;

	public String		getPreModifyPluginDN();

	public void		finalizePreModify();

	/**
	 * Its result decides whether the modify goes on or the client is answered here.
	 */
	public PluginResult
			doPreModify (ModifyOperation op);
}
