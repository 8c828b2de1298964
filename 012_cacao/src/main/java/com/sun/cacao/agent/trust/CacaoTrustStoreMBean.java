package com.sun.cacao.agent.trust;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * This MBean interface defines methods to manipulate a trust store (of the
 * local CACAO agent).
 */

public interface CacaoTrustStoreMBean {


    /**
     * Add a X.509 certificate to the local trust store, marking it as trusted.
     * The certificate shall be encoded using the Base64 encoding scheme.
     */
    public void addCertificate(String alias, String certificateBase64)
        throws
        IOException,
        CertificateException,
        GeneralSecurityException;

    /**
     * Returns a representation of all certificates contained in the trust
     * store, in RFC 1421 (PEM) format.
     *
     * @return a Map of string keys -> strings, representing
     * certificates contained in the trust store. Each Map key is a unique
     * string used to refer to the corresponding Certificate entry. Each
     * value represents a certificate, as a string encoded using
     * RFC 1421 (see <code>TrustUtils.encodeRFC1421(Certificate)</code>).
     */
    public Map getCertificates() throws IOException, GeneralSecurityException;

}
