package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.server.DistributionServer;

/**
 * Plugin that hashes stored passwords and checks cleartext against them.
 */
public interface PasswordStorageSchemePlugin
{
        /*
         * This method is called once during initialization of the
         * server.
         *
         * @param               ds              The server's DistributionServer object.
         *                                               The plugin writer may want to save
         *                                               this object for later use.
         * @param               pluginEntry     This plugin's configuration entry.
         *                               The entry will of course have ConfigAttribute
         *                               values that the plugin can pull down and use.
         *
         * @exception ConfigException If the plugin encounters any errors
         *                            while processing the config file
         *                            parameters.
         */
        public void     initializePasswordStorageScheme (DistributionServer ds, ConfigEntry pluginEntry)
                throws ConfigException;

	/**
	 * Returns the DN of this plugin's configuration entry.
	 */
	public String	getPasswordStorageSchemePluginDN();

	public void	finalizePasswordStorageScheme();

	/**
	 * Turns a cleartext password into its stored form.
	 */
	public byte[]	encode (byte[] password);

	/**
	 * This overloads equals on byte arrays and does not override Object.equals. It compares
	 * cleartext with a value that encode produced.
	 */
	public boolean	equals (byte[] cleartext, byte[] encoded);
	/**
	 * getPrefix and getName identify the scheme. The prefix is the tag that marks values stored by
	 * this scheme.
	 */
	public String	getPrefix();
	public String	getName();
}
