package com.sun.directory.nquick;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Certificate exception carrying the certificate chain concerned.
 */
public class NquickCertificateException extends CertificateException
{

    /**
     * Build an instance of exception with the certificate chain
     * information.
     * @param chain the certificate chain.
     */
    public NquickCertificateException(X509Certificate[] chain)
    {
        // The array reference is stored as given, so changes made by the caller to the array show
        // up through getChain().
        this.chain = chain;
    }

    /**
     * Get the certificate chain.
     * @return The certificate chain.
     */
    public X509Certificate[] getChain()
    {
        return chain;
    }
    private X509Certificate[] chain;
}
