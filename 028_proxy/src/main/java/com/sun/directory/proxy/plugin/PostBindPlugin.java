package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.server.BindOperation;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Hook run after a bind, with the bind's response in hand.
 */
public interface PostBindPlugin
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
        public void     initializePostBind (DistributionServer ds, ConfigEntry configEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String		getPostBindPluginDN();

	/**
	 * Called on shutdown, to release what initialization acquired.
	 */
	public void		finalizePostBind();

	/**
	 * The returned result may replace the response or stop further processing.
	 */
	public PluginResult
			doPostBind (BindOperation	bindOp, LDAPMessage responseMessage);
}
