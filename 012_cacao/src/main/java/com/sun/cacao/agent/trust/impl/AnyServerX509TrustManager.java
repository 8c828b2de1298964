package com.sun.cacao.agent.trust.impl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Client trust manager that accepts any server certificate (the
 * "trustserver" connection option), and no client.
 */
public class AnyServerX509TrustManager implements X509TrustManager {

    public X509Certificate[] getAcceptedIssuers() {
	// No issuers are named, as no client certificate is ever accepted.
	return new X509Certificate[0];
    }

    public void checkClientTrusted(X509Certificate[] certs, String authType)
	throws CertificateException {
	throw new CertificateException("not supported");
    }

    /**
     * Returning without an exception accepts any server chain, including an empty or null one.
     */
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
    }
}
