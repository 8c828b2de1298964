package com.sun.cacao.agent.trust.impl;

import com.sun.cacao.agent.JmxClient;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.cacao.invocation.InvokeCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.logging.Logger;

import java.util.Base64;

/**
 * Utility class used to load, save or represent BASE64 content of a <i>trust
 * store</i>, which is a X.509 key store used to maintain lists of trusted CA
 * certificates.
 */
public class TrustUtils {

    /**
     * The Logger to which we log details at a FINE level.
     */
    private static Logger logger =
        Logger.getLogger("com.sun.cacao.agent.trust");

    /**
     * RFC 1421 constants for PEM encoding...
     */
    private final static String RFC1421_HEADER =
        "-----BEGIN CERTIFICATE-----";
    private final static String RFC1421_FOOTER =
        "-----END CERTIFICATE-----";
    private final static String RFC1421_NEWLINE =
        "\r\n";

    
    /**
     * Loads the agent truststore and returns a KeyStore object built from it.
     * Note this will force re-reading the contents of the truststore the
     * caller is responsible for saving it if wished.
     */ 
    public static KeyStore loadTrustStore()
        throws
        IOException, 
        GeneralSecurityException {
        
        /**
         * the truststore password and location are read directly through
         * JmxClient
         */
        char[] truststorepass =
            JmxClient.getStringParameter(null,
                "com.sun.cacao.ssl.truststore.password").
                    toCharArray();

        // JKS keystore. The password and path are read from the agent configuration on every call
        // and never cached.
        KeyStore truststore = KeyStore.getInstance("JKS");
        
        String tfk = "com.sun.cacao.ssl.truststore.file";
        
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(
                JmxClient.getStringParameter(null, tfk));
            
            // The password is checked against the stored data. A wrong password makes load fail
            // with an IOException.
            truststore.load(fis, truststorepass);
        } finally {    
            if (fis != null) {
                fis.close();
            }
        }
        
        return truststore;
    }

    /**
     * Saves a KeyStore to the agent truststore
     */
    public static void saveTrustStore(KeyStore truststore) 
        throws
        IOException,
        GeneralSecurityException {
        
        // The keystore is first written in full to a temporary file, then copied over the
        // configured truststore path by a system command.
        char[] truststorepass =
            JmxClient.getStringParameter(null,
                "com.sun.cacao.ssl.truststore.password").
                    toCharArray();

        // Store the truststore to a temporary file
        File tmpFile =
            File.createTempFile("cacao-truststore-", ".tmp");

        FileOutputStream fos = new FileOutputStream(tmpFile);
        try {
            truststore.store(fos, truststorepass);
        } finally {
            // flushing and closing resources...
            fos.close();
        }

        String tsPath =
            JmxClient.getStringParameter(null,
            "com.sun.cacao.ssl.truststore.file");
        
        File destTrustore = new File(tsPath);

        String copyArgs[] = null;
        
        // On Windows, "copy /Y" overwrites without prompting. cmd.exe is taken from
        // cacao.system.dir when that property is set, otherwise it is resolved from the search
        // path.
        if (isWindows()) {
            
            String sysDir = System.getProperty("cacao.system.dir");
            String cmdPath = "cmd.exe";
            
            if (sysDir != null) {
                cmdPath = sysDir + File.separator + cmdPath;
            }
            
            copyArgs = new String [] {
                cmdPath,
                "/C",
                "copy /Y \"" + tmpFile.getAbsolutePath() + "\" \"" +
                    destTrustore.getAbsolutePath() + "\""
            };
        } else {
            copyArgs = new String [] {
                "/bin/cp",
                tmpFile.getAbsolutePath(),
                tsPath
            };
        }

        // On failure, the status of the first command is kept so its output can go into the final
        // exception. The temporary file is deleted in every case.
        InvocationStatus is = null;
        try {               
            is = InvokeCommand.execute(copyArgs, null);
        } catch (InvocationException ie) {
            // copy the contents of the InvocationStatus as it will be used
            // in the final IOException
            is = ie.getInvocationStatusArray()[0];
            
            logger.info("truststore copy command failed : exception -> [" +
                ie.getMessage() + "], " +
                "stdout -> [" + is.getStdout() + "], stderr -> [" +
                is.getStderr() + "]");
        } finally {
            // in case of an exception, the temp. truststore may not have
            // been removed
            tmpFile.delete();
        }

        // Success requires a non-null exit value of 0. Anything else ends in an IOException that
        // carries the captured stdout and stderr.
        Integer exitValue = is.getExitValue();
        if ((exitValue != null) && (exitValue.intValue() == 0)) {
            return;
        }

        throw new IOException(
            "system command to replace truststore failed : stdout -> [" +
            is.getStdout() + "], stderr -> [" + is.getStderr() + "]");
    }

    
    /**
     * Returns a BASE64 representation of the given certificate, according to
     * PEM (RFC 1421) format, ie:
     * <br>
     * -----BEGIN CERTIFICATE-----<br>
     * base64 encoded data<br>
     * -----END CERTIFICATE-----<br>
     * <br>
     */
    public static String encodeRFC1421(Certificate cert) 
        throws
        CertificateEncodingException {
        
        // Lines are separated by CRLF, giving header, CRLF, Base64 data, CRLF, footer, CRLF.
        return RFC1421_HEADER +
            RFC1421_NEWLINE +
            encodeBase64(cert) +
            RFC1421_NEWLINE +
            RFC1421_FOOTER +
            RFC1421_NEWLINE;
    }

    
    /**
     * Returns a BASE64 representation of the given certificate.
     */
    private static String encodeBase64(Certificate curCert)
            throws CertificateEncodingException {
        
        return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(
            curCert.getEncoded());
    }

    private static Boolean isWindowsTag = null;
        
    /**
     * The result is computed on the first call and cached. It is true when os.name starts with
     * "windows", ignoring case.
     */
    public static boolean isWindows() {
        if (isWindowsTag == null) {
            String osName = System.getProperty("os.name");
            isWindowsTag = new Boolean(
                osName.toLowerCase().startsWith("windows"));
        }
        
        return isWindowsTag.booleanValue();
    }
}
