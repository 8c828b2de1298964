package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.SearchOperation;

/**
 * A plugin run before a search is processed; its result may answer the client and stop the search.
 */
public interface PreSearchPlugin
{
	/**
	 * Receives the server and the plugin's configuration entry, and throws ConfigException when
	 * the entry cannot be used.
	 */
	public void	initializePreSearch (DistributionServer ds, ConfigEntry configEntry)
		throws ConfigException;

	public String		getPreSearchPluginDN();

	public void		finalizePreSearch();

	/**
	 * Its result decides whether the search goes on or the client is answered here.
	 */
	public PluginResult
			doPreSearch (SearchOperation op);
}
