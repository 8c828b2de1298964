/*
 * Registers this node with the administration server through one authenticated HTTPS POST, then
 * stores the server's certificate as trusted in the node's own certificate database. A custom
 * trust manager captures the chain shown in the handshake into shown, which registerAgent reads
 * after the response code; the chain's first certificate is the one stored.
 */
package com.sun.web.admin.server;

import com.sun.web.admin.security.SecurityUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Registers a node (the administration agent of this host) with the administration server: it
 * reaches the server's SSL port with the administrator's user and password, sending the node's
 * host and port, checks the certificate the server shows and, once the server accepts, keeps that
 * certificate as trusted in the node's certificate database (admin-server/config).
 */
public class AgentRegistrar {
    private final String instanceRoot, nodeHost, adminHost, user, password;
    private final int nodePort, adminPort;
    private final boolean trustServerCert;

    public AgentRegistrar(String instanceRoot, String nodeHost, Integer nodePort, String adminHost,
            Integer adminPort, boolean trustServerCert, String user, String password) {
        this.instanceRoot = instanceRoot;
        this.nodeHost = nodeHost;
        this.nodePort = nodePort.intValue();
        this.adminHost = adminHost;
        this.adminPort = adminPort.intValue();
        this.trustServerCert = trustServerCert;
        this.user = user;
        this.password = password;
    }

    public boolean registerAgent() throws RegistrationException {
        // An array cell lets the anonymous trust manager pass the chain out; it stays null if the
        // check never runs.
        final X509Certificate[][] shown = new X509Certificate[1][];
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store gives the platform's default trust anchors; the first manager is
            // taken as the X509 one.
            tmf.init((KeyStore) null);
            final X509TrustManager system = (X509TrustManager) tmf.getTrustManagers()[0];
            ssl.init(null, new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String auth) { }
                public void checkServerTrusted(X509Certificate[] chain, String auth)
                        throws CertificateException {
                    // With trustServerCert the chain is accepted with no check here; otherwise the
                    // default anchors must vouch for it or the handshake fails with
                    // CertificateException.
                    if (!trustServerCert) {
                        system.checkServerTrusted(chain, auth);
                    }
                    shown[0] = chain;
                }
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            URL url = new URL("https", adminHost, adminPort,
                "/admin/register-node?host=" + nodeHost + "&port=" + nodePort);
            HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
            c.setSSLSocketFactory(ssl.getSocketFactory());
            // The verifier is only asked when the host name does not match the certificate, and
            // then lets the connection through only when trustServerCert is set.
            c.setHostnameVerifier((h, s) -> trustServerCert);
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes("UTF-8")));
            // Reading the status runs the handshake and the request, so shown is filled by the
            // time the loop checks each certificate's dates; an expired or not yet valid one
            // throws and ends as a RegistrationException.
            int status = c.getResponseCode();
            for (int i = 0; shown[0] != null && i < shown[0].length; i++) {
                shown[0][i].checkValidity();
            }
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new RegistrationException("The administration server refused user " + user);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RegistrationException("The administration server answered " + status);
            }
            // The node's database is set up with no password, which also points later SecurityUtil
            // calls in this process at this folder.
            SecurityUtil.setupDB(instanceRoot + "/admin-server/config", null);
            SecurityUtil.addTrustedCertificate("Admin-Server-Cert", (Certificate) shown[0][0]);
            return true;
        } catch (RegistrationException e) {
            throw e;
        } catch (Exception e) {
            throw new RegistrationException("Could not register with " + adminHost + ":" + adminPort
                + ": " + e.getMessage(), e);
        }
    }
}
