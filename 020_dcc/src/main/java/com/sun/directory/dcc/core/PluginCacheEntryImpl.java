package com.sun.directory.dcc.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Instances of this class contain the properties of one plugin
 * (plugin section of the slapd-xxx.conf file) plus a reference to the server
 * get created.  
 */
class PluginCacheEntryImpl implements PluginCacheEntry {

	// reference to the server
	DSServerCacheEntryImpl _serverEntry;
	
	// instance name of the plugin
	String _pluginName;

	// properties
	Map _properties = new HashMap();

	// plugins this plugin depends on
	Set _depensOnPlugins = new HashSet();

	/**
	 * The given map is kept as this entry's properties and its "argument" value may be replaced.
	 * That value must be present as a String[].
	 */
	public PluginCacheEntryImpl(
		DSServerCacheEntryImpl server,
		String pluginName,
		Map slapyProperties) 
	{
		_serverEntry = server;
		_pluginName = pluginName;
		_properties = slapyProperties;
		String[] args = 
			(String[])_properties.get("argument");
		// The slapy API returns an attribute with a value containing an empty 
		// String instead of returning an empty array of values.
		if (args.length == 1 && args[0].length() == 0) {
			// Normalises the single empty value, so a {""} array becomes {}.
			_properties.put("argument",new String[0]);
		}
	}

	public String getName(){
		return _pluginName;
	}

	public DSServerCacheEntry getServer(){
		return _serverEntry;
	}

	public Map getProperties(){
		return _properties;
	}

	public Set getDependsOnPlugins(){
		return _depensOnPlugins;
	}

	/**
	 * "enabled" may be stored as a String or a String[]. A missing value or an empty array counts
	 * as disabled, and only an exact "on" enables the plugin.
	 */
	public boolean isEnabled(){
		boolean isEnabled = false;
		Object v = _properties.get("enabled");
		if (v instanceof String[]) {
			String[] arr = (String[])v;
			if (arr.length > 0) isEnabled = "on".equals(arr[0]);
		} else {
			isEnabled = "on".equals(v);
		}
		return isEnabled;
	}

	public boolean restartRequiredIfEnabled(){
		// For now all plugins on all servers need a restart
		return true;
	}

	public boolean restartRequiredIfModified(){
		// For now all plugins on all servers need a restart
		return true; 
	}
}
