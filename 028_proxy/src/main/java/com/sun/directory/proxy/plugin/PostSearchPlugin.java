package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.SearchOperation;

/**
 * Hook run after a search, with the response it is given.
 */
public interface PostSearchPlugin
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
        public void     initializePostSearch (DistributionServer ds, ConfigEntry configEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String		getPostSearchPluginDN();

	/**
	 * Called on shutdown, to release what initialization acquired.
	 */
	public void		finalizePostSearch();

	/**
	 * The returned result may replace the response or stop further processing.
	 */
	public PluginResult
		doPostSearch (SearchOperation	searchOp, LDAPMessage responseMessage);
}
