package com.sun.cacao.agent.trust;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * This class implements a <i>X509TrustManager</i> that rejects
 * any server certificate chain presented during SSL (TLS) handshake.
 * <br>
 * This trust manager does not support client authentication.
 * <br>
 * This implementation does not do any "real" certificate chain validation:
 * — it simply reject any certificate chain.
 * <br>
 * This class can be used by applications that need to probe if a peer is
 * using a certain PKI entity on their behalf.
 */

public class NoServerX509TrustManager implements X509TrustManager {

    /**
     * Remember what was the last certificate chain rejected by this trust
     * manager.
     */
    private X509Certificate[] rejectedChain = null;
    
    /**
     * Public constructor
     */
    public NoServerX509TrustManager() {
    }

    
    /**
     * Returns the last certificate chain rejected by this trust manager, or
     * <i>null</i> if no attempt to validate a certificate chain was done.
     */
    public X509Certificate[] getRejectedCertificateChain() {
        // The field is not synchronized. When several handshakes use this instance, the result is
        // the chain from whichever call ran last.
        return rejectedChain;
    }

    /**
     * This trust manager does not trust any CA certificate, it will always
     * reject any certificate chain.
     *
     * @return an empty array.
     */
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not null, so callers can iterate over the result without a null
        // check.
        return new X509Certificate[0];
    }

    /**
     * We do not support client authentication.
     */
    public void checkClientTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        throw new CertificateException("not supported");
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType)
            throws CertificateException {
        
        // The chain is recorded before rejecting it, so the caller can still inspect the peer's
        // certificates after the handshake has failed.
        this.rejectedChain = certs;

        // reject any chain
        throw new CertificateException("no trust ever");
    }
}
