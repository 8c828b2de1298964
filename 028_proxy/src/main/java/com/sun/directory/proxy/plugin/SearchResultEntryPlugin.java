package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.SearchOperation;

/**
 * A plugin run on every search result entry before it is sent to the client.
 */
public interface SearchResultEntryPlugin
{
	public void	initializeSearchResultEntry (DistributionServer ds, ConfigEntry configEntry)
		throws ConfigException;

	public String		getSearchResultEntryPluginDN();

	public void		finalizeSearchResultEntry();

	/**
	 * The source is the data view the entry came from. The returned message replaces the entry for
	 * later plugins and the client.
	 */
	public SearchEntryPluginResult
			doSearchResultEntry (SearchOperation op, LDAPMessage entryMessage, DataView source);
}
