/*
 * Exposes the agent truststore as an MBean. addCertificate parses the given string with the X.509
 * CertificateFactory, then loads the truststore file, rejects an alias that is already present,
 * adds the entry and saves the store through TrustUtils. getCertificates loads the store and maps
 * each alias to its PEM text. No store state is kept in this object; each call reads the file
 * again. Parse failures become CertificateException, while I/O and security failures are logged at
 * FINE and rethrown unchanged.
 */
package com.sun.cacao.agent.trust.impl;

import com.sun.cacao.agent.trust.CacaoTrustStoreMBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default implementation of the CacaoTrustStoreMBean.
 */
public class CacaoTrustStore implements CacaoTrustStoreMBean {

    /**
     * The Logger to which we log details at a FINE level.
     */
    private static Logger logger =
        Logger.getLogger("com.sun.cacao");
    
    
    /**
     * Public constructor
     */
    public CacaoTrustStore() {
    }


    /**
     * Add a new trusted certificate to the truststore.
     * This trusted certificate will become immediately available.
     */
    public void addCertificate(String alias, String certificateBase64)
        throws
        IOException, 
        CertificateException,
        GeneralSecurityException {
        
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("adding a trusted certificate under alias [" +
                alias + "]...");
        }
        
        Certificate cert;

        // create the X509 certificate instance
        try {
            
            // Any failure in this block, including a null string, becomes a CertificateException.
            ByteArrayInputStream bais =
                new ByteArrayInputStream(certificateBase64.getBytes("UTF-8"));

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = cf.generateCertificate(bais);
            bais.close();
            
        } catch (Exception e) {
            
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Certificate problem", e);    
            }
            
            // The thrown exception carries only the original message; the full cause is kept in
            // the FINE log alone.
            throw new CertificateException(e.getMessage());
        }

        // load truststore and add certificate
        try {

            // The load, check, add and save steps are locked on this instance, so two concurrent
            // adds cannot both load the same file and then overwrite each other's entry. The lock
            // does not cover other writers of the file.
            synchronized (this) {

                // Saving changes the file's modification time, and CacaoTrustManager compares that
                // time to decide when to rebuild its trust managers; this is how the new
                // certificate takes effect.
                KeyStore truststore = TrustUtils.loadTrustStore();

                // check existence of entry
                if (truststore.containsAlias(alias)) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("Entry [" +
                            alias +
                            "] already exists -> throw exception");
                    }
                    
                    // This exception is neither an IOException nor a GeneralSecurityException, so
                    // it passes the catch clauses below without being logged there.
                    throw new IllegalArgumentException("Entry [" +
                        alias +
                        "] already exists");
                }

                // Add the certificate
                truststore.setCertificateEntry(alias, cert);
                
                // store truststore
                TrustUtils.saveTrustStore(truststore);
            
                if (logger.isLoggable(Level.FINEST)) {
                    logger.finest("trusted certificate added under alias [" + 
                        alias + "]");
                }
            }
        } catch (IOException ioe) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "i/o or format problem", ioe);
            }
            throw ioe;
        } catch (GeneralSecurityException gse) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "cannot read/write certificate(s)", gse);    
            }
            throw gse;
        }
        
    }

    /**
     * Returns a representation of all certificates contained in the trust
     * store, in RFC 1421 format.
     */
    public Map getCertificates()
        throws
        IOException, 
        GeneralSecurityException {

        try {
            
            // Every call reads the file again, so the result also reflects changes made outside
            // this MBean.
            KeyStore truststore = TrustUtils.loadTrustStore();

            Enumeration theEnum = truststore.aliases();
            Map result = new HashMap();
            while (theEnum.hasMoreElements()) {

                String curAlias = theEnum.nextElement().toString();
                
                Certificate curCert = truststore.getCertificate(curAlias);
                result.put(curAlias, TrustUtils.encodeRFC1421(curCert));
            }
            
            return result;
        } catch (IOException ioe) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "i/o or format problem", ioe);
            }
            throw ioe;
        } catch (GeneralSecurityException gse) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "cannot read certificate", gse);    
            }
            throw gse;
        }
    }
}
