package com.sun.web.admin.util;

import com.sun.enterprise.admin.jmx.remote.https.SunOneBasicX509TrustManager;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

/* Extends the behavior of X509TrustManager. The following
 * rules are used for accepting a server certificate:
 *
 * 1. Use the default behavior of the parent class
 * (com.sun.enterprise.admin.jmx.remote.https.SunOneBasicX509TrustManager),
 * with prompting controlled by the "prompt" flag.
 * 2. Compare to a given keystore - don't prompt for confirmation and
 * accept if the server certificate is contained in the keystore.
 * 3. Trust - don't prompt for confirmation, don't add the server certificate
 * to the keystore, and accept any server certificate that is within its
 * validity period.
 */
public class ClientTrustManager extends SunOneBasicX509TrustManager {
    private boolean prompt  = true;
    private boolean trust   = false;
    private KeyStore _ks = null;

    public ClientTrustManager(Object controlToUse, Map sysProps) {
        super(controlToUse, sysProps);
    }

    public void setPrompt(boolean val) {
        prompt = val;
    }

    public void setTrust(boolean val) {
        trust = val;
    }
    public void setKeystore(KeyStore keyStore) {
        _ks = keyStore;
    }
    /**
     * With prompting off, the user is never asked and this reports no confirmation.
     */
    protected boolean promptForConfirmation() {
        if (prompt == false)
            return false;
        return super.promptForConfirmation();
    }

    /**
     * Without prompting, a certificate is never added to the trust store.
     */
    protected boolean isItOKToAddCertToTrustStore(X509Certificate cert)
            throws IOException {
        boolean retVal = false;
        if (prompt)
            retVal = super.isItOKToAddCertToTrustStore(cert);
        return retVal;
    }

    /**
     * Checks only each certificate's validity period against the current time, and throws at the
     * first one that fails.
     */
    protected void validateCertificateChain(X509Certificate[] chain)
            throws RuntimeException, CertificateException {
        for (int i = 0; i < chain.length; i++)
            chain[i].checkValidity();

        return;
    }

    /**
     * With trust on, only validity dates are checked. With a keystore, the chain must be valid and
     * its first certificate must have an alias in the keystore, else CertificateException,
     * including for a null or empty chain. With neither, the parent's rules apply.
     */
    protected void checkCertificate(X509Certificate[] chain)
            throws CertificateException,
            IllegalArgumentException {
        if (trust == false) {
            // trust not specified, check against the keystore
            if (_ks != null) {
                if (chain != null && chain.length > 0) {
                    validateCertificateChain (chain);
                    try {
					    if (_ks.getCertificateAlias(chain[0]) != null)
                            return;
                    } catch (KeyStoreException e) {
                        // Wrapped unchecked because the throws clause has no room for
                        // KeyStoreException.
                        throw new RuntimeException(e);
                    }
                } 
                throw new CertificateException
                    ("No Server Certificate OR Server certificate not trusted.");
            }
            super.checkCertificate(chain);
        } else
            validateCertificateChain (chain);
    }
}
