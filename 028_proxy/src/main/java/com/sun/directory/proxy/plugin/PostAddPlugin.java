package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Hook run after an add operation, with the response that is about to go back to the client.
 */
public interface PostAddPlugin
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
        public void     initializePostAdd (DistributionServer ds, ConfigEntry configEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String		getPostAddPluginDN();

	/**
	 * Called on shutdown, to release what initialization acquired.
	 */
	public void		finalizePostAdd();

	/**
	 * responseMessage is the server's reply. The returned result may carry a replacement response
	 * and can stop further processing.
	 */
	public PluginResult
			doPostAdd (AddOperation		addOp, LDAPMessage responseMessage);
}
