package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ExtendedOperation;

/**
 * Plugin for extended operations, chosen per request by OID.
 */
public interface ExtendedOpPlugin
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
        public void     initializeExtendedOp (DistributionServer ds, ConfigEntry configEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String	getExtendedOpPluginDN();

	/*
	 * This method is called to determine if the plugin is going
	 * to handle a specific extended operation. It should return
	 * true if the plugin is interested, false otherwise.
	 */
	public boolean	handlesExtendedOp (String requestOID);

	/**
	 * Called on shutdown, to release what initialization acquired.
	 */
	public void	finalizeExtendedOp();

	/*
	 * This method is called if handlesExtendedOp()
	 * returned true. The plugin should perform the
	 * operation and update ExtendedOperation with 
	 * the result.
	 */

	public PluginResult
			doExtendedOp (ExtendedOperation		extOp);
}
