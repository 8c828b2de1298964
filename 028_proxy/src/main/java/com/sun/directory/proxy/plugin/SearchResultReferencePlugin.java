/*
 * Declares the hooks of a plugin that handles search result references: set-up with the server and
 * its configuration entry, a DN accessor, a per-reference call, and finalization.
 */
package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.SearchOperation;

/**
 * A plugin run on every search result reference before it is sent to the client.
 */
public interface SearchResultReferencePlugin
{
	/**
	 * May reject an unusable configuration entry by throwing ConfigException.
	 */
	public void	initializeSearchResultReference (DistributionServer ds, ConfigEntry configEntry)
		throws ConfigException;

	public String		getSearchResultReferencePluginDN();

	public void		finalizeSearchResultReference();

	/**
	 * The result carries the possibly changed message and says whether later plugins see it,
	 * whether the search goes on and whether the client gets it.
	 */
	public SearchEntryPluginResult
			doSearchResultReference (SearchOperation op, LDAPMessage referenceMessage, DataView source);
}
