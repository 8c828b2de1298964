/*
 * Publishes statistics for an extended TCP client listener by reusing the TCP listener collector's
 * entry and changing one attribute. getStatEntry takes the parent's entry and replaces isSecure
 * with "true" or "false" according to the listener's useSSL flag, so the published value follows
 * SSL use whatever the parent wrote.
 */
package com.sun.directory.proxy.monitoring;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.extensions.ExtendedTCPClientListener;
import com.sun.directory.proxy.server.DistributionServer;

/** Statistics for a ExtendedTCPClientListener.
 */
public class ExtendedTCPClientListenerStatCollector
    extends TCPClientListenerStatCollector
    implements StatCollector
{
    private ExtendedTCPClientListener extendedClientListener;

    /** Create a StatsCollector
     */
    public ExtendedTCPClientListenerStatCollector(DistributionServer distribServer,
						  ExtendedTCPClientListener clientListener) {
	super(distribServer, clientListener.configEntryDN);
	this.extendedClientListener = clientListener;
    }

    // from TCPClientListenerStatCollector
    @Override
    public ConfigEntry getStatEntry() {
	ConfigEntry statEntry = super.getStatEntry();
	statEntry.replaceAttribute("isSecure",
			(extendedClientListener.useSSL ? "true" : "false"));
	return statEntry;
    }

}
