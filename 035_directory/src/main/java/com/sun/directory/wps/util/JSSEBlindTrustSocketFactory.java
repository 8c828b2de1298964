/*
 * Supplies the LDAP SDK with TLS sockets whose trust manager runs no certificate checks. A fresh
 * TLS context is built for every connection.
 */
package com.sun.directory.wps.util;

import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSocketFactory;

/**
 * Makes SSL sockets to LDAP servers through JSSE, trusting whatever
 * certificate the server shows (for the command-line tools, which have no
 * certificate database).
 */
public class JSSEBlindTrustSocketFactory implements LDAPSocketFactory {

    private static final TrustManager[] TRUST_ALL = new TrustManager[] {
        new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }
    };

    public Socket makeSocket(String host, int port) throws LDAPException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; null randomness leaves the
            // default source.
            context.init(null, TRUST_ALL, null);
            SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
            // The handshake runs here, so TLS failures surface during connect rather than on the
            // first LDAP read or write.
            socket.startHandshake();
            return socket;
        } catch (Exception e) {
            // Any failure, from an unknown protocol to a refused connection, becomes an
            // LDAPException with CONNECT_ERROR whose message is the cause's toString.
            throw new LDAPException(e.toString(), LDAPException.CONNECT_ERROR);
        }
    }
}
