/*
 * Carries the single flag a connect or disconnect plugin returns: whether processing should
 * continue.
 */
package com.sun.directory.proxy.plugin;

public class ConnectPluginResult
{
	boolean continueProcessing;

	public ConnectPluginResult (boolean continueProcessing)
	{
	    this.continueProcessing = continueProcessing;
        }

	public boolean		continueProcessing() {return (continueProcessing);}
}
