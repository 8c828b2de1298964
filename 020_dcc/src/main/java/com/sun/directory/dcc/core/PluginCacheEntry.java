package com.sun.directory.dcc.core;

import java.util.Map;
import java.util.Set;

/**
 * Instances of this class contain the properties of one plugin
 * (plugin section of the slapd-xxx.conf file) plus a reference to the server
 * get created.  
 */
public interface PluginCacheEntry
{
	/**
	 * Get the name of this plugin instance (plugin name).
	 */
	public String getName(); 

	/**
	 * Get the server entry of the server on which this plugin instance runs.
	 */
	public DSServerCacheEntry getServer();

	/**
	 * Get a map of all SLAPI plugin configuration properties.
	 */
	public Map getProperties();
	
	/** 
	 * Get a set of plugin instances (PluginCacheEntry objects) 
	 * from this server which are required by this plugin instance.
	 */
	public Set getDependsOnPlugins();

	/** 
	 * Returns true if this plugins is enabled. E.g. the enbaled plugin
	 * property is set to "on",
	 */
	public boolean isEnabled();

	/** 
	 * Returns true if we need to restart the server if the plugin
	 * is enabled.
	 */
	public boolean restartRequiredIfEnabled();

	/** 
	 * Returns true if we need to restart the server if the plugin
	 * is modified.
	 */
	public boolean restartRequiredIfModified();
}
