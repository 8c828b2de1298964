/*
 * Decides whether admin clients trust a server certificate. checkServerTrusted passes the chain to
 * checkCertificate, which checks the first certificate's validity dates and then looks for it in a
 * keystore loaded from trustStoreFile. An unknown certificate is printed, and the user is asked on
 * the console whether to trust it. If the user says yes and the store can be written, the
 * certificate is added and the whole store is written back to the same file.
 */
package com.sun.enterprise.admin.jmx.remote.https;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the admin clients: a server certificate is accepted when it is in the user's
 * trust store (javax.net.ssl.trustStore of the given properties, else ~/.asadmintruststore);
 * otherwise the user is shown the certificate and asked, and a certificate accepted this way is
 * added to the trust store.
 */
public class SunOneBasicX509TrustManager implements X509TrustManager {
    /**
     * Loading and storing both use this one constant, so the file keeps working across runs.
     */
    private static final String TRUSTSTORE_PASSWORD = "changeit";

    private Object control;
    private File trustStoreFile;

    public SunOneBasicX509TrustManager(Object controlToUse, Map sysProps) {
        control = controlToUse;
        // If sysProps is null or has no entry for the key, the path falls back to
        // .asadmintruststore in the user's home folder.
        String path = (sysProps == null) ? null : (String) sysProps.get("javax.net.ssl.trustStore");
        trustStoreFile = new File(path != null ? path
            : System.getProperty("user.home") + File.separator + ".asadmintruststore");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
        // Every client certificate check fails; this class only judges servers.
        throw new CertificateException("Client certificates are not checked here");
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
        checkCertificate(chain);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    protected void checkCertificate(X509Certificate[] chain) throws CertificateException {
        // This check runs before the try block, so a null or empty chain leaves as an unwrapped
        // IllegalArgumentException.
        if (chain == null || chain.length == 0) {
            throw new IllegalArgumentException("No server certificate");
        }
        // Only the leaf certificate is checked, and only for its validity dates.
        chain[0].checkValidity();
        try {
            KeyStore ks = loadTrustStore();
            // Only the leaf is compared against the store's entries; issuers in the chain are not
            // consulted.
            if (ks.getCertificateAlias(chain[0]) != null) {
                return;
            }
            System.out.println(chain[0].toString());
            // Because of the short-circuit, writability is checked only after a yes. A yes with an
            // unwritable store still falls through to the rejection below.
            if (promptForConfirmation() && isItOKToAddCertToTrustStore(chain[0])) {
                // The alias is the subject DN, a dash and the decimal serial, for example
                // "CN=host-4660". A certificate with the same subject and serial replaces the
                // earlier entry.
                ks.setCertificateEntry(chain[0].getSubjectX500Principal().getName() + "-"
                    + chain[0].getSerialNumber(), chain[0]);
                FileOutputStream out = new FileOutputStream(trustStoreFile);
                try {
                    ks.store(out, TRUSTSTORE_PASSWORD.toCharArray());
                } finally {
                    out.close();
                }
                return;
            }
        } catch (CertificateException e) {
            throw e;
        } catch (Exception e) {
            // Keystore and I/O failures are wrapped so callers only ever see CertificateException.
            throw new CertificateException(e.getMessage(), e);
        }
        // Reached when the user declines or the store cannot be written.
        throw new CertificateException("Server certificate not trusted");
    }

    /**
     * Asks on the console whether to trust the certificate just shown.
     */
    protected boolean promptForConfirmation() {
        try {
            System.out.print("Do you trust the above certificate [y|N] --> ");
            String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
            // End of input counts as no. An answer such as " Yes" is accepted after trim and
            // lowercasing, and an empty line is no.
            return answer != null && answer.trim().toLowerCase().startsWith("y");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether an accepted certificate may be stored: only when the trust store can be written.
     */
    protected boolean isItOKToAddCertToTrustStore(X509Certificate cert) throws IOException {
        // The absolute path ensures a bare file name still has a parent folder.
        File dir = trustStoreFile.getAbsoluteFile().getParentFile();
        // An existing store needs write permission; a new one needs a writable parent folder.
        return trustStoreFile.exists() ? trustStoreFile.canWrite() : dir != null && dir.canWrite();
    }

    private KeyStore loadTrustStore() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        if (trustStoreFile.isFile()) {
            FileInputStream in = new FileInputStream(trustStoreFile);
            try {
                ks.load(in, TRUSTSTORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
        } else {
            // A missing store starts empty, and the file is created on the first accepted
            // certificate.
            ks.load(null, null);
        }
        return ks;
    }
}
