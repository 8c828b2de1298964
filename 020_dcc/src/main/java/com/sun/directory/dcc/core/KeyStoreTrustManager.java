/*
 * Adapts a KeyStore to X509TrustManager by building the JSSE "SunX509" trust manager from it and
 * delegating every certificate check to that manager, while keeping the store available through
 * getKeyStore.
 */
package com.sun.directory.dcc.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager using a KeyStore
 */

class KeyStoreTrustManager implements X509TrustManager {
  KeyStore _keyStore;
  X509TrustManager _innerTrustManager;

  KeyStoreTrustManager(KeyStore keyStore) 
  throws GeneralSecurityException {
    _keyStore = keyStore;
    // This throws GeneralSecurityException if the SunJSSE provider or the SunX509 algorithm is not
    // available, or if initializing with the store fails.
    TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
    tmf.init(_keyStore);
    // Only the first trust manager from the factory is used, cast to X509TrustManager.
    _innerTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
  }

  public KeyStore getKeyStore() {
    return _keyStore;
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    _innerTrustManager.checkClientTrusted(chain, authType);
  }
  
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    _innerTrustManager.checkServerTrusted(chain, authType);
  }
 
  public X509Certificate[] getAcceptedIssuers() {
    return _innerTrustManager.getAcceptedIssuers();
  }
}
