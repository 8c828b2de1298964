package com.sun.directory.nquickclient;

import com.sun.directory.nquick.NquickCertificateException;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the agent certificates that the client's trust store holds. A chain it does not trust is
 * refused with a NquickCertificateException carrying that chain, so that the caller can show the
 * certificate to the user.
 */
class NquickClientTrustManager implements X509TrustManager {

    private final X509TrustManager inner;

    NquickClientTrustManager(KeyStore trustStore) {
        try {
            // The first trust manager is cast to X509TrustManager, so the default algorithm must
            // put an X509 manager first.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            // A null trust store makes JSSE fall back to the JVM's default trust store.
            tmf.init(trustStore);
            inner = (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            SecurityException se =
                new SecurityException("Unable to read credentials");
            se.initCause(e);
            // Setup failures become an unchecked SecurityException, with the security exception
            // kept as its cause.
            throw se;
        }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
        // Client chains are checked unchanged; only server chains are wrapped in
        // NquickCertificateException.
        inner.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
        try {
            // Checked and runtime failures alike surface as one type that carries the refused
            // chain.
            inner.checkServerTrusted(chain, authType);
        } catch (CertificateException | RuntimeException e) {
            // an empty trust store makes the validator fail with a RuntimeException
            NquickCertificateException nce = new NquickCertificateException(chain);
            nce.initCause(e);
            throw nce;
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return inner.getAcceptedIssuers();
    }
}
