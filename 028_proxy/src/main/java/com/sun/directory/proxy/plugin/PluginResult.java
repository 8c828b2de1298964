/*
 * Pairs a plugin's response message with a flag telling the caller whether to keep processing; the
 * constructor sets both, and the getters return them as given.
 */
package com.sun.directory.proxy.plugin;

import com.sun.directory.proxy.ldap.LDAPMessage;

public class PluginResult
{
	LDAPMessage responseMessage;
	boolean continueProcessing;

	public PluginResult (LDAPMessage responseMessage, boolean continueProcessing)
	{
            this.responseMessage = responseMessage;
	    this.continueProcessing = continueProcessing;
	}

	public LDAPMessage	getResponseMessage() {return (responseMessage);}
	public boolean		continueProcessing() {return (continueProcessing);}
}
