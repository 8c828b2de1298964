package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Hook run once a client connection is established.
 */
public interface PostConnectPlugin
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
        public void     initializePostConnect (DistributionServer ds, ConfigEntry configEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String		getPostConnectPluginDN();

	/**
	 * Called on shutdown, to release what initialization acquired.
	 */
	public void		finalizePostConnect();

	/**
	 * This returns a ConnectPluginResult with no response message, because no operation is being
	 * answered.
	 */
	public ConnectPluginResult
			doPostConnect (ClientConnection		conn);
}
