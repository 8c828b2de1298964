package com.sun.directory.common.ssl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A <code>SingleCertificateTrustManager</code> instance
 * is a <code>X509TrustManager</code> that accepts
 * exactly one certificate.
 */
public class SingleCertificateTrustManager implements X509TrustManager {

	/**
	 * Constructs a <code>SingleCertificateTrustManager</code> that
	 * accepts the specified <code>X509Certificate</code>.
	 * @param certificate the single certificate that
	 *		this trust manager will trust.
	 */
	public SingleCertificateTrustManager(X509Certificate certificate)
		throws GeneralSecurityException {
		
		// TODO: fix hard-coded type "JKS".
		_keyStore = KeyStore.getInstance("JKS");

		// Initialize an empty key store.
		try {
			// Loading a null stream creates an empty store; setCertificateEntry throws on a store
			// that was never loaded.
			_keyStore.load(null, null);
		} catch (IOException x) {
			// Wrapping the IOException keeps the constructor's only checked exception
			// GeneralSecurityException, with the original as its cause.
			GeneralSecurityException xx =  new GeneralSecurityException("KeyStore.load(null, null) failed");
			xx.initCause(x);
			throw xx;
		}

		_keyStore.setCertificateEntry("singleCertificate", certificate);

		TrustManagerFactory tmf = 
			TrustManagerFactory.getInstance("SunX509", "SunJSSE");
		// The certificate must be stored before init, as the factory builds its trust manager from
		// the entries present then.
		tmf.init(_keyStore);
		// Only the first trust manager is used; a non-X509 one would make this cast throw
		// ClassCastException.
		_innerTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
	}

	public KeyStore getKeyStore() {
		return _keyStore;
	}

	////////////////////////////////////////////////////////////////////////////
	// INTERFACE 'javax.net.ssl.X509TrustManager'
	////////////////////////////////////////////////////////////////////////////

	public void checkClientTrusted(X509Certificate[] chain, String authType)
		throws CertificateException 
	{
		_innerTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
		throws CertificateException 
	{
		_innerTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return _innerTrustManager.getAcceptedIssuers();
	}

	//////////////////////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////////////////

	KeyStore _keyStore;
	X509TrustManager _innerTrustManager;
}
