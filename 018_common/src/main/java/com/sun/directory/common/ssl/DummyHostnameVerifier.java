package com.sun.directory.common.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * A <code>DummyHostnameVerifier</code> instance is a 
 * <code>HostnameVerifier</code> that accepts any peer.
 * That is, its <code>verify()</code> method returns true
 * regardless of the parameters.
 */
class DummyHostnameVerifier implements HostnameVerifier {
	
	/**
	 * Accepts every host name.
	 * @see HostnameVerifier#verify
	 */
	public boolean verify(String host, SSLSession session) {
		// The host name and session are never read, so every peer passes this check.
		return true;	
	}

}
