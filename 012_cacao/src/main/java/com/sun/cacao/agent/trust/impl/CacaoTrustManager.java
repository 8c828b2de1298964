package com.sun.cacao.agent.trust.impl;

import com.sun.cacao.agent.JmxClient;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The <i>CacaoTrustManager</i> class implements a <i>X509TrustManager</i>
 * used to trust peers during SSL (TLS) handshake.
 * <br>
 * It uses a <i>truststore</i> to maintains lists of CA certificates from which
 * client or server certificate chains are validated. This truststore is
 * exposed as a MBean, and thus the list of trusted CA certificates trusted 
 * can be reconfigured on demand.
 */

public class CacaoTrustManager implements X509TrustManager {

    /**
     * The Logger to which we log details at a FINE level.
     */
    private static Logger logger =
        Logger.getLogger("com.sun.cacao.agent.trust");
    
    /**
     * The list of <i>X509TrustManager</i> instances used to validate X509
     * certificate chains, built from the truststore which contains a list
     * of CA certificates.
     */
    private X509TrustManager[] tms = null;

    /**
     * Last modification date of truststore file
     */
    private long lastModifDate = 0;

    /**
     * Indicate if <i>init()</i> method has been called once or not.
     */
    private boolean initialized = false;
    
    /**
     * Cached array of trusted CA certificates. This array is initialized based
     * on the value of the <i>tms<i> field.
     */
    private X509Certificate[] acceptedIssuers = null;
    
    /**
     * Public constructor
     */
    public CacaoTrustManager() {
    }

    /**
     * Initialize this trust manager.
     * <br>
     * This initialization step must be called explicitly once this trust
     * manager constructor has been called.
     */
    public synchronized void init()
        throws
        IOException, 
        GeneralSecurityException {
        
        // Must be called exactly once before any other method. A second call throws
        // IllegalStateException, and so does any check made before this call, through
        // reloadTrustStore.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("cacao trust manager initializing...");    
        }
        
        if (initialized) {
            throw new IllegalStateException("already initialized");
        }
        
        // force a reload of the truststore and recreate the array of
        // X509TrustManager
        lastModifDate = getTrustStoreLastModified();
        // The timestamp is read before loading. A file changed during the load therefore shows a
        // different timestamp on the next check and is reloaded, not missed. If loading throws,
        // initialized stays false.
        tms = createTrustManagers();
        initialized = true;
        
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("cacao trust manager initialized");    
        }
    }

    /**
     * Return a list of non-null X509Certificate objects extracted from the
     * entries present in the local truststore.
     */
    public synchronized X509Certificate[] getAcceptedIssuers() {
        
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("processing request to return accepted CAs...");
        }

        // reload truststore if it has been modified
        reloadTrustStore();
        
        // The merged list is cached until a truststore reload clears it. Every caller gets the
        // same array instance.
        if (acceptedIssuers == null) {
            
            ArrayList caList = new ArrayList();
            
            if (tms != null) {
                for (int i = 0; i < tms.length; i++) {
                    X509Certificate[] curIssuers =
                        tms[i].getAcceptedIssuers();
                    if (curIssuers != null) {
                        for (int j = 0; j < curIssuers.length; j++) {
                            caList.add(curIssuers[j]);
                        }
                    }
                }
            }

            // Passing an array of exact size makes toArray return a typed X509Certificate[] rather
            // than Object[].
            X509Certificate[] bidon = new X509Certificate[caList.size()];
            acceptedIssuers =
                (X509Certificate[])caList.toArray(bidon);
        }
        
        return acceptedIssuers;
    }

    /**
     * Actually do the client certificate chain validation against the
     * truststore.
     */
    public synchronized void checkClientTrusted(
                                    X509Certificate[] certs,
                                    String authType) 
            throws CertificateException {

        // Null or empty input is rejected before the truststore is touched. This also guarantees
        // that certs[0] exists for the error message below.
        if ((authType == null) || (certs == null) || (certs.length == 0)) {
            throw new IllegalArgumentException();
        }
            
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("processing request to validate a client certificate...");
        }

        // reload truststore if it has been modified
        reloadTrustStore();
        
        // The chain is accepted as soon as any one trust manager accepts it. Rejections from the
        // others are ignored. When tms is null, every chain is rejected.
        if (tms != null) {
            for (int i = 0; i < tms.length; i++) {
                try {
                    tms[i].checkClientTrusted(certs, authType);
                    return;
                } catch (CertificateException ce) {
                    // not trusted by this one, try the next trust manager
                }
            }
        }

        // The message names only the subject of the first certificate in the chain.
        String certId = (certs[0] == null)?
                "null" : certs[0].getSubjectDN().getName();
                
        throw new CertificateException(
                "no trust found for [" + certId + "]");
    }

    /**
     * Actually do the server certificate chain validation against the
     * truststore.
     */
    public synchronized void checkServerTrusted(
                                    X509Certificate[] certs,
                                    String authType)
            throws CertificateException {

        // Same preconditions as for client chains.
        if ((authType == null) || (certs == null) || (certs.length == 0)) {
            throw new IllegalArgumentException();
        }
        
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("processing request to validate a server certificate...");        }
        
        // reload truststore if it has been modified
        reloadTrustStore();
        
        if (tms != null) {
            for (int i = 0; i < tms.length; i++) {
                try {
                    tms[i].checkServerTrusted(certs, authType);
                    return;
                } catch (CertificateException ce) {
                    // not trusted by this one, try the next trust manager
                }
            }
        }

        String certId = (certs[0] == null)?
                "null" : certs[0].getSubjectDN().getName();
                
        throw new CertificateException(
                "no trust found for [" + certId + "]");
    }

    /**
     * Load the truststore file and construct an array of X509TrustManager.
     */
    private X509TrustManager[] createTrustManagers()
            throws IOException,
                    GeneralSecurityException {
        
        // Create a SunX509 TrustManagerFactory
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        
        // force truststore reloading
        tmf.init(TrustUtils.loadTrustStore());

        // wrap the trust managers created by the factory
        TrustManager[] tmgrs = tmf.getTrustManagers();
        // Stays null if the factory returns no array. The check methods treat null as having no
        // trust managers, so every chain is rejected.
        X509TrustManager[] result = null;

        if (tmgrs != null) {
            result = new X509TrustManager[tmgrs.length];
            for (int i = 0; i < result.length; i++) {
                // Assumes the SunX509 factory produces only X509TrustManager instances. Any other
                // kind would throw ClassCastException here.
                result[i] = (X509TrustManager)tmgrs[i];
            }
        }

        return result;
    }

    /**
     * Returns last modification date of truststore file 
     */
    private long getTrustStoreLastModified() {
        // the truststore location is read directly through JmxClient
        String tsPath = JmxClient.getStringParameter(null,
            "com.sun.cacao.ssl.truststore.file");

        // File.lastModified returns 0 for a missing or unreadable file. Deleting the truststore
        // therefore changes the value and triggers a reload attempt.
        File tsFile = new File(tsPath);
        return tsFile.lastModified();
    }
    
    /**
     * Recreate the list of X509TrustManager using the truststore if it has
     * been modified since our previous load attempt.
     */
    private void reloadTrustStore() {
        
        if (!initialized) {
            throw new IllegalStateException("not initialized yet");
        }
        
        // Errors never propagate from here. They are logged as warnings, and the previously loaded
        // trust managers remain in use.
        try {
            long curLastModif = getTrustStoreLastModified();
            
            // Any difference counts, not only a newer time. A file replaced by one with an older
            // timestamp is also reloaded.
            if (curLastModif != lastModifDate) {
                
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("truststore modified, reloading...");
                }
                
                // truststore has been modified, reload new trust store
                tms = createTrustManagers();
                // The timestamp is updated only after a successful load. A failed reload is
                // retried on the next call.
                lastModifDate = curLastModif;
                
                // invalidate cached list of CA certificates
                acceptedIssuers = null;
                
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("truststore reloaded");
                }
            }
        } catch (Exception e) {
            // can be thrown by java.io.File or truststore methods
            logger.log(Level.WARNING,
                    "error while verifying/reloading truststore : {0}",
                    e.getMessage());
        }
    }
    
}
