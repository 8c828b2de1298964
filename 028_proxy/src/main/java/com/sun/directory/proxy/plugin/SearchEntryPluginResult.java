package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.ldap.LDAPMessage;

/**
 * The result of a search result entry or reference plugin: the (possibly changed) message,
 * whether later plugins see it, whether the search goes on, and whether the client gets it.
 */
public class SearchEntryPluginResult
{
	/**
	 * The message to use from now on, either the one passed in or a changed one.
	 */
	LDAPMessage responseMessage;
	/**
	 * False stops later plugins for this entry only.
	 */
	boolean continueProcessingEntry;
	/**
	 * False ends the whole search.
	 */
	boolean continueProcessingSearch;
	/**
	 * False drops this entry without affecting the search.
	 */
	boolean sendEntryToClient;

	public SearchEntryPluginResult (LDAPMessage responseMessage,
					boolean continueProcessingEntry,
					boolean continueProcessingSearch,
					boolean sendEntryToClient)
	{
	    this.responseMessage = responseMessage;
	    this.continueProcessingEntry = continueProcessingEntry;
	    this.continueProcessingSearch = continueProcessingSearch;
	    this.sendEntryToClient = sendEntryToClient;
	}

	public LDAPMessage	getResponseMessage() {return (responseMessage);}
	public boolean		continueProcessingEntry() {return (continueProcessingEntry);}
	public boolean		continueProcessingSearch() {return (continueProcessingSearch);}
	public boolean		sendEntryToClient() {return (sendEntryToClient);}
}
