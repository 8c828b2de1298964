package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Hook run before a delete is carried out. It may answer the request itself or stop it.
 */
public interface PreDeletePlugin
{
        /*
         * This method is called once during initialization of the
         * server.
         *
         * @param               ds              The server's DistributionServer object.
         *                                               The plugin writer may want to save
         *                                               this object for later use.
         * @param               configEntry     This plugin's configuration entry.
         *                               The entry will of course have ConfigAttribute
         *                               values that the plugin can pull down and use.
         *
         * @exception ConfigException If the plugin encounters any errors
         *                            while processing the config file
         *                            parameters.
         */
        public void     initializePreDelete (DistributionServer ds, ConfigEntry configEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String		getPreDeletePluginDN();

	/**
	 * Called on shutdown, to release what initialization acquired.
	 */
	public void		finalizePreDelete();

	/**
	 * Returning continueProcessing false halts the delete. Any reply then comes from the result.
	 */
	public PluginResult
			doPreDelete (DeleteOperation		deleteOp);
}
