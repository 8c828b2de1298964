package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Hook run after a delete, with the delete's response in hand.
 */
public interface PostDeletePlugin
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
        public void     initializePostDelete (DistributionServer ds, ConfigEntry configEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String		getPostDeletePluginDN();

	/**
	 * Called on shutdown, to release what initialization acquired.
	 */
	public void		finalizePostDelete();

	/**
	 * The returned result may replace the response or stop further processing.
	 */
	public PluginResult
			doPostDelete (DeleteOperation		deleteOp, LDAPMessage responseMessage);
}
